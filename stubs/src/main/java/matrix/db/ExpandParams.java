// Stand-in for the PLM server client API (matrix.db), written from its callers in this project.
package matrix.db;

import java.util.List;

import matrix.util.StringList;

/**
 * Expansion settings. Hidden objects and page size do not apply to the stand-in; each object is
 * expanded once whatever setPreventDuplicates says.
 */
public class ExpandParams {

    String relPattern;
    String typePattern;
    List<String> busSelects = new StringList();
    List<String> relSelects = new StringList();
    boolean getTo;
    boolean getFrom;
    short recurse = 1;
    String objWhere;
    String relWhere;
    short limit;
    boolean derivedTypes;

    public static ExpandParams getParams() {
        return new ExpandParams();
    }

    public ExpandParams setRelPattern(String pattern) {
        relPattern = pattern;
        return this;
    }

    public ExpandParams setTypePattern(String pattern) {
        typePattern = pattern;
        return this;
    }

    public ExpandParams setBusSelects(StringList selects) {
        busSelects = selects;
        return this;
    }

    public ExpandParams setRelSelects(StringList selects) {
        relSelects = selects;
        return this;
    }

    public ExpandParams setGetTo(boolean to) {
        getTo = to;
        return this;
    }

    public ExpandParams setGetFrom(boolean from) {
        getFrom = from;
        return this;
    }

    /**
     * @param levels number of levels, 0 for all
     */
    public ExpandParams setRecurse(short levels) {
        recurse = levels;
        return this;
    }

    public ExpandParams setObjWhere(String where) {
        objWhere = where;
        return this;
    }

    public ExpandParams setRelWhere(String where) {
        relWhere = where;
        return this;
    }

    /**
     * @param max most relationships returned, 0 for no limit
     */
    public ExpandParams setLimit(short max) {
        limit = max;
        return this;
    }

    public ExpandParams setCheckHidden(boolean check) {
        return this;
    }

    public ExpandParams setPreventDuplicates(boolean prevent) {
        return this;
    }

    /**
     * @param derived whether the relationship and type patterns take in derived types
     */
    public ExpandParams setDerivedTypes(boolean derived) {
        derivedTypes = derived;
        return this;
    }

    public ExpandParams setPageSize(short pageSize) {
        return this;
    }
}
