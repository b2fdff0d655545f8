/*
 * Decodes compact integers and strings on top of a BinaryStreamReader, where one category byte
 * either holds a small value itself or says what follows. Each non-empty string read in full is
 * appended to _stringlist, so a later occurrence can be encoded as a 1-based index into it.
 */
package com.lanvebex.fst.stream.platform.omx;

import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;

import java.io.IOException;
import java.util.ArrayList;

public final class BmxStreamReader {
	final BinaryStreamReader _reader;
	public BinaryStreamReader getInternal() { return _reader; }

	public BmxStreamReader(BinaryStreamReader reader) {
		if(reader == null)
			throw new NullPointerException();
		_reader = reader;
	}
	
	final ArrayList<String> _stringlist = new ArrayList<String>();

	public static final int CATIntegGeneric = 128;
	public static final int CATIntegEco = 129;
	public static final int CATIntegSemiEco = 209;
	public static final int CATBin = 229;
	public static final int CATNoValue = 254;
	public static final int CATStrLength = 0;
	public static final int CATStrIndex = 50;
	public static final int CATNoValueBis = 254;
	
	public int readInt() throws IOException, InvalidFormatException {
		return readInt(CATIntegGeneric, CATIntegSemiEco - CATIntegGeneric, CATBin - CATIntegSemiEco);
	}
	/**
	 * With the defaults, byte 128 is followed by a four-byte int and bytes 129..208 give 0..79.
	 * Bytes 209..228 give a high part joined with one more byte: 210 then 5 gives (1 << 8) + 5 =
	 * 261. Any other byte throws.
	 */
	public int readInt(int catInteg, int catIntegSemi, int catIntegBin) throws IOException, InvalidFormatException {
		final int cat = _reader.readUByte() - catInteg;
		if(cat == 0) return _reader.readInt();
		else if(cat >= 1 && cat <= catIntegSemi - 1) return cat - 1;
		else if(cat >= catIntegSemi && cat < catIntegSemi + catIntegBin) {
			return ((cat - catIntegSemi) << 8) + _reader.readUByte();
		}
		else throw new InvalidFormatException();
	}

	// strings already read are referenced by index; new non-empty strings are remembered
	public String readString() throws IOException, InvalidFormatException {
		String str;
		// The byte is peeked so that readInt can consume it. Bytes 50..253 are indexes, with 52
		// naming the first stored string, and bytes 0..49 are lengths.
		final short cat = _reader.peekUByte();
		if(cat >= CATStrIndex && cat < CATNoValueBis) {
			int index = readInt(CATStrIndex, CATNoValueBis - CATStrIndex, 0);
			InvalidFormatException.check(index > 0 && index <= _stringlist.size());
			str = _stringlist.get(index - 1);
		} else {
			InvalidFormatException.check(cat >= CATStrLength && cat < CATStrIndex);
			str = readCUS();
			if(!str.isEmpty()) _stringlist.add(str);
		}
		return str;
	}
	String readCUS() throws IOException, InvalidFormatException {
		int length = readInt(CATStrLength, CATStrIndex - CATStrLength, 0);
		InvalidFormatException.check(length >= 0);
		return _reader.readString(length);
	}
}
