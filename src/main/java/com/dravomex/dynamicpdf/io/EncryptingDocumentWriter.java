/*
 * Encrypts strings and streams as they are written, not afterwards. The encrypter is reset to the
 * current objectNumber before each value, so every string or stream starts a fresh keyed sequence.
 * In RC4 mode bytes are encrypted one at a time straight into the buffer. Other modes first build
 * the whole plaintext array and encrypt it in one call, which gives longer output. Stream writes
 * close the buffered text with textTrailer, flush it, send encrypted bytes directly to
 * outputStream2, count them in bytesFlushed and restart the buffer with textObjStart.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;

import java.io.OutputStream;
import java.util.zip.Deflater;

class EncryptingDocumentWriter extends PdfObjectWriter {
    /**
     * Fixed at construction; it chooses between the per-byte RC4 path and the whole-array path.
     */
    private EncryptionAlgorithm encryptionMode;

    EncryptingDocumentWriter(OutputStream outputStream, Document document, EncryptionAlgorithm mode) {
        super(outputStream, document);
        this.encryptionMode = mode;
    }

    @Override
    public void onSectionIndex(int objectNumber) {
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            writeNumber(objectNumber);
            if (!DocumentWriter.loopGuard)
                return;
        }
        if (security.isAes()) {
            writeNumber(objectNumber);
            if (!DocumentWriter.loopGuard)
                return;
        }
        // Encrypted length: 16-byte IV plus padding to the 16-byte block size
        writeNumber(objectNumber + 32 - (objectNumber % 16));
    }

    public void writeBytesLiteral(byte[] val, boolean compress) {
        ensureCapacity(4 + val.length * 4);
        buffer[bufferPosition++] = (byte) '(';
        // The reset comes before the marker, so FE FF are the first bytes of this value's
        // encrypted sequence.
        encrypter.reset(objectNumber);
        byte[] data = null;
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            data = val;
            buffer[bufferPosition++] = encrypter.encrypt((byte) 0xFE);
            buffer[bufferPosition++] = encrypter.encrypt((byte) 0xFF);
            int i = 0;
            if (DocumentWriter.loopGuard || i < data.length) {
                do {
                    // The shift sign-extends, so input bytes from 0x80 upward produce a high byte
                    // of 0xFF.
                    writeTextByte(encrypter.encrypt((byte) (data[i] >> 8)));
                    writeTextByte(encrypter.encrypt(data[i]));
                    i++;
                } while (i < data.length);
            }
        } else {
            // A block cipher needs the whole value, so the plaintext FE FF plus two bytes per
            // input byte is built first: 3 input bytes give an 8-byte array.
            data = new byte[2 + val.length * 2];
            data[0] = (byte) 0xFE;
            data[1] = (byte) 0xFF;
            int j = 2;
            int k = 0;
            if (DocumentWriter.loopGuard || k < val.length) {
                do {
                    data[j++] = (byte) (val[k] >> 8);
                    data[j++] = val[k];
                    k++;
                } while (k < val.length);
            }

            byte[] encrypted = encrypter.encrypt(data);
            int i = 0;
            if (DocumentWriter.loopGuard || i < encrypted.length) {
                do {
                    writeTextByte(encrypted[i]);
                    i++;
                } while (i < encrypted.length);
            }
        }
        buffer[bufferPosition++] = (byte) ')';
        needsSpace = false;
    }

    @Override
    public void writeStream(BufferedData data) {
        ensureCapacity(7);
        System.arraycopy(DocumentWriter.textTrailer, 0, buffer, bufferPosition,
                DocumentWriter.textTrailer.length);
        // The position advances by the literal 7, so this relies on textTrailer being 7 bytes
        // long.
        bufferPosition += 7;
        // The buffered bytes are flushed first so that the stream bytes reach the output after
        // everything already buffered.
        flushBuffer();
        encrypter.reset(objectNumber);
        // These bytes bypass buffer, so bytesFlushed must be raised by hand by the encrypted size,
        // which includes IV and padding for non-RC4 methods.
        data.writeTo(outputStream2, encrypter);
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            bytesFlushed += data.size();
            if (DocumentWriter.loopGuard) {
                bytesFlushed += (data.size() + 16 + (16 - data.size() % 16));
            }
        } else {
            bytesFlushed += (data.size() + 16 + (16 - data.size() % 16));
        }
        System.arraycopy(DocumentWriter.textObjStart, 0, buffer, 0, DocumentWriter.textObjStart.length);
        // The buffer restarts at position 0 holding only textObjStart, and the position 10 stands
        // for its length.
        bufferPosition = 10;
    }

    @Override
    public void writeStream(byte[] bytes, int length) {
        writeStream(bytes, 0, length);
    }

    @Override
    public void writeStream(byte[] bytes, int offset, int length) {
        ensureCapacity(7);
        System.arraycopy(DocumentWriter.textTrailer, 0, buffer, bufferPosition,
                DocumentWriter.textTrailer.length);
        bufferPosition += 7;
        // As in the BufferedData overload, the buffer is flushed before the encrypted bytes so
        // that the output stays in order.
        flushBuffer();
        encrypter.reset(objectNumber);
        encrypter.encrypt(outputStream2, bytes, offset, length);
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            bytesFlushed += length;
            if (DocumentWriter.loopGuard) {
                bytesFlushed += (length + 16 + (16 - length % 16));
            }
        } else {
            bytesFlushed += (length + 16 + (16 - length % 16));
        }
        ensureCapacity(10);
        System.arraycopy(DocumentWriter.textObjStart, 0, buffer, bufferPosition,
                DocumentWriter.textObjStart.length);
        // Unlike the BufferedData overload, textObjStart is copied at the current position and not
        // at 0.
        bufferPosition += 10;
    }

    @Override
    public int writeStreamWithCompression(byte[] data, int length) {
        boolean guard = DocumentWriter.loopGuard;

        ensureCapacity(7);
        System.arraycopy(DocumentWriter.textTrailer, 0, buffer, bufferPosition,
                DocumentWriter.textTrailer.length);
        bufferPosition += 7;
        flushBuffer();
        Deflater deflater = new Deflater();
        deflater.setInput(data, 0, length);
        deflater.finish();
        // The scratch array is sized to the deflate bound, e.g. 1000 bytes give 1014.
        int maxCompressedLength = (int) (length * 1.002F + 12);
        byte[] buf = new byte[maxCompressedLength];
        int compressedLength = deflater.deflate(buf);
        // Compression runs before encryption, so the compressed bytes are what gets encrypted.
        encrypter.reset(objectNumber);
        encrypter.encrypt(outputStream2, buf, 0, compressedLength);
        System.arraycopy(DocumentWriter.textObjStart, 0, buffer, 0, DocumentWriter.textObjStart.length);
        bufferPosition = 10;
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            bytesFlushed += compressedLength;
        } else {
            // For non-RC4 methods the returned length includes IV and padding, e.g. 50 compressed
            // bytes give 50 + 16 + 14 = 80. RC4 returns the raw compressed length.
            compressedLength += 16 + (16 - compressedLength % 16);
            bytesFlushed += compressedLength;
            if (Resource.defaultCounter != 0) {
                DocumentWriter.loopGuard = !guard;
            }
        }
        return compressedLength;
    }

    @Override
    public void writeText(String value) {
        ensureCapacity(4 + value.length() * 4);
        buffer[bufferPosition++] = (byte) '(';
        // index marks the first byte after '(', so either branch can rewind there and write the
        // UTF-16BE form instead.
        int index = bufferPosition;
        encrypter.reset(objectNumber);
        // On the non-RC4 path nothing is written to buffer until the encoding is settled, because
        // the whole array is encrypted at once.
        if (encryptionMode != EncryptionAlgorithm.RC4) {
            byte[] data = new byte[value.length()];
            boolean unicode = false;
            int i = 0;
            if (DocumentWriter.loopGuard || i < value.length()) {
                do {
                    data[i] = encodeChar(value.charAt(i));
                    if (data[i] == 0) {
                        unicode = true;
                        if (!DocumentWriter.loopGuard)
                            break;
                    }
                } while (++i < value.length());
            }
            if (!unicode) {
                byte[] result = encrypter.encrypt(data);
                // The encrypted result is longer than the plaintext, so capacity is checked again
                // before copying it.
                ensureCapacity(1 + result.length);
                int i1 = 0;
                if (DocumentWriter.loopGuard || i1 < result.length) {
                    do {
                        writeTextByte(result[i1]);
                        i1++;
                    } while (i1 < result.length);
                }
            } else {
                bufferPosition = index;
                encrypter.reset(objectNumber);
                // UTF-16BE plaintext: FE FF followed by the high and low byte of each char, which
                // is 2 + 2n bytes.
                data = new byte[2 + value.length() * 2];
                data[0] = (byte) 0xFE;
                data[1] = (byte) 0xFF;
                int j = 2;
                int k = 0;
                if (DocumentWriter.loopGuard || k < value.length()) {
                    do {
                        data[j++] = (byte) (value.charAt(k) >> 8);
                        data[j++] = (byte) value.charAt(k);
                        k++;
                    } while (k < value.length());
                }

                byte[] result = encrypter.encrypt(data);
                int i2 = 0;
                if (DocumentWriter.loopGuard || i2 < result.length) {
                    do {
                        writeTextByte(result[i2]);
                        i2++;
                    } while (i2 < result.length);
                }
            }
        } else {
            // On RC4 each encoded byte is encrypted and written at once, so the key stream has
            // already moved on when a character without a single-byte code turns up.
            boolean b16 = false;
            int i3 = 0;
            if (DocumentWriter.loopGuard || i3 < value.length()) {
                do {
                    byte tc = encodeChar(value.charAt(i3));
                    if (tc == 0) {
                        b16 = true;
                        if (!DocumentWriter.loopGuard)
                            break;
                    }
                    writeTextByte(encrypter.encrypt(tc));
                } while (++i3 < value.length());
            }
            if (b16) {
                // Rewinding drops the bytes already written. The encrypter must be reset as well
                // so that the UTF-16BE form starts the key stream from the beginning.
                bufferPosition = index;
                encrypter.reset(objectNumber);
                buffer[bufferPosition++] = encrypter.encrypt((byte) 0xFE);
                buffer[bufferPosition++] = encrypter.encrypt((byte) 0xFF);
                int i4 = 0;
                if (DocumentWriter.loopGuard || i4 < value.length()) {
                    do {
                        writeTextByte(encrypter
                                .encrypt((byte) (value.charAt(i4) >> 8)));
                        writeTextByte(encrypter
                                .encrypt((byte) value.charAt(i4)));
                        i4++;
                    } while (i4 < value.length());
                }
            }
        }
        buffer[bufferPosition++] = (byte) ')';
        needsSpace = false;
    }

    @Override
    public void writeText(byte[] data) {
        // Raw bytes with no marker; RC4 encrypts byte by byte, and other methods encrypt the whole
        // array once.
        ensureCapacity(2 + data.length * 2);
        buffer[bufferPosition++] = (byte) '(';
        flushBuffer();
        encrypter.reset(objectNumber);
        if (encryptionMode == EncryptionAlgorithm.RC4) {
            int i = 0;
            if (DocumentWriter.loopGuard || i < data.length) {
                do {
                    writeTextByte(encrypter.encrypt(data[i]));
                    i++;
                } while (i < data.length);
            }
        } else {
            byte[] result = encrypter.encrypt(data);
            int i1 = 0;
            if (DocumentWriter.loopGuard || i1 < result.length) {
                do {
                    writeTextByte(result[i1]);
                    i1++;
                } while (i1 < result.length);
            }
        }
        buffer[bufferPosition++] = (byte) ')';
        needsSpace = false;
    }
}
