package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.StackingElement;

import java.util.List;

/**
 *   <p><b>Abstract Class PLMConnection Wrapper</b></p>
 *
 *   Implementation class of PLMConnection to provide description of a Connxion ( See CATIPLMConnection )<br>
 *
 */
public abstract class CATAbstractPLMConnection implements CATIPLMConnection {

  /**
   * phyId of Connexion
   */
  protected String _pid;

  /**
   * majorId of connexion
   */
  protected String _versionId;

  /**
   * order for connexion in Physical Stacking
   */
  protected int _majorOrder;

  /**
   * phyId of owner (PLMSolution)
   */
  protected String _parentPid;

  /**
   *  Full contructor for PLMConnection <br>
   *   @param pid phyId of Connexion
   *   @param versionId majorId of connexion
   *   @param majorOrder order for connexion in Physical Stacking
   *   @param parentPid phyId of owner (PLMSolution)
   */
  public CATAbstractPLMConnection(String pid, String versionId, int majorOrder, String parentPid) {
    // pid must not be null: hashCode and equals dereference it. The other three values are stored
    // as given, with no check.
    _pid = pid;
    _versionId = versionId;
    _majorOrder = majorOrder;
    _parentPid = parentPid;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getPid()
   */
  @Override
  public String getPid() {
    return _pid;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getVersionId()
   */
  @Override
  public String getVersionId() {
    return _versionId;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getMajorOrder()
   */
  @Override
  public int getMajorOrder() {
    return _majorOrder;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getFastenerPid()
   */
  @Override
  public String getFastenerPid() {
    // The base has no fastener, so this returns null. Only subclasses that hold a fastener
    // override it.
    return null;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getParentPid()
   */
  @Override
  public String getParentPid() {
    return _parentPid;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getStacking()
   */
  @Override
  public List<StackingElement> getStacking() {
    // Kinds without a stacking get null, not an empty list, so callers must check before
    // iterating.
    return null;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getFastener()
   */
  @Override
  public StackingElement getFastener() {
    return null;
  }

  /**
   *  @see com.lanvebex.fst.model.itf.CATIPLMConnection#getImpactedOut()
   */
  @Override
  public StackingElement getImpactedOut() {
    return null;
  }

  /**
   * Hashcode
   */
  @Override
  public int hashCode() {
    // shouldn't be null
    return _pid.hashCode();
  }

  /**
   * Equals
   */
  @Override
  public boolean equals(Object obj) {
    // Identity rests on pid alone. Version, order and parent are ignored, and instances of
    // different subclasses with the same pid are equal, which matches hashCode.
    if (obj == this) {
      return true;
    }

    if (obj instanceof CATAbstractPLMConnection) {
      CATAbstractPLMConnection bp = (CATAbstractPLMConnection) obj;
      return bp._pid.equals(_pid);
    }

    return false;
  }

  @Override
  public String toString() {
    // Formatted as "versionId,pid", e.g. "v1,p1".
    return _versionId + "," + _pid;
  }

}
