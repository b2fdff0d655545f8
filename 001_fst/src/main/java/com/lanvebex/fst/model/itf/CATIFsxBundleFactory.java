package com.lanvebex.fst.model.itf;

/**
 * Bundle factory.
 */
public interface CATIFsxBundleFactory {
    /**
     * Creates a new bundle.
     *
     * @param p_typeSuffix
     * @param p_context
     * @param p_owner
     * @param p_optionalOwner
     * @param p_nameGenerator
     */
    CATIFsxBundle newBundle(String p_typeSuffix,
                            ContextParams p_context,
                            OwnershipParams p_owner,
                            OwnershipParams p_optionalOwner,
                            INameGenerator p_nameGenerator);

    /**
     * Creates a new bundle.
     *
     * @param p_typeSuffix
     * @param p_pid
     * @param p_context
     * @param p_owner
     * @param p_optionalOwner
     * @param p_nameGenerator
     */
    CATIFsxBundle newBundle(
                            String p_typeSuffix,
                            String p_pid,
                            ContextParams p_context,
                            OwnershipParams p_owner,
                            OwnershipParams p_optionalOwner,
                            INameGenerator p_nameGenerator);
}
