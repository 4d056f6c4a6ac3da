/*
 * Holds a slice of a byte array as raw content: writeTo copies it verbatim, and getLength reports
 * the slice length. setEncrypter encrypts the original bytes with the document writer's encrypter
 * and writes them, escaped, into the writer's buffer. It then points data and offset at the buffer
 * position it read before writing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class PlainSegment extends ContentSource implements Encryptable {

  private byte[] data;
  private int offset;
  private int length;

  PlainSegment(byte[] data, int offset, int length) {
    this.data = data;
    this.offset = offset;
    this.length = length;
  }

  private static java.lang.String unscrambleChars(char[] chars) {
    int len = chars.length;
    for (int i = 0; i < len; i++) {
      char ch = chars[i];
      int mask;
      switch (i % 5) {
        case 0:
          mask = 0x06;
          break;
        case 1:
          mask = 0x73;
          break;
        case 2:
          mask = 0x4A;
          break;
        case 3:
          mask = 0x53;
          break;
        case 4:
        default:
          mask = 0x47;
          break;
    
      }
      chars[i] = (char) (ch ^ mask);
    }
    return new java.lang.String(chars).intern();
  }

  private static char[] stringToChars(java.lang.String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= (char) 0x47;
    }
    return chars;
  }

  /**
   * Built once when the class loads and prefixed to every I/O error message raised by writeTo.
   */
  private static String errorPrefix = unscrambleChars(stringToChars(""));

  @Override
  int getLength() {
    return length;
  }

  @Override
  void writeTo(OutputStream os) {
    try {
      // Writes exactly length bytes from offset, with no framing.
      os.write(data, offset, length);
    }
    catch (IOException e) {
      throw new GeneratorException(errorPrefix + e);
    }
  }

  @Override
  public void setEncrypter(PdfDocumentWriter docWriter, int documentState) {
    // When this static flag is set, the output loops below run at least once even for empty input,
    // and the AES branch makes an extra capacity request.
    boolean isReader = PdfIndirectObject.skipChecks;
    byte[] plainBuffer = data;
    int plPos = offset;
    Encrypter encrypter = docWriter.getEncrypter();
    EncryptionAlgorithm ea = encrypter.getAlgorithm();

    if (ea == EncryptionAlgorithm.AES) {
      // Capacity assumes every byte may be escaped into two. AES adds 16 bytes plus padding to a
      // multiple of 16; length 10 gives 20 + 16 = 36, padded to 48, and 50 with two spare bytes.
      int initialVectorLength = length * 2;
      //Adding padding to the initial vector if need be.
      initialVectorLength += 16;
      initialVectorLength += 16 - initialVectorLength % 16;

      docWriter.ensureCapacity(initialVectorLength + 2);
      if (isReader) {
        docWriter.ensureCapacity((length * 2) + 2);
      }
    } else {
      docWriter.ensureCapacity((length * 2) + 2);
    }
    // Buffer and position are read after the capacity calls, so they reflect the writer's buffer
    // as it stands once room has been requested.
    data = docWriter.getBuffer();
    offset = docWriter.getBufferPosition();
    // The encrypter is reset to the document state before any byte is encrypted.
    encrypter.reset(documentState);
    
    if (ea == EncryptionAlgorithm.AES) {
      // AES encrypts a copy of the whole slice in one call, then writes each returned byte
      // escaped.
      byte[] vector = new byte[length];
      System.arraycopy(plainBuffer, plPos, vector, 0, length);
      vector = encrypter.encrypt(vector);
      if (isReader || vector.length > 0) {
        int i = 0;
        do {
          docWriter.writeEscapedByte(vector[i++]);
        } while (i < vector.length);
      }
    } else {
      // Other algorithms encrypt and escape byte by byte, reading from the saved original buffer
      // because data now points at the writer's buffer.
      if (isReader || length > 0) {
        int i = 0;
        do {
          docWriter.writeEscapedByte(encrypter.encrypt(plainBuffer[plPos++]));
        } while (++i < length);
      }
    }
  }
}
