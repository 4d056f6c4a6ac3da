package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * @class UnicodeEncoder
 * Encodes each character as its two byte UCS-2 code, high byte first, as the UCS2 CMaps of
 * the CID fonts read it.
 */
public class UnicodeEncoder extends Encoder {

  /**
   * @constructor UnicodeEncoder
   */
  public UnicodeEncoder() {
    super(false);
  }

  /**
   * @method encode
   */
  @Override
  public byte[] encode(FontSubsetter subsetter, char[] chars, int start, int len, boolean fromEnd) {
    // Each char takes two bytes, and a len of 0 gives an empty array.
    byte[] bytes = new byte[len * 2];
    for (int i = 0; i < len; i++) {
      // With fromEnd set the chars are taken in reverse, so "ab" yields 00 62 00 61.
      char c = fromEnd ? chars[start + len - 1 - i] : chars[start + i];
      // The high byte comes first, so U+00E9 becomes 00 E9.
      bytes[i * 2] = (byte) (c >> 8);
      bytes[i * 2 + 1] = (byte) c;
    }
    return bytes;
  }

  /**
   * @method getEncodingLength
   */
  @Override
  public int getEncodingLength() {
    return 2;
  }

}
