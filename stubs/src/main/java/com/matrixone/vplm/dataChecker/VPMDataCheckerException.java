// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

public class VPMDataCheckerException extends Exception {

    private static final long serialVersionUID = 1L;

    public VPMDataCheckerException(String message) {
        super(message);
    }
}
