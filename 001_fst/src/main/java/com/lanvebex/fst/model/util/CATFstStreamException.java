package com.lanvebex.fst.model.util;

/**
 * 
 *
 *         Exception on trying to copy a stream.
 */
public class CATFstStreamException extends CATFstException {
	/**
	 * Serialization version; changing it makes previously serialized instances of this exception
	 * unreadable.
	 */
	private static final long serialVersionUID = -4382411836074525274L;

	/**
	 * Constructs an instance of CATFstStreamException with a detailed message.
	 *
	 * @param message
	 *                A detailed message.
	 */
	public CATFstStreamException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of CATFstStreamException with a detailed message and
	 * an originating exception.
	 *
	 * @param message
	 *                   The detailed message.
	 * @param cause
	 *                   The originating exception.
	 */
	public CATFstStreamException(String message, Throwable cause) {
		// The cause stays reachable through getCause() for callers.
		super(message, cause);
	}
}
