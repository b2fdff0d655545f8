// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.Objects;

import matrix.util.MatrixException;

/**
 * A session on a {@link Database}. Transactions only keep their state: writes apply at once and
 * abort undoes nothing.
 */
public class Context implements AutoCloseable {

    final Database db;

    private boolean _transactionActive;

    public Context(Database db) {
        this.db = Objects.requireNonNull(db);
    }

    /**
     * @return the vault name: the stand-in has a single, unnamed vault
     */
    public String getVault() {
        return "";
    }

    public boolean isTransactionActive() {
        return _transactionActive;
    }

    public void start(boolean update) throws MatrixException {
        _transactionActive = true;
    }

    public void start(TransactionParameters params) throws MatrixException {
        _transactionActive = true;
    }

    public void commit() throws MatrixException {
        _transactionActive = false;
    }

    public void abort() throws MatrixException {
        _transactionActive = false;
    }

    /**
     * @return a new context on the same database, with its own transaction
     */
    public Context getFrameContext(String name) throws MatrixException {
        return new Context(db);
    }

    @Override
    public void close() {
        _transactionActive = false;
    }
}
