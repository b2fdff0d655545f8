/*
 * Runs the preprocess rule through DataCheckerRunner on the sample data for three pairs of Root
 * and batch-size settings, capturing everything the runner prints to System.out. Each printed
 * error line is cut down to its indent, error name, object and priority, and the whole capture is
 * compared with REPORT. The test also checks the error count, the fields of two chosen errors, and
 * the MCX ids the rule wrote to ExcludedMCXForMigration.xml, read back with
 * FstBatchParamReaderWriter. A non-empty Root drops the two objects of PPRD0002 from each
 * expectation.
 */
package com.lanvebex.fst.check;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.fst.migration.param.FstBatchParamReaderWriter;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DataCheckerRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Database;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

class CATFsxModelerPreprocessTest {

    /** The report on the README's sample data, stubs/sample-data.txt, with Root empty: each error as name, object and priority. */
    private static final String REPORT = """
            group MCX : unsupported DATA
              MCX_without_PLMCoreStreamStorage_extension PMCX0003 P0
              MCX_with_Contextual_SR PMCX0006 P0
              MCX_with_ImpactedOut_SR PMCX0010 P0
              group MCX-X : group
                MCX_X_with_secondary_fastener_reuse_with_different_stacking PMXX0001 P0
                MCX_X_with_secondary_fastener_reuse_with_different_stacking PMXX0002 P0
              end group
            end group
            group MCX : broken DATA
              MCX_with_FstRealization_SR_broken PMCX0008 P1
              MCX_with_AsdLinkedZone_SR_broken PMCX0009 P0
              MCX_with_ImpactedOut_SR_broken PMCX0010 P2
              MCX_with_ImpactedOut_SR_broken PMXX0005 P0
            end group
            group MCX : corrupted DATA
              MCX_with_unreadable_stacking PMCX0003 P0
              MCX_with_FstRealization_SR_pointing_no_fastener PMCX0007 P0
              MCX_with_fastener_instance_with_different_parent PMCX0011 P0
            end group
            group MCX : unconsistent DATA
              MCX_without_SR PMCX0004 P0
              MCX_with_only_one_SR PMCX0005 P0
              MCX_without_SR PMCX0016 P0
            end group
            group Fastener instance : unconsistent DATA
              FastenerInstance_without_valid_MCX PFI00002 P2
              FastenerInstance_without_valid_MCX PFI00009 P2
              FastenerInstance_without_valid_MCX PFI00012 P2
            end group
            group Fastener instance : unsupported DATA
              FastenerInstance_with_cardinality_issue PFI00007 P1
              FastenerInstance_with_logical_issue PFI00008 P1
            end group
            """;

    /**
     * Matches a line printed by the runner's writer, "indent error NAME object=ID type=.. kind=..
     * {fields}", keeping the indent, name, object id and the Priority value from the sorted field
     * map; for example "  error MCX_without_SR object=PMCX0004 type=T kind=TYPE {Priority=P0}"
     * becomes "  MCX_without_SR PMCX0004 P0".
     */
    private static final Pattern ERROR = Pattern.compile("(\\s*)error (\\S+) object=(\\S+) .*Priority=(P\\d).*");

    /**
     * PMCX0016 and PFI00012 belong to PPRD0002, outside the product given as Root. A batch size of 2
     * is smaller than the number of MCX and of fastener instances.
     */
    @ParameterizedTest
    @CsvSource({ "'', ''", "PPRD0001, ''", "'', 2" })
    void checkReportsEachFaultUnderItsGroupAndExcludesTheMCX(String root, String max) throws Exception {
        // An empty string stands for an unset value here, since Hashtable accepts no null values.
        Hashtable<String, String> settings = new Hashtable<>();
        settings.put("Root", root);
        settings.put("MaxStoredObjectsInMemory", max);
        Context context = new Context(Database.load(Path.of(System.getProperty("basedir"), "..", "stubs", "sample-data.txt")));
        // Deleting the file first makes the final read see only this run's exclusions, not a file
        // left by an earlier parameter set.
        Path excluded = Path.of("ExcludedMCXForMigration.xml");
        Files.deleteIfExists(excluded);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush on, so nothing the rule prints is still buffered when the capture is read.
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        List<DCError> errors;
        try {
            // Restoring System.out in finally means a failing run does not leave later tests
            // printing into the buffer.
            errors = DataCheckerRunner.run(context, CATFsxModelerPreprocess.class.getName(), settings, false);
        } finally {
            System.setOut(out);
        }

        // Lines starting with "==" are the runner's check header and error count; group and end
        // group lines pass through unchanged, and joining with a final "\n" matches the text
        // block, which ends with a newline.
        String report = printed.toString(StandardCharsets.UTF_8).lines().filter(l -> !l.startsWith("=="))
                .map(l -> {
                    Matcher m = ERROR.matcher(l);
                    return m.matches() ? m.group(1) + m.group(2) + " " + m.group(3) + " " + m.group(4) : l;
                }).collect(Collectors.joining("\n", "", "\n"));
        boolean whole = root.isEmpty();
        // With a Root, each whole line naming PMCX0016 or PFI00012 is removed from REPORT, newline
        // included, so the 20 error lines become 18.
        assertEquals(whole ? REPORT : REPORT.replaceAll(".*(PMCX0016|PFI00012).*\n", ""), report);
        assertEquals(whole ? 20 : 18, errors.size());

        // get() throws when no error names that object, which fails the test.
        DCError mcx = errors.stream().filter(e -> e.objectId.equals("PMCX0011")).findFirst().get();
        assertEquals(List.of("MCX-11", "WP-001", "Wing panel", "Designer1"), List.of(mcx.fields.get("MCX PLMExternalID"),
                mcx.fields.get("Father PLMExternalID"), mcx.fields.get("Father V_NAME"), mcx.fields.get("Owner")));
        DCError fst = errors.stream().filter(e -> e.objectId.equals("PFI00007")).findFirst().get();
        assertEquals(List.of("rivet.7", "PPRD0001", "WP-001"), List.of(fst.fields.get("Fastener instance PLMExternalID"),
                fst.fields.get("Father PID"), fst.fields.get("Father PLMExternalID")));

        // Compared as Lists, so the order in which the rule wrote the ids matters as well as the
        // ids themselves.
        List<String> mcxToExclude = whole
                ? List.of("PMCX0003", "PMCX0004", "PMCX0005", "PMCX0006", "PMCX0007", "PMCX0011", "PMCX0016")
                : List.of("PMCX0003", "PMCX0004", "PMCX0005", "PMCX0006", "PMCX0007", "PMCX0011");
        try (InputStream in = Files.newInputStream(excluded)) {
            assertEquals(mcxToExclude, new FstBatchParamReaderWriter().read(in, true).getExclude().getMCX());
        }
    }
}
