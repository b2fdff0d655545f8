// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

import matrix.db.Context;

/** Base class of the rules: holds the error and type names the host configured. */
public abstract class DCRuleIRPC {

    private String errorName;
    private String typeName;

    public void setErrorName(String errorName) {
        this.errorName = errorName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getErrorName() {
        return errorName;
    }

    public String getTypeName() {
        return typeName;
    }

    /** Called by the rules once their names are set; the host has nothing more to prepare. */
    public void init() throws VPMDataCheckerException {
        // Nothing to prepare
    }

    /** A rule that repairs nothing keeps this fix, which leaves the database as it is. */
    public void fix(Context context, DCError error) throws VPMDataCheckerException {
        // Nothing to repair
    }
}
