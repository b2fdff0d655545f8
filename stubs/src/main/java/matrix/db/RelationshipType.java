// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;

public class RelationshipType {

    private final String _name;

    public RelationshipType(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    /**
     * @return the direct children of this relationship type
     */
    public RelationshipTypeList getChildren(Context context) throws MatrixException {
        RelationshipTypeList list = new RelationshipTypeList();
        for (String child : context.db.children(context.db.relTypes, _name)) {
            list.add(new RelationshipType(child));
        }
        return list;
    }
}
