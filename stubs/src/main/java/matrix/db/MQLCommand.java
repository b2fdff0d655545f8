// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Map;

import matrix.util.MatrixException;

/**
 * Commands: only {@code print type $1 select property[NAME].value dump} and
 * {@code print expression $1 select value dump}, with $n standing for args[n-1].
 */
public final class MQLCommand {

    private MQLCommand() {
    }

    public static String exec(Context context, String command, String[] args) throws MatrixException {
        String[] t = command.trim().split("\\s+");
        for (int i = 0; i < t.length; i++) {
            if (t[i].matches("\\$\\d+")) {
                t[i] = args[Integer.parseInt(t[i].substring(1)) - 1];
            }
        }
        if (t.length != 6 || !t[0].equals("print") || !t[3].equals("select") || !t[5].equals("dump")) {
            throw new MatrixException("Unsupported command: " + command);
        }
        if (t[1].equals("type") && t[4].startsWith("property[") && t[4].endsWith("].value")) {
            if (!context.db.busTypes.containsKey(t[2])) {
                throw new MatrixException("Type '" + t[2] + "' does not exist");
            }
            Map<String, String> properties = context.db.typeProperties.getOrDefault(t[2], Map.of());
            return properties.getOrDefault(t[4].substring(9, t[4].length() - 7), "");
        }
        if (t[1].equals("expression") && t[4].equals("value")) {
            String value = context.db.expressions.get(t[2]);
            if (value == null) {
                throw new MatrixException("Expression '" + t[2] + "' does not exist");
            }
            return value;
        }
        throw new MatrixException("Unsupported command: " + command);
    }
}
