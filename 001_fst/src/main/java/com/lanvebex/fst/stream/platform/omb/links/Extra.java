/*
 * Parses a binary specification stream into a flat list of SpecInstance objects, skipping over
 * most of the encoded data it does not keep. readAll fixes the order: readHeader sets the version,
 * the endianness and the additional-info string, then a startup table or container backup is read
 * depending on version, then instances are read until the byte 0xDE appears. Each instance goes
 * through a type byte, a feature header and a run of attribute value roots, with many branches
 * keyed on the stream version. State carries between calls: the UUID component lists fill from
 * full-form UUIDs and are indexed by later compact ones, and _moreInfo turns optional fields on
 * and off.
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
import com.lanvebex.fst.stream.platform.specs.ISpecVal;
import com.lanvebex.fst.stream.platform.specs.SpecInstance;
import com.lanvebex.fst.stream.platform.specs.SpecValList;
import com.lanvebex.fst.stream.platform.specs.SpecValSimple;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;





/**
 * Instances are single-use: readAll consumes the stream once, and the lists below accumulate over
 * the whole read.
 */
final class Extra {

    /**
     * Bits of the 16-bit property word read in readFeatHeader for versions above 30; only some of
     * them are tested there.
     */
    static final short OSM_BM1_ISSTARTUP          = (short)0x0001;
    static final short OSM_BM1_EXTENSION         = (short)0x0002;
    static final short OSM_BM1_OLDEXTENSION      = (short)0x0004;

    static final short OSM_BM1_EXTENDED           = (short)0x0008;

    static final short OSM_BM1_HASISSTANDARD      = (short)0x0010;

    static final short OSM_BM1_ISPLMVISIBLE       = (short)0x0080;

    static final short OSM_BM1_HASNEEDTOSAVE      = (short)0x0100;
    static final short OSM_BM1_HASUSERID          = (short)0x0200;

    static final short OSM_BM1_HASMUSTBEREBUILT   = (short)0x0400;
    static final short OSM_BM1_HASINDEXEDNAME     = (short)0x0800;
    static final short OSM_BM1_BACKUPSTARTUP      = (short)0x1000;
    static final short OSM_BM1_NOT_USED           = (short)0x2000;
    static final short OSM_BM1_RESERVED2          = (short)0x4000;

    /**
     * Three-character headers accepted by readHeader; SPE must be followed by the byte 'C'.
     */
    static final String OSM = "OSM";

    static final String SPE = "SPE";

    /**
     * Used in place of an additional-info string equal to MCX_DUMMY_ADDITIONAL_INFOS. Options are
     * tested by substring, so such streams behave as if every listed option were present,
     * including UpdateVersion and VIComponent.
     */
    static final String MCX_DEFAULT_ADDITIONAL_INFOS =
    		"NOTHING-CNEXTINFOS-VIComponent-PLMSlave"+
                     "-UpdateVersion-OmbLinkOnExternal-StreamBlock"+
    			     "-SafeEarlyBlock-StrongEarly";

    static final String MCX_DUMMY_ADDITIONAL_INFOS = "MCX1";

    /**
     * Bounds passed to UnsupportedVersionException.check when the version is read; the named
     * versions below are the thresholds the readers branch on.
     */
    static final int CATSpecNewStream_MAXVERSION = 38;
    static final int CATSpecNewStream_MINVERSION = 4;

    static final int CATSpecNewStream_STREAMVERSION_V5R1  =  4;
    static final int CATSpecNewStream_STREAMVERSION_V5R2  =  5;
    static final int CATSpecNewStream_STREAMVERSION_V5R2a =  6;
    static final int CATSpecNewStream_STREAMVERSION_V5R5  = 10;
    static final int CATSpecNewStream_STREAMVERSION_V5R7a = 12;
    static final int CATSpecNewStream_STREAMVERSION_V5R7c = 14;
    static final int CATSpecNewStream_STREAMVERSION_V5R8b = 16;
    static final int CATSpecNewStream_STREAMVERSION_V5R11 = 18;
    static final int CATSpecNewStream_STREAMVERSION_V5R14b= 22;
    static final int CATSpecNewStream_STREAMVERSION_V5R18a= 29;
    static final int CATSpecNewStream_STREAMVERSION_V5R18b= 30;
    static final int CATSpecNewStream_STREAMVERSION_V5R21a= 33;
    static final int CATSpecNewStream_STREAMVERSION_V5R21c= 35;


    /**
     * readHeader ORs one of the first two markers into _propVal for versions up to 29; from
     * version 30 the byte comes from the stream instead.
     */
    static final byte OsmProp_OTSavedBeforeR18a = 0x01;
    static final byte OsmProp_OTSavedOnR18a     = 0x02;
    static final byte OsmProp_OTSavedOnR18b     = 0x04;



    /**
     * Unsigned first-byte ranges that readRelation dispatches on: 128 to 228 is a tagged int, 229
     * to 252 a binary name with an index.
     */
    static final int CATIntegGeneric = 128;

    static final int CATBin = 229;
    static final int CATAttr = 253;

    static final byte CATFeatureInCatalog              = 125;
    static final byte CATVirtualInstanceComponent      = 126;
    static final byte CATRelative                      = 127;

    /**
     * CATStartup shares the value 253 with CATAttr; as a peeked byte, it marks a startup flag in
     * readLinkToStartup.
     */
    static final int CATStartup = 253;
    /**
     * Compared with a sign-extended peeked byte, so the instance loop stops when the next byte is
     * 0xDE.
     */
    static final int END_OF_LIST = 0xFFFFFFDE;

