package com.lanvebex.fst.model.util;

/**
 * Exception for the reading of properties files.
 * 
 */
public class CATFstConfigException extends CATFstException {
	/**
	 * Serialization version; changing it makes previously serialized instances of this exception
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an instance of CATFstConfigException with a detailed message.
	 *
	 * @param message
	 *                A detailed message.
	 */
	public CATFstConfigException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of CATFstConfigException with a detailed message and
	 * an originating exception.
	 *
	 * @param message
	 *                   The detailed message.
	 * @param cause
	 *                   The originating exception.
	 */
	public CATFstConfigException(String message, Throwable cause) {
		// The cause stays reachable through getCause() for callers.
		super(message, cause);
	}
}
