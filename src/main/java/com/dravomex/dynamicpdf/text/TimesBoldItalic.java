/*
 * Gives CoreLatinFont the metrics of a bold italic serif standard font: a static width table,
 * three fixed shorts for the superclass constructor, a constant underline position and thickness,
 * and a fixed form font name. Construction begins by asking getFontUid for an id bound to the
 * given SingleByteEncoder. The id comes from a static cache private to this class: the first
 * instance with a given encoder draws a new id from Resource.newUid, and later instances with an
 * equal encoder get the same one. Because the cache is per class, a TimesBold and a
 * TimesBoldItalic with the same encoder still end up with different ids.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * @class TimesBoldItalic
 * The standard font Times-BoldItalic; widths, font box and underline from its AFM file,
 * Copyright (c) 1985, 1987, 1989, 1990, 1993, 1997 Adobe Systems Incorporated. All Rights Reserved.
 */
public class TimesBoldItalic extends CoreLatinFont {

  /**
   * @field fontName
   */
  private static final String fontName = "Times-BoldItalic";

  /**
   * @field uidCache
   */
  private static Hashtable uidCache = new Hashtable();

  /**
   * @field widths
   */
  private static final short[] widths = {
    250, 389, 555, 500, 500, 833, 778, 278, 333, 333, 500, 570, 250, 333, 250, 278,
    500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
    832, 667, 667, 667, 722, 667, 667, 722, 778, 389, 500, 667, 611, 889, 722, 722,
    611, 722, 667, 556, 611, 722, 667, 889, 667, 611, 611, 333, 278, 333, 570, 500,
    333, 500, 500, 444, 500, 444, 333, 500, 556, 278, 278, 500, 278, 778, 556, 500,
    500, 500, 389, 389, 278, 556, 444, 667, 500, 444, 389, 348, 220, 348, 570, 389,
    500, 500, 500, 500, 220, 500, 333, 747, 266, 500, 606, 747, 333, 400, 570, 300,
    300, 333, 576, 500, 250, 333, 300, 300, 500, 750, 750, 750, 500, 667, 667, 667,
    667, 667, 667, 944, 667, 667, 667, 667, 667, 389, 389, 389, 389, 722, 722, 722,
    722, 722, 722, 722, 570, 722, 722, 722, 722, 722, 611, 611, 500, 500, 500, 500,
    500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 556, 500,
    500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 444, 500, 444, 667, 500, 667,
    500, 667, 500, 667, 444, 667, 444, 722, 608, 722, 500, 667, 444, 667, 444, 667,
    444, 667, 444, 722, 500, 722, 500, 389, 278, 389, 278, 389, 278, 667, 500, 611,
    278, 611, 278, 611, 382, 611, 278, 722, 556, 722, 556, 722, 556, 722, 500, 722,
    500, 944, 722, 667, 389, 667, 389, 667, 389, 556, 389, 556, 389, 556, 389, 611,
    278, 611, 366, 722, 556, 722, 556, 722, 556, 722, 556, 611, 611, 389, 611, 389,
    611, 389, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500, 1000, 333,
    333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500, 1000, 494,
    612, 600, 606, 549, 549, 549, 549, 494, 250, 556, 556
  };

  /**
   * @constructor TimesBoldItalic
   */
  public TimesBoldItalic(SingleByteEncoder encoder) {
    // getFontUid must be static because it is evaluated within the super(...) call, before this
    // object is built.
    super(widths, encoder, getFontUid(encoder), fontName, (short) 921, (short) -218, (short) 0);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // Keys match by the encoder's equals and hashCode; a null encoder makes Hashtable.containsKey
    // throw NullPointerException.
    if (uidCache.containsKey(encoder)) {
      // The stored value is a boxed Long in a raw Hashtable, so it is cast and unboxed.
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      // Saved so that later TimesBoldItalic objects with an equal encoder reuse the id rather than
      // each taking a new one.
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    // A fixed short name that differs from every other font class's form name here.
    return "TiBI";
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    // The same constant as in every other font class here, independent of encoder.
    return -100;
  }

  /**
   * @method getUnderlineThickness
   */
  @Override
  public short getUnderlineThickness() {
    return 50;
  }

}
