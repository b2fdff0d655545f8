/*
 * Holds the byte order and compatibility mode that a reader applies to its reads, plus the tag
 * constants of the self-describing value format. Each instance starts in the machine's native byte
 * order and in CompatibilityMode.None. BinaryStreamReader checks both fields on each multi-byte
 * number or string it reads.
 */
package com.lanvebex.fst.stream.platform.omx;

import java.nio.ByteOrder;

public class BinaryStream {
	public static enum Endian { Little, Big; }
	
	static final Endian _OSEndianness = ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) ? Endian.Big : Endian.Little;
	Endian _endianness = getOSEndianness();

	public static Endian getOSEndianness() {
		return _OSEndianness;
	}
	public Endian getEndianness() {
		return _endianness;
	}
	public void setEndianness(Endian endianness) {
		_endianness = endianness;
	}
	
	/**
	 * Swaps pairs from both ends inward over the first size bytes: for size 4 the pairs (0,3) and
	 * (1,2) are swapped, and a size of 0 or 1 changes nothing.
	 */
	static void reverseBytes(byte[] bytes, final int size) {
		for(int i = -1, j = size; ++i < --j;) {
			final byte b = bytes[i];
			bytes[i] = bytes[j];
			bytes[j] = b;
		}
	}

	public static enum CompatibilityMode { None, Omb, Oms; }
	CompatibilityMode _compatibilityMode = CompatibilityMode.None;
	public void setCompatibilityMode(CompatibilityMode compatibilityMode) {
		_compatibilityMode = compatibilityMode;
	}
	
	static final byte OMXPK_COMPLEX = 32;
	static final byte OMXPK_LIST    = 64;
	
	static final byte OMXPK_VOID   = 1;
	static final byte OMXPK_BOOL   = 2;
	static final byte OMXPK_OCTET  = 3;
	static final byte OMXPK_INT    = 4;
	static final byte OMXPK_DOUBLE = 5;
	static final byte OMXPK_STRING = 6;
	static final byte OMXPK_UUID   = 7;
	static final byte OMXPK_INT64  = 8;
	static final byte OMXPK_ID     = 9;
	static final byte OMXPK_TIME   = 10;
	static final byte OMXPK_ENUM   = 11;
	static final byte OMXPK_ANY    = 51;
}
