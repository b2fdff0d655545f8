package com.lanvebex.fst.check;

import static com.lanvebex.fst.check.CATFsxModelerEmptyBundleTest.load;
import static com.lanvebex.fst.check.CATFsxModelerEmptyBundleTest.reported;
import static com.lanvebex.fst.check.CATFsxModelerEmptyBundleTest.select;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The 002_check rule through the host stand-in, on the sample data (the cases are described in it). */
class CATFsxModelerOrphanBundleTest {

    private static final String RULE = "com.lanvebex.fst.check.CATFsxModelerOrphanBundle";

    /** 2 is less than the 8 bundles the query gives: they are read in batches. */
    @ParameterizedTest
    @ValueSource(strings = { "5000", "2" })
    void reportsOrphanBundlesWhoseChangeActionsAndTheirInstancesAndConnectionsAreCompleteOrAbsent(String max)
            throws Exception {
        assertEquals(Set.of("BO1", "BO2", "L-FBU1"), reported(load(), RULE, max, false));
    }

    @Test
    void fixRemovesBundle() throws Exception {
        Context context = load();
        assertTrue(reported(context, RULE, "5000", true).isEmpty());
        assertEquals(Set.of("BO3"), select(context, "physicalid", "BO1", "BO2", "BO3"));
    }
}
