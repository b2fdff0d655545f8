package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.StackingElement;

import java.util.List;

/**
 *   <p><b>PLMFsx_CNX Wrapper</b></p>
 *
 *   Implementation class of PLMConnection to provide description of a Connxion ( See CATIPLMConnection )<br>
 *
 */
public class CATFsxCNX extends CATAbstractPLMConnection {

  /**
   * A list of stakes
   */
  private final List<StackingElement> _stacking;

  /**
   *  Full contructor for PLMConnection <br>
   *   @param pid phyId of Connexion
   *   @param versionId majorId of connexion
   *   @param majorOrder order for connexion in Physical Stacking
   *   @param stacking : List of stacking element
   *   @param parentPid phyId of owner (PLMSolution)
   */
  public CATFsxCNX(String pid, String versionId, int majorOrder, List<StackingElement> stacking, String parentPid) {
    // Unlike MCX and MCXX, the stacking is kept as given, null included, so getStacking may return
    // null.
    super(pid, versionId, majorOrder, parentPid);
    this._stacking = stacking;
  }

  @Override
  public Kind getKind() {
    return Kind.CNX;
  }

  @Override
  public List<StackingElement> getStacking() {
    return _stacking;
  }
}
