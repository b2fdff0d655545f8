package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.StackingElement;

import java.util.ArrayList;
import java.util.List;

/**
 *   <p><b>SpotFastener Wrapper for MCXX</b></p>
 *
 *   Implementation class of PLMConnection to provide description of a Connxion<br>
 *    or SpotFastener request ( See CATIPLMConnection )<br>
 *
 */
public class CATFstMCXX extends CATAbstractPLMConnection {

  /**
   * Stacking concerning this MCXX
   */
  private final List<StackingElement> _stacking;

  /**
   *  Full contructor for PLMConnection <br>
   *   @param pid phyId of Connexion
   *   @param versionId majorId of connexion
   *   @param majorOrder order for connexion in Physical Stacking
   *   @param impacting element impacted by MCXX
   *   @param stacking List of stacking element (empty list when null)
   *   @param parentPid phyId of owner (PLMSolution)
   */
  public CATFstMCXX(String pid, String versionId, int majorOrder, StackingElement impacting, List<StackingElement> stacking, String parentPid) {
    super(pid, versionId, majorOrder, parentPid);
    // impacting is not checked for null, and getImpactedOut returns it as stored.
    this._impacting = impacting;
    // A null stacking becomes an empty list, so getStacking never returns null. A given list is
    // shared, not copied.
    if (stacking == null) {
      this._stacking = new ArrayList<StackingElement>();
    } else {
      this._stacking = stacking;
    }
  }

  /**
   * element impacted by MCXX
   */
  private final StackingElement _impacting;

  /**
   * getFastener and getFastenerPid are not overridden, so both return null for this kind.
   */
  @Override
  public Kind getKind() {
    return Kind.MCXX;
  }

  @Override
  public List<StackingElement> getStacking() {
    return _stacking;
  }

  @Override
  public StackingElement getImpactedOut() {
    return _impacting;
  }

}
