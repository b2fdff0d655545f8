// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

/**
 * Values of the selects asked for, computed when the query ran.
 */
abstract class SelectData {

    private final Map<String, StringList> _data;

    SelectData(Map<String, StringList> data) {
        _data = data;
    }

    /**
     * @return the first value of the select, or "" when it has none
     */
    public String getSelectData(String select) {
        StringList values = _data.get(select);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /**
     * @return all values of the select, empty when it has none
     */
    public StringList getSelectDataList(String select) {
        StringList values = _data.get(select);
        return values == null ? new StringList() : values;
    }
}
