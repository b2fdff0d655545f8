/*
 * Holds one decoded link: its relative id, an optional relative path and optional ULR data, two
 * synchro stamp objects and a legacy VO mode. LinkHandles builds one of these for each record it
 * reads from the link handles stream.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;

public final class Link
{
	public final int IDRel;
	public final LinkRelativePath relativePath;
	public final LinkULRData ULRData;
	/**
	 * Holds whatever readAny returned. For streams before version 6, LinkHandles stores a
	 * one-element Byte[] holding the compatibility tag here instead.
	 */
	public final Object synchroStampVersion;
	/**
	 * Holds whatever readAny returned. For streams before version 6, it is a one-element Integer[]
	 * holding the legacy int stamp.
	 */
	public final Object synchroStamp;

	enum VOLegacyEnum
	{
		VO_None((byte) 0),
		VO_NoOverload((byte) 1),
		VO_ToNeutral((byte) 2),
		VO_ToLast((byte) 3),
		VO_ToPath((byte) 4),
		VO_ToPathAndLast((byte) 5);

		public final byte value;

		VOLegacyEnum(byte value)
		{
			this.value = value;
		}

		public static VOLegacyEnum fromByte(byte b)
		{
			VOLegacyEnum[] values = VOLegacyEnum.values();
			// Indexes values() by the byte, so each constant's declaration position must equal its
			// value. A byte outside 0..5 throws ArrayIndexOutOfBoundsException, which is why
			// LinkHandles range-checks the byte before calling this.
			return values[b];
		}
	}
	public final VOLegacyEnum VOLegacy;

	/**
	 * @throws InvalidDataException
	 */
	public Link(int IDRel, LinkRelativePath relativePath, LinkULRData ULRData, Object synchroStampVersion, Object synchroStamp, VOLegacyEnum VOLegacy) throws InvalidDataException
	{
		this.IDRel = IDRel;
		this.relativePath = relativePath;
		this.ULRData = ULRData;

		this.synchroStampVersion = synchroStampVersion;
		this.synchroStamp = synchroStamp;
		this.VOLegacy = VOLegacy;
	}
}
