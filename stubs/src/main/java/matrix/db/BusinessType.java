// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import matrix.util.MatrixException;

public class BusinessType {

    private final String _name;

    public BusinessType(String name, String vault) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void open(Context context) throws MatrixException {
        if (!context.db.busTypes.containsKey(_name)) {
            throw new MatrixException("Type '" + _name + "' does not exist");
        }
    }

    public void close(Context context) throws MatrixException {
        // nothing held
    }

    /**
     * @return the policies governing this type or one of its parents
     */
    public PolicyList getPolicies(Context context) throws MatrixException {
        PolicyList list = new PolicyList();
        for (String name : context.db.policiesOf(_name)) {
            list.add(new Policy(name));
        }
        return list;
    }

    /**
     * @return the direct children of this type
     */
    public BusinessTypeList getChildren(Context context) throws MatrixException {
        BusinessTypeList list = new BusinessTypeList();
        for (String child : context.db.children(context.db.busTypes, _name)) {
            list.add(new BusinessType(child, null));
        }
        return list;
    }
}
