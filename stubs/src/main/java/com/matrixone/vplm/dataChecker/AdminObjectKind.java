// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

/** The kind of administration object an error is reported on. */
public enum AdminObjectKind {
    TYPE, RELATIONSHIP
}
