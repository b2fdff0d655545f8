package com.lanvebex.fst.stream.platform.omx.misc;

/**
 * A checked StreamException that the readers throw on malformed input; check throws one with the
 * default message when its condition is false.
 */
public class InvalidFormatException extends StreamException {
    static final long serialVersionUID = 1L;
	public InvalidFormatException(String msg) { super(msg); }
	public InvalidFormatException() { this("invalid stream format"); }
	public static void check(boolean b) throws InvalidFormatException {
		if(!b) throw new InvalidFormatException();
	}
}
