// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Query on paths by path type, where clause and last element.
 */
public class PathQuery {

    public enum QueryKind {
        /** The path's last element is one of the ids given. */
        ENDS_WITH_ANY
    }

    private String _pathType;
    private String _where;
    private Collection<String> _endsWithAny;

    public void setPathType(String pathType) {
        _pathType = pathType;
    }

    public void setWhereExpression(String where) {
        _where = where;
    }

    public void setCriterion(QueryKind kind, List<String> ids) {
        _endsWithAny = new ArrayList<>(ids);
    }

    public PathQueryIterator getIterator(Context context, StringList selects, short pageSize, StringList orderBy)
            throws MatrixException {
        return new PathQueryIterator(context.db.queryPaths(_pathType, _where, _endsWithAny, selects));
    }
}
