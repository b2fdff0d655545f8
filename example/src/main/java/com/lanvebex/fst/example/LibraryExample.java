package com.lanvebex.fst.example;

import com.lanvebex.fst.migration.report.BundleMigrationReport;
import com.lanvebex.fst.migration.report.BundleMigrationReportReaderWriter;
import com.lanvebex.fst.migration.report.BundleType;
import com.lanvebex.fst.migration.report.InstanceType;
import com.lanvebex.fst.migration.report.ProductType;
import com.lanvebex.fst.migration.report.ReportSingleton;
import com.lanvebex.fst.model.implement.CATFsxBundleFactoryMock;
import com.lanvebex.fst.model.implement.CATFsxConnectionHelper;
import com.lanvebex.fst.model.implement.NameGeneratorImpl;
import com.lanvebex.fst.model.itf.CATFstPhysicalStacking;
import com.lanvebex.fst.model.itf.CATIFsxBundle;
import com.lanvebex.fst.model.itf.CATIFsxBundleFactory;
import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;
import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.INameGenerator;
import com.lanvebex.fst.model.itf.OwnershipParams;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.model.itf.StackingElementProvider;
import com.lanvebex.fst.model.services.CATFsxAuthoringProvider;
import com.lanvebex.fst.model.services.CATFsxStackingProvider;
import com.lanvebex.fst.model.services.LinkServices;
import com.lanvebex.fst.model.util.IteratorBundle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.Database;
import matrix.db.MQLCommand;
import matrix.db.Path.Element;

/**
 * Does, in order, what a caller of the library does, on a data file of the PLM server stand-in
 * (e.g. stubs/sample-data.txt), and prints each result: authoring setup, a new connection with its
 * stacking read back, an MCX of the data read, a migration report written, read back and iterated.
 */
public final class LibraryExample {

    /** The product, its two part instances and the MCX joining them, in the sample data. */
    private static final String PRODUCT = "L-PRD1";
    /**
     * These ids must exist in the loaded data file, as in the sample data.
     */
    private static final String[] INSTANCES = { "L-INS1", "L-INS2" };
    private static final String MCX = "L-MCX1";

    /**
     * Only main is used; no instance is ever made.
     */
    private LibraryExample() {
    }