    /**
     * The 0xFE byte that marks an absent value; peekValue consumes it when it sees it.
     */
    static final byte CATNoValueBis      = -2;

    /**
     * Flags for readIndexAndLightName that choose whether the index comes before or after the
     * binary name.
     */
    static final int FirstIndexThenLightName = 0x00000001;
    static final int FirstLightNameThenIndex = 0x00000002;

    static final int IsFeatIndex = 0x00000004;
   
    static final int ForceCompleteNameForWst  = 0x00000008;

    static final int NoAddRefForLinkForCompleteName = 0x00000010;

    /**
     * Leading codes of an encoded double in readDouble; only CATDbl is followed by an eight-byte
     * payload.
     */
    static final int CATDbl              = 230;
    static final int CATDblOne           = 231;
    static final int CATDblZero          = 232;
    static final int CATDblMinusOne      = 233;

    /**
     * Instance type bytes tested in readSpecInstance and readVirtualInstanceComponent; the other
     * type values are written as literals in those switches.
     */
    static final byte CONCRETE_REFERENCE   = (byte)0;
    static final byte STARTUP_ONLY         = (byte)1;


    static final byte NO_STARTUP           = (byte)2;

    /**
     * The order of the constants matters: readSpecValRoot indexes values() with byte 1 of the info
     * buffer, so 0 maps to tk_null and 29 to tk_techno. Reordering the constants would change
     * every decoded kind.
     */
    public enum CATAttrKind {
        tk_null,
        tk_void,
        tk_short,
        tk_long,
        tk_ushort,
        tk_ulong,
        tk_float,
        tk_double,
        tk_boolean,
        tk_char,
        tk_octet,
        tk_any,
        tk_TypeCode,
        tk_Principal,
        tk_objref,
        tk_struct,
        tk_union,
        tk_enum,
        tk_string,
        tk_sequence,
        tk_array,
        tk_alias,
        tk_except,
        tk_specobject,
        tk_external,
        tk_list,
        tk_component,
        tk_error,
        tk_integer,
        tk_techno
    }

    /**
     * One row of the startup table, read for versions 35 and above; startup indexes are checked
     * against the table's size.
     */
    public static class CATOsmStartUp{
        String type;
        String catalogName;
    }

    
	/**
	 * Set by readVersionAndEndianess. Every later branch compares against it, so readHeader must
	 * run first.
	 */
	private int _version = 0;
	@SuppressWarnings("unused")
	private byte _propVal = 0;
    @SuppressWarnings("unused")
	private String _cnextInfo = null;
	/**
	 * Stays empty unless an OSM header with 'B', 'X' or 'N' supplies it. For SPE and 'A' streams,
	 * the UpdateVersion and VIComponent substring tests therefore fail.
	 */
	private String _moreInfo = "";
    
    /**
     * Cached once, so each info-buffer lookup avoids the array copy that values() makes.
     */
    private final CATAttrKind[] _attrKindValues = CATAttrKind.values();
    private List<CATOsmStartUp> _startUpTable = new ArrayList<CATOsmStartUp>();
    /**
     * Distinct ethernet, pid and hour values from full-form UUIDs, kept in first-seen order.
     * Compact UUIDs refer to them by position, so the full forms must come earlier in the stream.
     */
    private List<Integer> _listEthernet = new ArrayList<Integer>();
    private List<Integer> _listPID = new ArrayList<Integer>();
    private List<Integer> _listHour = new ArrayList<Integer>();

    private List<SpecInstance> _specList = new ArrayList<SpecInstance>();
    private final BmxStreamReader _bmx;
    
    /**
     * Returned for the first object-type instance, which has no feature header. readSpecInstance
     * also recognises it by its name and skips the trailing UUID for it.
     */
    SpecInstance _connectionRoot = new SpecInstance(){{ name = "PLMFst_MCX_StructureRoot_StUp";}};

    /**
     * The endianness is set only once the header is read, so the header's version int is read with
     * the reader's starting byte order.
     */
    public Extra(InputStream source){
        _bmx = new BmxStreamReader(new BinaryStreamReader(source));
    }

    public List<SpecInstance> getSpecList(){
        return _specList;
    }

	/**
	 * The order is fixed: header, then a version-dependent preamble, then an int count, then the
	 * instances. The preamble is a startup table from version 35, a container backup from 19 to
	 * 34, and nothing at 18 and below.
	 */
	public void readAll() throws IOException, StreamException {
		this.readHeader();

		if (this._version >= Extra.CATSpecNewStream_STREAMVERSION_V5R21c) {
			this.readStartUpTable();
		} else if (this._version > Extra.CATSpecNewStream_STREAMVERSION_V5R11) {
			this.readSpecContBackUp();
		}

		int nbInstances = _bmx.readInt();
		readInstances(nbInstances);
	}

	/**
	 * Reads instances one after another until the peeked byte is 0xDE; that byte itself is left in
	 * the stream.
	 */
	private void readInstances(int numberOfInstances) throws IOException, StreamException {
        while (_bmx.getInternal().peekByte() != END_OF_LIST) {
            SpecInstance instance = readSpecInstance();
            _specList.add(instance);
        }
	}

