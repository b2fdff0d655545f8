// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Query on relationships by type and where clause.
 */
public class RelationshipQuery {

    private final RelationshipQueryParams _params = RelationshipQueryParams.getParams();

    public void setRelationshipType(String type) {
        _params.setTypePattern(type);
    }

    public void setWhereExpression(String where) {
        _params.setWhereExpression(where);
    }

    public RelationshipQueryIterator getIterator(Context context, StringList selects, short pageSize)
            throws MatrixException {
        return _params.setSelectStatements(selects).exec(context);
    }
}
