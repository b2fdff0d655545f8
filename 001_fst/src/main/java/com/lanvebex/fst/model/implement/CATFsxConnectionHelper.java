package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATFstConstants;
import com.lanvebex.fst.model.itf.OwnershipParams;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.util.CATFstConnectionException;
import com.lanvebex.fst.model.util.CATFstTreeServices;

import java.util.List;
import java.util.StringJoiner;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.ComposeeParameters;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.util.MatrixException;
import matrix.util.UUID;

/**
 *  <p><b>Class for Creation of Fsx Bundle links</b></p>
 *
 *  Creates CNX and SemanticRelation for values
 *
 */
public final class CATFsxConnectionHelper {

  /**
   * Throws so that even reflective instantiation fails. Only the static methods are meant to be
   * used.
   */
  private CATFsxConnectionHelper() {
    throw new IllegalStateException("CATFsxConnectionHelper is a utility class");
  }

  /**
   * What is the default policy for connexion
   */
  private static final String policyCNX = "VPLM_SMB_CX_Definition";

  /**
   * Create a CNX with a physicalId (as role)
   *
   * @param ctx : matrix.db.Context with sufficient rights
   * @param composerId : composer Id
   * @param policy : wanted name for policy
   * @param params of ownership (owner, project,ownership)
   * @return physicalId of the new object
   * @throws CATFstConnectionException
   */
  public static String createConnection(Context ctx, String composerId, String policy, OwnershipParams params) throws CATFstConnectionException {
    // A null logicalId makes the logical id equal to the new physical id.
    return createConnection(ctx, composerId, null, policy, params);
  }

  /**
   * Create a CNX with a physicalId (as role)
   *
   * @param ctx : matrix.db.Context with sufficient rights
   * @param composerId : composer Id
   * @param logicalId : logicalId (can be null)
   * @param policy : wanted name for policy
   * @param params of ownership (owner, project,ownership)
   * @return physicalId of the new object
   * @throws CATFstConnectionException
   */
  public static String createConnection(Context ctx, String composerId, String logicalId, String policy, OwnershipParams params)
      throws CATFstConnectionException {

    ComposeeParameters comparams;
    BusinessObject cxobj = null;
    try {
      // To define Connexion
      final String cnxPolicy = policy != null && !policy.isEmpty() ? policy : policyCNX; // DefaultPolicy

      // generate new ID for Connexion
      String cxPhysId = UUID.getNewUUIDHEXString();
      // We use LogicalId for persistence between migrations
      final String cxLogicalId = logicalId != null ? logicalId : cxPhysId;
      // Major and version ids equal the physical id. Without a given logicalId, all four ids are
      // the same UUID.
      String cxMajorId = cxPhysId;
      String cxVersionId = cxPhysId;

      // Att for Connexion
      AttributeList attlist = new AttributeList();
      // Every new connection starts with update stamp "-1" and a default tree order value.
      attlist.add(new Attribute(new AttributeType("PLMEntity.C_updatestamp"), "-1"));
      attlist.add(new Attribute(new AttributeType("PLMConnection.V_CnxTreeOrder"), CATFstTreeServices.createDefaultTreeOrderValue()));

      // The revision is the first one of the chosen policy. Any MatrixException here or during
      // creation is wrapped in CATFstConnectionException.
      String startingRevision = getStartingRevision(ctx, cnxPolicy);
      // The new object's name is its physical id.
      cxobj = new BusinessObject("PLMFsx_CNX", cxPhysId, startingRevision, null);
      // Params of Composee
      comparams = new ComposeeParameters();
      comparams.setPolicy(cnxPolicy);
      comparams.composerId(composerId);
      // Faire link
      comparams.setRelType("VPLMrel/PLMConnection/V_Owner");
      comparams.setPhysicalId(cxPhysId);
      comparams.setLogicalId(cxLogicalId);
      comparams.setMajorId(cxMajorId);
      comparams.setVersionId(cxVersionId);
      comparams.setAttributeList(attlist);
      comparams.setOwner(params.getOwner());
      comparams.setProject(params.getProject());
      comparams.setOrganization(params.getOrganization());
      // Creating New Connexion
      cxobj.createAsComposee(ctx, comparams);

      // Returns the physical id, which differs from the logical id when one was given.
      return cxPhysId;

    } catch (MatrixException e) {
      throw new CATFstConnectionException("Error while creating a CNX", e);
    }
  }

  private static String getStartingRevision(Context ctx, String policyName) throws MatrixException{
    Policy po = new Policy(policyName);
    po.open(ctx);
    try {
      return po.getRevisionString(ctx, 0, 0);
    } finally {
      po.close(ctx);
    }
  }
  /**
   * Creates SemanticRelations on the boxes
   *
   * @param ctx : matrix.db.Context with sufficient rights
   * @param cxPhysId : physicalId of cnx
   * @param pidList : List of pids to link and create as physical stacking
   * @throws CATFstConnectionException
   */
  public static void createStackingOnCNX(Context ctx, String cxPhysId, List<StackingElement> pidList) throws CATFstConnectionException {
    try {
      // An empty list is rejected. Because this is thrown inside the try, it reaches callers
      // wrapped in CATFstConnectionException.
      if (pidList.isEmpty()) {
        throw new IllegalArgumentException("Stacking is required !");
      }
      // IDRel and AppIndex both count from 1 in list order, so the third element gets 3 for both.
      int idRel = 0;
      int appIdx = 0;

      BusinessObject cxobj = new BusinessObject(cxPhysId);

      for (StackingElement se : pidList) {
        // OutOfScopes holds one "0" per path element, joined by "|". A size of 3 gives "0|0|0".
        StringJoiner joiner = new StringJoiner("|");
        for (int i = 0; i < se.size(); i++) {
          joiner.add("0");
        }
        // faire SR
        AttributeList attlist = new AttributeList();
        idRel++;
        appIdx++;
        attlist.add(new Attribute(new AttributeType("IDRel"), Integer.toString(idRel)));
        attlist.add(new Attribute(new AttributeType("Role"), Integer.toString(CATFstConstants.Fsx_Fasten)));
        attlist.add(new Attribute(new AttributeType("RoleSemantics"), "Fsx_FastenReference"));
        attlist.add(new Attribute(new AttributeType("Semantics"), "1"));
        attlist.add(new Attribute(new AttributeType("AppIndex"), Integer.toString(appIdx)));
        attlist.add(new Attribute(new AttributeType("OutOfScopes"), joiner.toString()));
        attlist.add(new Attribute(new AttributeType("PrivateData"), se.getPrivateData()));
        // The value is "<last PhysicalId>|467".
        attlist.add(new Attribute(new AttributeType("LastPIDAndRole"), se.getLast().PhysicalId + "|" + CATFstConstants.Fsx_Fasten));
        // Add Path to cnx
        cxobj.addPath(ctx, "SemanticRelation", se.asArray(), attlist);
      }
    } catch (Exception e) {
      throw new CATFstConnectionException("Error while creating SR on new CNX", e);
    }
  }

}