    /**
     * Dispatches on a type byte: 0, 1, 5 and 7 read a spec object, 2 a literal, 3 an early, 8 a
     * proxy, and any other value throws InvalidDataException.
     */
    private SpecInstance readSpecInstance() throws IOException, StreamException {
        SpecInstance instance = null;
        byte type = _bmx.getInternal().readByte();
        switch(type) {
            case CONCRETE_REFERENCE: 
            case STARTUP_ONLY:
            case 5:   
            case 7:
                instance = readSpecObject();
                break;
            case NO_STARTUP:
                instance = readSpecLiteral();
                break;
            case 3:
                instance = readSpecEarly();
                break;
            case 8:
                instance = readSpecProxy();
                break;
            default:
                throw new InvalidDataException();
        }
        // From version 34, a UUID follows each instance except the connection root, which is
        // recognised by its name.
        if (_version > CATSpecNewStream_STREAMVERSION_V5R21a) {
            if (!instance.name.equals(_connectionRoot.name) ){
                readUuid();
            }
        }
        return instance;
    }

    /**
     * Only the first object read becomes the connection root, with no header; every later object
     * reads a feature header and its properties. From version 6, value roots follow until the 0xFE
     * marker.
     */
    private SpecInstance readSpecObject() throws IOException, StreamException {
        SpecInstance instance = null;
        if (_specList.isEmpty()) {
            instance = _connectionRoot;
        } else {
            instance = readFeatProp();
        }
        if (_version >= CATSpecNewStream_STREAMVERSION_V5R2a) {
            instance = readValRoots(instance);
        }
        return instance;
    }

    private SpecInstance readValRoots(SpecInstance instance) throws IOException, InvalidFormatException {
        // peekValue consumes the 0xFE terminator, so the next instance starts right after it.
        while (peekValue() != CATNoValueBis) {
            instance.addValRoot(readAttributeAndValue());
        }
        return instance;
    }

	private ISpecVal readAttributeAndValue() throws InvalidFormatException, IOException {

		return readSpecValRoot();
	}

	/**
	 * Decodes one attribute: key, crypt int, info buffer, internal name, then a value whose layout
	 * depends on the info bits. Formulas, references, techno values and spec object or component
	 * attributes are only skipped, and null is returned for them.
	 */
	private ISpecVal readSpecValRoot() throws InvalidFormatException, IOException {

        boolean isList = false;
        boolean hasTypeNameMCX = false;
        CATAttrKind attrKind;
        boolean isFormula = false;
        boolean isReference_v53 = false;
        boolean isWktp = false;
        boolean hasExtra;
        ISpecVal value = null;
        
        String customName = readAttrKey();
        
        @SuppressWarnings("unused")
		int isCrypted = _bmx.readInt();
        
        byte[] infoBuffer = readBinary();
        // At least one byte is required, since byte 0 carries the list flag.
        InvalidFormatException.check(infoBuffer.length > 0 );

        // Bit 5 (0x20) of byte 0 marks a list; bit 6 (0x40) is read as the MCX type-name flag only
        // up to version 5.
        isList = (infoBuffer[0] & 32 ) != 0;

        if (_version <= CATSpecNewStream_STREAMVERSION_V5R2) {
            hasTypeNameMCX = (infoBuffer[0]&64 ) != 0;
        } else {
            hasTypeNameMCX=false;
        }

        // A one-byte info buffer is a formula, which carries no kind.
        if (infoBuffer.length == 1) {
          attrKind = CATAttrKind.tk_null;
        } else if (infoBuffer[1] == 31) {
          attrKind = CATAttrKind.tk_specobject;
        } else {
          attrKind = this._attrKindValues[infoBuffer[1]];
        }

        // A list takes tk_list as its effective kind while attrKind keeps the element kind for
        // readListValRoot. As a result, attrKindS is tk_techno only for a non-list techno
        // attribute.
        CATAttrKind attrKindS = (!isList) ? attrKind : CATAttrKind.tk_list;

        isFormula = infoBuffer.length == 1;

        // Byte 2, when present, holds bit 0 for extra data, bit 1 for a reference and bit 4 for an
        // extra name string; e.g. 0x13 sets all three.
        if (infoBuffer.length >= 3) {
          isReference_v53 = (infoBuffer[2] >> 1 & 1) != 0;
          isWktp = (infoBuffer[2] >> 4 & 1) != 0;
          hasExtra = (infoBuffer[2] & 1) != 0;
        } else {
          isReference_v53 = false;
          isWktp = false;
          hasExtra = false;
        }

        // Read unconditionally, only to advance the stream.
        @SuppressWarnings("unused")
		String internalName = _bmx.readString();

        if (isWktp) {
          @SuppressWarnings("unused")
          String wktpName = _bmx.readString();
        }
        
        // A formula must name one of the two accepted formula types before its body is read.
        if (isFormula) {
          String formulaName = _bmx.readString();
          InvalidFormatException.check( (formulaName.equals("CATSpecReferenceFormula") || formulaName.equals("CATSpecRelative")) );
          
          readFormula();
        }
        
        else if ( !(isReference_v53 || attrKindS == CATAttrKind.tk_techno) ) {
        
			// When hasTypeNameMCX is set, the list has no extra int after its count; otherwise
			// readListValRoot skips one.
			if (isList) {
				if (hasTypeNameMCX) {
					value = readListValRoot(attrKind, customName, false);
				} else {
					value = readListValRoot(attrKind, customName, true);
				}

			} else {
				if (attrKindS == CATAttrKind.tk_external) {
					value = readExternalValRoot();
				}
				else if (attrKindS != CATAttrKind.tk_specobject && attrKindS != CATAttrKind.tk_component) {
					// The check consumes a 0xFE marker; in that case no payload is read and
					// setData is not called.
					boolean hasValue = (peekValue() != CATNoValueBis);
					value = new SpecValSimple();
					switch (attrKindS) {
						// Integer, octet and boolean values are all read as ints from the stream.
						case tk_integer:
							if (hasValue) {
								value.setData(_bmx.readInt(), ISpecVal.Kind.OMX_INT);
							}
							break;
						case tk_octet:
							if (hasValue) {
								value.setData(_bmx.readInt(), ISpecVal.Kind.OMX_OCTET);
							}
							break;
						case tk_boolean:
							if (hasValue) {
								value.setData(_bmx.readInt(), ISpecVal.Kind.OMX_BOOLEAN);
							}
							break;
						case tk_double:
							if (hasValue) {
								value.setData(readDouble(), ISpecVal.Kind.OMX_DOUBLE);
							}
							break;
						case tk_string:
							if (hasValue) {
								value.setData(_bmx.readString(), ISpecVal.Kind.OMX_STRING);
							}
							break;
						default:
							break;
					}

					if (value.getKind() != ISpecVal.Kind.OMX_VOID) {
						value.setAttrName(customName);
					}

                    // The extra data is skipped as count groups, each with a signed size; e.g. a
                    // size of -2 reads two strings, 3 reads three doubles and 0 reads nothing.
                    if (hasExtra) {
                        int count = _bmx.readInt();

                        for (int i = 0; i < count; ++i) {
                            // positive count: doubles follow, negative count: strings follow
                            int twiceIndexKey = _bmx.readInt();

                            for (int j = 1; j <= twiceIndexKey; j++) {
								readDouble();
                            }

                            for (int j = 1; j <= -twiceIndexKey; j++) {
                                _bmx.readString();
                            }
                        }
                    }
				}

				else {

					// A spec object or component reads nothing when the marker is consumed.
					// Otherwise it reads a type string, followed by a formula body unless the
					// string is CATSpecReferenceFormula.
					if (peekValue() != CATNoValueBis) {

						String text = _bmx.readString();
						if (!text.equals("CATSpecReferenceFormula")) {
							readFormula();
						}
					}
				}

            }
            

        } else {

          // References and techno values are only skipped. After version 16, a reference to a list
          // of tk_any reads nothing unless the marker is present. Every other case consumes either
          // the marker or one string.
          byte peekInt8 = _bmx.getInternal().peekByte();
          boolean isFormulaV50 = false;
          if (_version <= CATSpecNewStream_STREAMVERSION_V5R8b) {
              isFormulaV50 = false;
          } else {
              isFormulaV50 = isReference_v53 && (attrKind==CATAttrKind.tk_any) && (attrKindS==CATAttrKind.tk_list);
          }
          if (isFormulaV50) {
            if (peekInt8 == CATNoValueBis) {
              _bmx.getInternal().readByte();
            }
          } else {
              if (peekInt8 == CATNoValueBis) {
                _bmx.getInternal().readByte();
              } else {
                _bmx.readString();
              }
          }
        }

        // From version 12, each attribute ends with an optional string, absent when the 0xFE
        // marker is consumed.
        if ( _version >= CATSpecNewStream_STREAMVERSION_V5R7a) {
          if (peekValue() != CATNoValueBis) {
            _bmx.readString();
          }
        }



        return value;
	}

