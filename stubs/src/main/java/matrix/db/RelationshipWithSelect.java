// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Map;

import matrix.util.StringList;

/**
 * A relationship with its selected values and, out of an expansion, the object reached.
 */
public class RelationshipWithSelect extends SelectData {

    private final BusinessObjectWithSelect _target;

    RelationshipWithSelect(Map<String, StringList> data, BusinessObjectWithSelect target) {
        super(data);
        _target = target;
    }

    public BusinessObjectWithSelect getTarget() {
        return _target;
    }

    public String getTargetSelectData(String select) {
        return _target == null ? "" : _target.getSelectData(select);
    }
}
