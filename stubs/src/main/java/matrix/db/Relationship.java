// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;

public class Relationship {

    private final String _id;

    Relationship(String id) {
        _id = id;
    }

    public void remove(Context context) throws MatrixException {
        context.db.removeRel(_id);
    }
}
