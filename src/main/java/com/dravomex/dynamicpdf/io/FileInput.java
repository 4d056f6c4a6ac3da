/*
 * Reads a file through a FileInputStream while its FileChannel supplies the position and size.
 * Channel and stream share one file position, so seek moves where the next read or skip starts.
 * Each IOException is rethrown as a GeneratorException carrying only its message.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Reads a file as a RandomAccessSource.
 */
public class FileInput extends RandomAccessSource {

    private FileInputStream stream;
    private FileChannel channel;

    public FileInput(FileInputStream stream) {
        this.stream = stream;
        this.channel = stream.getChannel();
    }

    public FileInput(String fileName) {
        // Opens the named file; a missing file surfaces as GeneratorException.
        this(open(fileName));
    }

    private static FileInputStream open(String fileName) {
        try {
            return new FileInputStream(fileName);
        } catch (FileNotFoundException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public void close() {
        try {
            // Closing the stream also closes its channel.
            this.stream.close();
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public int getFilePointer() {
        try {
            return (int) this.channel.position();
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public int length() {
        try {
            return (int) this.channel.size();
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public int read() {
        try {
            return this.stream.read();
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        try {
            // May return fewer bytes than requested, or -1 at end of file.
            return this.stream.read(buffer, offset, length);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public void seek(int position) {
        try {
            this.channel.position(position);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }

    @Override
    public int skip(int count) {
        try {
            // May skip fewer bytes than asked, so callers must use the returned count.
            return (int) this.stream.skip(count);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }
}
