/*
 * Lazily builds one StackingElementProvider from a fixed implementation class name and caches it
 * in a static field. The synchronized getter then returns the cached instance and reports any
 * reflection failure as a ClassNotFoundException with the original message.
 */
package com.lanvebex.fst.model.services;

import com.lanvebex.fst.model.itf.StackingElementProvider;

public final class CATFsxStackingProvider {
	
	private static final String _stackingElementProviderImpl = "com.lanvebex.fst.model.implement.StackingElementProviderImpl";

	private static StackingElementProvider _stackingElementProvider = null;

	private CATFsxStackingProvider() {
		// Private constructor to avoid instantiation
	}
	
	public static synchronized StackingElementProvider getStackingElementProvider() throws ClassNotFoundException {
		if (null == _stackingElementProvider) {
			try {
				_stackingElementProvider = (StackingElementProvider) Class.forName(_stackingElementProviderImpl).getDeclaredConstructor().newInstance();
			} catch (Exception e) {
				throw new ClassNotFoundException(e.getMessage());
			} 
		}
		return _stackingElementProvider;
	}

}
