/*
 * Builds one shared database with a connection of each kind, whose link streams come from
 * LinkStreamWriter, and checks what LinkServices.getPLMConnectionLinks reads from it: the fastener
 * of a realization, the ordered stacking of MCX, MCX-X and CNX, and the impacted-out path of an
 * MCX-X. Connections whose stream is not base64, has a bad header or an unsupported version, or
 * whose realization is not on a kind of FastenerInstance, give no result without failing the rest
 * of the call. Both tests only read CONTEXT.
 */
package com.lanvebex.fst.model.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lanvebex.fst.model.implement.CATFstMCX;
import com.lanvebex.fst.model.implement.CATFstMCXX;
import com.lanvebex.fst.model.implement.CATFsxCNX;
import com.lanvebex.fst.model.itf.CATIPLMConnection;
import com.lanvebex.fst.model.itf.StackingElement;
import com.lanvebex.fst.stream.platform.omb.links.LinkStreamWriter;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import matrix.db.Context;
import matrix.db.Database;
import matrix.util.StringList;

class LinkServicesTest
{
	static final String STREAM = "attribute[PLMCoreStreamStorage.Stream]=";

	/**
	 * Writes one object line, with version id V plus the pid and the Stream attribute only when a
	 * stream is given, then one SemanticRelation path per argument, named by the pid and its
	 * index, e.g. MCX0 and MCX1.
	 */
	static String mcx(String pid, String type, String stream, String... paths)
	{
		StringBuilder data = new StringBuilder("object " + pid + " " + type + " " + pid + " A versionid=V" + pid + " majororder=1 "
				+ (stream == null ? "" : STREAM + stream) + "\n");
		for (int i = 0; i < paths.length; i++)
		{
			data.append("path ").append(pid).append(i).append(" SemanticRelation ").append(pid).append(' ').append(paths[i])
					.append("\n");
		}
		return data.toString();
	}

	/** A corrupted link handles BLOB: byte 5 is in its header, byte 9 its version. */
	static String corrupted(int index)
	{
		byte[] connection = LinkStreamWriter.connection(new int[] { 1 }, new int[0], new int[0]);
		connection[index] = 8;
		return LinkStreamWriter.clob(connection);
	}

	static final String REALIZED = LinkStreamWriter.clob(LinkStreamWriter.connection(new int[] { 1 }, new int[0], new int[0]));
	/**
	 * Path text for IDRel 1 ending in the fastener element FST; SPOT and NOTFST reuse it with the
	 * element type replaced.
	 */
	static final String FASTENER = "attribute[IDRel]=1 attribute[Role]=236\nelement physicalid=FST type=FastenerInstance order=1";
	/**
	 * SpotInstance is declared a kind of FastenerInstance, so SPOT gives an MCX and NOTFST, on
	 * VPMInstance, does not. MCX's zones carry IDRels 3 then 2, so its stacking reads P3,P2. CNX
	 * has no stream, and its stacking follows AppIndex compared as numbers, 2 before 10, so it
	 * reads P5,P6.
	 */
	static final Context CONTEXT = new Context(Database.parse("reltype FastenerInstance\nreltype SpotInstance FastenerInstance\n"
			+ mcx("SPOT", "PLMFst_MCX", REALIZED, FASTENER.replace("=FastenerInstance", "=SpotInstance"))
			+ mcx("NOTFST", "PLMFst_MCX", REALIZED, FASTENER.replace("=FastenerInstance", "=VPMInstance"))
			+ mcx("MCX", "PLMFst_MCX", LinkStreamWriter.clob(LinkStreamWriter.connection(new int[] { 1 }, new int[] { 3, 2 }, new int[0])),
					FASTENER, "attribute[IDRel]=2\nelement physicalid=P2 order=1", "attribute[IDRel]=3\nelement physicalid=P3 order=1")
					+ mcx("MCXX", "PLMFst_MCX_X", LinkStreamWriter.clob(LinkStreamWriter.connection(new int[0], new int[] { 2 }, new int[] { 1 })),
							"attribute[IDRel]=1\nelement physicalid=OUT order=1", "attribute[IDRel]=2\nelement physicalid=P4 order=1")
					+ mcx("CNX", "PLMFsx_CNX", null, "attribute[AppIndex]=10\nelement physicalid=P6 order=1",
							"attribute[AppIndex]=2\nelement physicalid=P5 order=1")
					+ mcx("NOTBASE64", "PLMFst_MCX", "%%%", FASTENER) + mcx("HEADER", "PLMFst_MCX", corrupted(5), FASTENER)
					+ mcx("VERSION", "PLMFst_MCX", corrupted(9), FASTENER)));

	static Map<String, CATIPLMConnection> read(String... ids) throws Exception
	{
		// Keys the results by pid, so a connection that gives no result is absent from the map;
		// toMap throws on a duplicate pid.
		return LinkServices.getPLMConnectionLinks(CONTEXT, StringList.create(ids)).stream()
				.collect(Collectors.toMap(CATIPLMConnection::getPid, Function.identity()));
	}

	static String pids(List<StackingElement> stacking)
	{
		// Joins the physical id of the last path element of each stacking element, in stacking
		// order.
		return stacking.stream().map(se -> se.getLast().PhysicalId).collect(Collectors.joining(","));
	}

	@Test
	void readsTheLinksOfEachConnectionKind() throws Exception
	{
		Map<String, CATIPLMConnection> connections = read("MCX", "MCXX", "CNX", "SPOT", "NOTFST");
		// a realization on a kind of FastenerInstance gives an MCX, on another type none
		assertEquals("FST", connections.get("SPOT").getFastenerPid());
		// Five ids in and four results out: NOTFST gives none.
		assertEquals(4, connections.size());
		CATFstMCX mcx = (CATFstMCX) connections.get("MCX");
		assertEquals("FST", mcx.getFastenerPid());
		assertEquals("P3,P2", pids(mcx.getStacking()));
		CATFstMCXX mcxx = (CATFstMCXX) connections.get("MCXX");
		assertEquals("OUT", mcxx.getImpactedOut().getLast().PhysicalId);
		assertEquals("P4", pids(mcxx.getStacking()));
		assertEquals("P5,P6", pids(((CATFsxCNX) connections.get("CNX")).getStacking()));
	}

	@Test
	void givesNoConnectionForAStreamThatCannotBeRead() throws Exception
	{
		// The three unreadable streams are skipped while the others in the same call are still
		// read; sorting removes any dependence on the order of the results.
		assertEquals(List.of("CNX", "MCX", "MCXX"),
				read("MCX", "NOTBASE64", "MCXX", "HEADER", "VERSION", "CNX").keySet().stream().sorted().collect(Collectors.toList()));
	}
}
