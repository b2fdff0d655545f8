/*
 * Checks that IteratorBundle turns a migration report into bundles. One report bundle under
 * product P1, with two fasteners and one MCX, becomes a single CATIFsxBundle that carries the
 * bundle's ids, its product as parent, its fastener ids and its MCX ids, after which the iterator
 * has nothing left.
 */
package com.lanvebex.fst.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.lanvebex.fst.migration.report.BundleMigrationReport;
import com.lanvebex.fst.migration.report.BundleType;
import com.lanvebex.fst.migration.report.InstanceType;
import com.lanvebex.fst.migration.report.ProductType;
import com.lanvebex.fst.migration.report.ReportSingleton;
import com.lanvebex.fst.model.implement.CATFsxBundleFactoryMock;
import com.lanvebex.fst.model.itf.CATIFsxBundle;

import java.util.Set;

import org.junit.jupiter.api.Test;

class IteratorBundleTest {

    @Test
    void buildsOneBundlePerReportBundleUnderItsProduct() throws Exception {
        BundleMigrationReport report = ReportSingleton.newReport();
        ProductType product = new ProductType("P1", "Product1");
        BundleType bundle = new BundleType("B1", "BI1", "Bundle1");
        bundle.addFastener(new InstanceType("F1"));
        bundle.addFastener(new InstanceType("F2"));
        // The MCX product has a null name; only its id M1 shows up in getMCXStacking.
        bundle.addMcxs(new ProductType("M1", null));
        product.addBundle(bundle);
        report.getMigrationResults().addProduct(product);

        // try-with-resources closes the iterator even when an assertion fails.
        try (IteratorBundle it = new IteratorBundle(report, new CATFsxBundleFactoryMock())) {
            CATIFsxBundle b = it.next();
            assertEquals("B1", b.getPhysicalId());
            assertEquals("BI1", b.getInstPhysicalId(null));
            assertEquals("P1", b.getParentPid());
            assertEquals("Product1", b.getParentName());
            assertEquals(Set.of("F1", "F2"), b.getFasteners());
            assertEquals(Set.of("M1"), b.getMCXStacking());
            assertFalse(it.hasNext());
        }
    }
}
