package com.lanvebex.fst.stream.platform.omb.links;

import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * ULR data of a link: a function call factory id with its function and arguments,
 * and a proxy factory id with its proxy and proxy specifications. <br>
 * The data is stored as tagged blobs, read in Little Endian mode.
 */
public final class LinkULRData
{
	/**
	 * This is the only factory id accepted for the function triple. 0 means the triple is absent.
	 */
	static final short DelegateFactory = 2;
	public final int functionFactoryId;
	public final byte[]  function;
	public final byte[]  arguments;

	static final short MMProxyFactory = 3;
	public final int proxyFactoryId;
	public final byte[]  proxy;
	public final byte[]  proxySpecs;

	/**
	 * Tags must appear in increasing order in the blob; Slice rejects anything else.
	 */
	static final short FunctionCallFactoryID_BALISE = 5;
	static final short Function_BALISE = 6;
	static final short Argument_BALISE = 7;
	static final short ProxyFactoryID_BALISE = 8;
	static final short ProxySpecifications_BALISE = 9;
	static final short Proxy_BALISE = 10;

	/**
	 * @throws InvalidDataException
	 */
	public LinkULRData(int functionFactoryId, byte [] function, byte [] arguments,
			int proxyFactoryId, byte [] proxy, byte [] proxySpecs) throws InvalidDataException
	{
		checkTriple(functionFactoryId, DelegateFactory, function, arguments);
		checkTriple(proxyFactoryId, MMProxyFactory, proxy, proxySpecs);

		this.functionFactoryId = functionFactoryId;
		this.function = function;
		this.arguments = arguments;

		this.proxyFactoryId = proxyFactoryId;
		this.proxy = proxy;
		this.proxySpecs = proxySpecs;
	}

	/**
	 * Read the ULR data from BS
	 * @throws InvalidFormatException
	 */
	public static LinkULRData read(byte [] ULR_data) throws InvalidFormatException, InvalidDataException
	{
		// Empty data is a caller error here. LinkHandles turns empty ULR data into a null link
		// field before calling.
		if (ULR_data == null || ULR_data.length == 0)
			throw new IllegalArgumentException();

		try
		{
			// A missing tag yields a null array, and toInt turns a missing id into 0, meaning no
			// data.
			Map<Short, byte []> datas = Slice(ULR_data);
			int functionFactoryId = toInt(datas.get(FunctionCallFactoryID_BALISE));
			byte [] function = datas.get(Function_BALISE);
			byte [] arguments = datas.get(Argument_BALISE);
			int proxyFactoryId  = toInt(datas.get(ProxyFactoryID_BALISE));
			byte [] proxy = datas.get(Proxy_BALISE);
			byte [] proxySpecs = datas.get(ProxySpecifications_BALISE);
			
			return new LinkULRData(functionFactoryId, function, arguments, proxyFactoryId, proxy, proxySpecs);
		}
		catch (IOException e)
		{
			// A read failure inside the blob is reported as invalid data.
			throw new InvalidDataException();
		}
	}

	// A factory id of 0 means no data; otherwise it must be the expected factory id
	static void checkTriple(int factoryId, int expectedFactoryId, byte [] first, byte [] second) throws InvalidDataException
	{
		// With id 0, both arrays must be absent. With a nonzero id, only the id is checked, and
		// the arrays may still be null.
		if (factoryId == 0)	// ULR_data without info
		{
			InvalidDataException.check(first == null && second == null);
		}
		else
		{
			InvalidDataException.check(factoryId == expectedFactoryId);
		}
	}

	static Map<Short, byte []> Slice(byte [] bytes) throws IOException, InvalidFormatException, InvalidDataException
	{
		BinaryStreamReader internal = LinkRelativePath.buildReader(bytes);
		Map<Short, byte []> datas = new HashMap<>();
		short key = 0;	// 0 is the end-balise
		short previousKey = 0;
		// Tag 0 ends the list. Tags must strictly increase, so a repeated or out-of-order tag is
		// rejected: 5, 6, 7, 0 is accepted, 6, 5, 0 is not.
		while ((key = internal.readShort()) != 0)
		{
			InvalidDataException.check(key > previousKey);
			datas.put(key, internal.readBLOB());
			previousKey = key;
		}
		return datas;
	}

	static int toInt(byte[] bytes) throws IOException, InvalidFormatException
	{
		// The bytes are read as a little-endian 4-byte value, so {2, 0, 0, 0} gives 2, which is
		// DelegateFactory.
		return bytes == null ? 0 : (int) BinaryStreamReader.longFromLittleEndianBytes(bytes, 4);
	}
}
