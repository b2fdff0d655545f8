// Stand-in for the change action service, computing from the stand-in database (matrix.db.Database).
package com.lanvebex.enovia.changeaction.factory;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.MatrixException;

/**
 * Change actions impacting objects and relationships.
 */
public final class ChangeActionFactory {

    private ChangeActionFactory() {
    }

    public static ChangeActionFactory CreateChangeActionFactory() {
        return new ChangeActionFactory();
    }

    /**
     * @return for each id given: change action id to its state (Complete, Cancelled, In Work..)
     *         for the change actions impacting it, an empty map when none does
     */
    @SuppressWarnings("rawtypes")
    public Map getImpactsFromListObject(Context context, List<String> ids) throws MatrixException {
        Database db = Database.of(context);
        Map<String, Map<String, String>> impacts = new LinkedHashMap<>();
        for (String id : ids) {
            impacts.put(id, db.changeActionsImpacting(id));
        }
        return impacts;
    }
}
