/*
 * Gives CoreLatinFont the fixed values 600, 833, -300 and 17 plus a name for one font variant, and
 * reports underline position -197 and thickness 52. Two names are built once in the static block
 * by toKeyChars followed by decrypt. The constructor passes index 1 as the font name and
 * getFormFontName returns index 0. One uid per encoder is kept in a static table, so all instances
 * sharing an equal encoder share the uid.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * @class CourierOblique
 */
public class CourierOblique extends CoreLatinFont {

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
   * @constructor CourierOblique
   */
  public CourierOblique(SingleByteEncoder encoder) {
    // The uid is resolved per encoder before the base constructor runs, so two CourierOblique
    // objects on the same encoder get the same uid.
    super(600, encoder, getFontUid(encoder), fontNames[1],
          (short) 833, (short) -300, (short) 17);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // The check-then-store sequence means each encoder key is written only on its first lookup.
    // Afterwards the stored Long is unboxed and returned.
    if (uidCache.containsKey(encoder)) {
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  /**
   * @method decrypt
   */
  private static String decrypt(char[] chars) {
    int len = chars.length;
    // The XOR key repeats with period five, taken from the switch on the index modulo 5. The array
    // is changed in place before it is turned into an interned String.
    for (int i = 0; len > i; i++) {
      char c = chars[i];
      int j;
      switch (i % 5) {
        case 0:
          j = 91;
          break;
        case 1:
          j = 36;
          break;
        case 2:
          j = 23;
          break;
        case 3:
          j = 22;
          break;
        default:
          j = 4;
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
    // Inputs of exactly one char get an extra XOR here; all other lengths pass through untouched.
    if(i == 1){
      chars[0] ^= 4;
    }
    return chars;
  }
  
  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    return fontNames[0];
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
