/*
 * Decodes an abstract path blob into uuid bytes, relative name bytes and a type string. The read
 * is always little endian, through buildReader. The constructor accepts only a type equal to the
 * class's string constant.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.BinaryStream;
import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedDataException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Provides uuid, filename and kind of a LinkRelativePath.
 */
public final class LinkRelativePath
{
	public final byte[] uuid;
	public final byte[] relativeName;
	public final String type;
	public static final String CATIA = "CATIA";

	/**
	 * @throws UnsupportedDataException
	 */
	public LinkRelativePath(byte[] uuid, byte[] relativeName, String type) throws UnsupportedDataException
	{
		// Null arguments throw NullPointerException before the type check runs.
		Objects.requireNonNull(uuid);
		Objects.requireNonNull(relativeName);
		Objects.requireNonNull(type);

		UnsupportedDataException.check(type.equals(CATIA));

		this.uuid = uuid;
		this.relativeName = relativeName;
		this.type = type;
	}

	/**
	 * Read the abstractPath Bytes from BS
	 */
	public static LinkRelativePath read(byte [] bytes) throws IOException, InvalidFormatException, InvalidDataException
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		BinaryStreamReader internal = buildReader(in);
		// A single unsigned byte gives the uuid length, and that many bytes follow. For example, a
		// prefix of 16 reads 16 bytes.
		byte[] uuid = internal.readBytes(internal.readUByte());
		byte[] relativeName = internal.readBLOB();
		// The type string also has a one-byte unsigned length prefix.
		String type = internal.readString(internal.readUByte());
		// For a ByteArrayInputStream, available() is the number of unread bytes. This check
		// therefore rejects any trailing data after the type.
		UnsupportedDataException.check(in.available() == 0);
		return new LinkRelativePath(uuid, relativeName, type);
	}
	public static BinaryStreamReader buildReader(byte[] bytes)
	{
		return buildReader(new ByteArrayInputStream(bytes));
	}
	/**
	 * Endianness here is fixed to little rather than read from the data. LinkULRData also reads
	 * its slices through this reader.
	 */
	public static BinaryStreamReader buildReader(InputStream in)
	{
		BinaryStreamReader internal = new BinaryStreamReader(in);
		internal.setEndianness(BinaryStream.Endian.Little);
		return internal;
	}
}
