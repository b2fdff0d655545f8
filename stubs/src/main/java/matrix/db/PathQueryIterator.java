// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

public class PathQueryIterator extends Results<PathWithSelect> {

    PathQueryIterator(List<PathWithSelect> results) {
        super(results);
    }
}
