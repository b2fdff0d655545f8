// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A path owned by an object: an ordered list of elements naming objects or relationships.
 */
public class Path {

    final String id;

    Path(String id) {
        this.id = id;
    }

    /**
     * @return the selected values of the paths that exist among the ids, in the order given
     */
    public static PathWithSelectList getSelectPathData(Context context, String[] ids, StringList selects, boolean b)
            throws MatrixException {
        PathWithSelectList result = new PathWithSelectList();
        for (String id : ids) {
            Database.Item p = context.db.paths.get(id);
            if (p != null) {
                result.add(new PathWithSelect(context.db.data(p, selects)));
            }
        }
        return result;
    }

    /**
     * One element of a path.
     */
    public static class Element {
        public final int Order;
        public final String Type;
        public final String PhysicalId;
        public final String MajorId;
        public final String LogicalId;
        public final String ProxyStamp;
        public final boolean Relevant;

        public Element(int order, String type, String physicalId, String majorId, String logicalId, String proxyStamp,
                boolean relevant) {
            Order = order;
            Type = type;
            PhysicalId = physicalId;
            MajorId = majorId;
            LogicalId = logicalId;
            ProxyStamp = proxyStamp;
            Relevant = relevant;
        }
    }
}
