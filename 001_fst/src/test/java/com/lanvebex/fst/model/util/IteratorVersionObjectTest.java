/*
 * Checks that IteratorVersionObject groups "key,pid" lines by key and gives each group's pids in
 * reverse line order; fields after the second are dropped, so "a,p4,extra" adds p4.
 */
package com.lanvebex.fst.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class IteratorVersionObjectTest {

    @Test
    void groupsThePidsOfEachLineAndReversesThem() throws Exception {
        Set<List<String>> lines = new HashSet<>();
        try (IteratorVersionObject it = new IteratorVersionObject(List.of("a,p1", "b,p3", "a,p2", "a,p4,extra"))) {
            it.forEachRemaining(v -> lines.add(v.getVersionPids()));
        }
        assertEquals(Set.of(List.of("p4", "p2", "p1"), List.of("p3")), lines);
    }
}
