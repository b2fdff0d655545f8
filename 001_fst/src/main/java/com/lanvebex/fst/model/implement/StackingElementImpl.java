package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.StackingElement;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import matrix.db.Path.Element;

/**
 * Internal class implementation of {@link com.lanvebex.fst.model.itf.StackingElement}.
 */
public final class StackingElementImpl
extends ArrayList<Element>
implements StackingElement {
    /**
     * Generated serial UID.
     */
    private static final long serialVersionUID = 1158048644479264582L;

    private String _privateData;

    StackingElementImpl(final List<Element> p_elements) {
        // super.addAll bypasses this class's add override, which always throws. A null list throws
        // NullPointerException.
        super.addAll(p_elements);

        this._privateData = null;
    }

    /**
     * Appending a new element is prohibited.
     */
    @Override
    public boolean add(final Element p_e) {
        // Only single-element add is blocked. addAll, set, remove and add at an index still change
        // the list.
        throw new UnsupportedOperationException();
    }

    @Override
    /**
     * Getting last element.
     */
    public Element getLast() {
        if(super.isEmpty()) {
            // An empty path has no last element, so this throws rather than returning null.
            throw new NoSuchElementException();
        }
        else {
            return super.get(super.size() - 1);
        }
    }

    @Override
    /**
     * Setting private attribute.
     */
    public void setPrivateData(final String p_privateData) {
        this._privateData = p_privateData;
    }

    @Override
    /**
     * Getting private attribute.
     */
    public String getPrivateData() {
        return this._privateData;
    }

    @Override
    /**
     * Returns an array of the path elements.
     */
    public Element[] asArray() {
        // The array is sized to the list, so toArray fills and returns it. An empty list gives a
        // zero-length array.
        return super.toArray(new Element[super.size()]);
    }
}
