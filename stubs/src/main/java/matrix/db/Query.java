// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Query on business objects by type pattern and where clause.
 */
public class Query {

    private final QueryParams _params = QueryParams.getParams();

    public void setBusinessObjectType(String typePattern) {
        _params.setTypePattern(typePattern);
    }

    public void setWhereExpression(String where) {
        _params.setWhereExpression(where);
    }

    public QueryIterator getIterator(Context context, StringList selects, short pageSize) throws MatrixException {
        return _params.setSelectStatements(selects).exec(context);
    }
}
