// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

import java.util.Map;

/** Receives a rule's report: errors, optionally inside named groups. */
public interface IDCWriter {

    void writeError(String errorName, String objectId, String typeName, AdminObjectKind kind,
            Map<String, String> fields);

    void writeGroupStart(String groupName);

    void writeGroupEnd();
}
