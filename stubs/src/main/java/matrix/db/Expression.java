// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A named value kept in the database.
 */
public class Expression {

    private final String _name;
    private String _value = "";

    public Expression(String name) {
        _name = name;
    }

    public void setValue(String value) {
        _value = value;
    }

    public void create(Context context) throws MatrixException {
        if (context.db.expressions.putIfAbsent(_name, _value) != null) {
            throw new MatrixException("Expression '" + _name + "' already exists");
        }
    }

    /**
     * @return the expressions that exist among the names
     */
    public static List<Expression> getExpressions(Context context, StringList names) throws MatrixException {
        List<Expression> list = new ArrayList<>();
        for (String name : names) {
            if (context.db.expressions.containsKey(name)) {
                Expression e = new Expression(name);
                e._value = context.db.expressions.get(name);
                list.add(e);
            }
        }
        return list;
    }
}
