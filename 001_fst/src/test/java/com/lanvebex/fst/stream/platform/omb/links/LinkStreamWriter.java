package com.lanvebex.fst.stream.platform.omb.links;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Writes structured connections in the layout CATLnk reads, and their PLMCoreStreamStorage CLOB.
 * Prints the CLOB of its arguments, e.g. {@code Realization=1 Zones=2,3 V_ImpactedOut=4}.
 */
public final class LinkStreamWriter
{
	/** The uuid of the one aggregated feature, CATUuid.from4Int(1, 2, 3, 4). */
	static final String UUID_TEXT = "00000001-0000-0002-0000-000300000004";
	static final String[] NAMES = { "!UUID" + UUID_TEXT + "!Realization", "!UUID" + UUID_TEXT + "!Zones", "V_ImpactedOut" };

	public static void main(String[] args)
	{
		Map<String, int[]> idRels = new HashMap<>();
		for (String arg : args)
		{
			String[] kv = arg.split("=", 2);
			idRels.put(kv[0], Arrays.stream(kv[1].split(",")).mapToInt(Integer::parseInt).toArray());
		}
		int[] none = new int[0];
		System.out.println(clob(connection(idRels.getOrDefault("Realization", none), idRels.getOrDefault("Zones", none),
				idRels.getOrDefault("V_ImpactedOut", none))));
	}

	/**
	 * The root's V_ImpactedOut and one aggregated feature's Realization and Zones, each link given
	 * by the IDRel it stands for; link id i + 1 stands for the i-th IDRel given.
	 */
	public static byte[] connection(int[] realization, int[] zones, int[] impactedOut)
	{
		int[][] groups = { realization, zones, impactedOut };
		int n = realization.length + zones.length + impactedOut.length;
		// link handles version 3, externals version 4, complementary data version 1, container version 6
		Out handles = new Out().bytes(1, '#', '*', 'L', 'H').le(3, 2).le(0, 4).le(n, 4).le(0, 4).le(0, 4).le(n, 4);
		Out specs = new Out().bytes('O', 'S', 'M', 129 + 4, 129 + 1).bmx(n).bytes(0xFB);
		int id = 0;
		for (int g = 0; g < groups.length; g++)
		{
			for (int idRel : groups[g])
			{
				handles.le(++id, 4).le(0, 4).le(0, 4).le(0, 4).le(0, 4).le(0, 2).le(idRel, 4).bytes(0);
				specs.string(NAMES[g]).bytes(0xFC).bmx(0).bytes(0xE7, 0).bmx(id).bytes(0xFD);
			}
		}
		specs.bytes(0xFE);
		Out data = new Out().bytes(1, '#', '*', 'C', 'D').le(1, 2).le(0, 4);
		Out container = new Out().bytes('S', 'P', 'E', 'C', 129 + 6, 129 + 1, 129 + 2, 0, 0xFE, 0).string("Agregated").bmx(0)
				.bmx(0).bytes(0xFE, 229 + 17, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4, 0, 230, 0xFE, 0xFE, 0xDE);
		Out out = new Out();
		for (Out blob : new Out[] { handles, specs, data, container })
		{
			out.le(blob.size(), 4).write(blob.toByteArray(), 0, blob.size());
		}
		return out.toByteArray();
	}

	/** The base64 CLOB: '!', the little-endian uncompressed length, then the deflated bytes. */
	public static String clob(byte[] blob)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(blob);
		deflater.finish();
		Out out = new Out().bytes('!').le(blob.length, 4);
		byte[] buffer = new byte[256];
		while (!deflater.finished())
			out.write(buffer, 0, deflater.deflate(buffer));
		deflater.end();
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	static final class Out extends ByteArrayOutputStream
	{
		Out bytes(int... values)
		{
			for (int b : values)
				write(b);
			return this;
		}

		Out le(int value, int size)
		{
			for (int i = 0; i < size; i++)
				write(value >> 8 * i);
			return this;
		}

		/** Small ints take one byte, others a marker and four bytes. */
		Out bmx(int value)
		{
			return value >= 0 && value < 80 ? bytes(129 + value) : bytes(128).le(value, 4);
		}

		/** A length of up to 48 takes one byte, longer ones a marker and four bytes. */
		Out string(String s)
		{
			byte[] utf8 = s.getBytes(StandardCharsets.UTF_8);
			(utf8.length <= 48 ? bytes(utf8.length + 1) : bytes(0).le(utf8.length, 4)).write(utf8, 0, utf8.length);
			return this;
		}
	}
}
