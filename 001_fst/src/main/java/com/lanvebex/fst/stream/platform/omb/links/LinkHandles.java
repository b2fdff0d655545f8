/*
 * Decodes the link handles stream into a map from link id to Link. It first sets endianness from
 * the stream, checks the header and reads a version-dependent block of counters. It then reads one
 * record per link and turns the record's abstract path blob into a LinkRelativePath and its ULR
 * blob into LinkULRData. Features the code does not handle are rejected with
 * UnsupportedDataException: nonzero reserved counters, as-input links, handle names and
 * non-external late types. An id above the declared maximum, or an id seen twice, raises
 * InvalidDataException.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.BinaryStream;
import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedDataException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedVersionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the link handles stream into a map of links, keyed by link id.
 */
final class LinkHandles
{
	static final String EYECATCHER = "#*LH";
	/**
	 * These constants give the first stream version that carries each optional field. Because read
	 * rejects versions below RELID_VER, the contextual-link counter is always present in streams
	 * it accepts.
	 */
	static final short CONTEXTUAL_LINKS_VER = 2;
	static final short RELID_VER = 3;
	static final short LINK_AS_INPUT_VER = 3;
	static final short LINK_TYPE_VER = 4;
	static final short LINK_ULR_VER = 5;
	static final short LINK_ANY_STAMP = 6;
	static final short LINK_POST_VO = 7;
	static final short MAX_VERSION = LINK_POST_VO;

	static final byte SynchroStampVersion_Compatibility = 1;	// Tag for legacy synchro stamps

	static final int lt_external = 4;	// late type: external

	/**
	 * Read the link handles<br>
	 * @throws IOException
	 * @throws StreamException
	 */
	public static Map<Integer, Link> read(InputStream in) throws IOException, StreamException
	{
		BinaryStreamReader internal = new BinaryStreamReader(in);
		internal.setCompatibilityMode(BinaryStream.CompatibilityMode.Oms);
		// Endianness has to be set before the header and any multi-byte value is read.
		internal.readAndSetEndianness();
		internal.checkHeader(EYECATCHER);
		short version = internal.readShort();
		// Accepts versions 3 through 7 inclusive.
		UnsupportedVersionException.check(version, RELID_VER, MAX_VERSION);

		int unusedInt = internal.readPositiveInt();

		// Max linkHandle key in associative array
		int maxID = internal.readPositiveInt();
		int maxAssemblyInputLinkID = internal.readPositiveInt();

		int maxContextualLinkID = 0;
		if (version >= CONTEXTUAL_LINKS_VER)
			maxContextualLinkID = internal.readPositiveInt();

		// These must be empty
		UnsupportedDataException.check(unusedInt == 0 && maxAssemblyInputLinkID == 0 && maxContextualLinkID == 0);

		int nbLinks = internal.readPositiveInt();
		// Read Link elements
		Map<Integer, Link> links = new HashMap<>();
		for (int i = 0; i < nbLinks; i++)
		{
			int linkId = internal.readPositiveInt();
			int branchIdentifier = internal.readPositiveInt();
			byte[] abstractPath = internal.readBLOB();
			// The ULR blob only exists from version 5 onwards. The empty-array default later turns
			// into null ULR data.
			byte[] ULR_data = version >= LINK_ULR_VER ? internal.readBLOB() : new byte[0];// In little endian
			Object synchroStampVersion = null;
			Object synchroStamp = null;
			if (version >= LINK_ANY_STAMP)
			{
				synchroStampVersion = internal.readAny();
				synchroStamp = internal.readAny();
			}
			else	// Older versions: legacy stamp
			{
				// Streams before version 6 store a single int stamp. It is wrapped in one-element
				// arrays next to a fixed version tag, so both eras produce objects.
				synchroStampVersion = new Byte[]{SynchroStampVersion_Compatibility};
				synchroStamp = new Integer[]{internal.readInt()};
			}
			
			int asInput = internal.readPositiveInt();
			String linkHandleName = internal.readString();
			int IDRel = internal.readPositiveInt();
			boolean linkAsInput = version >= LINK_AS_INPUT_VER ? internal.readBoolean() : false;
			int latetype = version >= LINK_TYPE_VER ? internal.readPositiveInt() : lt_external;
			// Streams before version 7 default to 0, which is VO_None.
			byte VOLegacy = version >= LINK_POST_VO ? internal.readByte() : 0;

			UnsupportedDataException.check(asInput == 0);
			UnsupportedDataException.check(!linkAsInput && linkHandleName.isEmpty());
			UnsupportedDataException.check(latetype == lt_external);
			// Range-checks the byte before fromByte indexes the enum array. For example, a byte of
			// 6 raises UnsupportedDataException instead of an index error.
			UnsupportedDataException.check(VOLegacy >= Link.VOLegacyEnum.VO_None.value && VOLegacy <= Link.VOLegacyEnum.VO_ToPathAndLast.value);

			// For example, with maxID 10 a record with linkId 11 is rejected.
			InvalidDataException.check(linkId <= maxID);

			Link.VOLegacyEnum VOLegacyEnum = Link.VOLegacyEnum.fromByte(VOLegacy);
			// A relative path is built only when the blob is non-empty and branchIdentifier is 0.
			// Otherwise it is null.
			LinkRelativePath relativePath = abstractPath.length == 0 || branchIdentifier != 0 ? null : LinkRelativePath.read(abstractPath);
			LinkULRData ulrData = ULR_data.length == 0 ? null : LinkULRData.read(ULR_data);
			
			Link link = new Link(IDRel, relativePath, ulrData, synchroStampVersion, synchroStamp, VOLegacyEnum);

			// put returns the previous mapping, so a non-null result means the same link id
			// occurred twice.
			InvalidDataException.check(null == (links.put(linkId, link)));
		}

		return links;
	}

}
