package com.lanvebex.fst.model.util;

/**
 * Generic Exception for FST application.
 * 
 *
 */
public class CATFstException extends Exception {
	/**
	 * Checked base of all FST exceptions, so one catch of CATFstException covers every subclass.
	 */
	private static final long serialVersionUID = -8653180334551484428L;

	/**
	 * Constructs an instance of CATFstException with a detailed message.
	 *
	 * @param message
	 *                A detailed message.
	 */
	public CATFstException(String message) {
		super(message);
	}

	/**
	 * Constructs an instance of CATFstException with a detailed message and an
	 * originating exception.
	 *
	 * @param message
	 *                   The detailed message.
	 * @param cause
	 *                   The originating exception.
	 */
	public CATFstException(String message, Throwable cause) {
		// The cause stays reachable through getCause().
		super(message, cause);
	}
}
