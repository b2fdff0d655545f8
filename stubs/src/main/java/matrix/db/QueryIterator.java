// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

public class QueryIterator extends Results<BusinessObjectWithSelect> {

    QueryIterator(List<BusinessObjectWithSelect> results) {
        super(results);
    }
}
