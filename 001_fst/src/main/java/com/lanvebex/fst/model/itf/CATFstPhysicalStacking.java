package com.lanvebex.fst.model.itf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Physical stacking implementation.
 */
public class CATFstPhysicalStacking {
  /**
   * One inner list of physical IDs per stacking element, in path order. The outer list follows the
   * input order.
   */
  private List<List<String>> _listStacking;

  /**
   * Constructor: computes the list of physical Ids stacking from a list of
   * stacking elements.
   *
   * @param p_listStacking: list of stacking elements to get the physical ID
   *                        elements from.
   */
  public CATFstPhysicalStacking(List<StackingElement> p_listStacking) {
    _listStacking = new ArrayList<>();

    // A null input leaves the list empty, so null and empty inputs compare equal. A null stacking
    // element throws NullPointerException.
    if (p_listStacking != null)
      _listStacking = p_listStacking.stream()
          .map(stackingElement -> stackingElement.stream()
              .map(pathElement -> pathElement.PhysicalId).collect(Collectors.toList()))
          .collect(Collectors.toList());
  }

  /**
   * Computes hash.
   */
  public int hashCode() {
    // Derived from _listStacking only, which keeps it consistent with equals.
    return Objects.hash(_listStacking);
  }

  /**
   * Compares physical stacking of stacking elements.
   *
   * @param obj Object of the same type to compare.
   */
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof CATFstPhysicalStacking))
      return false;

    CATFstPhysicalStacking stacking = (CATFstPhysicalStacking) obj;

    // The size check is only a shortcut. List.equals compares in order, so the same IDs in a
    // different order are unequal.
    if (stacking._listStacking.size() != _listStacking.size())
      return false;

    return stacking._listStacking.equals(_listStacking);
  }
}
