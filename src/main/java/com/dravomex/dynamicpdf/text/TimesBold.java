/*
 * Gives CoreLatinFont the metrics of a bold serif standard font: a static width table, three fixed
 * shorts for the superclass constructor, a constant underline position and thickness, and a fixed
 * form font name. The constructor first fetches an id for its SingleByteEncoder from getFontUid.
 * That method keeps one id per encoder in a static cache private to this class; the first
 * TimesBold with a given encoder draws a new id from Resource.newUid, and later ones with an equal
 * encoder receive the same id. The width table and the cache are shared by all TimesBold objects.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * @class TimesBold
 * The standard font Times-Bold; widths, font box and underline from its AFM file,
 * Copyright (c) 1985, 1987, 1989, 1990, 1993, 1997 Adobe Systems Incorporated. All Rights Reserved.
 */
public class TimesBold extends CoreLatinFont {

  /**
   * @field fontName
   */
  private static final String fontName = "Times-Bold";

  /**
   * @field uidCache
   */
  private static Hashtable uidCache = new Hashtable();

  /**
   * @field widths
   */
  private static final short[] widths = {
    250, 333, 555, 500, 500, 1000, 833, 278, 333, 333, 500, 570, 250, 333, 250, 278,
    500, 500, 500, 500, 500, 500, 500, 500, 500, 500, 333, 333, 570, 570, 570, 500,
    930, 722, 667, 722, 722, 667, 611, 778, 778, 389, 500, 778, 667, 944, 722, 778,
    611, 778, 722, 556, 667, 722, 722, 1000, 722, 722, 667, 333, 278, 333, 581, 500,
    333, 500, 556, 444, 556, 444, 333, 500, 556, 278, 333, 556, 278, 833, 556, 500,
    556, 556, 444, 389, 333, 556, 500, 722, 500, 500, 444, 394, 220, 394, 520, 333,
    500, 500, 500, 500, 220, 500, 333, 747, 300, 500, 570, 747, 333, 400, 570, 300,
    300, 333, 556, 540, 250, 333, 300, 330, 500, 750, 750, 750, 500, 722, 722, 722,
    722, 722, 722, 1000, 722, 667, 667, 667, 667, 389, 389, 389, 389, 722, 722, 778,
    778, 778, 778, 778, 570, 778, 722, 722, 722, 722, 722, 611, 556, 500, 500, 500,
    500, 500, 500, 722, 444, 444, 444, 444, 444, 278, 278, 278, 278, 500, 556, 500,
    500, 500, 500, 500, 570, 500, 556, 556, 556, 556, 500, 556, 500, 722, 500, 722,
    500, 722, 500, 722, 444, 722, 444, 722, 672, 722, 556, 667, 444, 667, 444, 667,
    444, 667, 444, 778, 500, 778, 500, 389, 278, 389, 278, 389, 278, 778, 556, 667,
    278, 667, 278, 667, 394, 667, 278, 722, 556, 722, 556, 722, 556, 778, 500, 778,
    500, 1000, 722, 722, 444, 722, 444, 722, 444, 556, 389, 556, 389, 556, 389, 667,
    333, 667, 416, 722, 556, 722, 556, 722, 556, 722, 556, 722, 667, 444, 667, 444,
    667, 444, 500, 556, 389, 333, 333, 333, 333, 333, 333, 333, 333, 500, 1000, 333,
    333, 333, 500, 500, 500, 500, 500, 350, 1000, 1000, 333, 333, 167, 500, 1000, 494,
    612, 600, 570, 549, 549, 549, 549, 494, 250, 556, 556
  };

  /**
   * @constructor TimesBold
   */
  public TimesBold(SingleByteEncoder encoder) {
    // getFontUid has to be static since it runs in the super(...) arguments, before the instance
    // exists.
    super(widths, encoder, getFontUid(encoder), fontName, (short) 935, (short) -218, (short) 0);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // Equal encoders, by equals and hashCode, map to one id; a null encoder makes containsKey
    // throw NullPointerException.
    if (uidCache.containsKey(encoder)) {
      // The raw Hashtable returns Object, so the Long is cast back and unboxed.
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      // Cached so that each later TimesBold with an equal encoder reuses this id; other Times
      // classes keep their own caches.
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    // Fixed short name, distinct from fontName and from the other font classes' names.
    return "TiBo";
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    // Constant whatever the encoder, as in the other font classes here.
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
