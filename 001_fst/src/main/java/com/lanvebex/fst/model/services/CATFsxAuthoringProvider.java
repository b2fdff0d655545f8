/*
 * Builds each authoring service once by reflection from a class name, caches it in a static field
 * and returns that same instance on later calls until resetFactories clears all three caches.
 * Every method is synchronized on the class, so concurrent callers never build the same object
 * twice. Any reflective failure is rethrown as a ClassNotFoundException carrying only the original
 * message.
 */
package com.lanvebex.fst.model.services;

import com.lanvebex.fst.model.itf.CATIFsxBundleFactory;
import com.lanvebex.fst.model.itf.CATIFsxBundlePolicy;
import com.lanvebex.fst.model.itf.INameGenerator;

import java.lang.reflect.InvocationTargetException;

import matrix.db.Context;

public final class CATFsxAuthoringProvider {
	
	private static final String _bundlePolicyImpl = "com.lanvebex.fst.model.implement.CATFsxBundlePolicyImpl";

	/**
	 * Each cache stays null until its getter first succeeds; a failed build leaves it null, so the
	 * next call tries again.
	 */
	private static CATIFsxBundleFactory _bundleFactory = null;
	private static CATIFsxBundlePolicy _bundlePolicy = null;
	private static INameGenerator _nameGenerator = null;
	
	private CATFsxAuthoringProvider() {
		// Private constructor to avoid instantiation
	}
	
	/**
	 * After this, each getter rebuilds its object from the arguments passed on its next call.
	 */
	public static synchronized void resetFactories() {
		_bundleFactory = null;
		_bundlePolicy = null;
		_nameGenerator = null;
	}
	
	/**
	 * Once cached, classFactory is ignored: a later call with another class name still returns the
	 * first instance. The class needs a no-argument constructor.
	 */
	public static synchronized CATIFsxBundleFactory getBundleFactory(String classFactory) throws ClassNotFoundException {
		if (null == _bundleFactory) {
			try {
				_bundleFactory = (CATIFsxBundleFactory) Class.forName(classFactory).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new ClassNotFoundException(e.getMessage());
			} 
		}
		return _bundleFactory;
	}
	
	/**
	 * The ctx, policy and cnxPolicy are used only when the policy is first built. The
	 * implementation class is fixed and must have a (Context, String, String) constructor.
	 */
	public static synchronized CATIFsxBundlePolicy getBundlePolicy(Context ctx, String policy, String cnxPolicy) throws ClassNotFoundException {
		if (null == _bundlePolicy) {
			try {
				_bundlePolicy = (CATIFsxBundlePolicy) Class.forName(_bundlePolicyImpl).getConstructor(Context.class, String.class, String.class).newInstance(ctx,policy,cnxPolicy);
			} catch ( InstantiationException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e ) {
				throw new ClassNotFoundException(e.getMessage());
			}
		}
		return _bundlePolicy;
	}

	/**
	 * Needs a public constructor taking a CATIFsxBundlePolicy; policy and className only matter on
	 * the first build.
	 */
	public static synchronized INameGenerator getNameGenerator(CATIFsxBundlePolicy policy, String className) throws ClassNotFoundException {
		if (null == _nameGenerator) {
			try {
				_nameGenerator = (INameGenerator) Class.forName(className).getConstructor(CATIFsxBundlePolicy.class).newInstance(policy);
			} catch ( InstantiationException | NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e ) {
				throw new ClassNotFoundException(e.getMessage());
			}
		}
		return _nameGenerator;
	}

}
