// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

import java.util.Hashtable;

import matrix.db.Context;

/** A data checker rule: the host calls init with the rule's settings, then check, then fix per error. */
public interface IDCRule2 {

    void init(String errorName, String typeName, Hashtable<String, String> settings) throws VPMDataCheckerException;

    void check(Context context, IDCWriter writer) throws VPMDataCheckerException;

    void fix(Context context, DCError error) throws VPMDataCheckerException;
}
