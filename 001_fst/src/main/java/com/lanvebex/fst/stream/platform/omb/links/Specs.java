/*
 * Parses the specs stream into a map from attribute name to LinkAttribute. The header carries an
 * eyecatcher, a version from 2 to 4, an endianness flag, a spec count and an end-header marker.
 * Each spec then has a name, a stamp and a flag byte. Valuated specs hold a counted list of link
 * ids, each with its own stamp. Other specs hold one link id, which is appended to any existing
 * attribute with the same name, so several specs can merge into one entry. A no-value marker
 * closes the stream.
 */
package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omb.CATUuid;
import com.lanvebex.fst.stream.platform.omx.BinaryStream;
import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.BmxStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;
import com.lanvebex.fst.stream.platform.omx.misc.UnsupportedVersionException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Reads the link attributes of the specs stream, keyed by attribute name.
 */
final class Specs
{	
	static final String OSM = "OSM";
	static final int CATPCCExternalsStream_MAXVERSION = 4;
	static final int VERSION_2 = 2;
	static final int VERSION_4 = 4;
	static final byte CATEndHeader = (byte) 0xfb;
	static final byte CATEndDefinition = (byte) 0xfc;
	static final byte CATEndExternal = (byte) 0xfd;
	static final byte CATNoValue = (byte) 0xfe;
	/**
	 * Subtracting this from the size byte gives the flag length. For example, 0xe7 gives 1 and
	 * 0xe8 gives 2, whether the bytes are read signed or unsigned.
	 */
	static final byte BINSIZE_230 = (byte) (0xe6);

    public static final class LinkAttribute
    {
   		public final boolean valuated;
   		public final List<Integer> updateStamps;

		public final List<Integer> linkIds;
   		/**
   		 * Gets an entry only when a spec name carried a parsed uuid, so this list can be shorter
   		 * than linkIds.
   		 */
   		public final List<UUID> uuids;

   		public LinkAttribute(boolean valuated, List<Integer> updateStamps, List<Integer> linkIds, List<UUID> uuids) throws InvalidDataException
		{
			this.valuated = valuated;
   			this.updateStamps = updateStamps;

   			this.linkIds = linkIds;
   			this.uuids = uuids;

			// Requires valuated to be true and at least one link id. read always passes valuated
			// as true. A valuated spec with zero links reaches this check with empty lists and
			// fails here.
			InvalidDataException.check(valuated && linkIds!=null && linkIds.size() != 0);
			// Checked only at construction. Later merges append to these same lists, one id and
			// one stamp at a time, so the sizes stay equal.
			InvalidDataException.check(valuated && updateStamps!=null && updateStamps.size() == linkIds.size());
		}
    }

    public static Map<String, LinkAttribute> read(InputStream in) throws IOException, StreamException
    {
    	BmxStreamReader internal = new BmxStreamReader(new BinaryStreamReader(in));
		internal.getInternal().checkHeader(OSM);
		// The version and the endianness flag are both read before the endianness is set from that
		// flag.
		int version = internal.readInt();
		UnsupportedVersionException.check(version, VERSION_2, VERSION_4);
		int is_low_endian = internal.readInt();
		// A flag of 1 selects little endian; any other value selects big endian.
		internal.getInternal().setEndianness(is_low_endian==0x1 ? BinaryStream.Endian.Little : BinaryStream.Endian.Big);
		int nb_specs = internal.readInt();
		internal.getInternal().checkByte(CATEndHeader);
		Map<String, LinkAttribute> specs = new HashMap<>();
		for (int k=0; k<nb_specs; k++)
		{
			String name = internal.readString();
			// Versions below 4 carry two extra strings, which are read and discarded.
			if (version<VERSION_4) 
				internal.readString();
			internal.getInternal().checkByte(CATEndDefinition);
			if (version<VERSION_4) 
				internal.readString();
			int stamp = internal.readInt();
			int expected_size = internal.getInternal().readByte()-BINSIZE_230;
			InvalidFormatException.check(expected_size==1 || expected_size==2);
			// Bit 0x20 of the first flag byte marks a spec as valuated.
			boolean is_valuated = 0 != (internal.getInternal().readBytes(expected_size)[0] & 32);
		    // peekByte inspects the next byte without consuming it.
		    InvalidFormatException.check(internal.getInternal().peekByte()!=CATNoValue);
		    boolean valuated = true;
		    List<Integer> linkIds = null;
		    List<Integer> updateStamps = null;
		    List<UUID> uuids = null;
		    LinkAttribute prev = null;			    	
			if (is_valuated)
			{
                int nb_links = internal.readInt();
		        // With zero links, an end-external marker follows in place of the list.
		        if (nb_links == 0) internal.getInternal().checkByte(CATEndExternal);
		        linkIds = new ArrayList<>();
		        updateStamps = new ArrayList<>();
		        uuids = new ArrayList<>();
				for (int l=0; l<nb_links; l++)
				{
		        	int linkId = readLinkId(internal);
		        	linkIds.add(Integer.valueOf(linkId));
		            // The version check above guarantees a version of at least 2, so a stamp is
		            // always read for each link.
		            if (version >= VERSION_2)
		            	updateStamps.add(Integer.valueOf(internal.readInt()));
		            else
		            	updateStamps.add(Integer.valueOf(0));
		    	}
			}
			else
			{
                UUID linkUUID = null;
                // For a name of the form "!UUIDx!Ref", the text between index 5 and the last '!'
                // is parsed as the uuid ("x"), and the rest becomes the name ("Ref"). A name with no
                // later '!' is a format error.
                if (name.startsWith("!UUID"))
                {
                	int p = name.lastIndexOf('!');
                	InvalidFormatException.check(p >= 5);
                	linkUUID = CATUuid.tryParse(name.substring(5, p));
                	name = name.substring(p+1);
                }
			    InvalidDataException.check(!name.isEmpty());
                
		        // If the name already exists, the id, stamp and any uuid are appended to that
		        // attribute's own lists, and no new map entry is made.
		        prev = specs.get(name);
		        if (prev == null)
		        {
				    linkIds = new ArrayList<>();
				    updateStamps = new ArrayList<>();
				    uuids = new ArrayList<>();
				}
		        else
		        {
				    linkIds = prev.linkIds;
				    updateStamps = prev.updateStamps;
				    uuids = prev.uuids;
				}            
		        
				int linkId = readLinkId(internal);
				linkIds.add(Integer.valueOf(linkId));
				if (linkUUID != null)
					uuids.add(linkUUID);
                updateStamps.add(Integer.valueOf(stamp));
			}
			// Valuated specs leave prev null and never look up the map. A valuated name that is
			// already present therefore makes put return non-null and fails.
			if (prev == null)	// New attribute definition
			{
				   InvalidDataException.check(null == specs.put(name, new LinkAttribute(valuated, updateStamps, linkIds, uuids)));
            }
		}
		// The closing marker must follow the last spec.
		internal.getInternal().checkByte(CATNoValue);
	
		return specs;
	}

	/**
	 * A link id is an int followed by an end-external marker.
	 */
	static int readLinkId(BmxStreamReader internal) throws IOException, StreamException
	{
		int id = internal.readInt();
		internal.getInternal().checkByte(CATEndExternal);
		return id;
	}
}
