/*
 * A checked StreamException with a default message; check throws it when its condition is false.
 */
package com.lanvebex.fst.stream.platform.omx.misc;

public class InvalidDataException extends StreamException {
    static final long serialVersionUID = 1L;
	public InvalidDataException(String msg) { super(msg); }
	public InvalidDataException() { this("invalid data"); }
	public static void check(boolean b) throws InvalidDataException {
		if(!b) throw new InvalidDataException();
	}
}
