package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects the bit fields of the hint tables of a linearized document, most significant bit
 * first.
 */
class ObjectBuffer {
    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private int bits = 0;
    private int bitCount = 0;

    ObjectBuffer(LinearizedXrefWriter owner) {
    }

    /**
     * Writes the lowest count bits of the value.
     */
    void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            // Bits above count are ignored, so writeBits(5, 3) adds 1, 0, 1.
            bits = (bits << 1) | ((value >>> i) & 1);
            if (++bitCount == 8) {
                // A full byte goes out; fewer than 8 bits wait in bits.
                bytes.write(bits);
                bits = 0;
                bitCount = 0;
            }
        }
    }

    void writeValueSized(int value, int count) {
        writeBits(value, count);
    }

    void addEntry(int value, int count) {
        writeBits(value, count);
    }

    void writeInt(int value) {
        writeBits(value, 32);
    }

    void write(int value) {
        writeInt(value);
    }

    void writeValue(int value) {
        writeBits(value, 16);
    }

    void writeShort(int value) {
        writeBits(value, 16);
    }

    /**
     * Writes count zero bytes.
     */
    void skipBytes(int count) {
        writeBits(0, count * 8);
    }

    void writeSeparator(byte count) {
        skipBytes(count);
    }

    /**
     * Pads the last byte with zero bits.
     */
    void flushBits() {
        if (bitCount > 0) {
            // Afterwards bitCount is 0, so the next field starts a new byte.
            writeBits(0, 8 - bitCount);
        }
    }

    void endRow() {
        flushBits();
    }

    /**
     * Gets the number of bits needed for a value.
     */
    int sizeOf(int value) {
        // For example, 0 or less needs 0 bits, 5 needs 3, and 8 needs 4.
        return value <= 0 ? 0 : 32 - Integer.numberOfLeadingZeros(value);
    }

    /**
     * Gets the number of bits needed for the values from minimum to maximum.
     */
    int rangeBytes(int minimum, int maximum) {
        // The result is a bit count: 10 to 17 gives sizeOf(7) = 3.
        return sizeOf(maximum - minimum);
    }

    int getBitCount(int minimum, int maximum) {
        return rangeBytes(minimum, maximum);
    }

    int getLength() {
        // A partial byte counts as a whole one, since writeTo pads it.
        return bytes.size() + (bitCount > 0 ? 1 : 0);
    }

    void writeTo(OutputStream stream) {
        flushBits();
        try {
            // The collected bytes stay, so a second call writes them again.
            bytes.writeTo(stream);
        } catch (IOException e) {
            throw new GeneratorException(e.getMessage());
        }
    }
}
