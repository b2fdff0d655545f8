package com.lanvebex.fst.stream.platform.omx.misc;

import java.util.Arrays;

/**
 * A checked exception for a header that differs from the expected bytes; its message prints both
 * byte sequences.
 */
public class InvalidHeaderException extends StreamException {
    static final long serialVersionUID = 1L;
	public InvalidHeaderException(String msg) { super(msg); }
	public static void check(byte[] bytes, final byte[] ref) throws InvalidHeaderException {
		if(!Arrays.equals(bytes, ref)) {
			throw new InvalidHeaderException("invalid header \"" + printHeader(bytes) + "\", expected \"" + printHeader(ref) + "\"");
		}
	}
	/**
	 * Bytes 33..125 print as characters and all others, space included, as \x plus hex, so a zero
	 * byte shows as \x0.
	 */
	static String printHeader(byte[] bytes) {
		StringBuilder bld = new StringBuilder();
		for(byte b : bytes) {
			if(b > 32 && b < 126) bld.append((char)b);
			else bld.append(String.format("\\x%x", b));
		}
		return bld.toString();
	}
}
