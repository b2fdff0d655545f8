/*
 * Turns a bundle migration report into bundle objects up front, then hands them out through an
 * iterator over the finished list. The constructor walks each product in the report. For each
 * bundle of that product, it asks the factory for a new bundle in the product's context and adds
 * its stacking and fastener pids, all in report order. hasNext and next only read that list, and
 * close has nothing to release.
 */
package com.lanvebex.fst.model.util;

import com.lanvebex.fst.migration.report.BundleMigrationReport;
import com.lanvebex.fst.migration.report.BundleType;
import com.lanvebex.fst.migration.report.InstanceType;
import com.lanvebex.fst.migration.report.ProductType;
import com.lanvebex.fst.model.itf.CATIFsxBundle;
import com.lanvebex.fst.model.itf.CATIFsxBundleFactory;
import com.lanvebex.fst.model.itf.ContextParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

/**
 * Iterator to {@link CATIFsxBundle}.
 * 
 *
 */
public class IteratorBundle implements ICloseableIterator<CATIFsxBundle> {

	private List<CATIFsxBundle> _listBundles = new ArrayList<>();
	private Iterator<CATIFsxBundle> _itr = null;

	private final CATIFsxBundleFactory _bundleFactory;

	/**
	 * Constructor
	 * 
	 * @param migrationReport the report listing the bundles to create.
	 * @param bundleFactory   the factory creating the bundles.
	 */
	public IteratorBundle(final BundleMigrationReport migrationReport, final CATIFsxBundleFactory bundleFactory) {
		Objects.requireNonNull(bundleFactory);
		this._bundleFactory = bundleFactory;

		for (ProductType product : migrationReport.getMigrationResults().getProduct()) {
			// One context is built per product and shared by all the bundles created for that
			// product.
			var ctx = new ContextParams().setName(product.getName()).setPid(product.getPid());
			for (BundleType bundle : product.getBundle()) {
				CATIFsxBundle bundleNew = this._bundleFactory.newBundle(bundle.getPid(), bundle.getPidInstance(), ctx, null,
						null, null);
				for (ProductType mcx : bundle.getMcxs()) {
					bundleNew.addMCXStacking(mcx.getPid());
				}
				for (InstanceType instance : bundle.getFastenerInstance()) {
					bundleNew.addFastener(instance.getPid());
				}
				if (bundleNew != null) {
					this._listBundles.add(bundleNew);
				}
			}
		}

		// The iterator is taken only once the list is complete, so the list never changes while it
		// is being iterated.
		this._itr = this._listBundles.iterator();
	}

	@Override
	public boolean hasNext() {
		return this._itr.hasNext();
	}

	@Override
	public CATIFsxBundle next() {
		if (!this._itr.hasNext()) {
			throw new NoSuchElementException();
		}
		return this._itr.next();
	}

	@Override
	public void close() throws IOException {
		// nothing to do
	}
}
