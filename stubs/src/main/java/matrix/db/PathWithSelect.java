// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

public class PathWithSelect extends SelectData {

    PathWithSelect(Map<String, StringList> data) {
        super(data);
    }
}
