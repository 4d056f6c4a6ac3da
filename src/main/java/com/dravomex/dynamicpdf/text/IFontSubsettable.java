package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.FontSubsetter;

/**
 * @interface IFontSubsettable
 * A font whose embedded program holds only the glyphs that the document uses.
 */
public interface IFontSubsettable {

  /**
   * @method getFontSubsetter
   */
  FontSubsetter getFontSubsetter();

}