    private ISpecVal readExternalValRoot() {


        return null;
    }

    /**
     * Reads the element count, which is 0 when the 0xFE marker is found and consumed. For
     * non-empty MCX lists, one int is then skipped before the elements. Integer, double and string
     * elements, and octets before version 16, are added to the list.
     */
    private ISpecVal readListValRoot(CATAttrKind attrKind, String customName, boolean isListMCX) throws IOException, InvalidFormatException {
        
        SpecValList list = new SpecValList();

        int cpt = 0;
        if ( (peekValue() != CATNoValueBis)) {
            cpt = _bmx.readInt();
        } else {
            cpt = 0;
        }
        if ((cpt != 0 ) && ( isListMCX) ) {
            _bmx.readInt();
        }

        switch (attrKind) {
        case tk_integer:
            if (cpt!=0) {
                for (int iCnt=1; iCnt<=cpt;iCnt++) {
                ISpecVal data = new SpecValSimple();
                data.setData(_bmx.readInt(), ISpecVal.Kind.OMX_INT);
                list.addData(data);
                }
            }
            break;

        case tk_octet:

            // Before version 16, each octet is an int. From version 16, the octets are a raw run
            // of cpt bytes that is read and dropped.
            if (_version < CATSpecNewStream_STREAMVERSION_V5R8b) {
                for (int iCnt=1; iCnt<=cpt;iCnt++) {
                    ISpecVal data = new SpecValSimple();
                    data.setData(_bmx.readInt(), ISpecVal.Kind.OMX_OCTET);
                    list.addData(data);
                }
            }else{
                _bmx.getInternal().readBytes(cpt);
            }
            break;
            
        case tk_double:
            if (cpt!=0) {
                for (int iCnt=1; iCnt<=cpt;iCnt++) {
                ISpecVal data = new SpecValSimple();
                data.setData(readDouble(), ISpecVal.Kind.OMX_DOUBLE);
                list.addData(data);
                }
            }
          break;

        case tk_string:
            if (cpt!=0) {
                for (int iCnt=1; iCnt<=cpt;iCnt++) {
                ISpecVal data = new SpecValSimple();
                data.setData(_bmx.readString(), ISpecVal.Kind.OMX_STRING);
                list.addData(data);
                }
            }
            break;

        case tk_any:
            readListAny();
            break;

        case tk_specobject:
        case tk_component:
            for (int iCnt=1; iCnt<=cpt;iCnt++) {
                readFeatureValue();
            }
            break;

        case tk_external:
          readExternalValList();
          break;

        case tk_techno:
          readAndAppendTechno();
          break;

        default:
        }

		// Only a list whose kind isn't OMX_VOID gets the attribute name.
		if (list.getKind() != ISpecVal.Kind.OMX_VOID) {
			list.setAttrName(customName);
		}
		return list;
	}

