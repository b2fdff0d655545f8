package com.lanvebex.fst.model.itf;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Logical stacking implementation.
 */
public class CATFstLogicalStacking {
  /**
   * One inner list of logical IDs per stacking element, in path order. The outer list follows the
   * input order.
   */
  private List<List<String>> _listStacking;

  /**
   * Constructor: computes the list of logical Ids stacking from a list of
   * stacking elements.
   *
   * @param p_listStacking: list of stacking elements to get the Logical ID
   *                         elements from.
   */
  public CATFstLogicalStacking(List<StackingElement> p_listStacking) {
    _listStacking = new ArrayList<>();

    // A null input leaves the list empty, so null and empty inputs compare equal. A null stacking
    // element throws NullPointerException.
    if (p_listStacking != null)
      _listStacking = p_listStacking.stream()
          .map(stackingElement -> stackingElement.stream().map(pathElement -> pathElement.LogicalId).collect(Collectors.toList()))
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
   * Compares logical stacking of stacking elements.
   *
   * @param obj Object of the same type to compare.
   */
  public boolean equals(Object obj) {
    if (obj == this)
      return true;

    if (!(obj instanceof CATFstLogicalStacking))
      return false;

    CATFstLogicalStacking stacking = (CATFstLogicalStacking) obj;

    // The size check is only a shortcut. List.equals compares in order, so the same IDs in a
    // different order are unequal.
    if (stacking._listStacking.size() != _listStacking.size())
      return false;

    return stacking._listStacking.equals(_listStacking);
  }
}
