package com.lanvebex.fst.stream.platform.omb;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Uuids of the spec streams, made of four ints: ethernet, pid, index and hundredth.
 */
public final class CATUuid
{
	static final Pattern TEXT = Pattern.compile("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}");

	private CATUuid()
	{
	}

	/**
	 * Ethernet and pid make the high half, index and hundredth the low half, each int unsigned:
	 * from4Int(1, 2, 3, 4) is 00000001-0000-0002-0000-000300000004.
	 */
	public static UUID from4Int(int ethernet, int pid, int index, int hundredth)
	{
		return new UUID((long) ethernet << 32 | (pid & 0xFFFFFFFFL), (long) index << 32 | (hundredth & 0xFFFFFFFFL));
	}

	/**
	 * Parses the text form of from4Int's uuids (8-4-4-4-12 hex digits). Any other text gives null.
	 */
	public static UUID tryParse(String text)
	{
		return TEXT.matcher(text).matches() ? UUID.fromString(text) : null;
	}
}
