/*
 * Gives CoreLatinFont the metrics of an italic serif standard font: a static width table, three
 * fixed shorts for the superclass constructor, a constant underline position and thickness, and a
 * fixed form font name. The constructor first obtains an id for its SingleByteEncoder from
 * getFontUid, before the superclass runs. getFontUid keeps one id per encoder in a static cache
 * that belongs to this class only, taking new ids from Resource.newUid the first time it sees an
 * encoder. Every TimesItalic object shares that cache and the width table.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * @class TimesItalic
 * The standard font Times-Italic; widths, font box and underline from its AFM file,
 * Copyright (c) 1985, 1987, 1989, 1990, 1993, 1997 Adobe Systems Incorporated. All Rights Reserved.
 */
public class TimesItalic extends CoreLatinFont {

  /**
   * @field fontName
   */
  private static final String fontName = "Times-Italic";

  /**
   * @field uidCache
   */
  private static Hashtable uidCache = new Hashtable();

  /**
   * @field widths
   */
  private static final short[] widths = {
    250, 333, 420, 500, 500, 833, 778, 214, 333, 333, 500, 675, 250, 333, 250, 278,
    500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 675, 675, 675, 500,
    920, 611, 611, 667, 722, 611, 611, 722, 722, 333, 444, 667, 556, 833, 667, 722,
    611, 722, 611, 500, 556, 722, 611, 833, 611, 556, 556, 389, 278, 389, 422, 500,
    333, 500, 500, 444, 500, 444, 278, 500, 500, 278, 278, 444, 278, 722, 500, 500,
    500, 500, 389, 389, 278, 500, 444, 667, 444, 444, 389, 400, 275, 400, 541, 389,
    500, 500, 500, 500, 275, 500, 333, 760, 276, 500, 675, 760, 333, 400, 675, 300,
    300, 333, 500, 523, 250, 333, 300, 310, 500, 750, 750, 750, 500, 611, 611, 611,
    611, 611, 611, 889, 667, 611, 611, 611, 611, 333, 333, 333, 333, 722, 667, 722,
    722, 722, 722, 722, 675, 722, 722, 722, 722, 722, 556, 611, 500, 500, 500, 500,
    500, 500, 500, 667, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 500, 500,
    500, 500, 500, 500, 675, 500, 500, 500, 500, 500, 444, 500, 444, 611, 500, 611,
    500, 611, 500, 667, 444, 667, 444, 722, 544, 722, 500, 611, 444, 611, 444, 611,
    444, 611, 444, 722, 500, 722, 500, 333, 278, 333, 278, 333, 278, 667, 444, 556,
    278, 556, 278, 611, 300, 556, 278, 667, 500, 667, 500, 667, 500, 722, 500, 722,
    500, 944, 667, 611, 389, 611, 389, 611, 389, 500, 389, 500, 389, 500, 389, 556,
    278, 556, 300, 722, 500, 722, 500, 722, 500, 722, 500, 556, 556, 389, 556, 389,
    556, 389, 500, 500, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500, 889, 333,
    333, 333, 556, 556, 556, 500, 500, 350, 889, 1000, 333, 333, 167, 500, 980, 476,
    612, 600, 675, 453, 549, 549, 549, 471, 250, 500, 500
  };

  /**
   * @constructor TimesItalic
   */
  public TimesItalic(SingleByteEncoder encoder) {
    // getFontUid is static because it is called in the super(...) argument list, before the
    // instance exists.
    super(widths, encoder, getFontUid(encoder), fontName, (short) 883, (short) -217, (short) 0);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // Lookup goes by the encoder's equals and hashCode, so equal encoders share one id; a null
    // encoder makes containsKey throw NullPointerException.
    if (uidCache.containsKey(encoder)) {
      // The raw Hashtable yields Object, so the Long is cast and unboxed to long.
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      // Recorded so that each later TimesItalic with an equal encoder reuses this id; the cache is
      // separate from the other Times classes' caches.
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    // A fixed short name, different from fontName and from each other font class's form name.
    return "TiIt";
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    // Constant, the same as in the other font classes here.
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
