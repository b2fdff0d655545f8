/*
 * Holds the type, relationship and attribute names and the select expressions the fastener code
 * puts into database queries, plus four integer codes. Most select constants are concatenated from
 * the base names declared above them, so renaming one base name changes every expression built on
 * it. Every field is a compile-time constant, so other classes get the values inlined and must be
 * recompiled after a change here.
 */
package com.lanvebex.fst.model.itf;

/**
 * Constants of the fastener model: type, relationship, attribute and select names, and role codes.
 */
public class CATFstConstants {
  // common functions used to improve readability of queries
  public static final String SELECT_ATTRIBUTE = "attribute[";
  /**
   * Both prefixes leave the bracket open, and each user appends a name and the closing "]"; for
   * example, SELECT_EXTENSION plus PLMCoreStreamStorage gives "interface[PLMCoreStreamStorage]".
   */
  public static final String SELECT_EXTENSION = "interface[";

  /**
   * This is the bracketed key of every paths[...] select below, so renaming it moves all
   * path-based selects together.
   */
  public static final String SEMANTICRELATION = "SemanticRelation";
  public static final String SELECT_SEMANTIC_RELATION = "paths[" + SEMANTICRELATION + "].";
  /**
   * Gives "paths[SemanticRelation].path.", the base of the SELECT_PATH_* constants except
   * SELECT_PATH_ID, SELECT_PATH_COUNT and SELECT_PATH_OWNER_PARENT, which spell out their own
   * prefixes.
   */
  public static final String SELECT_SEMANTIC_RELATION_PATH = SELECT_SEMANTIC_RELATION + "path.";

  // Types
  public static final String type_PLMEntity = "PLMEntity";
  public static final String type_VPMReference = "VPMReference";
  public static final String type_Fastener = "Fastener";
  public static final String type_SpotFastenerSingle = "SpotFastenerSingle";
  public static final String type_PLMFst_MCX = "PLMFst_MCX";
  public static final String type_PLMFst_MCX_X = "PLMFst_MCX_X";
  public static final String type_PLMFsx_CNX = "PLMFsx_CNX";
  public static final String type_BundleFastenerAbstract = "BundleFastenerAbstract";
  public static final String type_BundleFastener = "BundleFastener";
  public static final String type_BundleFastenerSecondary = "BundleFastenerSecondary";
  public static final String type_VPMCfgConfiguration = "VPMCfgConfiguration";
  public static final String type_VPMCfgContext = "VPMCfgContext";
  public static final String type_VPMCfgEffectivity = "VPMCfgEffectivity";
  /**
   * This is the only type name here that contains a space.
   */
  public static final String type_RealizedActivity = "Realized Activity";

  // Relationships
  public static final String rel_PLMInstance = "PLMInstance";
  public static final String rel_VPMInstance = "VPMInstance";
  public static final String rel_BundleFastenerInstance = "BundleFastenerInstance";
  public static final String rel_FastenerInstance = "FastenerInstance";
  public static final String rel_SpotInstance = "SpotInstance";
  /**
   * Unlike the other relationship names, this one is slash-separated; it is the relationship
   * navigated by the SELECT_CNX*, SELECT_MCX_OWNER* and SELECT_PATH_OWNER_PARENT expressions.
   */
  public static final String rel_PLMConnectionOwner = "VPLMrel/PLMConnection/V_Owner";

  // Attributes

