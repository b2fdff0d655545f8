package com.lanvebex.fst.model.itf;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Gets next names based on a given naming policy and a given external ID.
 */
public interface INameGenerator {
    /**
     * Getting next new name.
     *
     * @param p_context
     * @throws MatrixException
     */
    NamePair getNextName(Context p_context) throws MatrixException;

    /**
     * Getting revision.
     */
    String getRevision();

    /**
     * Getting policy.
     */
    String getPolicy();

    /**
     * Getting cnx policy - default to policy if not defined.
     */
    String getCnxPolicy();

    /**
     * Starting name pair with external ID and counter.
     */
    public final static class NamePair {
        /**
         * External ID.
         */
        private final String _externalId;

        /**
         * Counter.
         */
        private final String _counter;

        /**
         * Constructor.
         *
         * @param p_externalId
         * @param p_counter
         */
        public NamePair(final String p_externalId, final String p_counter) {
            // Both fields are final with no setters, so a NamePair never changes after
            // construction. Values are stored as given, null included.
            this._externalId = p_externalId;
            // The counter is kept as a String, so callers format or parse it themselves.
            this._counter = p_counter;
        }

        /**
         * Getting External ID.
         */
        public String externalId() {
            return this._externalId;
        }

        /**
         * Getting Counter.
         */
        public String counter() {
            return this._counter;
        }
    }
}
