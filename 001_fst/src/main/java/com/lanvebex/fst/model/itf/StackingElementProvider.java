package com.lanvebex.fst.model.itf;

import java.util.List;

import matrix.db.Path.Element;

/**
 * Service for building a StackingElement.
 */
public interface StackingElementProvider {

  /**
   * Creates a new StackingElement instance.
   *
   * @param p_elements
   */
  StackingElement newStackingElement(List<Element> p_elements);
}
