// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

/** The host's global return code, which becomes its exit status. */
public final class VPMDataChecker {

    private static int globalRc = 0;

    private VPMDataChecker() {
    }

    public static int getGlobalRc() {
        return globalRc;
    }

    public static void setGlobalRc(int rc) {
        globalRc = rc;
    }
}