    private void readFeatureValue() {

    }

    private void readExternalValList() {

    }

    private void readAndAppendTechno() {

    }

    private void readListAny() {

    }

    /**
     * A formula is one int followed by two int lists, all discarded; only the stream position
     * matters.
     */
    private void readFormula() throws InvalidFormatException, IOException {
		_bmx.readInt();
		readDirectList();
		readDirectList();
    }

    /**
     * Grows the array as elements arrive: it starts with at most 1024 slots and doubles up to
     * entryNb. A large declared count therefore costs memory only as data is actually read; e.g.
     * 3000 entries grow the array 1024, then 2048, then 3000. Negative counts are rejected.
     */
    private int[] readDirectList() throws InvalidFormatException, IOException {

		int entryNb = _bmx.readInt();
		InvalidFormatException.check(entryNb >= 0);

		int[] list = new int[Math.min(entryNb, 1024)];
		for (int i = 0; i < entryNb; ++i) {
			if (i == list.length) {
				list = Arrays.copyOf(list, (int) Math.min(entryNb, 2L * list.length));
			}
			list[i] = _bmx.readInt();
		}

		return list;
    }

    /**
     * Reads the header first, then a version-dependent trailer: below version 6 the inline V2
     * attributes, from 6 to 34 extension ids and a startup link, and from 35 a startup-table
     * index.
     */
    private SpecInstance readFeatProp() throws IOException, StreamException {

        SpecInstance instance = readFeatHeader();
			
        if (_version < CATSpecNewStream_STREAMVERSION_V5R21c) {
			if (_version < CATSpecNewStream_STREAMVERSION_V5R2a) {
				instance = readAttributesAndValuesV2(instance);
			} else {
				readXtsIdsAndLinkToStartup();

			}
		} else {
			readLinkToStartup();
		}
        return instance;
    }

    /**
     * From version 35, reads a startup index between -1 and the table size, and nothing follows
     * it. Earlier, an optional 253 byte brings a flag int. With flag 0, the next byte is either
     * the 0xFE marker, which is consumed, or the start of a relation. E.g. 253 then flag 0: the
     * peek was 253, so readRelation runs on the byte after the flag.
     */
    private void readLinkToStartup() throws InvalidFormatException, IOException {
		if (_version >= CATSpecNewStream_STREAMVERSION_V5R21c) {
			int startUpIndex = _bmx.readInt();
			InvalidFormatException.check(startUpIndex >= -1 && startUpIndex <= _startUpTable.size());
			if (startUpIndex <= 0) {
				return;
			}

		} else {
			byte peek = _bmx.getInternal().peekByte();
			int flag = 0;
			if ((peek & 0xFF) == CATStartup) {
				_bmx.getInternal().readByte();
				flag = _bmx.readInt();
			}
			if (flag == 0) {
				if (peek == CATNoValueBis) {
					_bmx.getInternal().readByte();
				} else {
					readRelation();
				}
			}
		}
    }

    private void readRelation() throws IOException, InvalidFormatException {
        // The first byte is only peeked, so the reader chosen for each range sees it. 128 to 228
        // is a tagged int, 229 to 252 a name then an index, 127 a lone byte, 125 a byte, a string
        // and an int, and 126 a virtual instance component; any other byte is left unread.
        int iFirstValue = _bmx.getInternal().peekByte() & 0xFF;

		if (iFirstValue >= CATIntegGeneric && iFirstValue < CATBin) {
            @SuppressWarnings("unused")
			int dummy = _bmx.readInt();
		} else if (iFirstValue >= CATBin && iFirstValue < CATAttr) {
			readIndexAndLightName(FirstLightNameThenIndex);
		} else if (iFirstValue == CATRelative ) {
			_bmx.getInternal().readByte();
        } else if (iFirstValue == CATFeatureInCatalog ) {
			_bmx.getInternal().readByte();
			_bmx.readString();
			_bmx.readInt();
        } else {
            if  (iFirstValue == CATVirtualInstanceComponent ){
				readVirtualInstanceComponent();
			}
        }
    }

    /**
     * Allowed only when the additional-info string mentions VIComponent. Consumes the 126 byte,
     * one relation, then a type byte; types 0 and 1 carry a second relation, while 2 and all other
     * values carry none.
     */
    private void readVirtualInstanceComponent() throws InvalidFormatException, IOException {
        
    	InvalidFormatException.check(_moreInfo.contains("VIComponent"));
        

		_bmx.getInternal().readByte();
		readRelation();

		switch (_bmx.getInternal().readByte()) {
		case CONCRETE_REFERENCE:
		case STARTUP_ONLY:

			readRelation();

		case NO_STARTUP:
		default:
			break;
		}
    }

    /**
     * The flag decides whether the index int comes before or after the binary name. The index
     * stays -1 when neither order applies or the version is below 4. Returns the index and the raw
     * name bytes.
     */
    private Object[] readIndexAndLightName(int flag) throws InvalidFormatException, IOException {
        
		int iIndex = -1;
		byte[] brutBinaryName = null;



		if ((0 != (flag & FirstIndexThenLightName)) && (_version >= CATSpecNewStream_STREAMVERSION_V5R1)) {
			iIndex = _bmx.readInt();
		}
		brutBinaryName = readBinary();
		if ((0 != (flag & FirstLightNameThenIndex)) && (_version >= CATSpecNewStream_STREAMVERSION_V5R1)) {
			iIndex = _bmx.readInt();
		}

		return new Object[] { iIndex, brutBinaryName };
    }

