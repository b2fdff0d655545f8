// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

/**
 * Transaction settings; the stand-in's transactions ignore them.
 */
public class TransactionParameters {

    public static TransactionParameters getParams() {
        return new TransactionParameters();
    }

    public TransactionParameters setUpdate(boolean update) {
        return this;
    }

    public TransactionParameters setHistoryOff() {
        return this;
    }

    public TransactionParameters setTriggerOff(boolean off) {
        return this;
    }

    public TransactionParameters setAllTriggersOff(boolean off) {
        return this;
    }
}
