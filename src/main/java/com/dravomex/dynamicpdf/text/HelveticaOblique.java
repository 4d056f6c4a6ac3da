/*
 * Gives CoreLatinFont the metrics of an oblique standard font: a static width table, three fixed
 * shorts for the superclass constructor, a constant underline position and thickness, and a fixed
 * form font name. Before the superclass is built, the constructor obtains an id for its
 * SingleByteEncoder through getFontUid. That method keeps one id per encoder in a static cache
 * private to this class, drawing new ids from Resource.newUid. The widths and the three shorts are
 * the same as Helvetica's; the name, the form name and the cache differ, so Helvetica and
 * HelveticaOblique objects with the same encoder get different ids.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Resource;

import java.util.Hashtable;

/**
 * @class HelveticaOblique
 * The standard font Helvetica-Oblique; widths, font box and underline from its AFM file,
 * Copyright (c) 1985, 1987, 1989, 1990, 1997 Adobe Systems Incorporated. All Rights Reserved.
 */
public class HelveticaOblique extends CoreLatinFont {

  /**
   * @field fontName
   */
  private static final String fontName = "Helvetica-Oblique";

  /**
   * @field uidCache
   */
  private static Hashtable uidCache = new Hashtable();

  /**
   * @field widths
   */
  private static final short[] widths = {
    278, 278, 355, 556, 556, 889, 667, 191, 333, 333, 389, 584, 278, 333, 278, 278,
    556, 556, 556, 556, 556, 556, 556, 556, 556, 556, 278, 278, 584, 584, 584, 556,
    1015, 667, 667, 722, 722, 667, 611, 778, 722, 278, 500, 667, 556, 833, 722, 778,
    667, 778, 722, 667, 611, 722, 667, 944, 667, 667, 611, 278, 278, 278, 469, 556,
    333, 556, 556, 500, 556, 556, 278, 556, 556, 222, 222, 500, 222, 833, 556, 556,
    556, 556, 333, 500, 278, 556, 500, 722, 500, 500, 500, 334, 260, 334, 584, 333,
    556, 556, 556, 556, 260, 556, 333, 737, 370, 556, 584, 737, 333, 400, 584, 333,
    333, 333, 556, 537, 278, 333, 333, 365, 556, 834, 834, 834, 611, 667, 667, 667,
    667, 667, 667, 1000, 722, 667, 667, 667, 667, 278, 278, 278, 278, 722, 722, 778,
    778, 778, 778, 778, 584, 778, 722, 722, 722, 722, 667, 667, 611, 556, 556, 556,
    556, 556, 556, 889, 500, 556, 556, 556, 556, 278, 278, 278, 278, 556, 556, 556,
    556, 556, 556, 556, 584, 611, 556, 556, 556, 556, 500, 556, 500, 667, 556, 667,
    556, 667, 556, 722, 500, 722, 500, 722, 643, 722, 556, 667, 556, 667, 556, 667,
    556, 667, 556, 778, 556, 778, 556, 278, 278, 278, 222, 278, 278, 667, 500, 556,
    222, 556, 222, 556, 299, 556, 222, 722, 556, 722, 556, 722, 556, 778, 556, 778,
    556, 1000, 944, 722, 333, 722, 333, 722, 333, 667, 500, 667, 500, 667, 500, 611,
    278, 611, 317, 722, 556, 722, 556, 722, 556, 722, 556, 667, 611, 500, 611, 500,
    611, 500, 556, 667, 500, 333, 333, 333, 333, 333, 333, 333, 333, 556, 1000, 222,
    222, 222, 333, 333, 333, 556, 556, 350, 1000, 1000, 333, 333, 167, 556, 1000, 476,
    612, 600, 584, 453, 549, 549, 549, 471, 250, 500, 500
  };

  /**
   * @constructor HelveticaOblique
   */
  public HelveticaOblique(SingleByteEncoder encoder) {
    // getFontUid is static because it is called inside the super(...) argument list, before this
    // object exists.
    super(widths, encoder, getFontUid(encoder), fontName, (short) 931, (short) -225, (short) 0);
  }

  /**
   * @method getFontUid
   */
  private static long getFontUid(SingleByteEncoder encoder) {
    long id;
    // The key lookup uses the encoder's equals and hashCode; a null encoder makes containsKey
    // throw NullPointerException.
    if (uidCache.containsKey(encoder)) {
      // The raw Hashtable yields Object, so the stored Long is cast and unboxed.
      id = ((Long) uidCache.get(encoder));
    } else {
      id = Resource.newUid();
      // Saved so that any later HelveticaOblique with an equal encoder reuses this id instead of
      // taking a new one.
      uidCache.put(encoder, new Long(id));
    }
    return id;
  }

  /**
   * @method getFormFontName
   */
  @Override
  public String getFormFontName() {
    // A fixed short name, different from the full fontName and from every other font class here.
    return "HeOb";
  }

  /**
   * @method getUnderlinePosition
   */
  @Override
  public short getUnderlinePosition() {
    // The same constant value is returned by every font class here.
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
