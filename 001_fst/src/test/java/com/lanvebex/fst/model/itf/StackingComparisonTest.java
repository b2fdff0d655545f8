/*
 * Checks equality of CATFstPhysicalStacking and CATFstLogicalStacking. Each compares only its own
 * kind of id, position by position, so order and length matter, and a null list equals an empty
 * one.
 */
package com.lanvebex.fst.model.itf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.lanvebex.fst.model.services.CATFsxStackingProvider;

import java.util.List;

import matrix.db.Path.Element;

import org.junit.jupiter.api.Test;

class StackingComparisonTest {

    /** One stacking element per "physical:logical" pair. */
    static List<StackingElement> stacking(String... ids) throws ClassNotFoundException {
        StackingElementProvider provider = CATFsxStackingProvider.getStackingElementProvider();
        // "p1:l1" gives p1 as the physical id, used for both of the first two ids, and l1 as the
        // logical id.
        return java.util.Arrays.stream(ids).map(id -> id.split(":"))
                .map(p -> provider.newStackingElement(List.of(new Element(0, "VPMInstance", p[0], p[0], p[1], "0", true))))
                .toList();
    }

    @Test
    void comparesThePhysicalOrLogicalIdsInOrder() throws Exception {
        List<StackingElement> ab = stacking("p1:l1", "p2:l2");
        assertEquals(new CATFstPhysicalStacking(ab), new CATFstPhysicalStacking(stacking("p1:x", "p2:y")));
        assertNotEquals(new CATFstLogicalStacking(ab), new CATFstLogicalStacking(stacking("p1:x", "p2:y")));
        assertEquals(new CATFstLogicalStacking(ab), new CATFstLogicalStacking(stacking("q1:l1", "q2:l2")));
        // The same elements in swapped order are not equal.
        assertNotEquals(new CATFstPhysicalStacking(ab), new CATFstPhysicalStacking(stacking("p2:l2", "p1:l1")));
        assertNotEquals(new CATFstLogicalStacking(ab), new CATFstLogicalStacking(stacking("p1:l1")));
        assertEquals(new CATFstPhysicalStacking(null), new CATFstPhysicalStacking(List.of()));
        // Equal stackings must also hash alike, as Java's equals and hashCode contract requires.
        assertEquals(new CATFstLogicalStacking(ab).hashCode(), new CATFstLogicalStacking(stacking("q1:l1", "q2:l2")).hashCode());
    }
}
