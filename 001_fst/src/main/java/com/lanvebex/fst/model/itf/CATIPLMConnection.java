package com.lanvebex.fst.model.itf;

import java.util.List;

/**
 * Interface handling connection management.
 */
public interface CATIPLMConnection {
    /**
     * Getting kind.
     */
    Kind getKind();

    /**
     * Getting internal version ID.
     */
    String getVersionId();

    /**
     * Getting major order of current object.
     */
    int getMajorOrder();

    /**
     * Getting connection Physical ID.
     */
    String getPid();

    /**
     * Getting parent Physical ID.
     */
    String getParentPid();

    /**
     * Getting encapsulated fastener.
     */
    StackingElement getFastener();

    /**
     * Getting fastener Physical ID.
     */
    String getFastenerPid();

    /**
     * Getting fastener stacking as an immutable list of path elements.
     */
    List<StackingElement> getStacking();

    /**
     * Getting the impacted out zones.
     */
    StackingElement getImpactedOut();

    /**
     * Available connection kinds.
     */
    public static enum Kind {
        /**
         * valueOf accepts only these exact names and throws IllegalArgumentException otherwise.
         * Reordering the constants changes ordinal() and compareTo.
         */
        MCX, MCXX, CNX,
        CFGEFF
    }
}
