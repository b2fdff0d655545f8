package com.lanvebex.fst.model.util;

/**
 * Exception throw by the Object that must connect itself to the PLM DataBase.
 * 
 *
 */
public class CATFstConnectionException extends CATFstException {
	/**
	 * Serialization version; changing it makes previously serialized instances of this exception
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructs an instance of CATFstConnectionException with a detailed message.
	 * 
	 * @param message The detailed message.
	 */
	public CATFstConnectionException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of CATFstConnectionException with a detailed message
	 * and an originating exception.
	 *
	 * @param message The detailed message.
	 * @param cause   The originating exception.
	 */
	public CATFstConnectionException(String message, Throwable cause) {
		// The cause stays reachable through getCause() for callers.
		super(message, cause);
	}

}
