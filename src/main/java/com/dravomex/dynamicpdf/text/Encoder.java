/*
 * Defines how a range of chars becomes bytes and how those bytes are written as a PDF literal
 * string. Subclasses implement encode and getEncodingLength. writeEncoded calls encode and hands
 * the result to ByteSegment.writeLiteralString. The static getters each create one encoder on
 * first use and keep it in a static field, so repeated calls return the same shared object.
 * getDefault returns a StandardEncoder, while getUnicode returns a UnicodeEncoder typed only as
 * Encoder.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSegment;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * @class Encoder
 */
public abstract class Encoder {
  /**
   * A global switch that LatinTextLineList reads on each layout call to pick its older
   * line-breaking path. It is public and static, so changing it affects all later layouts.
   */
  public static boolean legacyLineBreaks = false;
  private static CentralEuropeEncoder centralEuropeEncoder = null;
  private static Latin1Encoder latin1Encoder = null;
  private static SingleByteEncoder turkishEncoder = null;
  private static SingleByteEncoder balticEncoder = null;
  private static SingleByteEncoder latin2Encoder = null;
  private static SingleByteEncoder latin9Encoder = null;
  private static SingleByteEncoder defaultEncoder = null;
  private static Encoder unicodeEncoder = null;
  static byte[] emptyBytes;
  /**
   * Set once by the subclass through the protected constructor and exposed unchanged by
   * getSpaceIs0x20.
   */
  private boolean spaceIs0x20;

  static {
    emptyBytes = new byte[]{69, 110, 99, 111, 100, 105, 110, 103};
  }

  /**
   * @constructor Encoder
   */
  protected Encoder(boolean flag) {
    spaceIs0x20 = flag;
  }

  /**
   * @method getDefault
   */
  public static Encoder getDefault() {
    // The field stays null until the first call. The instance made then is returned from every
    // later call, and the other getters follow the same pattern with their own fields.
    if (defaultEncoder == null) {
      defaultEncoder = new StandardEncoder();
    }
    return defaultEncoder;
  }

  /**
   * @method getBaltic
   */
  public static SingleByteEncoder getBaltic() {
    if (balticEncoder == null) {
      balticEncoder = new BalticEncoder();
    }
    return balticEncoder;
  }

  /**
   * @method getCentralEurope
   */
  public static SingleByteEncoder getCentralEurope() {
    if (centralEuropeEncoder == null) {
      centralEuropeEncoder = new CentralEuropeEncoder();
    }
    return centralEuropeEncoder;
  }

  /**
   * @method getLatin1
   */
  public static SingleByteEncoder getLatin1() {
    if (latin1Encoder == null) {
      latin1Encoder = new Latin1Encoder();
    }
    return latin1Encoder;
  }

  /**
   * @method getLatin2
   */
  public static SingleByteEncoder getLatin2() {
    if (latin2Encoder == null) {
      latin2Encoder = new Latin2Encoder();
    }
    return latin2Encoder;
  }

  /**
   * @method getLatin9
   */
  public static SingleByteEncoder getLatin9() {
    if (latin9Encoder == null) {
      latin9Encoder = new Latin9Encoder();
    }
    return latin9Encoder;
  }

  /**
   * @method getTurkish
   */
  public static SingleByteEncoder getTurkish() {
    if (turkishEncoder == null) {
      turkishEncoder = new TurkishEncoder();
    }
    return turkishEncoder;
  }

  /**
   * @method getUnicode
   */
  public static Encoder getUnicode() {
    if (unicodeEncoder == null) {
      unicodeEncoder = new UnicodeEncoder();
    }
    return unicodeEncoder;
  }

  /**
   * @method drawEncoding
   */
  public void drawEncoding(DocumentWriter writer) {
  }

  /**
   * @method encode
   */
  public abstract byte[] encode(FontSubsetter subsetter, char[] chars, int start, int len, boolean flag);

  /**
   * @method getEncodingLength
   */
  public abstract int getEncodingLength();

  /**
   * @method writeEncoded
   */
  public void writeEncoded(ByteSegment out, FontSubsetter subsetter, char[] chars, int start, int len, boolean isPrivate) {
    // The range, subsetter and flag pass straight to the subclass encode. A subclass that only
    // implements encode still gets correct writing through this method.
    byte[] bytes = encode(subsetter, chars, start, len, isPrivate);
    out.writeLiteralString(bytes);
  }

  /**
   * @method getSpaceIs0x20
   */
  public boolean getSpaceIs0x20() {
    return spaceIs0x20;
  }

}
