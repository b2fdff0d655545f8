package com.lanvebex.fst.model.itf;

/**
 * Policy interface for bundles.
 */
public interface CATIFsxBundlePolicy {
    /**
     * Getting type.
     */
    String getType();

    /**
     * Getting starting revision.
     */
    String getStartingRevision();

    /**
     * Getting policy.
     */
    String getPolicy();

    /**
     * Getting cnx policy - default to policy if not defined.
     */
    String getCnxPolicy();

    /**
     * Getting name prefix.
     */
    String getPrefix();

    /**
     * Getting name interfix.
     */
    String getInterfix();

    /**
     * Getting name root.
     */
    String getNameRoot();
}
