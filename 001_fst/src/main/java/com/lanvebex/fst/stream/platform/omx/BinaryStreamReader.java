/*
 * Decodes numbers, length-prefixed strings, blobs and tagged values from an InputStream. Every
 * read goes through read(byte[], int), which first hands over any byte held back by peekByte, so
 * peeking and reading can be mixed. readNum assembles multi-byte numbers in the byte order
 * inherited from BinaryStream, and readAndSetEndianness can set that order from a marker byte.
 */
package com.lanvebex.fst.stream.platform.omx;

import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidHeaderException;
import com.lanvebex.fst.stream.platform.omx.misc.NotImplementedException;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedDataException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public final class BinaryStreamReader extends BinaryStream {
	final InputStream _stream;
	
	public BinaryStreamReader(InputStream stream) {
		if(stream == null)
			throw new NullPointerException();
		_stream = stream;
	}
	
	/**
	 * A marker byte of 1 selects little-endian and 0 selects big-endian; any other value throws
	 * InvalidFormatException and leaves the setting unchanged.
	 */
	public void readAndSetEndianness() throws IOException, InvalidFormatException {
		final boolean booleanOrder = readBoolean();
		setEndianness(booleanOrder ? Endian.Little : Endian.Big);
	}
	
	public boolean readBoolean() throws IOException, InvalidFormatException {
		switch (readByte()) {
		case 0: return false;
		case 1: return true;
		default: throw new InvalidFormatException();
		}
	}
	
	final byte[] _1byte = new byte[1];
	public byte readByte() throws IOException {
		read(_1byte);
		return _1byte[0];
	}
	
	static short toUByte(final byte b) {
		short i = b;
		if(i < 0) i += 256;
		return i;
	}
	public short readUByte() throws IOException {
		return toUByte(readByte());
	}
	
	/**
	 * The first call reads one byte and keeps it pending, so repeated peeks return the same byte
	 * and the next read of any size receives it first.
	 */
	public byte peekByte() throws IOException {
		if(!_hasPeekedByte) {
			_peekedByte = readByte();
			_hasPeekedByte = true;
		}
		return _peekedByte;
	}
	public short peekUByte() throws IOException {
		return toUByte(peekByte());
	}
	byte _peekedByte = 0;
	boolean _hasPeekedByte = false;
	
	public void read(byte[] b) throws IOException {
		read(b, b.length);
	}
	/**
	 * A pending peeked byte fills b[0] and only size - 1 bytes come from the stream. The stream
	 * is read until size bytes are in; an end of stream before that throws EOFException.
	 */
	public void read(byte[] b, int size) throws IOException {
		if(size != 0) {
			if(_hasPeekedByte) {
				b[0] = _peekedByte;
				if(size != 1) {
					final int s = size - 1;
					if(_stream.readNBytes(b, 1, s) != s) throw new EOFException();
				}
				_hasPeekedByte = false;
			} else if(_stream.readNBytes(b, 0, size) != size) throw new EOFException();
		}
	}
	static final byte[] _bytes0 = new byte[0];
	// sizes come from the stream: large buffers and lists grow as their content is actually read
	static final int READ_CHUNK_SIZE = 1 << 16;
	private static int grownCapacity(int length, int size) {
		return (int)Math.min(2L * length, size);
	}
	/**
	 * Zero returns a shared empty array without reading, and a negative count throws. Counts up to
	 * READ_CHUNK_SIZE go into one array; larger counts are copied in chunks, so a truncated stream
	 * hits EOFException first.
	 */
	public byte[] readBytes(int n) throws IOException, InvalidFormatException {
		if(n == 0)
			return _bytes0;

		InvalidFormatException.check(n > 0);
		if(n <= READ_CHUNK_SIZE) {
			byte[] bytes = new byte[n];
			read(bytes);
			return bytes;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(READ_CHUNK_SIZE);
		byte[] chunk = new byte[READ_CHUNK_SIZE];
		for(int remaining = n; remaining > 0;) {
			final int len = Math.min(remaining, READ_CHUNK_SIZE);
			read(chunk, len);
			out.write(chunk, 0, len);
			remaining -= len;
		}
		return out.toByteArray();
	}
	
	public String readString() throws IOException, InvalidFormatException {
		// With CompatibilityMode.None the length is a readSize varint; Omb and Oms use an unsigned
		// 16-bit length in the current byte order.
		final int n = _compatibilityMode == CompatibilityMode.None ? readSize() : readUShort();
		return readString(n);
	}
	public String readString(int n) throws IOException, InvalidFormatException {
		if(n == 0)
			return "";
		byte[] bytes = readBytes(n);
		return new String(bytes, StandardCharsets.UTF_8);
	}
	
	// 7 bits per byte, least significant group first; a negative byte means more bytes follow
	public int readSize() throws IOException, InvalidFormatException {
        int n = 0;
        int mul = 1;
        boolean more;
        do {
        	byte s = readByte();
            // For bytes 0x85 0x01, 0x85 is negative, so adding 128 gives 5 with more to follow;
            // the next byte adds 1 times 128, for a total of 133.
            if(s < 0) { s += 128; more = true; }
            else more = false;
            n += mul * s;
            InvalidFormatException.check(n >= 0);
            mul *= 128;
        } while(more);
        return n;
	}
	
	final byte[] _bytes8 = new byte[8];
	long readNum(int n) throws IOException {
		read(_bytes8, n);
		// The two comparisons with the native order cancel out, so the bytes are reversed exactly
		// when the stream is big-endian, giving the order that longFromLittleEndianBytes expects.
		if((_endianness != _OSEndianness) != (Endian.Little != _OSEndianness))
			reverseBytes(_bytes8, n);
		return longFromLittleEndianBytes(_bytes8, n);
	}
	public short readShort() throws IOException {
		return (short)readNum(2);
	}
	public int readInt() throws IOException {
		return (int)readNum(4);
	}
	/**
	 * Builds the value lowest byte first with no sign extension, so {0x34, 0x12} gives 0x1234; the
	 * caller's narrowing cast brings the sign back.
	 */
	public static long longFromLittleEndianBytes(byte[] bytes, int nbytes) {
		long ret = 0;
		for(int i = 0, j = 0; i < nbytes; ++i, j += 8) {
			ret |= ((long)bytes[i] & 0x000000FF) << j; // avoid sign-extension
		}
		return ret;
	}
	public long readLong() throws IOException {
		return readNum(8);
	}
	public double readDouble() throws IOException {
		return Double.longBitsToDouble(readNum(8));
	}
	public int readPositiveInt() throws IOException, UnsupportedDataException {
		final int n = readInt();
		UnsupportedDataException.check(n >= 0);
		return n;
	}
	public int readUShort() throws IOException {
		// The short is sign-extended first, so the bytes FF FF give -1, which becomes 65535.
		int n = readShort();
		if(n < 0) n += 65536;
		return n;
	}
	
	public byte[] readBLOB() throws IOException, InvalidFormatException, InvalidDataException {
		return readBytes(readPositiveInt());
	}

	public UUID readUUID() throws IOException {
		// Both halves are read in the native byte order whatever the stream's setting; the finally
		// block restores that setting even if a read fails.
		Endian previousEndianness = getEndianness();
		setEndianness(getOSEndianness());
		try {
	        long high = readLong();
	        long low  = readLong();
			return new UUID(high, low);
		} finally {
			setEndianness(previousEndianness);
		}
	}
	
	public void checkHeader(String hdr) throws IOException, StreamException {
		checkHeader(hdr.getBytes(StandardCharsets.UTF_8));
	}
	public void checkHeader(byte[] hdr) throws IOException, StreamException {
		InvalidHeaderException.check(readBytes(hdr.length), hdr);
	}
	public void checkByte(byte b) throws IOException, InvalidFormatException {
		InvalidFormatException.check(readByte() == b);
	}
	
	public Object readAny() throws IOException, StreamException {
    	byte tag = readByte();
    	int size;
    	// With the list bit set, the bit is cleared and an element count follows, except that a
    	// void list carries no count. A tag without the bit stands for one element.
    	if(0 != (tag & OMXPK_LIST)) {
    		tag &= ~OMXPK_LIST;
    		if(tag == OMXPK_VOID) size = 0;
    		else size = readSize();
    	}
    	else size = 1;

    	switch(tag) {
    	// A bare void tag has size 1 and fails this check, so only the list form yields null.
    	case OMXPK_VOID: InvalidFormatException.check(size == 0); return null;
    	case OMXPK_OCTET: return readBytes(size);
    	// A single value still comes back as a one-element array. The array starts at min(size,
    	// READ_CHUNK_SIZE) and doubles up to size: for size 200000 it goes 65536, 131072, 200000,
    	// always ending exactly size long.
    	case OMXPK_INT:
    		int[] intList = new int[Math.min(size, READ_CHUNK_SIZE)];
    		for(int i = 0; i < size; ++i) {
    			if(i == intList.length) intList = Arrays.copyOf(intList, grownCapacity(i, size));
    			intList[i] = readInt();
    		}
    		return intList;
    	case OMXPK_UUID:
    		UUID[] uuidList = new UUID[Math.min(size, READ_CHUNK_SIZE)];
    		for(int i = 0; i < size; ++i) {
    			if(i == uuidList.length) uuidList = Arrays.copyOf(uuidList, grownCapacity(i, size));
    			uuidList[i] = readUUID();
    		}
        	return uuidList;
    	// Each element carries its own tag and is read by a recursive call.
    	case OMXPK_ANY:
    		Object[] objList = new Object[Math.min(size, READ_CHUNK_SIZE)];
    		for(int i = 0; i < size; ++i) {
    			if(i == objList.length) objList = Arrays.copyOf(objList, grownCapacity(i, size));
    			objList[i] = readAny();
    		}
    		return objList;
    	
    	// These tags throw the unchecked NotImplementedException; any tag not listed, TIME
    	// included, throws InvalidFormatException.
    	case OMXPK_BOOL:
    	case OMXPK_DOUBLE:
    	case OMXPK_STRING:
    	case OMXPK_INT64:
    	case OMXPK_ID:
		case OMXPK_ENUM:
			throw new NotImplementedException();
		default: throw new InvalidFormatException();
    	}
    }
}
