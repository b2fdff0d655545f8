package com.lanvebex.fst.stream.platform.omx.misc;

/**
 * Unchecked, so readAny can throw it for tags it recognises without declaring it.
 */
public class NotImplementedException extends RuntimeException {
    static final long serialVersionUID = 1L;
	public NotImplementedException(String msg) { super(msg); }
	public NotImplementedException() { this("functionality is not implemented"); }
}
