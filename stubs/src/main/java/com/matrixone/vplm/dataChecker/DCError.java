// Stand-in for the data checker host's API: only the members the rules call.
package com.matrixone.vplm.dataChecker;

import java.util.Map;

/** One error reported by a rule's check, handed back to the rule's fix. */
public class DCError {

    public final String errorName;
    public final String objectId;
    public final String typeName;
    public final AdminObjectKind kind;
    public final Map<String, String> fields;

    public DCError(String errorName, String objectId, String typeName, AdminObjectKind kind,
            Map<String, String> fields) {
        this.errorName = errorName;
        this.objectId = objectId;
        this.typeName = typeName;
        this.kind = kind;
        this.fields = fields;
    }
}
