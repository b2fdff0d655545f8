// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Map;

import matrix.util.MatrixException;

public class Policy {

    private final String _name;

    public Policy(String name) {
        _name = name;
    }

    public String getName() {
        return _name;
    }

    public void open(Context context) throws MatrixException {
        policy(context);
    }

    public void close(Context context) throws MatrixException {
        // nothing held
    }

    /**
     * @return the revision at these positions of the policy's major and minor sequences, e.g.
     *         "A.1" for 0, 0 with sequence=A,B and minorsequence=1,2; the major alone when the
     *         policy has no minor sequence
     */
    public String getRevisionString(Context context, int major, int minor) throws MatrixException {
        Map<String, String> p = policy(context);
        String revision = p.getOrDefault("sequence", "").split(",")[major];
        return p.containsKey("minorsequence") ? revision + "." + p.get("minorsequence").split(",")[minor] : revision;
    }

    private Map<String, String> policy(Context context) throws MatrixException {
        Map<String, String> p = context.db.policies.get(_name);
        if (p == null) {
            throw new MatrixException("Policy '" + _name + "' does not exist");
        }
        return p;
    }
}