    /**
     * Extension manager ids are present only for versions 10 to 30.
     */
    private void readXtsIdsAndLinkToStartup() throws InvalidFormatException, IOException {
		if (_version <= CATSpecNewStream_STREAMVERSION_V5R18b && _version >= CATSpecNewStream_STREAMVERSION_V5R5) {
			readXtsManagerIds();
		}
		readLinkToStartup();
    }

    /**
     * Makes two passes, public then private attributes. In the header's 4-bit public count, 15 and
     * -1 mean the real count follows as an int; e.g. nibble 15 then int 20 allows 20 attributes.
     * Each pass stops early at a consumed 0xFE marker. This path runs only below version 6, where
     * readFeatHeader sets privattsize to 0, so the private pass reads nothing.
     */
    private SpecInstance readAttributesAndValuesV2(SpecInstance instance) throws InvalidFormatException, IOException {

        for (int i = 0; i <= 1; i++) {
			int nbAtts = 0;
            if (0 == i) {
                if (instance.pubattsize == -1 || instance.pubattsize == 15) {
					instance.pubattsize = _bmx.readInt();
                }
                nbAtts = (instance.pubattsize);
            } 
            else {
                if (instance.privattsize != 0) {
                    instance.privattsize = _bmx.readInt();
                }
    			nbAtts = (instance.privattsize);
            }

            for (int iCnt=1; iCnt<=nbAtts;iCnt++) {
                if (peekValue() == CATNoValueBis) {
                    break;
                }
                else {
                    instance.addValRoot(readAttributeAndValue());
                }
            }
        }

        return instance;
    }

    private SpecInstance readFeatHeader() throws IOException, StreamException {

        SpecInstance instance = new SpecInstance();

        if (_version > CATSpecNewStream_STREAMVERSION_V5R18b) {
            // Two unsigned bytes, low byte first whatever the stream's endianness; e.g. 0x08 then
            // 0x12 gives 0x1208, which sets EXTENDED, HASUSERID and BACKUPSTARTUP.
            short propVal = (short)(_bmx.getInternal().readUByte() | _bmx.getInternal().readUByte() << 8);
			instance.type = _bmx.readString();
			if (_version >= CATSpecNewStream_STREAMVERSION_V5R21c
					&& (propVal & Extra.OSM_BM1_BACKUPSTARTUP) == Extra.OSM_BM1_BACKUPSTARTUP) {
				instance.busuType = readAttrKey();
				InvalidFormatException.check(instance.busuType != null);
			}
			instance.name = _bmx.readString();
			if ((propVal & Extra.OSM_BM1_HASUSERID) == Extra.OSM_BM1_HASUSERID) {
				instance.userId = _bmx.readString();
			}
			// The id link is a 4-byte or empty binary, turned into an int by makeSharpTag.
			instance.idLink = makeSharpTag(this.readBinary());
			instance.uuid = readUuid();
			instance.nbInst = 0;
			if ((propVal & OSM_BM1_HASINDEXEDNAME) == OSM_BM1_HASINDEXEDNAME) {
				instance.nbInst = _bmx.readInt();
			}
			instance.updateStamp = _bmx.readInt();
			if (_moreInfo.contains("UpdateVersion")) {
				instance.updateVersion = _bmx.getInternal().readByte();
            }
			if ((propVal & OSM_BM1_EXTENDED) == OSM_BM1_EXTENDED) {
				readXtsManagerIds();
			}
			instance.oldXts = (propVal & OSM_BM1_OLDEXTENSION) == OSM_BM1_OLDEXTENSION;
			instance.isStandard = (propVal & Extra.OSM_BM1_HASISSTANDARD) == Extra.OSM_BM1_HASISSTANDARD;
			instance.needToSave = (propVal & Extra.OSM_BM1_HASNEEDTOSAVE) == Extra.OSM_BM1_HASNEEDTOSAVE;
            instance.hasBackup = (propVal & Extra.OSM_BM1_BACKUPSTARTUP) == Extra.OSM_BM1_BACKUPSTARTUP;
            instance.mustBe = (propVal & Extra.OSM_BM1_HASMUSTBEREBUILT) == Extra.OSM_BM1_HASMUSTBEREBUILT;
		} else {
			// Up to version 30, the header is the name, two stamps, a sync stamp from version 14,
			// the UUID, then a flag byte.
			instance.name = _bmx.readString();
			instance.updateStamp = _bmx.readInt();
			instance.timeStamp2 = _bmx.readInt();
			if (_version >= CATSpecNewStream_STREAMVERSION_V5R7c) {
				instance.syncTimeStamp = _bmx.readInt();
			}
			instance.uuid = readUuid();


			// Bit 0 says a count int follows, bit 1 a user id, bit 2 must-be-rebuilt. Bit 3 is the
			// private-attribute flag after version 6 and isStandard otherwise, and the high nibble
			// is the public count. The masks make the signed byte safe: e.g. 0xF9 reads a count
			// int and leaves pubattsize at 15, the escape value.
			int flag = _bmx.getInternal().readByte();
			instance.nbInst = flag & 0x01;
			boolean bUserId = ((flag & 0x02) >> 1) != 0;
			instance.mustBe = ((flag & 0x04) >> 2) != 0;

			if (_version > CATSpecNewStream_STREAMVERSION_V5R2a) {
				instance.privattsize = (flag & 0x08) >> 3;
			} else {
				instance.privattsize = (0);
				instance.isStandard = !((flag & 0x08) >> 3 == 0);
			}
			instance.pubattsize = (flag & 0xF0) >> 4;

			// After version 18, a second flag byte follows: bit 0 means backup, and bit 1 means
			// need-to-save from version 23.
			if (_version > CATSpecNewStream_STREAMVERSION_V5R11) {
				flag = _bmx.getInternal().readByte();

				instance.hasBackup = ((flag & 0x01) != 0);
				if (_version > CATSpecNewStream_STREAMVERSION_V5R14b) {
					instance.needToSave = ((flag & 0x02) != 0);
				}
			}
			// nbInst held the bit 0 flag; when it is set, the real count replaces it.
			if (instance.nbInst != 0) {
				instance.nbInst = _bmx.readInt();
			}
			if (bUserId) {
				instance.userId = _bmx.readString();
			}
			instance.idLink = makeSharpTag(this.readBinary());
			if (_moreInfo.contains("UpdateVersion")) {
				instance.updateVersion = _bmx.getInternal().readByte();
			}
		}
        return instance;
    }

