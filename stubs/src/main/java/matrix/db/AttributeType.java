// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

public class AttributeType {

    final String name;

    public AttributeType(String name) {
        this.name = name;
    }
}
