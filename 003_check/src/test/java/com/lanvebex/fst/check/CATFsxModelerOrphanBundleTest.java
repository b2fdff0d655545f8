package com.lanvebex.fst.check;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.fst.migration.param.FstBatchParamReaderWriter;
import com.matrixone.vplm.dataChecker.DataCheckerRunner;

import java.io.InputStream;
import java.nio.file.Files;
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

/** The 003_check rule through the host stand-in, on the sample data (the cases are described in it). */
class CATFsxModelerOrphanBundleTest {

    static {
        // Debug level for the rule's logger, read by slf4j-simple when the first rule creates it
        System.setProperty("org.slf4j.simpleLogger.log.FastenerLogger", "debug");
    }

    private static final String RULE = "com.lanvebex.fst.check.CATFsxModelerOrphanBundle";

    /** The README's sample data, stubs/sample-data.txt. */
    private static Context load() throws Exception {
        return new Context(Database.load(Path.of(System.getProperty("basedir"), "..", "stubs", "sample-data.txt")));
    }

    private static Set<String> reported(Context context, String max, boolean fix) throws Exception {
        Hashtable<String, String> settings = new Hashtable<>();
        // The batch size is static: give it each time so that no earlier run leaves its own
        settings.put("MaxStoredObjectsInMemory", max);
        return DataCheckerRunner.run(context, RULE, settings, fix).stream().map(e -> e.objectId)
                .collect(Collectors.toSet());
    }

    /** Bundle ids listed in a CA status file the check wrote in the working directory. */
    private static Set<String> listed(String file) throws Exception {
        try (InputStream in = Files.newInputStream(Path.of(file))) {
            return new HashSet<>(new FstBatchParamReaderWriter().read(in, true).getExclude().getMCX());
        }
    }

    /** 2 is less than the 8 bundles the query gives: they are read in batches. */
    @ParameterizedTest
    @ValueSource(strings = { "5000", "2" })
    void reportsOrphanBundlesWithoutChangeActionOrOnlyCompleteOnesAndListsThemByStatus(String max)
            throws Exception {
        for (String file : new String[] { "BundlePIDWithCAComplete.xml", "BundlePIDWithCACancelled.xml",
                "BundlePIDWithCAActive.xml" }) {
            Files.deleteIfExists(Path.of(file));
        }
        assertEquals(Set.of("BO1", "BO2", "BO3", "BO4", "L-FBU1"), reported(load(), max, false));
        assertEquals(Set.of("BO2", "BO7"), listed("BundlePIDWithCAComplete.xml"));
        assertEquals(Set.of("BO5", "BO7"), listed("BundlePIDWithCACancelled.xml"));
        assertEquals(Set.of("BO6"), listed("BundlePIDWithCAActive.xml"));
    }

    @Test
    void fixRemovesBundle() throws Exception {
        Context context = load();
        assertTrue(reported(context, "5000", true).isEmpty());
        try (QueryIterator it = QueryParams.getParams().setIds(StringList.create("BO1", "BO4", "BO5"))
                .setSelectStatements(StringList.create("physicalid")).exec(context)) {
            assertEquals(Set.of("BO5"), it.stream().map(o -> o.getSelectData("physicalid")).collect(Collectors.toSet()));
        }
    }
}
