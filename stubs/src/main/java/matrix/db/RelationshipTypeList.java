// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.ArrayList;

public class RelationshipTypeList extends ArrayList<RelationshipType> {

    private static final long serialVersionUID = 1L;
}
