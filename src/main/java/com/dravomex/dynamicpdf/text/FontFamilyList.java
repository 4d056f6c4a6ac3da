package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.Hashtable;

/**
 * @class FontFamilyList
 * The font families that a formatted text area finds by name (case ignored); it starts with
 * the families of the core fonts.
 */
public class FontFamilyList {

  private Hashtable families = new Hashtable();

  /**
   * @constructor FontFamilyList
   */
  public FontFamilyList() {
    add(FontFamily.getHelvetica());
    add(FontFamily.getTimes());
    add(FontFamily.getCourier());
    add(FontFamily.getSymbol());
    add(FontFamily.getZapfDingbats());
  }

  /**
   * @method add
   */
  private void add(FontFamily family) {
    // Keys are lower-cased so lookup ignores case. A family whose name equals an earlier one
    // replaces it.
    families.put(family.getName().toLowerCase(), family);
  }

  /**
   * @method getFontFamily
   */
  public FontFamily getFontFamily(String name) {
    // An unknown name gives null.
    return (FontFamily) families.get(name.toLowerCase());
  }

}
