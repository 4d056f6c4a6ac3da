/*
 * Passes fixed metrics and a name to CoreLatinFont for one font variant and returns constant
 * underline position and thickness. The static block builds two names once through toKeyChars and
 * decrypt. The constructor takes index 0 as the font name and getFormFontName returns index 1.
 * getFontUid caches a uid per encoder in a static table, so equal encoders always yield the same
 * uid across instances.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

public class CourierBoldOblique extends CoreLatinFont {

  /**
   * @field fontNames
   */
  private static String[] fontNames;

  /**
   * @field uidCache
   */
  private static Hashtable uidCache;
  
  static {
    fontNames = new String[]{decrypt(toKeyChars("")), decrypt(toKeyChars(""))};
    uidCache = new Hashtable();
  }

  /**
   * @constructor CourierBoldOblique
   */
  public CourierBoldOblique(SingleByteEncoder encoder) {
    // getFontUid runs before super, so the cached or newly made uid for this encoder is fixed when
    // the base font is built.
    super(600, encoder, getFontUid(encoder), fontNames[0],
          (short) 833, (short) -300, (short) 17);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // Containment is judged by the encoder's equals and hashCode. Two distinct but equal encoders
    // therefore share a uid.
    if (uidCache.containsKey(encoder)) {
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  private static String decrypt(char[] chars) {
    int len = chars.length;
    // Works on the array it is given: each char is XORed with the key at its position modulo 5,
    // and the result is interned.
    for (int i = 0; len > i; i++) {
      char c = chars[i];
      int j;
      switch (i % 5) {
        case 0:
          j = 47;
          break;
        case 1:
          j = 47;
          break;
        case 2:
          j = 106;
          break;
        case 3:
          j = 61;
          break;
        default:
          j = 7;
          break;
      }
      chars[i] = (char) (c ^ j);
    }

    String s = new String(chars);
    return s.intern();
  }
  
  /**
   * @method toKeyChars
   */
  private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    int i = chars.length;
    // Only a single-char array receives this extra XOR before decrypt.
    if(i == 1){
      chars[0] ^= 7;
    }
    return chars;
  }
  
  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    return fontNames[1];
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    return -197;
  }

  /**
   * @method getUnderlineThickness
   */
  @Override
  public short getUnderlineThickness() {
    return 52;
  }

}
