package com.lanvebex.fst.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.matrixone.vplm.dataChecker.DataCheckerRunner;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.QueryIterator;
import matrix.db.QueryParams;
import matrix.util.StringList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The rule through the host stand-in, on the sample data (the cases are described in it). */
class CATFsxModelerEmptyBundleTest {

    private static final String RULE = "com.lanvebex.fst.check.CATFsxModelerEmptyBundle";

    /** The README's sample data, stubs/sample-data.txt. */
    static Context load() throws Exception {
        return new Context(Database.load(Path.of(System.getProperty("basedir"), "..", "stubs", "sample-data.txt")));
    }

    static Set<String> reported(Context context, String rule, String max, boolean fix) throws Exception {
        Hashtable<String, String> settings = new Hashtable<>();
        // The batch size is static: give it each time so that no earlier run leaves its own
        settings.put("MaxStoredObjectsInMemory", max);
        return DataCheckerRunner.run(context, rule, settings, fix).stream().map(e -> e.objectId)
                .collect(Collectors.toSet());
    }

    /** Values of a select on those of the objects that exist. */
    static Set<String> select(Context context, String select, String... ids) throws Exception {
        try (QueryIterator it = QueryParams.getParams().setIds(StringList.create(ids))
                .setSelectStatements(StringList.create(select)).exec(context)) {
            Set<String> values = new HashSet<>();
            it.forEachRemaining(o -> values.addAll(o.getSelectDataList(select)));
            return values;
        }
    }

    /** 2 is less than the 5 bundles the query gives: they are read in batches. */
    @ParameterizedTest
    @ValueSource(strings = { "5000", "2" })
    void reportsEmptyBundlesWhoseChangeActionsAreCompleteOrAbsent(String max) throws Exception {
        assertEquals(Set.of("BE1", "BE2"), reported(load(), RULE, max, false));
    }

    @Test
    void fixRemovesBundleAndItsInstance() throws Exception {
        Context context = load();
        assertTrue(reported(context, RULE, "5000", true).isEmpty());
        assertEquals(Set.of("BE3"), select(context, "physicalid", "BE1", "BE2", "BE3"));
        assertEquals(Set.of("BIE3", "BIE4", "BIE5", "BIE6"), select(context, "from[BundleFastenerInstance].physicalid", "BP1"));
    }
}
