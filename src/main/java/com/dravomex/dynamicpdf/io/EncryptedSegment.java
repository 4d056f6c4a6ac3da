/*
 * Wraps a slice of a byte array as stream content that is encrypted only when written.
 * setEncrypter records the document writer's encrypter and a state value. getLength predicts the
 * encrypted size, and writeTo resets the encrypter to the recorded state and emits the ciphertext
 * between fixed "stream" and "endstream" keyword bytes. setEncrypter must run before getLength or
 * writeTo, because both dereference the encrypter field, which starts null.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedSegment extends ContentSource implements Encryptable {

  private byte[] data;
  private int offset;
  private int length;
  /**
   * Stays -1 until setEncrypter stores the document state; writeTo hands it to Encrypter.reset
   * before every encryption.
   */
  private int encrypterState = -1;
  private Encrypter encrypter = null;

  EncryptedSegment(byte[] data, int offset, int length) {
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
          mask = 0x03;
          break;
        case 1:
          mask = 0x37;
          break;
        case 2:
          mask = 0x4D;
          break;
        case 3:
          mask = 0x7D;
          break;
        case 4:
        default:
          mask = 0x40;
          break;
    
      }
      chars[i] = (char) (ch ^ mask);
    }
    return new java.lang.String(chars).intern();
  }

  private static char[] stringToChars(java.lang.String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= (char) 0x40;
    }
    return chars;
  }

  private static String errorPrefix = unscrambleChars(stringToChars(""));

  private static byte[] header = {'s', 't', 'r', 'e', 'a', 'm', '\n'}, trailer = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};

  @Override
  int getLength() {
    // Needs setEncrypter to have run first, or encrypter is still null here.
    EncryptionAlgorithm ea = encrypter.getAlgorithm();
    if (ea == EncryptionAlgorithm.AES) {
      // AES adds 16 bytes, then pads to the next multiple of 16, which is 1 to 16 bytes and a full
      // block when length is already a multiple. It then adds 17 for the 7-byte header and 10-byte
      // trailer. For example, length 20 gives 20 + 16 + 12 + 17 = 65.
      return length + 16 + (16 - length % 16) + 17;
    }
    // Other algorithms keep the plaintext length and add only the 17 framing bytes.
    return length + 17;
  }

  @Override
  void writeTo(OutputStream os) {
    try {
      os.write(header, 0, header.length);
      // Reset comes after the header and before the data, so the encryption starts from the state
      // recorded by setEncrypter.
      encrypter.reset(encrypterState);
      encrypter.encrypt(os, data, offset, length);
      os.write(trailer, 0, trailer.length);
    }
    catch (IOException e) {
      // I/O failures are rethrown unchecked as GeneratorException carrying the exception text.
      throw new GeneratorException(errorPrefix + e);
    }
  }

  @Override
  public void setEncrypter(PdfDocumentWriter docWriter, int documentState) {
    encrypter = docWriter.getEncrypter();
    encrypterState = documentState;
  }
}
