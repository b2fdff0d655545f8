// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

public class RelationshipQueryIterator extends Results<RelationshipWithSelect> {

    RelationshipQueryIterator(List<RelationshipWithSelect> results) {
        super(results);
    }
}
