package com.lanvebex.fst.model.util;

/**
 * Generic Exception for {@link CATIFsxBundle}
 * 
 *
 */
public class CATFstBundleException extends CATFstException {
	/**
	 * Serialization version; changing it makes previously serialized instances of this exception
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an instance of CATFstBundleException with a detailed message.
	 *
	 * @param message
	 *                A detailed message.
	 */
	public CATFstBundleException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of CATFstBundleException with a detailed message and an
	 * originating exception.
	 *
	 * @param message
	 *                   The detailed message.
	 * @param cause
	 *                   The originating exception.
	 */
	public CATFstBundleException(String message, Throwable cause) {
		// The cause stays reachable through getCause() for callers.
		super(message, cause);
	}

}
