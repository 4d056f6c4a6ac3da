package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A run of bytes in a chain of <see cref="ByteSegment"/> objects, starting at an offset in the
 * first segment.
 */
public class BufferRegion {
    private ByteSegment head;
    private int start;
    private int length;

    BufferRegion(ByteSegment head, int start, int length) {
        this.head = head;
        this.start = start;
        this.length = length;
    }

    ByteSegment getSegment() {
        return head;
    }

    ByteSegment getHead() {
        return head;
    }

    int getStart() {
        return start;
    }

    int getOffset() {
        return start;
    }

    int getLength() {
        return length;
    }

    int size() {
        return length;
    }

    void writeTo(OutputStream stream) {
        writeTo(stream, null);
    }

    /** Writes the bytes to the stream, through the encrypter when one is given. */
    void writeTo(OutputStream stream, Encrypter encrypter) {
        try {
            ByteSegment segment = head;
            int offset = start;
            int written = 0;
            while (written < length) {
                int count = Math.min(segment.getPosition() - offset, length - written);
                if (encrypter == null) {
                    stream.write(segment.getBuffer(), offset, count);
                } else {
                    encrypter.encrypt(stream, segment.getBuffer(), offset, count);
                }
                written += count;
                segment = segment.getNext();
                offset = 0;
            }
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }
}
