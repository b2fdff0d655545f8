/*
 * Checks the header of the PLM complementary data stream: endianness, eyecatcher and a version
 * that must be exactly 1. It then consumes one positive int and returns nothing, so it only
 * validates and advances the stream.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.BinaryStream;
import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedVersionException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads PLM complementary data from BS
 */
final class PLMComplementaryData
{
	static final String EYECATCHER = "#*CD";

	/**
	 * @throws IOException
	 * @throws StreamException
	 */
	public static void read(InputStream in) throws  StreamException, IOException
	{
		BinaryStreamReader internal = new BinaryStreamReader(in);
		internal.setCompatibilityMode(BinaryStream.CompatibilityMode.Oms);
		internal.readAndSetEndianness();
		internal.checkHeader(EYECATCHER);
		UnsupportedVersionException.check(internal.readShort(), 1, 1);	// PLMComplementaryDataStreamVersion

		internal.readPositiveInt();	// unused value
	}
}
