/*
 * Creates stacking elements for callers outside this package, which cannot reach the
 * package-private StackingElementImpl constructor.
 */
package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.itf.StackingElementProvider;

import java.util.List;

import matrix.db.Path.Element;

/**
 * Provider used to dynamically build an {@link com.lanvebex.fst.model.itf.StackingElement}.
 */
public class StackingElementProviderImpl
implements StackingElementProvider {
    @Override
    public StackingElement newStackingElement(final List<Element> p_elements) {
        // The given elements are copied in at construction, and the result then throws on
        // add(Element), so the list must be complete when passed.
        return new StackingElementImpl(p_elements);
    }
}
