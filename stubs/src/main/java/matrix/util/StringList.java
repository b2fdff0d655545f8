// Stand-in for the PLM server client API (matrix.util), written from its callers in this project.
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * A list of strings.
 */
public class StringList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public StringList() {
        super();
    }

    public StringList(String value) {
        add(value);
    }

    public StringList(String[] values) {
        super(Arrays.asList(values));
    }

    public static StringList create(String... values) {
        return new StringList(values);
    }

    public static StringList create(Collection<String> values) {
        StringList list = new StringList();
        list.addAll(values);
        return list;
    }

    public void addElement(String value) {
        add(value);
    }

    public String getElement(int index) {
        return get(index);
    }
}