  public static final String type = "type";
  public static final String policy = "policy";
  public static final String physicalID = "physicalid";
  public static final String logicalID = "logicalid";
  public static final String majorID = "majorid";
  public static final String updatestamp = "updatestamp";
  public static final String owner = "owner";
  /**
   * The dotted forms step from the queried object to its owner before reading the key.
   */
  public static final String owner_PID = "owner.physicalid";
  public static final String owner_VID = "owner.versionid";
  public static final String owner_majorOrder = "owner.majororder";
  public static final String owner_Name = "owner.name";
  public static final String owner_Type = "owner.type";
  /**
   * Evaluates to "owner.type.kindof".
   */
  public static final String owner_Kindof = owner_Type + ".kindof";
  public static final String organization = "organization";
  public static final String project = "project";
  /**
   * These are bare attribute names: SELECT_ATTRIBUTE wraps them, and SELECT_PATH_* adds the path
   * prefix, so attr_Role gives "attribute[Role]" and
   * "paths[SemanticRelation].path.attribute[Role]".
   */
  public static final String attr_Role = "Role";
  public static final String attr_IDRel = "IDRel";
  public static final String attr_RoleSemantics = "RoleSemantics";
  public static final String attr_AppIndex = "AppIndex";
  public static final String attr_OutOfScopes = "OutOfScopes";
  public static final String attr_PrivateData = "PrivateData";
  public static final String attr_Semantics = "Semantics";
  public static final String attr_LastPIDAndRole = "LastPIDAndRole";
  /**
   * These element keys are appended raw, with no attribute[...] wrapper, so
   * SELECT_PATH_ELEMENT_ORDER is "paths[SemanticRelation].path.element.order".
   */
  public static final String attr_element_proxystamp = "element.proxystamp";
  public static final String attr_element_physicalid = "element.physicalid";
  public static final String attr_element_logicalid = "element.logicalid";
  public static final String attr_element_majorid = "element.majorid";
  public static final String attr_element_type = "element.type";
  public static final String attr_element_kind = "element.kind";
  public static final String attr_element_order = "element.order";
  public static final String attr_element_relevant = "element.relevant";

  /**
   * These names carry their owning type, and that full dotted name goes inside the brackets, as in
   * "attribute[FastenerInstance.V_ModelVersion]".
   */
  public static final String attr_V_SecondaryStackingDefinition = "SpotInstance.V_SecondaryStackingDefinition";
  public static final String attr_V_ModelVersion = "FastenerInstance.V_ModelVersion";
  public static final String attr_V_hasConfigContext = "PLMReference.V_hasConfigContext";
  public static final String attr_V_EffectivityKind = "PLMReference.V_EffectivityKind";
  public static final String attr_V_Name = "PLMEntity.V_Name";
  public static final String attr_V_Description = "PLMEntity.V_description";
  /**
   * The two external-ID names differ only in owning type: SELECT_PLM_EXTERNALID and
   * owner_PLM_ExternalID use the PLMInstance one, while SELECT_PLM_EXTERNALID1 and the
   * from./MCX-owner selects use the PLMEntity one.
   */
  public static final String attr_PLM_ExternalID = "PLMInstance.PLM_ExternalID";
  public static final String attr_PLM_ExternalID1 = "PLMEntity.PLM_ExternalID";
  /**
   * It is wrapped by SELECT_EXTENSION, not SELECT_ATTRIBUTE, so its select reads an interface[...]
   * key.
   */
  public static final String attr_PLMCoreStreamStorage = "PLMCoreStreamStorage";
  public static final String attr_V_FastenerLocationMethod = "FastenerInstance.V_FastenerLocationMethod";

  /**
   * It contains a space and has no type qualifier, so SELECT_CHANGEID is "attribute[Change Id]".
   */
  public static final String attr_ChangeId = "Change Id";  
  public static final String attr_inEBOMUser = "SynchroEBOMExt.V_InEBOMUser";
  
  public static final int Asd_LinkedZone = 33;
  public static final int MCX_ImpactedOut = 166;
  public static final int Fst_Realization = 236;
  public static final int Fsx_Fasten = 467;

  public static final String role_Fsx_Fasten = "Fsx_Fasten";
  public static final String key_Link = "Link";
  public static final String key_Zones = "Zones";
  public static final String key_Realization = "Realization";
  public static final String key_V_Fasten = "V_Fasten";
  public static final String key_V_ImpactedOut = "V_ImpactedOut";
  public static final String semantics_Reference = "Reference";
  /**
   * This literal repeats the text of role_Fsx_Fasten followed by semantics_Reference but is not
   * built from them, so editing either of those leaves it unchanged.
   */
  public static final String role_Fsx_FastenSemantics = "Fsx_FastenReference";

