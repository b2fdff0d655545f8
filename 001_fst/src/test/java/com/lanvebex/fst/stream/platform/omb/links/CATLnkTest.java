/*
 * Checks CATLnk.readStructuredConnection end to end on connections written by LinkStreamWriter and
 * passed through the same CLOB-to-BLOB path that stored streams take. One link gives a Link and
 * several give a Link[], and each zone Feature holds its Link. Other tests feed hand-built
 * container bytes straight to Extra for layouts the writer does not produce, check that header and
 * version errors come out as their own exception types, and read through a stream that returns one
 * byte per read.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lanvebex.fst.stream.platform.omb.CATUuid;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidHeaderException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedVersionException;
import com.lanvebex.fst.stream.platform.osm.Feature;
import com.lanvebex.fst.stream.platform.pc2.PLMCoreStreamStorage;

import java.io.ByteArrayInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CATLnkTest
{
	/**
	 * Goes through the CLOB form and back, so the reader gets the bytes in the form they take when
	 * stored.
	 */
	static Feature read(byte[] connection) throws Exception
	{
		byte[] blob = PLMCoreStreamStorage.CLOBToBLOB(LinkStreamWriter.clob(connection));
		return CATLnk.readStructuredConnection(new ByteArrayInputStream(blob));
	}

	static Object value(Feature feature, String name)
	{
		return feature.attributes.get(name).value;
	}

	/**
	 * Throws ClassCastException when the value is a single Link rather than an array, so using it
	 * also checks the shape of the value.
	 */
	static int[] idRels(Object links)
	{
		return Arrays.stream((Link[]) links).mapToInt(l -> l.IDRel).toArray();
	}

	@Test
	void readsOneLinkOrAnArrayIntoTheAggregatedFeatureAndTheRoot() throws Exception
	{
		// One realization link gives a single Link, two zones give a Feature[] of two, and
		// V_ImpactedOut, whose name carries no uuid, lands on the root as a Link[].
		Feature root = read(LinkStreamWriter.connection(new int[] { 7 }, new int[] { 8, 9 }, new int[] { 10, 11 }));
		// The container holds the root and one other instance, so there is exactly one aggregated
		// feature, at index 0.
		Feature feature = ((Feature[]) value(root, "V_AgregatedFeat"))[0];
		assertEquals(7, ((Link) value(feature, "Realization")).IDRel);
		Feature[] zones = (Feature[]) value(feature, "Zones");
		assertArrayEquals(new int[] { 8, 9 }, idRels(new Link[] { (Link) value(zones[0], "Link"), (Link) value(zones[1], "Link") }));
		assertArrayEquals(new int[] { 10, 11 }, idRels(value(root, "V_ImpactedOut")));

		// With the counts swapped, Realization becomes a Link[] and Zones a single Feature.
		root = read(LinkStreamWriter.connection(new int[] { 1, 2 }, new int[] { 3 }, new int[] { 4 }));
		feature = ((Feature[]) value(root, "V_AgregatedFeat"))[0];
		assertArrayEquals(new int[] { 1, 2 }, idRels(value(feature, "Realization")));
		assertEquals(3, ((Link) value((Feature) value(feature, "Zones"), "Link")).IDRel);
		assertEquals(4, ((Link) value(root, "V_ImpactedOut")).IDRel);
	}

	@Test
	void rejectsAWrongHeaderAndAnUnsupportedVersion() throws Exception
	{
		// the link handles BLOB starts at 4: endianness, "#*LH", then the version as a short
		byte[] header = LinkStreamWriter.connection(new int[] { 1 }, new int[0], new int[0]);
		header[5] = 'X';
		// A damaged header and a bad version raise different exception types, so a caller can tell
		// the two apart.
		assertThrows(InvalidHeaderException.class, () -> read(header));
		byte[] version = LinkStreamWriter.connection(new int[] { 1 }, new int[0], new int[0]);
		version[9] = 8;
		assertThrows(UnsupportedVersionException.class, () -> read(version));
	}

	@Test
	void readsAFeatureWhoseLowFlagByteHasItsTopBitSet() throws Exception
	{
		// version 31 container: the feature's two flag bytes are 0x80 (PLM visible) then 0, so no user id follows
		byte[] container = new LinkStreamWriter.Out().bytes('S', 'P', 'E', 'C', 129 + 31, 129 + 1, 231, 0, 0xFE, 129 + 2, 0, 0xFE, 0, 0x80, 0)
				.string("T").string("Agregated").bytes(230, 0xFE, 229 + 17, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4, 129, 0xFE, 0xFE, 0xDE)
				.toByteArray();
		// Extra is used directly, because LinkStreamWriter.connection does not write this
		// container layout.
		Extra extra = new Extra(new ByteArrayInputStream(container));
		extra.readAll();
		assertEquals("Agregated", extra.getSpecList().get(1).name);
		// The uuid read from the record must equal CATUuid.from4Int(1, 2, 3, 4), the same uuid
		// that LinkStreamWriter's attribute names carry.
		assertEquals(CATUuid.from4Int(1, 2, 3, 4), extra.getSpecList().get(1).uuid);
	}

	@Test
	void readsAValueRootOfKindCode31AndAFormulaValueRoot() throws Exception
	{
		// version 6 container; the root holds an attribute with info buffer {0, 31} and no value, then a
		// formula (one-byte info buffer) with an empty formula
		byte[] container = new LinkStreamWriter.Out().bytes('S', 'P', 'E', 'C', 129 + 6, 129 + 1, 129 + 2, 0)
				.string("Kind").bytes(129, 229 + 3, 0, 31).string("kind").bytes(0xFE)
				.string("Formula").bytes(129, 229 + 2, 0).string("formula").string("CATSpecRelative").bytes(129, 129, 129, 0xFE)
				.bytes(0).string("Agregated").bytes(129, 129, 0xFE, 229 + 17, 0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3, 0, 0, 0, 4, 0, 230)
				.bytes(0xFE, 0xFE, 0xDE).toByteArray();
		Extra extra = new Extra(new ByteArrayInputStream(container));
		extra.readAll();
		// Agregated can be found at index 1 only if the root's attributes were read through to
		// their end.
		assertEquals("Agregated", extra.getSpecList().get(1).name);
	}

	@Test
	void readsAStreamThatHandsOutOneByteAPerRead() throws Exception
	{
		byte[] blob = PLMCoreStreamStorage.CLOBToBLOB(LinkStreamWriter.clob(LinkStreamWriter.connection(new int[] { 7 }, new int[0], new int[0])));
		// The subclass caps every bulk read at one byte, so a reader that assumed one read fills
		// its buffer would misparse.
		Feature root = CATLnk.readStructuredConnection(new FilterInputStream(new ByteArrayInputStream(blob))
		{
			@Override
			public int read(byte[] b, int off, int len) throws IOException
			{
				return super.read(b, off, Math.min(len, 1));
			}
		});
		assertEquals(7, ((Link) value(((Feature[]) value(root, "V_AgregatedFeat"))[0], "Realization")).IDRel);
	}
}