    /**
     * A count, then that many strings, all discarded; a count of zero or less reads nothing.
     */
    private void readXtsManagerIds() throws InvalidFormatException, IOException {
        int nbIds =  _bmx.readInt();
        for (int iSL = nbIds; iSL>0 ; iSL-- ){
            _bmx.readString();
        }
    }

    /**
     * Two encodings are read. The full form is the 0xFE marker, a 16-byte binary length, then four
     * big-endian ints, after which the stream's byte order is restored; ethernet, pid and hour
     * (counter / 3600) are each recorded once. The compact form is a stamp int plus a byte of
     * indexes into those lists.
     */
    private UUID readUuid() throws IOException, StreamException {

		int ethernet, pid, hour, indexCntr, hundredth;

		if (peekValue() == CATNoValueBis) {
			InvalidFormatException.check(16 == _bmx.readInt(CATBin, 24, 0));

			BinaryStream.Endian savedEndianess = _bmx.getInternal().getEndianness();
			_bmx.getInternal().setEndianness(BinaryStream.Endian.Big);
			ethernet = _bmx.getInternal().readInt();
			pid = _bmx.getInternal().readInt();
			indexCntr  = _bmx.getInternal().readInt();
			hundredth = _bmx.getInternal().readInt();
			_bmx.getInternal().setEndianness(savedEndianess);

			hour = indexCntr / 3600;
			if (!_listEthernet.contains(ethernet)) {
				_listEthernet.add(ethernet);
			}
			if (!_listPID.contains(pid)) {
				_listPID.add(pid);
			}
			if (!_listHour.contains(hour)) {
				_listHour.add(hour);
			}


		} else {
			// compact form: indexes into the ethernet, pid and hour values already read
			int startStamp;
			startStamp = _bmx.readInt();
			// Bits 6-7 are the ethernet index, bits 3-5 the pid index and bits 0-2 the hour index.
			// E.g. 0x4B selects ethernet 1, pid 1 and hour 3; a stamp of 12000345 gives hundredth
			// 345 and 12 seconds, so the counter is hour*3600+12.
			int packedIndexes = _bmx.getInternal().readUByte();

			// An index past what earlier full UUIDs recorded becomes InvalidFormatException.
			try {
				ethernet =  _listEthernet.get(packedIndexes >> 6);
				pid  =  _listPID.get((packedIndexes >> 3) & 7);
				hour  =  _listHour.get(packedIndexes & 7);
				hundredth = Integer.remainderUnsigned(startStamp, 1_000_000);
				int secondsInHour  = Integer.divideUnsigned(startStamp, 1_000_000);
				indexCntr = hour * 3600 + secondsInHour;
			} catch (IndexOutOfBoundsException e) {
				throw new InvalidFormatException();
			}
		}


		return CATUuid.from4Int(ethernet, pid, indexCntr, hundredth);
	}

    /**
     * Accepts 0 or 4 bytes. Four bytes are read big-endian, the ByteBuffer default, so 00 00 01 02
     * gives 258; an empty buffer gives 0.
     */
    private int makeSharpTag(byte[] buffer) throws InvalidFormatException {
		InvalidFormatException.check(buffer.length == 4 || buffer.length == 0);
		int result = 0;
		if (buffer.length > 0) {
			result = ByteBuffer.wrap(buffer).getInt();
		}
		return result;
    }

    private SpecInstance readSpecLiteral() {
        return null;
    }

    private SpecInstance readSpecEarly() {
        return null;
    }

    private SpecInstance readSpecProxy() {


        return null;
    }