  /**
   * These composites must stay textually below the names they concatenate, because Java rejects
   * forward references in static initializers; SELECT_V_NAME evaluates to
   * "attribute[PLMEntity.V_Name]".
   */
  public static final String SELECT_V_NAME = SELECT_ATTRIBUTE + attr_V_Name + "]";
  public static final String SELECT_PLM_EXTERNALID = SELECT_ATTRIBUTE + attr_PLM_ExternalID + "]";
  public static final String SELECT_CHANGEID = SELECT_ATTRIBUTE + attr_ChangeId + "]";
  public static final String SELECT_PLM_EXTERNALID1 = SELECT_ATTRIBUTE + attr_PLM_ExternalID1 + "]";
  public static final String SELECT_V_MODELVERSION = SELECT_ATTRIBUTE + attr_V_ModelVersion + "]";
  public static final String SELECT_PLMCORESTREAMSTORAGE = SELECT_EXTENSION + attr_PLMCoreStreamStorage + "]";
  /**
   * A from[rel] select follows relationships leaving the queried object, and this one reads the
   * relationship's own id: "from[VPMInstance].physicalid".
   */
  public static final String SELECT_VPMINSTANCE_PID = "from[" + rel_VPMInstance + "]." + physicalID;
  /**
   * The .to. hop reads the object at the far end, whereas SELECT_BUNDLEINSTANCE_PID stops at the
   * relationship itself.
   */
  public static final String SELECT_BUNDLE_PID = "from[" + rel_BundleFastenerInstance + "].to.physicalid";
  public static final String SELECT_BUNDLEINSTANCE_PID = "from[" + rel_BundleFastenerInstance + "]." + physicalID;
  /**
   * The to[rel] selects look at arriving relationships, the opposite direction of the from[rel]
   * selects.
   */
  public static final String SELECT_OWNER_BUNDLEINSTPID = "to[" + rel_BundleFastenerInstance + "]." + physicalID;
  public static final String SELECT_OWNER_SPOTINSTPID = "to[" + rel_SpotInstance + "]." + physicalID;
  public static final String SELECT_REL_SPOTINSTPID = "from[" + rel_SpotInstance + "]." + physicalID;
  public static final String SELECT_REL_FASTENERINSTPID = "from[" + rel_FastenerInstance + "]." + physicalID;
  /**
   * This open prefix ends in ".", so callers can append any key; SELECT_CNX_PID and
   * SELECT_CNX_TYPE are this prefix plus physicalid and type, written out.
   */
  public static final String SELECT_CNX = "from[" + rel_PLMConnectionOwner + "].to.";
  public static final String SELECT_CNX_PID = "from[" + rel_PLMConnectionOwner + "].to.physicalid";
  public static final String SELECT_CNX_TYPE = "from[" + rel_PLMConnectionOwner + "].to.type";
  /**
   * The bare from. steps from a relationship to its source end, as in "from.physicalid".
   */
  public static final String SELECT_REL_OWNER = "from." + physicalID;
  public static final String SELECT_REL_OWNER_PLM_EXTERNALID = "from." + SELECT_ATTRIBUTE + attr_PLM_ExternalID1 + "]";
  public static final String SELECT_REL_OWNER_V_NAME = "from." + SELECT_ATTRIBUTE + attr_V_Name + "]";
  /**
   * These go the opposite way from SELECT_CNX: they cross the arriving owner relationship to its
   * from end, and each one reads a different key there.
   */
  public static final String SELECT_MCX_OWNER = "to[" + rel_PLMConnectionOwner + "].from." + physicalID;
  public static final String SELECT_MCX_OWNER_TYPE = "to[" + rel_PLMConnectionOwner + "].from.type";
  public static final String SELECT_MCX_OWNER_NAME = "to[" + rel_PLMConnectionOwner + "].from.name";
  public static final String SELECT_MCX_OWNER_CURRENT = "to[" + rel_PLMConnectionOwner + "].from.current";
  public static final String SELECT_MCX_OWNER_PROJECT = "to[" + rel_PLMConnectionOwner + "].from.project";
  public static final String SELECT_MCX_OWNER_ORG = "to[" + rel_PLMConnectionOwner + "].from.organization";
  public static final String SELECT_MCX_OWNER_V_NAME = "to[" + rel_PLMConnectionOwner + "].from." + SELECT_ATTRIBUTE + attr_V_Name + "]";
  /**
   * Uses SELECT_EXTENSION with a literal name, giving
   * "to[VPLMrel/PLMConnection/V_Owner].from.interface[Change Control]".
   */
  public static final String SELECT_MCX_OWNER_CHANGECONTROL = "to[" + rel_PLMConnectionOwner + "].from." + SELECT_EXTENSION + "Change Control]";
  public static final String SELECT_MCX_OWNER_CHANGEID = "to[" + rel_PLMConnectionOwner +"].from."+ SELECT_ATTRIBUTE +attr_ChangeId+"]";
  public static final String SELECT_MCX_OWNER_PLM_EXTERNALID = "to[" + rel_PLMConnectionOwner + "].from." + SELECT_ATTRIBUTE + attr_PLM_ExternalID1 + "]";
  /**
   * It is spelled out rather than built from SELECT_SEMANTIC_RELATION_PATH, yet yields
   * "paths[SemanticRelation].path.id"; SELECT_PATH_COUNT stops at the paths level with
   * "paths[SemanticRelation].count".
   */
  public static final String SELECT_PATH_ID = "paths[" + SEMANTICRELATION + "].path.id";
  public static final String SELECT_PATH_COUNT = "paths[" + SEMANTICRELATION + "].count";
  public static final String SELECT_ROLE = SELECT_ATTRIBUTE + attr_Role + "]";
  public static final String SELECT_IDREL = SELECT_ATTRIBUTE + attr_IDRel + "]";
  public static final String SELECT_ROLESEMANTICS = SELECT_ATTRIBUTE + attr_RoleSemantics + "]";
  public static final String SELECT_APPINDEX = SELECT_ATTRIBUTE + attr_AppIndex + "]";
  public static final String SELECT_OUTOFSCOPES = SELECT_ATTRIBUTE + attr_OutOfScopes + "]";
  public static final String SELECT_PRIVATEDATA = SELECT_ATTRIBUTE + attr_PrivateData + "]";
  public static final String SELECT_SEMANTICS = SELECT_ATTRIBUTE + attr_Semantics + "]";
  public static final String SELECT_LASTPIDANDROLE = SELECT_ATTRIBUTE + attr_LastPIDAndRole + "]";
  public static final String SELECT_HASCONFIGCONTEXT = SELECT_ATTRIBUTE + attr_V_hasConfigContext + "]";
  public static final String SELECT_EFFECTIVITYKIND = SELECT_ATTRIBUTE + attr_V_EffectivityKind + "]";
  /**
   * These repeat the attribute selects above, read through the semantic-relation path; for
   * example, SELECT_PATH_PRIVATEDATA is "paths[SemanticRelation].path.attribute[PrivateData]".
   */
  public static final String SELECT_PATH_ROLE = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_Role + "]";
  public static final String SELECT_PATH_IDREL = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_IDRel + "]";
  public static final String SELECT_PATH_ROLESEMANTICS = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_RoleSemantics + "]";
  public static final String SELECT_PATH_APPINDEX = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_AppIndex + "]";
  public static final String SELECT_PATH_OUTOFSCOPES = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_OutOfScopes + "]";
  public static final String SELECT_PATH_PRIVATEDATA = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_PrivateData + "]";
  public static final String SELECT_PATH_SEMANTICS = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_Semantics + "]";
  public static final String SELECT_PATH_LASTPIDANDROLE = SELECT_SEMANTIC_RELATION_PATH + SELECT_ATTRIBUTE + attr_LastPIDAndRole + "]";
  public static final String SELECT_PATH_ELEMENT_PHYSICALID = SELECT_SEMANTIC_RELATION_PATH + attr_element_physicalid;
  public static final String SELECT_PATH_ELEMENT_LOGICALID = SELECT_SEMANTIC_RELATION_PATH + attr_element_logicalid;
  public static final String SELECT_PATH_ELEMENT_MAJORID = SELECT_SEMANTIC_RELATION_PATH + attr_element_majorid;
  public static final String SELECT_PATH_ELEMENT_TYPE = SELECT_SEMANTIC_RELATION_PATH + attr_element_type;
  public static final String SELECT_PATH_ELEMENT_KIND = SELECT_SEMANTIC_RELATION_PATH + attr_element_kind;
  public static final String SELECT_PATH_ELEMENT_ORDER = SELECT_SEMANTIC_RELATION_PATH + attr_element_order;
  public static final String SELECT_PATH_ELEMENT_RELEVANT = SELECT_SEMANTIC_RELATION_PATH + attr_element_relevant;
  /**
   * Starts at the owner and crosses the arriving owner relationship, giving
   * "owner.to[VPLMrel/PLMConnection/V_Owner].from.physicalid", with no paths[...] part.
   */
  public static final String SELECT_PATH_OWNER_PARENT = "owner.to[" + rel_PLMConnectionOwner + "].from." + physicalID;

  /**
   * Prefixes the attribute select with owner., giving "owner.attribute[PLMEntity.V_Name]".
   */
  public static final String owner_V_Name = owner + "." + SELECT_ATTRIBUTE + attr_V_Name + "]";
  public static final String owner_PLM_ExternalID = owner + "." + SELECT_ATTRIBUTE + attr_PLM_ExternalID + "]";
}
