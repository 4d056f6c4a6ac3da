package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The data of a stream, held as a range of a byte array and written between the stream
 * and endstream keywords.
 */
class ByteSegment2 extends ContentSource {
    private static byte[] header = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static byte[] trailer = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    private byte[] data;
    private int offset;
    private int length;

    ByteSegment2(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    @Override
    int getLength() {
        // For example 100 data bytes give 7 + 100 + 10 = 117.
        return header.length + length + trailer.length;
    }

    @Override
    void writeTo(OutputStream stream) {
        try {
            // Exactly getLength bytes are written, and the offsets of later objects are computed
            // from that count.
            stream.write(header, 0, header.length);
            stream.write(data, offset, length);
            stream.write(trailer, 0, trailer.length);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }
}
