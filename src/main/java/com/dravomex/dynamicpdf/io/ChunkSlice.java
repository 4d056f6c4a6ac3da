package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Deflated data held in a chain of <see cref="DeflateBuffer"/> objects, starting at an offset in
 * the first one.
 */
public class ChunkSlice extends BufferedData {
    private DeflateBuffer buffer;
    private int offset;
    private int length;

    ChunkSlice(DeflateBuffer buffer, int offset, int length) {
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
    }

    DeflateBuffer getBuffer() {
        return buffer;
    }

    int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    // Copies the data into one array.
    private byte[] toArray() {
        // Same walk as BufferRegion: the first buffer from offset, later ones from 0, each up to
        // its filled position.
        byte[] data = new byte[length];
        DeflateBuffer chunk = buffer;
        int position = offset;
        int copied = 0;
        while (copied < length) {
            int count = Math.min(chunk.getPosition() - position, length - copied);
            System.arraycopy(chunk.getData(), position, data, copied, count);
            copied += count;
            chunk = chunk.getNext();
            position = 0;
        }
        return data;
    }

    @Override
    public void writeTo(OutputStream stream) {
        try {
            // Each write builds a fresh array of length bytes.
            stream.write(toArray());
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public void writeTo(OutputStream stream, Encrypter encrypter) {
        // The encrypter always gets the whole data as one array, from 0 to length.
        encrypter.encrypt(stream, toArray(), 0, length);
    }

    /**
     * Returns true: the data is deflated, so its stream needs the FlateDecode filter.
     */
    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public int size() {
        return length;
    }
}
