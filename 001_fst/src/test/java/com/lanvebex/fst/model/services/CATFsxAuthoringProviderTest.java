/*
 * Checks how CATFsxAuthoringProvider and CATFsxBundlePolicyImpl derive a bundle policy from
 * database contents: the policy names, the starting revision, the name prefix from the type's
 * abbreviation property and the interfix from the FstMigrAffix expression. Names are prefix,
 * interfix and an eight-digit counter joined by hyphens. Where the database has no policy,
 * revision or abbreviation, fixed defaults are used. An interfix that is missing is made and
 * stored, so a later policy on the same context reuses it.
 */
package com.lanvebex.fst.model.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanvebex.fst.model.implement.CATFsxBundleFactoryMock;
import com.lanvebex.fst.model.implement.CATFsxBundlePolicyImpl;
import com.lanvebex.fst.model.implement.NameGeneratorImpl;
import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;
import com.lanvebex.fst.model.itf.INameGenerator;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.Test;

class CATFsxAuthoringProviderTest {

    static final String TYPES = "type BundleFastenerAbstract\ntype BundleFastener BundleFastenerAbstract\n"
            + "type PLMConnection\ntype PLMFsx_CNX PLMConnection\n";

    @Test
    void buildsThePolicyFromTheDatabaseAndNamesWithIt() throws Exception {
        Context ctx = new Context(Database.parse(TYPES + "property BundleFastenerAbstract IPML.Abbreviation fsb\n"
                + "policy Bundle_Pol sequence=1,2 minorsequence=1,2 types=BundleFastenerAbstract\n"
                + "policy Cx_Pol sequence=A,B types=PLMConnection\nexpression FstMigrAffix 4217\n"));
        // resetFactories is called at both ends of this test, so that it neither picks up nor
        // leaves the provider's factory settings for other tests.
        CATFsxAuthoringProvider.resetFactories();
        CATIFsxBundlePolicy policy = CATFsxAuthoringProvider.getBundlePolicy(ctx, null, null);
        assertEquals("Bundle_Pol", policy.getPolicy());
        assertEquals("Cx_Pol", policy.getCnxPolicy());
        // 1.1 joins the first values of Bundle_Pol's sequence and minorsequence.
        assertEquals("1.1", policy.getStartingRevision());
        INameGenerator names = CATFsxAuthoringProvider.getNameGenerator(policy, NameGeneratorImpl.class.getName());
        // fsb comes from the abbreviation and 4217 from FstMigrAffix, and the counter is padded to
        // eight digits; each getNextName call advances it by one.
        assertEquals("fsb-4217-00000001", names.getNextName(ctx).externalId());
        assertEquals("fsb-4217-00000002", names.getNextName(ctx).externalId());
        assertEquals("1.1", names.getRevision());
        assertInstanceOf(CATFsxBundleFactoryMock.class,
                CATFsxAuthoringProvider.getBundleFactory(CATFsxBundleFactoryMock.class.getName()));
        CATFsxAuthoringProvider.resetFactories();
    }

    @Test
    void fallsBackWhereTheDatabaseLacksAPolicyRevisionOrAbbreviation() {
        // no types at all, then types without policy or abbreviation
        for (String data : new String[] { "", TYPES }) {
            // A null bundle policy and an empty connection policy fall back to the same defaults
            // that an empty database gives.
            CATIFsxBundlePolicy policy = new CATFsxBundlePolicyImpl(new Context(Database.parse(data)), null, "");
            assertEquals("VPLM_SMB_Definition", policy.getPolicy());
            assertEquals("VPLM_SMB_CX_Definition", policy.getCnxPolicy());
            assertEquals("A.1", policy.getStartingRevision());
            // fbu is the prefix used when no abbreviation property exists.
            assertEquals("fbu", policy.getPrefix());
        }
    }

    @Test
    void aSecondPolicyReusesTheStoredInterfix() throws Exception {
        Context ctx = new Context(Database.parse(TYPES));
        // With no FstMigrAffix expression, an interfix of one to eight digits is made and stored
        // as that expression, as the next assertion reads back.
        String interfix = new CATFsxBundlePolicyImpl(ctx, "P", "C").getInterfix();
        assertTrue(interfix.matches("\\d{1,8}"), interfix);
        assertEquals(interfix, MQLCommand.exec(ctx, "print expression $1 select value dump", new String[] { "FstMigrAffix" }));
        // A second policy on the same context reuses the stored interfix, and its name counter
        // starts at 1.
        CATIFsxBundlePolicy second = new CATFsxBundlePolicyImpl(ctx, "P", "C");
        assertEquals(interfix, second.getInterfix());
        assertEquals("fbu-" + interfix + "-00000001", new NameGeneratorImpl(second).getNextName(ctx).externalId());
    }
}
