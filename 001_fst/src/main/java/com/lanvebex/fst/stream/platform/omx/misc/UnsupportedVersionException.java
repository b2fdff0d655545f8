package com.lanvebex.fst.stream.platform.omx.misc;

/**
 * Thrown for a version outside an inclusive range: check(3, 1, 2) throws with a message naming 3
 * and [1,2], while 1 and 2 pass.
 */
public class UnsupportedVersionException extends StreamException {
    static final long serialVersionUID = 1L;
	public UnsupportedVersionException(String msg) { super(msg); }
	public static void check(int ver, int mn, int mx) throws UnsupportedVersionException {
		if(ver < mn || ver > mx) {
			throw new UnsupportedVersionException("version " + ver + " is outside supported range [" + mn + "," + mx + "]");
		}
	}
}
