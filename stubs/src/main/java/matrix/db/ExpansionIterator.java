// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Iterator;
import java.util.List;

import matrix.util.MatrixException;

/**
 * The relationships an expansion reached, each with the object at its other end.
 */
public class ExpansionIterator implements AutoCloseable {

    private final Iterator<RelationshipWithSelect> _it;

    ExpansionIterator(List<RelationshipWithSelect> results) {
        _it = results.iterator();
    }

    public boolean hasNext() {
        return _it.hasNext();
    }

    public RelationshipWithSelect next() throws MatrixException {
        return _it.next();
    }

    @Override
    public void close() {
        // nothing held
    }
}
