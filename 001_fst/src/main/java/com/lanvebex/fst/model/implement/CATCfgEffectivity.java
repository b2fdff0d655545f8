package com.lanvebex.fst.model.implement;

/**
 *   <p><b>PLMFsx_CfgEffectivity Wrapper</b></p>
 *
 *   Implementation class of PLMConnection to provide description of a Connxion ( See CATIPLMConnection )<br>
 *
 */
public class CATCfgEffectivity extends CATAbstractPLMConnection {

  /**
   *  Full contructor for PLMConnection <br>
   *   @param pid phyId of Connexion
   *   @param versionId majorId of connexion
   *   @param majorOrder order for connexion in Physical Stacking
   *   @param parentPid phyId of owner (PLMSolution)
   */
  public CATCfgEffectivity(String pid, String versionId, int majorOrder, String parentPid) {
    super(pid, versionId, majorOrder, parentPid);
  }

  /**
   * @see com.lanvebex.fst.model.itf.CATIPLMConnection#getKind()
   */
  @Override
  public Kind getKind() {
    // Only the kind is fixed here. Stacking, fastener, fastener pid and impacted element all come
    // from the base and are null.
    return Kind.CFGEFF;
  }
}
