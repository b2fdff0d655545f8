// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Query settings. With ids, the query gives the ones that exist, in the order given; the page
 * size is not used, all results being in memory.
 */
public class QueryParams {

    private List<String> _ids;
    private List<String> _selects = new StringList();
    private String _typePattern;
    private String _where;

    public static QueryParams getParams() {
        return new QueryParams();
    }

    public QueryParams setIds(StringList ids) {
        _ids = ids;
        return this;
    }

    public QueryParams setSelectStatements(StringList selects) {
        _selects = selects;
        return this;
    }

    public QueryParams setSubstitute(boolean substitute) {
        return this;
    }

    public QueryParams setWhereExpression(String where) {
        _where = where;
        return this;
    }

    public QueryParams setTypePattern(String typePattern) {
        _typePattern = typePattern;
        return this;
    }

    public QueryParams setPageSize(int pageSize) {
        return this;
    }

    public QueryIterator exec(Context context) throws MatrixException {
        return new QueryIterator(context.db.queryObjects(_ids, _typePattern, _where, _selects));
    }
}
