package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedDataException;
import com.lanvebex.fst.stream.platform.osm.Feature;
import com.lanvebex.fst.stream.platform.specs.SpecInstance;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the structured connection of an MCX or MCX-X, as PLMCoreStreamStorage.CLOBToBLOB gives it
 * for the object's PLMCoreStreamStorage.Stream attribute, into a Feature tree.
 * <p>
 * Layout: four BLOBs, each a positive little-endian int length then that many bytes, in this order:
 * <ol>
 * <li>link handles, read by LinkHandles.read: the links by link id;</li>
 * <li>externals, read by Specs.read: the link attributes by name;</li>
 * <li>PLM complementary data, read by PLMComplementaryData.read;</li>
 * <li>spec container, read by Extra.readAll: its spec instances, the connection root first.</li>
 * </ol>
 * The root Feature is the container's connection root. Every other spec instance becomes a
 * Feature of the root's V_AgregatedFeat, a Feature[] in container order. Each external attribute
 * goes to the feature whose uuid it carries (name "!UUID&lt;uuid&gt;!&lt;name&gt;"), to the root
 * where it carries none. Its link ids become Links through the link handles (null for an id
 * without a handle): one Link, or a Link[] where there are several. Under Zones, each Link becomes
 * a zone Feature holding it as its Link attribute: one Feature, or a Feature[] where there are
 * several.
 */
public final class CATLnk
{
	static final String V_AGREGATED_FEAT = "V_AgregatedFeat";
	static final String ZONES = "Zones";
	static final String LINK = "Link";

	private CATLnk()
	{
	}

	public static Feature readStructuredConnection(InputStream in) throws IOException, StreamException
	{
		BinaryStreamReader internal = LinkRelativePath.buildReader(in);
		Map<Integer, Link> links = LinkHandles.read(new ByteArrayInputStream(internal.readBLOB()));
		Map<String, Specs.LinkAttribute> externals = Specs.read(new ByteArrayInputStream(internal.readBLOB()));
		PLMComplementaryData.read(new ByteArrayInputStream(internal.readBLOB()));
		Extra container = new Extra(new ByteArrayInputStream(internal.readBLOB()));
		container.readAll();

		List<SpecInstance> instances = container.getSpecList();
		InvalidDataException.check(!instances.isEmpty());
		Feature root = new Feature();
		Feature[] aggregated = new Feature[instances.size() - 1];
		Map<UUID, Feature> features = new HashMap<>();
		for (int i = 0; i < aggregated.length; i++)
		{
			// Extra gives null for the instance kinds it does not read
			UnsupportedDataException.check(instances.get(i + 1) != null);
			aggregated[i] = new Feature();
			InvalidDataException.check(null == features.put(instances.get(i + 1).uuid, aggregated[i]));
		}
		root.attributes.put(V_AGREGATED_FEAT, new Feature.Attribute(aggregated));

		for (Map.Entry<String, Specs.LinkAttribute> external : externals.entrySet())
		{
			List<Integer> linkIds = external.getValue().linkIds;
			List<UUID> uuids = external.getValue().uuids;
			// Links can be paired with uuids only when all or none of them carry one
			InvalidDataException.check(uuids.isEmpty() || uuids.size() == linkIds.size());
			Map<Feature, List<Link>> byFeature = new LinkedHashMap<>();
			for (int i = 0; i < linkIds.size(); i++)
			{
				Feature feature = uuids.isEmpty() ? root : features.get(uuids.get(i));
				InvalidDataException.check(feature != null);
				byFeature.computeIfAbsent(feature, f -> new ArrayList<>()).add(links.get(linkIds.get(i)));
			}
			for (Map.Entry<Feature, List<Link>> e : byFeature.entrySet())
			{
				Object value = ZONES.equals(external.getKey()) ? zones(e.getValue()) : oneOrArray(e.getValue(), new Link[0]);
				e.getKey().attributes.put(external.getKey(), new Feature.Attribute(value));
			}
		}
		return root;
	}

	static Object zones(List<Link> links)
	{
		List<Feature> zones = new ArrayList<>();
		for (Link link : links)
		{
			Feature zone = new Feature();
			zone.attributes.put(LINK, new Feature.Attribute(link));
			zones.add(zone);
		}
		return oneOrArray(zones, new Feature[0]);
	}

	static <T> Object oneOrArray(List<T> values, T[] array)
	{
		return values.size() == 1 ? values.get(0) : values.toArray(array);
	}
}
