package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;

import java.security.SecureRandom;
import java.util.Random;

import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Expression;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.PolicyList;
import matrix.db.TransactionParameters;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 *  <p><b>Policy for Fasteners migration</b></p>
 *
 *  Implementation of CATIFsxBundlePolicy
 *
 * @see CATIFsxBundlePolicy
 *
 */
public final class CATFsxBundlePolicyImpl implements CATIFsxBundlePolicy {

  /**
   * Physical type of Fastener
   */
  private static final String _typeBundle = "BundleFastenerAbstract";

  /**
   * Default Policy of Bundle
   */
  private String _bundlePolicy;

  /**
   * Default Policy of Connexion
   */
  private String _cnxPolicy;

  /**
   * prefix of this company
   */
  private String _prefix = "";

  /**
   * used for enovia generated id
   */
  private String _interfix = "";

  /**
   * Root of all names
   */
  private String _nameRoot = "Bundle Fastener";

  /**
   * Starting Revision of connexion
   */
  private final String _startingRevision;

  /**
   * Used only to draw the interfix when none is stored yet.
   */
  private Random randomGenerator = new SecureRandom();

  /**
   *  Full contructor for policies <br>
   *
   * @param ctx matrix.db.Contex
   * @param policy : Wanted policy for Bundle Fastener
   * @param cnxPolicy : Wanted policy for Connection
   */
  public CATFsxBundlePolicyImpl(Context ctx, String policy, String cnxPolicy) {
    // we get the default one if we have null in param
    try {
      // A null or empty policy means the type's default is looked up. The fixed name is used when
      // the type is not declared or has no policy.
      _bundlePolicy = policy == null || policy.isEmpty() ? getDefaultPolicy(ctx, _typeBundle) : policy;
    } catch (MatrixException e1) {
      _bundlePolicy = "VPLM_SMB_Definition";
    }

    try {
      _cnxPolicy = cnxPolicy == null || cnxPolicy.isEmpty() ? getDefaultPolicy(ctx, "PLMFsx_CNX") : cnxPolicy;
    } catch (MatrixException e1) {
      _cnxPolicy = "VPLM_SMB_CX_Definition";
    }
    // Must run after _bundlePolicy is set, because getStartingRevision(ctx) reads getPolicy().
    _startingRevision = getStartingRevision(ctx);
    _prefix = getPrefix(ctx);
    // Null becomes "" so the name head never contains the text "null" from string concatenation.
    if (null == getPrefix()) {
      _prefix = "";
    }
    // On any failure the interfix is "", and the name head becomes "prefix--".
    try {
      _interfix = getOrCreateInterfix(ctx);
      if (null == getInterfix()) {
        _interfix = "";
      }
    } catch (MatrixException e) {
      _interfix = "";
    }
  }

  /**
   * Returns the first policy listed for the type; throws when the type is not declared or lists
   * no policy. bt is closed whenever it was created.
   */
  private String getDefaultPolicy(Context ctx, String type) throws MatrixException {
    BusinessType bt = null;
    String defaultPolicy = null;
    try {
      bt = new BusinessType(type, ctx.getVault());
      bt.open(ctx);
      PolicyList policies = bt.getPolicies(ctx);

      if (policies.isEmpty()) {
        throw new MatrixException("Type " + type + " has no policy");
      }
      defaultPolicy = policies.get(0).getName();
    } finally {
      if (null != bt) {
        bt.close(ctx);
      }
    }
    return defaultPolicy;
  }

  /**
   * Returns the first revision string of the bundle policy, or "A.1" when the policy cannot be
   * opened.
   */
  private String getStartingRevision(Context ctx) {
    Policy po = new Policy(this.getPolicy());
    try {
      po.open(ctx);
      try {
        return po.getRevisionString(ctx, 0, 0);
      } finally {
        po.close(ctx);
      }
    } catch (MatrixException ex) {
      return "A.1";
    }
  }

  /**
   * Returns the trimmed Abbreviation property of the bundle type, or "fbu" when the type or its
   * property is missing.
   */
  private String getPrefix(Context ctx) {
    try {
      String result = MQLCommand.exec(ctx, "print type $1 select $2 dump", new String[] {
          _typeBundle, "property[IPML.Abbreviation].value"});
      return result.trim().isEmpty() ? "fbu" : result.trim();
    } catch (MatrixException e) {
      e.printStackTrace();
      return "fbu";
    }
  }

  /**
   * The interfix lives in the database expression FstMigrAffix. Once it exists, every later
   * instance reuses its trimmed value, and only the first run creates it.
   */
  private String getOrCreateInterfix(Context ctx) throws MatrixException {
    if (Expression.getExpressions(ctx, new StringList("FstMigrAffix")).stream().findFirst().isPresent()) {
      return MQLCommand.exec(ctx, "print expression $1 select value dump", new String[] {"FstMigrAffix"}).trim();
    }
    try (Context fctx = ctx.getFrameContext("Interfix")) {
      if (fctx == null) {
        throw new MatrixException("Frame context is null");
      }
      // nextInt(100000000) yields 0 to 99,999,999, so up to 8 digits, e.g. "4217".
      String interfix = Integer.toString(randomGenerator.nextInt(100000000));
      TransactionParameters txParams = TransactionParameters.getParams().setUpdate(true).setHistoryOff().setTriggerOff(
          true).setAllTriggersOff(true);
      // Written in a separate frame context with history and triggers off, and committed there on
      // its own.
      fctx.start(txParams);
      Expression exp = new Expression("FstMigrAffix");
      exp.setValue(interfix);
      exp.create(fctx);
      fctx.commit();
      return interfix;
    }
  }

  @Override
  public String getType() {
    return _typeBundle;
  }

  /**
   * @see CATIFsxBundlePolicy#getStartingRevision()
   */
  @Override
  public String getStartingRevision() {
    return _startingRevision;
  }

  /**
   * @return the policy of bundle
   */
  @Override
  public String getPolicy() {
    return _bundlePolicy;
  }

  /**
   * @return the policy of connexion
   */
  @Override
  public String getCnxPolicy() {
    return _cnxPolicy;
  }

  /**
   * @return the prefix from Abbreviation
   */
  @Override
  public String getPrefix() {
    return _prefix;
  }

  /**
   * @return the interfix from properties
   */
  @Override
  public String getInterfix() {
    return _interfix;
  }

  /**
   * @return the rootname
   */
  @Override
  public String getNameRoot() {
    return _nameRoot;
  }

}
