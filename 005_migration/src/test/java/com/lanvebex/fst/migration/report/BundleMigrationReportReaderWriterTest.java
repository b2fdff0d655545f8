/*
 * Builds a report holding a product with one bundle of two fasteners and one MCX, a routed entity
 * and an MCX count, and writes it with BundleMigrationReportReaderWriter. The output must carry
 * the MigrationReport.xsl stylesheet instruction, and a validated read must give back the same
 * product name, bundle pids, fastener order, MCX pid and count.
 */
package com.lanvebex.fst.migration.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

class BundleMigrationReportReaderWriterTest {

	@Test
	void writesStylesheetHeaderAndReadsBackValidated() throws Exception {
		// newReport is expected to give a report with results already set, as getMigrationResults
		// is used without a null check.
		BundleMigrationReport report = ReportSingleton.newReport();
		ProductType product = new ProductType("P1", "Product1");
		// The first two arguments come back as getPid and getPidInstance, as the assertion below
		// checks.
		BundleType bundle = new BundleType("B1", "BI1", "Bundle1");
		bundle.addFastener(new InstanceType("F1"));
		bundle.addFastener(new InstanceType("F2"));
		bundle.addMcxs(new ProductType("M1", "MCX1"));
		product.addBundle(bundle);
		report.getMigrationResults().addProduct(product);
		report.getMigrationResults().addRouted(new EntityType());
		report.getMigrationResults().addNbMCX(1);

		BundleMigrationReportReaderWriter rw = new BundleMigrationReportReaderWriter();
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		rw.write(os, report);
		assertTrue(os.toString(StandardCharsets.UTF_8)
				.contains("<?xml-stylesheet type='text/xsl' href='MigrationReport.xsl' ?>"));

		ResultType read = rw.read(new ByteArrayInputStream(os.toByteArray()), true).getMigrationResults();
		ProductType readProduct = read.getProduct().get(0);
		assertEquals("Product1", readProduct.getName());
		BundleType readBundle = readProduct.getBundle().get(0);
		assertEquals(List.of("B1", "BI1"), List.of(readBundle.getPid(), readBundle.getPidInstance()));
		// Fasteners must come back in the order they were added.
		assertEquals(List.of("F1", "F2"), readBundle.getFastenerInstance().stream().map(InstanceType::getPid).toList());
		assertEquals("M1", readBundle.getMcxs().get(0).getPid());
		assertEquals(1, read.getNbMCX().get());
	}

}
