/*
 * Turns a Base64 text value into the decompressed bytes it carries. The decoded bytes start with a
 * fixed marker and a four-byte little-endian length, and the rest is deflate data that Inflater
 * expands until exactly that many bytes exist. The values "empty" and "disabled" and the empty
 * string are refused up front. Decoding, header and inflate failures surface as
 * InvalidFormatException.
 */
package com.lanvebex.fst.stream.platform.pc2;

import com.lanvebex.fst.stream.platform.omx.BinaryStream;
import com.lanvebex.fst.stream.platform.omx.BinaryStreamReader;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidDataException;
import com.lanvebex.fst.stream.platform.omx.misc.InvalidFormatException;
import com.lanvebex.fst.stream.platform.omx.misc.StreamException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Objects;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Decodes streams stored by PLMCore as Base64 CLOBs holding a header, the
 * uncompressed length and deflated data.
 */
public final class PLMCoreStreamStorage {

    public static final String PLMCORESTREAMSTORAGE = "PLMCoreStreamStorage";
    public static final String STREAM = "Stream";
    public static final String EMPTY = "empty";
    public static final String DISABLED = "disabled";

    /**
     * Expected prefix of the decoded bytes; its length also sets where the compressed data begins.
     */
    static final byte[] PCACHE_HEADER = new byte[] { '!' };

    public static byte[] CLOBToBLOB(String stream) throws StreamException {
        Objects.requireNonNull(stream);
        // These throws sit outside the try, so callers get a plain IllegalArgumentException, not a
        // wrapped format error.
        switch (stream) {
            case EMPTY:
            case DISABLED:
                throw new IllegalArgumentException(
                        PLMCORESTREAMSTORAGE + '.' + STREAM + "=\"" + stream + "\" is not a valid value");
        }
        if (stream.isEmpty()) {
            throw new IllegalArgumentException(
                    PLMCORESTREAMSTORAGE + '.' + STREAM + "=\"" + stream + "\" is not a valid value");
        }
        try {
            byte[] zStream = Base64.getDecoder().decode(stream);
            BinaryStreamReader header = new BinaryStreamReader(new ByteArrayInputStream(zStream));
            header.setEndianness(BinaryStream.Endian.Little);
            header.checkHeader(PCACHE_HEADER);
            // With a 1-byte marker, the length occupies bytes 1 to 4, so inflation input starts at
            // offset 5.
            int uncompressedLength = header.readPositiveInt();
            Inflater zif = new Inflater();
            try {
                int headerLen = PCACHE_HEADER.length + 4/* int */;
                zif.setInput(zStream,headerLen, zStream.length-headerLen);
                // Capping the initial capacity by the input size keeps a huge declared length from
                // preallocating; the buffer grows as needed.
                ByteArrayOutputStream uncompressed = new ByteArrayOutputStream(Math.min(uncompressedLength, zStream.length));
                // A declared length of 100 gives a 100-byte chunk, and a length of 0 skips the
                // loop and returns an empty array.
                byte[] chunk = new byte[Math.min(uncompressedLength, 8192)];
                while (uncompressed.size() < uncompressedLength) {
                    // Asking for at most the remaining count keeps the output from exceeding the
                    // declared length.
                    int n = zif.inflate(chunk, 0, Math.min(chunk.length, uncompressedLength - uncompressed.size()));
                    // Without this exit, truncated or dictionary-bound input would spin forever
                    // with zero progress.
                    if (n == 0 && (zif.finished() || zif.needsInput() || zif.needsDictionary())) {
                        break;
                    }
                    uncompressed.write(chunk, 0, n);
                }
                // Output shorter than declared, for example from a stream that ended early, is
                // caught here.
                InvalidDataException.check(uncompressedLength == uncompressed.size());
                return uncompressed.toByteArray();
            } finally {
                // Releases the inflater's native memory on every exit path.
                zif.end();
            }
        } catch (IOException | DataFormatException | IllegalArgumentException e) { // IllegalArgument is thrown by Base64 class
            InvalidFormatException invalidFormatException = new InvalidFormatException("ill formated CLOB");
            invalidFormatException.initCause(e);
            throw invalidFormatException;
        }
    }

}
