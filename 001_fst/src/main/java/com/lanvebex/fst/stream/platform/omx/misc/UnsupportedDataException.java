package com.lanvebex.fst.stream.platform.omx.misc;

/**
 * An InvalidDataException with the message "unsupported data"; check throws it when its condition
 * is false.
 */
public class UnsupportedDataException extends InvalidDataException {
    static final long serialVersionUID = 1L;
	public UnsupportedDataException() { super("unsupported data"); }
	public static void check(boolean b) throws UnsupportedDataException {
		if(!b) throw new UnsupportedDataException();
	}
}