    /**
     * @param args the data file path
     */
    public static void main(String[] args) throws Exception {
        // The data file path is required; with no argument args[0] throws.
        Context ctx = new Context(Database.load(java.nio.file.Path.of(args[0])));

        // Authoring setup: no policy given, so the defaults are read from the types
        CATIFsxBundlePolicy policy = CATFsxAuthoringProvider.getBundlePolicy(ctx, null, null);
        System.out.println("Bundle policy: type " + policy.getType() + ", policy " + policy.getPolicy() + ", cnx policy "
                + policy.getCnxPolicy() + ", starting revision " + policy.getStartingRevision() + ", prefix "
                + policy.getPrefix() + ", interfix " + policy.getInterfix());
        // The generator is chosen by class name and built around the policy just read.
        INameGenerator names = CATFsxAuthoringProvider.getNameGenerator(policy, NameGeneratorImpl.class.getName());
        System.out.println("Name generator: " + names.getClass().getSimpleName() + ", revision " + names.getRevision());
        // Two names in a row, so the output shows how the counter moves between calls.
        for (int i = 0; i < 2; i++) {
            INameGenerator.NamePair name = names.getNextName(ctx);
            System.out.println("  name " + name.externalId() + " (counter " + name.counter() + ")");
        }
        // Reads the FstMigrAffix expression through an MQL command, with the name bound to $1,
        // after the names were generated.
        System.out.println("  interfix kept in FstMigrAffix: "
                + MQLCommand.exec(ctx, "print expression $1 select value dump", new String[] { "FstMigrAffix" }));
        CATIFsxBundleFactory factory = CATFsxAuthoringProvider.getBundleFactory(CATFsxBundleFactoryMock.class.getName());
        System.out.println("Bundle factory: " + factory.getClass().getSimpleName());

        // A new connection under the product, stacking the two part instances
        String cnx = CATFsxConnectionHelper.createConnection(ctx, PRODUCT, policy.getCnxPolicy(),
                new OwnershipParams().setOwner("designer").setProject("Fasteners").setOrganization("Plant"));
        StackingElementProvider provider = CATFsxStackingProvider.getStackingElementProvider();
        List<StackingElement> stacking = new ArrayList<>();
        for (String instance : INSTANCES) {
            // Each stacking element is a path of one VPMInstance element built from the instance
            // id, the other ids being that id with the -M and -L suffixes.
            stacking.add(provider.newStackingElement(
                    List.of(new Element(0, "VPMInstance", instance, instance + "-M", instance + "-L", "0", true))));
        }
        // The stacking is written only once the connection exists, using the id createConnection
        // returned.
        CATFsxConnectionHelper.createStackingOnCNX(ctx, cnx, stacking);
        // Read back from the database rather than from the local list, so the printout shows what
        // was stored.
        CATIPLMConnection readCnx = LinkServices.getPLMConnectionLinks(ctx, cnx);
        System.out.println("Connection created: " + cnx);
        print(readCnx);

        // An MCX of the data: its fastener and stacking, read from its link stream
        CATIPLMConnection mcx = LinkServices.getPLMConnectionLinks(ctx, MCX);
        print(mcx);
        // Prints true or false from comparing the two stackings wrapped in CATFstPhysicalStacking.
        System.out.println("  same physical stacking as the new connection: "
                + new CATFstPhysicalStacking(mcx.getStacking()).equals(new CATFstPhysicalStacking(readCnx.getStacking())));

        // A migration report of one bundle of the product, written, read back and iterated
        BundleMigrationReport report = ReportSingleton.newReport();
        ProductType product = new ProductType(PRODUCT, "Product1");
        BundleType bundle = new BundleType("L-FBU1", "L-FBI1", "Bundle1");
        // The fastener pid comes from the MCX read above, so the report refers to a fastener in
        // the data.
        bundle.addFastener(new InstanceType(mcx.getFastenerPid()));
        bundle.addMcxs(new ProductType(MCX, null));
        product.addBundle(bundle);
        report.getMigrationResults().addProduct(product);
        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        BundleMigrationReportReaderWriter readerWriter = new BundleMigrationReportReaderWriter();
        readerWriter.write(xml, report);
        // Read with validation on, so a report that does not match the schema fails here.
        BundleMigrationReport readBack = readerWriter.read(new ByteArrayInputStream(xml.toByteArray()), true);
        System.out.println("Migration report: " + xml.size() + " bytes written, read back with "
                + readBack.getMigrationResults().getProduct().size() + " product");
        // IteratorBundle is closed by try-with-resources; it turns each bundle of the report read
        // back into a CATIFsxBundle through the factory.
        try (IteratorBundle bundles = new IteratorBundle(readBack, factory)) {
            while (bundles.hasNext()) {
                CATIFsxBundle b = bundles.next();
                System.out.println("  bundle " + b.getPhysicalId() + " (instance " + b.getInstPhysicalId(ctx) + ") in "
                        + b.getParentName() + " " + b.getParentPid() + ": fasteners " + b.getFasteners() + ", MCX "
                        + b.getMCXStacking());
            }
        }
    }

    /**
     * Prints the connection's class, pid, kind and parent, adding the fastener pid only when a
     * fastener is set, then one line per stacking element joining each path element's Type and
     * PhysicalId with " / ".
     */
    private static void print(CATIPLMConnection c) {
        System.out.println(c.getClass().getSimpleName() + " " + c.getPid() + " (" + c.getKind() + ") under "
                + c.getParentPid() + (c.getFastener() == null ? "" : ", fastener " + c.getFastenerPid()));
        for (StackingElement se : c.getStacking()) {
            System.out.println("  stacking " + se.stream().map(e -> e.Type + " " + e.PhysicalId).collect(Collectors.joining(" / ")));
        }
    }
}
