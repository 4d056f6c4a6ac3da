/*
 * Enum-style type built on Enums, with two shared instances for the values 0 and 1 and matching
 * int constants. equals compares only the numeric value. getName maps value 0 to the second entry
 * of names and value 1 to the first, with both entries built once in the static block through
 * toKeyChars and decrypt. Any other value gives its decimal digits, and toString returns the same
 * text as getName.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Enums;

/**
 * @class OutLineType
 */
public final class OutLineType extends Enums {

  /**
   * @field names
   */
  private static String[] names;
  
  /**
   * @field TRUE_TYPE_OUTLINE
   */
  public static final OutLineType TRUE_TYPE_OUTLINE = new OutLineType(0);
  
  /**
   * @field POST_SCRIPT_OUTLINE
   */
  public static final OutLineType POST_SCRIPT_OUTLINE = new OutLineType(1);
  
  /**
   * @field VAR_TRUE_TYPE_OUTLINE
   */
  public static final int VAR_TRUE_TYPE_OUTLINE = 0;
  
  /**
   * @field VAR_POST_SCRIPT_OUTLINE
   */
  public static final int VAR_POST_SCRIPT_OUTLINE = 1;
 
  static {
    names = new String[]{decrypt(toKeyChars("")),
                         decrypt(toKeyChars(""))};
  }

  /**
   * @constructor OutLineType
   */
  private OutLineType(int enumValue) {
    // The constructor is private, so the only instances are the two constants declared above.
    super(enumValue);
  }

  /**
   * @method decrypt
   */
  private static String decrypt(char[] chars) {
    int len = chars.length;
    // Each char is XORed in place with a value chosen by its index modulo 5, and the result is
    // interned.
    for (int i = 0; len > i; i++) {
      char c = chars[i];
      int j;
      switch (i % 5) {
        case 0:
          j = 65;
          break;
        case 1:
          j = 12;
          break;
        case 2:
          j = 16;
          break;
        case 3:
          j = 49;
          break;
        default:
          j = 65;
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
    // Only a one-char input gets this extra XOR before decrypt.
    if(i == 1){
      chars[0] ^= 0x41;
    }
    return chars;
  }

  /**
   * @method equals
   */
  @Override
  public boolean equals(Object object) {
    return object instanceof OutLineType && ((OutLineType) object).getValue() == getValue();
  }

  /**
   * @method getName
   */
  @Override
  public String getName() {
    String name;
    switch (getValue()) {
      case 0: // '\0'
        name = names[1];
        break;

      case 1: // '\001'
        name = names[0];
        break;

      default:
        // Any other value, for example 7, yields the string "7".
        name = String.valueOf(getValue());
        break;
    }
    return name;
  }

  /**
   * @method toString
   */
  @Override
  public String toString() {
    return getName();
  }
  
}
