package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.StackingElement;

import java.util.ArrayList;
import java.util.List;

/**
 *   <p><b>SpotFastener Wrapper for MCX</b></p>
 *
 *   Implementation class of PLMConnection to provide description of a Connxion<br>
 *    or SpotFastener request ( See CATIPLMConnection )<br>
 *
 */
public class CATFstMCX extends CATAbstractPLMConnection {

  /**
   * List of Stakes
   */
  private final List<StackingElement> _stacking;

  /**
   *  Full contructor for PLMConnection <br>
   *   @param pid phyId of Connexion
   *   @param versionId majorId of connexion
   *   @param majorOrder order for connexion in Physical Stacking
   *   @param fastener : StackingElement of fastener
   *   @param stacking List of stacking element
   *   @param parentPid phyId of owner (PLMSolution)
   */
  public CATFstMCX(String pid, String versionId, int majorOrder, StackingElement fastener, List<StackingElement> stacking, String parentPid) {
    super(pid, versionId, majorOrder, parentPid);
    // A null fastener is only logged to standard output, not rejected. getFastener and
    // getFastenerPid then return null.
    if (fastener == null) {
      System.out.println("NULL fastener for MCX pid: " + pid);
    }
    this._fastener = fastener;
    // A null stacking becomes a new empty list, so getStacking never returns null. A non-null list
    // is kept by reference, so later changes by the caller show through.
    if (stacking == null) {
      this._stacking = new ArrayList<>();
    } else {
      this._stacking = stacking;
    }
  }

  /**
   * the fastener located in first position in stacking element
   */
  private final StackingElement _fastener;

  /**
   * @see com.lanvebex.fst.model.itf.CATIPLMConnection#getKind()
   */
  @Override
  public Kind getKind() {
    return Kind.MCX;
  }

  /**
   * @see com.lanvebex.fst.model.implement.CATAbstractPLMConnection#getFastener()
   */
  @Override
  public StackingElement getFastener() {
    return _fastener;
  }

  /**
   * @see com.lanvebex.fst.model.implement.CATAbstractPLMConnection#getStacking()
   */
  @Override
  public List<StackingElement> getStacking() {
    return _stacking;
  }

  /**
   * @see com.lanvebex.fst.model.implement.CATAbstractPLMConnection#getFastenerPid()
   */

  @Override
  public String getFastenerPid() {
    // This is the PhysicalId of the fastener's getLast() element, not the pid of this connection.
    return _fastener == null ? null : _fastener.getLast().PhysicalId;
  }
}
