package com.lanvebex.fst.stream.platform.omx.misc;

/**
 * The abstract checked base of the format, data, header and version exceptions.
 */
public abstract class StreamException extends Exception {
    static final long serialVersionUID = 1L;
	public StreamException(String msg) { super(msg); }
}
