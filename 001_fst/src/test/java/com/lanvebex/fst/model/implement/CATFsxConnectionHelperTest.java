/*
 * Checks CATFsxConnectionHelper against an in-memory Database parsed from text. A connection
 * created under P1 with policy Cx_Pol and then given a stacking is read back through LinkServices
 * with the same pid, version id, parent and logical stacking. createConnection must run first,
 * since createStackingOnCNX takes the id it returns. A second test checks that an empty stacking
 * and a null policy both throw CATFstConnectionException.
 */
package com.lanvebex.fst.model.implement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.fst.model.itf.CATFstLogicalStacking;
import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.OwnershipParams;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.services.CATFsxStackingProvider;
import com.lanvebex.fst.model.services.LinkServices;
import com.lanvebex.fst.model.util.CATFstConnectionException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.Path.Element;

import org.junit.jupiter.api.Test;

class CATFsxConnectionHelperTest {

    /**
     * Declares only the Cx_Pol policy, so a null policy, which falls back to another name, finds
     * nothing and fails; P1 is the VPMReference that parents the connection.
     */
    static final String DATA = "type VPMReference\ntype PLMConnection\ntype PLMFsx_CNX PLMConnection\n"
            + "reltype VPLMrel/PLMConnection/V_Owner\npolicy Cx_Pol sequence=A,B types=PLMConnection\n"
            + "object P1 VPMReference Product1 A\n";

    /**
     * Builds one element per id, keeping the order of the ids, with the other element ids derived
     * by suffix, e.g. I1 gives I1M and I1L; the order matters because stackings compare position
     * by position.
     */
    static List<StackingElement> stacking(String... ids) throws ClassNotFoundException {
        List<StackingElement> list = new ArrayList<>();
        for (String id : ids) {
            list.add(CATFsxStackingProvider.getStackingElementProvider()
                    .newStackingElement(List.of(new Element(0, "VPMInstance", id, id + "M", id + "L", "0", true))));
        }
        return list;
    }

    @Test
    void createsAConnectionWithItsStackingThatLinkServicesReadsBack() throws Exception {
        // Each test parses its own Context, so nothing written by one test is seen by the other.
        Context ctx = new Context(Database.parse(DATA));
        String cnx = CATFsxConnectionHelper.createConnection(ctx, "P1", "Cx_Pol", new OwnershipParams().setOwner("u"));
        List<StackingElement> stacking = stacking("I1", "I2", "I3");
        CATFsxConnectionHelper.createStackingOnCNX(ctx, cnx, stacking);

        // The connection is read back through LinkServices, not the helper, so the test shows that
        // what was written is in the form the reader expects.
        CATIPLMConnection read = LinkServices.getPLMConnectionLinks(ctx, cnx);
        assertInstanceOf(CATFsxCNX.class, read);
        assertEquals(cnx, read.getPid());
        assertEquals(cnx, read.getVersionId());
        assertEquals("P1", read.getParentPid());
        // Compared as logical stackings, so only the logical ids in order must match, not the
        // element objects.
        assertEquals(new CATFstLogicalStacking(stacking), new CATFstLogicalStacking(read.getStacking()));
    }

    @Test
    void refusesAnEmptyStackingOrAMissingPolicy() throws Exception {
        Context ctx = new Context(Database.parse(DATA));
        String cnx = CATFsxConnectionHelper.createConnection(ctx, "P1", "Cx_Pol", new OwnershipParams());
        // An empty stacking is refused even though the connection exists.
        assertThrows(CATFstConnectionException.class, () -> CATFsxConnectionHelper.createStackingOnCNX(ctx, cnx, List.of()));
        // no policy given: the default VPLM_SMB_CX_Definition is not in this database
        assertThrows(CATFstConnectionException.class,
                () -> CATFsxConnectionHelper.createConnection(ctx, "P1", null, new OwnershipParams()));
    }
}
