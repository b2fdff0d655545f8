// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

public class Attribute {

    final String name;
    final String value;

    public Attribute(AttributeType type, String value) {
        this.name = type.name;
        this.value = value;
    }
}
