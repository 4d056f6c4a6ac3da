/*
 * Abstract Font that forwards an encoder, and optionally a fixed id, to Font and requires each
 * subclass to supply getFormFontName.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * @class FormFont
 */
public abstract class FormFont extends Font {

  /**
   * @constructor FormFont
   */
  public FormFont(Encoder encoder) {
    super(encoder);
  }

  /**
   * @constructor FormFont
   */
  public FormFont(Encoder encoder, long id) {
    super(encoder, id);
  }

  /**
   * @method getFormFontName
   */
  @Override
  public abstract String getFormFontName();
}
