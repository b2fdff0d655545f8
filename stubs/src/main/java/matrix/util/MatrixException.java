// Stand-in for the PLM server client API (matrix.util), written from its callers in this project.
package matrix.util;

/**
 * Error reported by the database.
 */
public class MatrixException extends Exception {

    private static final long serialVersionUID = 1L;

    public MatrixException(String message) {
        super(message);
    }
}
