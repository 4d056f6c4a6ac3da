/*
 * Records PDF content in an in-memory buffer and splits each object's contents into plain segments
 * and segments marked for encryption, so that strings and streams are recorded here and not
 * encrypted on the spot. Each write reserves buffer room sized for the encrypted form and calls
 * addRawSegment. It then appends a PlainSegment, EncryptedSegment or EncryptedStreamData to the
 * current object's contents and moves segmentStart past the new bytes. Stream writes also set bit
 * 0x80 of the current object's mode and add an expected encrypted size to streamBytes. For RC4
 * that size is the raw length; otherwise it adds a 16-byte IV and padding to the 16-byte block
 * size.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.OutputStream;
import java.util.zip.Deflater;

public class BufferDocumentWriter extends PdfDocumentWriter {

    public BufferDocumentWriter(OutputStream outputStream, Document document) {
        super(outputStream, document);
    }

    @Override
    public void onSectionIndex(int objectNumber) {
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            writeNumber(objectNumber);
            if (!PdfIndirectObject.skipChecks)
                return;
        }
        if (security.isAes()) {
            writeNumber(objectNumber);
            if (!PdfIndirectObject.skipChecks)
                return;
        }
        // Encrypted length: 16-byte IV plus padding to the 16-byte block size
        writeNumber(objectNumber + 32 - (objectNumber % 16));
    }

    @Override
    public void writeBytesFlagged(byte[] bytes, boolean flag) {
        // RC4 keeps string lengths, so 4 + 4n bytes are reserved for n input bytes. Other methods
        // reserve 4n plus 16 plus padding, e.g. n = 5 gives 20 + 16 + 16 - 4 = 48.
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            ensureCapacity(4 + bytes.length * 4);
            if (PdfIndirectObject.skipChecks) {
                ensureCapacity(bytes.length * 4 + 16 + 16 - (bytes.length * 4) % 16);
            }
        } else {
            ensureCapacity(bytes.length * 4 + 16 + 16 - (bytes.length * 4) % 16);
        }
        buffer[bufferPos++] = (byte) '(';
        addRawSegment();
        // The FE FF marker makes the body UTF-16BE, so each input byte becomes two output bytes.
        buffer[bufferPos++] = (byte) 0xFE;
        buffer[bufferPos++] = (byte) 0xFF;
        int i = 0;
        if (PdfIndirectObject.skipChecks || i < bytes.length) {
            do {
                // The shift sign-extends, so a byte from 0x80 to 0xFF gets a high byte of 0xFF and
                // a byte from 0x00 to 0x7F gets 0x00.
                buffer[bufferPos++] = (byte) (bytes[i] >> 8);
                buffer[bufferPos++] = bytes[i];
                i++;
            } while (i < bytes.length);
        }
        // The segment covers the marker and the encoded bytes. segmentStart is moved before ')' is
        // written, so the closing parenthesis stays outside this segment.
        currentObject.getContents().append(new PlainSegment(buffer, segmentStart, bufferPos - segmentStart));

        segmentStart = bufferPos;
        buffer[bufferPos++] = (byte) ')';
        needsSpace = false;
    }

    @Override
    public void writeStream(BufferedData data) {
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            // Example for a non-RC4 method: a 100-byte stream counts 100 + 16 + 12 = 128. A size
            // that is already a multiple of 16 still gets a full extra block, so 32 counts 64.
            streamBytes += data.size();
            if (PdfIndirectObject.skipChecks) {
                streamBytes += (data.size() + 16 + (16 - data.size() % 16));
            }
        } else {
            streamBytes += (data.size() + 16 + (16 - data.size() % 16));
        }
        addRawSegment();
        // The BufferedData is appended as a whole and not copied into buffer, which is why no
        // buffer capacity is reserved here.
        currentObject.getContents().append(
                new com.dravomex.dynamicpdf.io.EncryptedStreamData(
                        data));
    }

    @Override
    public void writeStream(byte[] bytes, int length) {
        writeStream(bytes, 0, length);
    }

    @Override
    public void writeStream(byte[] bytes, int offset, int length) {
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            streamBytes += length;
            if (PdfIndirectObject.skipChecks) {
                streamBytes += (length + 16 + (16 - length % 16));
            }
        } else {
            streamBytes += (length + 16 + (16 - length % 16));
        }

        addRawSegment();
        // The segment records the caller's array, offset and length; nothing is copied into
        // buffer.
        EncryptedSegment s = new EncryptedSegment(bytes, offset, length);
        currentObject.getContents().append(s);
    }

    @Override
    public int writeStreamWithCompression(byte[] bytes, int length) {
        currentObject.setMode((byte) (currentObject.getMode() | 0x80));

        addRawSegment();
        // Upper bound for the deflated size: 1000 input bytes give 1000 * 1.002 + 12 = 1014. The
        // room is reserved so that deflate can write straight into buffer.
        final int maxCompressedLength = (int) (length * 1.002F + 12);
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            ensureCapacity(maxCompressedLength);
            if (PdfIndirectObject.skipChecks) {
                ensureCapacity(
                        maxCompressedLength + 16 + (16 - maxCompressedLength % 16));
            }
        } else {
            ensureCapacity(maxCompressedLength + 16 + (16 - maxCompressedLength % 16));
        }

        final Deflater d = new Deflater();
        d.setInput(bytes, 0, length);
        d.finish();
        // The output lands in buffer at bufferPos. The returned count sizes the segment, the
        // position advance and the streamBytes increase.
        final int compressedLength = d.deflate(buffer, bufferPos, maxCompressedLength);

        EncryptedSegment s = new EncryptedSegment(buffer, bufferPos, compressedLength);
        currentObject.getContents().append(s);

        bufferPos += compressedLength;
        // Moving both bufferPos and segmentStart past the compressed bytes keeps later writes from
        // overlapping the segment that refers to them.
        segmentStart = bufferPos;
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            streamBytes += compressedLength;
            if (PdfIndirectObject.skipChecks) {
                streamBytes += (compressedLength + 16 + (16 - compressedLength % 16));
            }
        } else {
            streamBytes += (compressedLength + 16 + (16 - compressedLength % 16));
        }
        // The compressed length is returned without any encryption padding.
        return compressedLength;
    }

    @Override
    public void writeText(String s) {
        if (security.getEncryptionMethod() == EncryptionAlgorithm.RC4) {
            ensureCapacity(4 + s.length() * 4);
            if (PdfIndirectObject.skipChecks) {
                ensureCapacity(s.length() * 4 + 16 + 16 - (s.length() * 4) % 16);
            }
        } else {
            ensureCapacity(s.length() * 4 + 16 + 16 - (s.length() * 4) % 16);
        }
        buffer[bufferPos++] = (byte) '(';

        int startPos = bufferPos;
        addRawSegment();
        boolean unicode = false;
        int i = 0;
        if (PdfIndirectObject.skipChecks || i < s.length()) {
            do {
                char c = s.charAt(i);
                byte e = encodeChar(c);
                // A zero code means the character has no single-byte form. Without skipChecks the
                // scan stops at the first such character.
                if (e == 0) {
                    unicode = true;
                    if (!PdfIndirectObject.skipChecks)
                        break;
                }
                buffer[bufferPos++] = e;
            } while (++i < s.length());
        }
        currentObject.getContents().append(new PlainSegment(buffer, startPos, bufferPos - startPos));
        segmentStart = bufferPos;

        if (unicode) {
            addRawSegment();
            // Rewinds to just after '(' so that the UTF-16BE form overwrites the single-byte
            // bytes.
            bufferPos = startPos;
            buffer[bufferPos++] = (byte) 0xFE;
            buffer[bufferPos++] = (byte) 0xFF;
            int index = 0;
            if (PdfIndirectObject.skipChecks || index < s.length()) {
                do {
                    // Each char is written high byte then low byte, e.g. 'é' (0x00E9) becomes 00
                    // E9.
                    buffer[bufferPos++] = (byte) (s.charAt(index) >> 8);
                    buffer[bufferPos++] = (byte) s.charAt(index);
                    index++;
                } while (index < s.length());
            }

            currentObject.getContents().append(
                    new PlainSegment(buffer, segmentStart, bufferPos - segmentStart));

            segmentStart = bufferPos;
        }
        buffer[bufferPos++] = (byte) ')';
        needsSpace = false;
    }

    @Override
    public void writeText(byte[] b) {
        ensureCapacity(1);
        buffer[bufferPos++] = (byte) '(';

        addRawSegment();
        PlainSegment ps = new PlainSegment(b, 0, b.length);
        currentObject.getContents().append(ps);

        ensureCapacity(1);
        buffer[bufferPos++] = (byte) ')';
        needsSpace = false;
    }
}
