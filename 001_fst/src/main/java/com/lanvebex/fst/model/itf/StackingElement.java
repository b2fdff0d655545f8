package com.lanvebex.fst.model.itf;

import java.util.List;

import matrix.db.Path.Element;

/**
 * Internal stacking element storage.
 */
public interface StackingElement
extends List<Element> {
    /**
     * Getting last point of the path.
     */
    Element getLast();

    /**
     * Setting private attribute.
     */
    void setPrivateData(String p_privateData);

    /**
     * Getting private attribute.
     */
    String getPrivateData();

    /**
     * Returns an array of the path elements.
     */
    Element[] asArray();
}
