// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Query settings. With ids, the query gives the ones that exist, in the order given; the page
 * size is not used, all results being in memory.
 */
public class RelationshipQueryParams {

    private List<String> _ids;
    private List<String> _selects = new StringList();
    private String _typePattern;
    private String _where;

    public static RelationshipQueryParams getParams() {
        return new RelationshipQueryParams();
    }

    public RelationshipQueryParams setIds(StringList ids) {
        _ids = ids;
        return this;
    }

    public RelationshipQueryParams setSelectStatements(StringList selects) {
        _selects = selects;
        return this;
    }

    public RelationshipQueryParams setSubstitute(boolean substitute) {
        return this;
    }

    public RelationshipQueryParams setWhereExpression(String where) {
        _where = where;
        return this;
    }

    public RelationshipQueryParams setTypePattern(String typePattern) {
        _typePattern = typePattern;
        return this;
    }

    public RelationshipQueryParams setPageSize(int pageSize) {
        return this;
    }

    public RelationshipQueryIterator exec(Context context) throws MatrixException {
        return new RelationshipQueryIterator(context.db.queryRels(_ids, _typePattern, _where, _selects));
    }
}
