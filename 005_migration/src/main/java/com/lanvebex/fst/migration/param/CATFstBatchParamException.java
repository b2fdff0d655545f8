/*
 * Checked exception thrown by the param and report XML readers and writers, carrying the
 * underlying parser, JAXB or I/O failure as its cause.
 */
package com.lanvebex.fst.migration.param;

public class CATFstBatchParamException extends Exception {

	private static final long serialVersionUID = 336202671658071363L;

	public CATFstBatchParamException(String aMessage) {
		super(aMessage);
	}

	public CATFstBatchParamException(String aMessage, Throwable aCause) {
		super(aMessage, aCause);
	}

}