    /**
     * SPE must be followed by 'C' and then the version; OSM continues in readAdditionalInfos.
     * Afterwards, _propVal gets one marker bit below version 29 and another at 29. From 30 on, it
     * takes the first byte of a binary, which must have length 1 at exactly version 30.
     */
    private void readHeader() throws InvalidFormatException, IOException, UnsupportedVersionException, InvalidDataException {

        String header = _bmx.getInternal().readString(3);

        if (header.equals(SPE)) {
            InvalidFormatException.check(_bmx.getInternal().readByte() == 'C');
            readVersionAndEndianess();
        }
        else if (header.equals(OSM)) {
            readAdditionalInfos();
        }
        else {
            throw new UnsupportedVersionException("Wrong header: must be SPE or OSM");
        }
               
        if ( _version < Extra.CATSpecNewStream_STREAMVERSION_V5R18a ) {
            this._propVal |= Extra.OsmProp_OTSavedBeforeR18a;
        
        }
        else if ( _version == Extra.CATSpecNewStream_STREAMVERSION_V5R18a ) {
            this._propVal |= Extra.OsmProp_OTSavedOnR18a;
        }
        else if ( _version >= Extra.CATSpecNewStream_STREAMVERSION_V5R18b ) {
            byte inputbyte[] = this.readBinary();
            InvalidDataException.check(inputbyte.length == 1 || _version > (Extra.CATSpecNewStream_STREAMVERSION_V5R18b) );

            this._propVal = inputbyte[0];
        }
    }

    private byte[] readBinary() throws InvalidFormatException, IOException {

        int binaryLength = _bmx.readInt(CATBin, 24, 0);
        return _bmx.getInternal().readBytes(binaryLength);
    }

    /**
     * The byte after OSM picks the layout. 'A' is the version only, 'B' or 'X' the version then
     * the info string, and 'N' the info string first and the version last. CNEXTINFOS in the
     * string adds one more string, and any other byte throws.
     */
    private void readAdditionalInfos() throws IOException, InvalidFormatException, UnsupportedVersionException {
        byte nextByte = _bmx.getInternal().readByte();

        if (nextByte == 'A') {
			readVersionAndEndianess();
        }
        else if (nextByte == 'B' || nextByte == 'X') {
			readVersionAndEndianess();
			_moreInfo = _bmx.readString();
			if (_moreInfo.equals(MCX_DUMMY_ADDITIONAL_INFOS)) {
                _moreInfo = MCX_DEFAULT_ADDITIONAL_INFOS;
            }
			if (_moreInfo.contains("CNEXTINFOS")) {
                readCnextInfos();
            }
		}
        else if (nextByte == 'N') {
			_moreInfo = _bmx.readString();
			if (_moreInfo.contains("CNEXTINFOS")) {
                readCnextInfos();
            }
            readVersionAndEndianess();
		}
        else {
            throw new UnsupportedVersionException("read additional infos failed");
        }
    }

    private void readCnextInfos() throws InvalidFormatException, IOException {

        _cnextInfo = _bmx.readString();
    }

    /**
     * The version is checked against the min and max bounds. An endian mark of 1 selects
     * little-endian and any other value big-endian for all later reads.
     */
    private void readVersionAndEndianess() throws InvalidFormatException, IOException, UnsupportedVersionException {

        _version = _bmx.readInt();
        UnsupportedVersionException.check(_version, CATSpecNewStream_MINVERSION, CATSpecNewStream_MAXVERSION);

        int endianMark = _bmx.readInt();
        _bmx.getInternal().setEndianness(endianMark == 1? BinaryStream.Endian.Little:BinaryStream.Endian.Big);
    }

    /**
     * Reads a count, then type and catalog-name pairs in stream order.
     */
    private void readStartUpTable() throws InvalidFormatException, IOException {

        int countOfStartup = _bmx.readInt();
        
        int i;
        for (i = 1; i <= countOfStartup; i++) {
            String startUpType = _bmx.readString();

            String startUpCatalogName = _bmx.readString();

            CATOsmStartUp entry = new CATOsmStartUp(){{type=startUpType; catalogName=startUpCatalogName;}};
            _startUpTable.add(entry);
        }
    }

    /**
     * Reads nothing when the 0xFE marker is consumed. Otherwise an int picks the layout: 0 means
     * count pairs of attribute keys, and any other value count pairs of binaries. One closing byte
     * follows either way.
     */
    private void readSpecContBackUp() throws InvalidFormatException, IOException {

          if ( peekValue()==CATNoValueBis) {
            return; 
          } else {


            boolean bArbo = (_bmx.readInt()==0);

            int count;
            if (bArbo) {
              count = _bmx.readInt();

              for( int i=0; i<count; i++) {
                readAttrKey();
                readAttrKey();
              }
            }
            else {
              count = _bmx.readInt();

              for( int k=0; k<count; k++ ) {
                readBinary();
                readBinary();
              }
            }

            _bmx.getInternal().readByte();
          }
    }

    private String readAttrKey() throws InvalidFormatException, IOException {
    
        return _bmx.readString();
    }

    /**
     * Returns the next byte and consumes it only when it is the 0xFE marker, so callers test for
     * absence and move past it in one step. Any other byte stays in the stream for the real
     * reader.
     */
    private byte peekValue() throws IOException {

        byte peekInt8 = _bmx.getInternal().peekByte();
        if (peekInt8 == CATNoValueBis){
            _bmx.getInternal().readByte();
        }

        return peekInt8;
    }
    
    /**
     * Reads a code byte: 230 is followed by an eight-byte double, 231 means one, 232 zero and 233
     * minus one; any other code throws.
     */
    private double readDouble() throws IOException, InvalidFormatException {

        short doubleCode = _bmx.getInternal().readUByte();
        double doubleVal = 0.0;

        switch( doubleCode ) {
            case CATDbl:
                doubleVal = _bmx.getInternal().readDouble();
                break;
        
            case CATDblOne:
                doubleVal = +1.0;
                break;
            case CATDblZero:
                doubleVal = +0.0;
                break;
            case CATDblMinusOne:
                doubleVal = -1.0;
                break;
            default:
                throw new InvalidFormatException("double wrong format");
        }

        return doubleVal;
    }
}
