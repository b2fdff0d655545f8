package com.lanvebex.fst.model.implement;

import com.lanvebex.fst.model.itf.CATIFsxBundle;
import com.lanvebex.fst.model.itf.CATIFsxBundleFactory;
import com.lanvebex.fst.model.itf.ContextParams;
import com.lanvebex.fst.model.itf.INameGenerator;
import com.lanvebex.fst.model.itf.OwnershipParams;

/**
 *  <p><b>Factory of Fsx Bundle Mock </b></p>
 *
 *   @see CATIFsxBundleFactory
 *
 */
public class CATFsxBundleFactoryMock implements CATIFsxBundleFactory {


  /**
   * {@inheritDoc }
   */
  @Override
  public CATIFsxBundle newBundle(String bundlePid, ContextParams params, OwnershipParams ownershipParams, OwnershipParams optionalOwnership,INameGenerator nameGenerator) {
    // Ownership, optional ownership and the name generator are ignored. A null bundlePid makes the
    // mock generate its own pid and report that it is not created in DB.
    return new CATFsxBundleMock(bundlePid, params);
  }

  /**
   * {@inheritDoc }
   */
  @Override
  public CATIFsxBundle newBundle(String bundlePid, String bundleInstPid, ContextParams params, OwnershipParams ownershipParams, OwnershipParams optionalOwnership,INameGenerator nameGenerator) {
    // Same as above, but the given instance pid is also kept.
    return new CATFsxBundleMock(bundlePid, bundleInstPid, params);
  }


}
