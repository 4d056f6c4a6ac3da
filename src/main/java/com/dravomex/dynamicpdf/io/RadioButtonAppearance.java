/*
 * Emits PDF drawing operators for one appearance of a radio button field, using the
 * FormFieldWriter helpers and the width and height it holds. drawContents takes the radius from
 * the shorter side and branches on the style number given to the constructor. Styles 1 and 3 draw
 * a frame and then a mark, while 2 and 4 draw only the frame, and 3 and 4 use a darker inset fill.
 * Frames are circles for the CIRCLE symbol and rectangles otherwise. The mark is a filled inner
 * disc for CIRCLE, two stroked diagonals for CROSS, and a single glyph in the field's font for any
 * other symbol.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.forms.RadioButtonField;
import com.dravomex.dynamicpdf.pageelements.forms.Symbol;

public class RadioButtonAppearance extends FormFieldWriter {
  /**
   * Chooses the drawing path in drawContents; values outside 1 to 4 draw nothing.
   */
  private int buttonStyle;
  /**
   * The same field passed to the superclass, typed as RadioButtonField so getSymbol and the font
   * accessors are available.
   */
  private RadioButtonField radioField;

  public RadioButtonAppearance(RadioButtonField f, float radio, float g, int b, DocumentWriter docWriter, DeflateBuffers buffers) {
    super(f, radio, g, docWriter, buffers);
    buttonStyle = b;
    radioField = f;
  }

  private void setSolidDash() {
    // Writes a fixed seven-byte operator sequence straight into the output buffer; used before the
    // cross lines when the border type is 68.
    ByteSegment bs = getOutputBuffer().allocate(7);
    bs.writeByte((byte) 0x5B);
    bs.writeByte((byte) 0x5D);
    bs.writeByte((byte) 0x20);
    bs.writeByte((byte) 0x30);
    bs.writeByte((byte) 0x20);
    bs.writeByte((byte) 0x64);
    bs.writeByte((byte) 0x0A);
  }

  private float computeFontSize(char symbol, Font f) {
    // Space reserved for borders is twice the border width, or three times when the width exceeds
    // 1. It doubles again for border types 66 and 73.
    float emptySpaceX = (float) (2 * getBorderWidth2());
    if (getBorderWidth2() > 1) {
      emptySpaceX = (float) (3 * getBorderWidth2());
    }
    if (radioField.getBorderStyle() != null && (radioField.getBorderStyle().getType() == 66 || radioField.getBorderStyle().getType() == 73)) {
      emptySpaceX *= 2;
    }
    // Example: a 20 by 20 box with border width 1 and no style gives 20 × 0.85 - 2 = 15, so a
    // glyph width of 750 yields a size of about 20.
    float minWidthHeigth = width * 0.85f - emptySpaceX;

    // Symbol '4' uses 85 percent of the height when the box is wider than tall; other symbols use
    // 77 percent in that case.
    if (symbol == '4') {
      if (width > height) {
        minWidthHeigth = height * 0.85f - emptySpaceX;
      }
      return 1000.001f * minWidthHeigth / f.getGlyphWidth(symbol);
    } else {
      if (width > height) {
        minWidthHeigth = height * 0.77f - emptySpaceX;
      }
      return 1000.001f * minWidthHeigth / f.getGlyphWidth(symbol);
    }
  }

  private void drawSymbol(RadioButtonField rd) {
    float lineWidth = 1.0f;
    if (radioField.getBorderStyle() != null) {
      lineWidth = radioField.getBorderStyle().getBorderWidth();
    }
    float realWidth = width;
    // The glyph's vertical position is based on half of a height reduced by 4.
    float realHeight = height - 4.0f;
    // Saves state and clips to the area inside the border; both branches end with write_Q to
    // restore it.
    write_q_();
    write_re(lineWidth, lineWidth, width - 2 * lineWidth, height - 2 * lineWidth);
    write_W();
    write_n();

    if (rd.getSymbol() != Symbol.CROSS) {
      rd.getTextColor().drawFill(this);
      int symbol = rd.getSymbol().getValue();
      float fontSize = rd.getFontSize();
      Font font = rd.getFont();
      // A font size of zero means the size is computed from the box.
      if (fontSize == 0.0f) {
        fontSize = computeFontSize((char) symbol, font);
      }
      setHasFonts(true);
      setCurrentFont(font);
      write_BT();
      write_Tf(font, fontSize);
      // Centres the glyph horizontally by its measured width; vertically it sits at the font
      // descender plus half the reduced height.
      write_Td_((realWidth - font.getTextWidth(new char[]{((char) symbol)}, fontSize)) / 2, font.getDescender(fontSize) + realHeight / 2);
      writeSymbolText(symbol);
      write_ET();
      write_Q();
      return;
    } else {
      float biggestSide = 0.0f;
      float xd = 0.0f;
      float yd = 0.0f;

      // Border types 66 and 73 double the inset of the cross from the edges.
      if (super.getField().getBorderStyle() != null && (super.getField().getBorderStyle().getType() == 66 || super.getField().getBorderStyle().getType() == 73)) {
        lineWidth *= 2;
      }

      // The cross is drawn in a centred square by splitting the longer side's excess evenly. A 30
      // by 20 box gives xd = 5, so the lines span x from 5 + lw + 1 to 25 - lw - 1.
      if (width > height) {
        biggestSide = width - height;
        xd = biggestSide / 2;
      } else {
        biggestSide = height - width;
        yd = biggestSide / 2;
      }

      float x1 = xd + lineWidth + 1.0f;
      float y1 = yd + lineWidth + 1.0f;
      float x2 = width - (lineWidth + 1.0f) - xd;
      float y2 = height - (lineWidth + 1.0f) - yd;

      // The line width is written as 1 only when the border width differs from 1.
      if (getBorderWidth2() != 1) {
        write_w_(1f);
      }
      if (getField().getBorderStyle() != null && getField().getBorderStyle().getType() == 68) {
        setSolidDash();
      }
      // One stroke per diagonal of the square.
      write_m_(x1, y1);
      write_l_(x2, y2);
      write_m_(x2, y1);
      write_l_(x1, y2);
      write_s_();
      write_Q();
    }

  }

  private void drawCheckedCircle(float r) {
    drawBackgroundAndBorder(r);

    // The CIRCLE mark is a filled disc of half the frame radius in the text colour, black when
    // none is set; other symbols go through drawSymbol.
    if (radioField.getSymbol() == Symbol.CIRCLE) {
      DeviceColor textColor = Grayscale.getBlack();
      if (getField().getTextColor() != null) {
        textColor = getField().getTextColor();
      }
      setFillColor(textColor);
      write_q_();
      appendCircle(r / 2);
      write_f();
      write_Q();
      return;
    }
    drawSymbol(radioField);
  }

  private void writeSymbolText(int symbol) {
    // Writes the symbol as a single byte inside a fixed seven-byte sequence; values above 255 lose
    // their high bits in the cast.
    ByteSegment bs = getOutputBuffer().allocate(7);
    bs.writeByte((byte) 0x28);
    bs.writeByte((byte) symbol);
    bs.writeByte((byte) 0x29);
    bs.writeByte((byte) 0x20);
    bs.writeByte((byte) 0x54);
    bs.writeByte((byte) 0x6A);
    bs.writeByte((byte) 0x0A);
  }

  private void drawBackgroundAndBorder(float r) {
    if (radioField.getSymbol() == Symbol.CIRCLE) {
      // CIRCLE frames fill the disc with the background colour, white by default, then stroke its
      // outline using the border settings.
      if (getField().getBackgroundColor() != null) {
        getField().getBackgroundColor().drawFill(this);
      } else {
        Grayscale.getWhite().drawFill(this);
      }
      write_q_();
      appendCircle(r);
      write_f();
      write_Q();

      if (getField().getBorderStyle() != null) {
        // Border type 68 takes its pattern from drawBorderStyle; other types only set the line
        // width.
        if (getField().getBorderStyle().getType() == 68) {
          drawBorderStyle(getField().getBorderStyle());
        } else {
          write_w_(getField().getBorderStyle().getBorderWidth());
        }
      }

      if (getField().getBorderColor() != null) {
        getField().getBorderColor().drawStroke(this);
      }

      write_q_();
      appendCircle(r);
      write_s_();
      write_Q();

      //Shaded Border particular to the Circle Symbol.
      if (getField().getBorderStyle() != null && (getField().getBorderStyle().getType() == 66 || getField().getBorderStyle().getType() == 73)
          && getField().getBackgroundColor() != null) {
        // For types 66 and 73 with a background, a half-circle arc is stroked on each side just
        // inside the border. Type 66 uses the background darkened by 0.25 per channel, then white;
        // type 73 uses two fixed grays.
        if (getField().getBorderStyle().getType() == 66) {
          writeStrokeRgb(getField().getBackgroundColor().getR() - .25f, getField().getBackgroundColor().getG() - .25f, getField().getBackgroundColor().getB() - .25f);
        } else {
          write_G(new Grayscale(.75293f));
        }
        appendLeftArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        // resetDimensions follows every arc stroke, pairing with the setDimensionsSimpleRotate
        // call inside each arc helper.
        resetDimensions();

        if (getField().getBorderStyle().getType() == 66) {
          Grayscale.getWhite().drawStroke(this);
        } else {
          write_G(new Grayscale(.501953f));
        }
        appendRightArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();

      } else if (getField().getBorderStyle() != null && (getField().getBorderStyle().getType() == 66 || getField().getBorderStyle().getType() == 73)) {
        // Without a background, the first arc uses a fixed light gray instead of the darkened
        // colour.
        write_G(new Grayscale(.749023f));
        appendLeftArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();
        if (getField().getBorderStyle().getType() == 66) {
          Grayscale.getWhite().drawStroke(this);
        } else {
          write_G(new Grayscale(.501953f));
        }
        appendRightArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();
      }

    } else {
      // Non-CIRCLE frames are rectangles: an optional background fill over the whole box, then the
      // border.
      if (getField().getBackgroundColor() != null) {
        getField().getBackgroundColor().drawFill(this);
        write_re(0.0f, 0.0f, width, height);
        write_f();
      }

      if (getField().getBorderStyle() != null) {
        drawBorderStyle(getField().getBorderStyle());
      }

      if (getField().getBorderColor() != null) {
        getField().getBorderColor().drawStroke(this);
      }

      // Type 85 strokes without adding a rectangle. Other types stroke a rectangle inset by half
      // the line width so the stroke stays within the box; width 2 on a 20 by 20 box gives an 18
      // by 18 rectangle at 1,1.
      if (getField().getBorderStyle() != null && getField().getBorderStyle().getType() == 85) {
        write_s_();
      } else {

        float lineWidth = 1.0f;
        if (radioField.getBorderStyle() != null) {
          lineWidth = radioField.getBorderStyle().getBorderWidth();
        }
        write_re(lineWidth / 2, lineWidth - (lineWidth / 2), width - lineWidth, height - lineWidth);
        write_s_();
      }
    }
  }

  private void drawCheckedInset(float r) {
    // Same mark logic as drawCheckedCircle, drawn over the inset frame.
    drawInsetFrame(r);
    if (radioField.getSymbol() == Symbol.CIRCLE) {
      DeviceColor textColor = Grayscale.getBlack();
      if (getField().getTextColor() != null) {
        textColor = getField().getTextColor();
      }
      setFillColor(textColor);
      write_q_();
      appendCircle(r / 2);
      write_f();
      write_Q();
      return;
    }
    drawSymbol(radioField);

  }

  private void drawInsetFrame(float r) {
    if (radioField.getSymbol() == Symbol.CIRCLE) {
      if (getField().getBackgroundColor() != null) {
        // The inset fill is the background darkened by 0.25 per channel, except that border type
        // 66 keeps the plain background; with no background a fixed gray is used.
        if ((getField().getBorderStyle() != null) && (getField().getBorderStyle().getType() == 66)) {
          getField().getBackgroundColor().drawFill(this);
        } else {
          writeFillRgb(getField().getBackgroundColor().getR() - .25f, getField().getBackgroundColor().getG() - .25f, getField().getBackgroundColor().getB() - .25f);
        }
      } else {
        write_g_(new Grayscale(.749023f));
      }
      write_q_();
      appendCircle(r);
      write_f();
      write_Q();

      if (getField().getBorderStyle() != null) {
        if (getField().getBorderStyle().getType() == 68) {
          drawBorderStyle(getField().getBorderStyle());
        } else {
          write_w_(getField().getBorderStyle().getBorderWidth());
        }
      }

      if (getField().getBorderColor() != null) {
        getField().getBorderColor().drawStroke(this);
      }

      write_q_();
      appendCircle(r);
      write_s_();
      write_Q();

      //Shaded Border particular to the Inset Style.
      if (getField().getBorderStyle() != null && (getField().getBorderStyle().getType() == 66 || getField().getBorderStyle().getType() == 73)
          && getField().getBackgroundColor() != null) {

        // Arc order is the reverse of drawBackgroundAndBorder: the darker tone goes on the
        // second-defined arc helper and white on the first.
        if (getField().getBorderStyle().getType() == 66) {
          writeStrokeRgb(getField().getBackgroundColor().getR() - .25f, getField().getBackgroundColor().getG() - .25f, getField().getBackgroundColor().getB() - .25f);
        } else {
          Grayscale.getBlack().drawStroke(this);
        }
        appendRightArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();

        Grayscale.getWhite().drawStroke(this);
        appendLeftArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();

      } else if (getField().getBorderStyle() != null && (getField().getBorderStyle().getType() == 66 || getField().getBorderStyle().getType() == 73)) {
        write_G(new Grayscale(.749023f));
        appendRightArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();
        Grayscale.getWhite().drawStroke(this);
        appendLeftArc(r - getField().getBorderStyle().getBorderWidth());
        write_S();
        resetDimensions();
      }

    } else {
      if (getField().getBackgroundColor() != null) {
        // The rectangular inset always fills the whole box, with the darkened background or the
        // fixed gray.
        writeFillRgb(getField().getBackgroundColor().getR() - .25f, getField().getBackgroundColor().getG() - .25f, getField().getBackgroundColor().getB() - .25f);
      } else {
        write_g_(new Grayscale(.749023f));
      }

      write_re(0.0f, 0.0f, width, height);
      write_f();

      if (getField().getBorderStyle() != null) {
        drawBorderStyle(getField().getBorderStyle());
      }

      if (getField().getBorderColor() != null) {
        getField().getBorderColor().drawStroke(this);
      }

      // Same stroke rule as the plain rectangle frame: type 85 strokes directly, others stroke a
      // half-width-inset rectangle.
      if (getField().getBorderStyle() != null && getField().getBorderStyle().getType() == 85) {
        write_s_();
      } else {

        float lineWidth = 1.0f;
        if (radioField.getBorderStyle() != null) {
          lineWidth = radioField.getBorderStyle().getBorderWidth();
        }

        write_re(lineWidth / 2, lineWidth - (lineWidth / 2), width - lineWidth, height - lineWidth);
        write_s_();
      }
    }
  }

  private void appendCircle(float r) {
    // Approximates a circle of radius r around the box centre with four cubic Bézier quarter arcs;
    // 0.5522848 is the usual control-point factor, so r = 10 puts the control points 5.52 from
    // each end.
    float xc = width / 2;
    float yc = height / 2;
    float c = 0.5522848f * r;
    setGraphicsMode();
    write_m_(xc, yc - r);
    write_c(xc + c, yc - r, xc + r, yc - c, xc + r, yc);
    write_c(xc + r, yc + c, xc + c, yc + r, xc, yc + r);
    write_c(xc - c, yc + r, xc - r, yc + c, xc - r, yc);
    write_c(xc - r, yc - c, xc - c, yc - r, xc, yc - r);
  }

  /**
   * Draws two quarter arcs from the bottom of the circle through its rightmost point to the top,
   * after setDimensionsSimpleRotate is called about the centre.
   */
  private void appendLeftArc(float r) {
    float xc = width / 2;
    float yc = height / 2;
    float d = width - (radioField.getBorderStyle().getBorderWidth() * 2);
    this.setDimensionsSimpleRotate(xc, yc, 45f);
    write_m_(xc, yc - r);
    write_c(xc + r * 0.5522848f, yc - r, xc + r, yc - r * 0.5522848f, xc + r, yc);
    write_c(xc + r, yc + (r * 0.5522848f), xc + r * 0.5522848f, yc + r, xc, yc + r);
  }

  /**
   * Draws two quarter arcs from the top through the leftmost point to the bottom, the other half
   * of the circle from appendLeftArc.
   */
  private void appendRightArc(float r) {
    float xc = width / 2;
    float yc = height / 2;
    this.setDimensionsSimpleRotate(xc, yc, 45f);
    write_m_(xc, yc + r);
    write_c(xc - r * 0.5522848f, yc + r, xc - r, yc + r * 0.5522848f, xc - r, yc);
    write_c(xc - r, yc - (r * 0.5522848f), xc - r * 0.5522848f, yc - r, xc, yc - r);
  }

  public void drawContents() {
    float fullWidthHeigth;
    // The radius is half the shorter side less one; a 30 by 20 box gives 9.
    if (height < width) {
      fullWidthHeigth = height / 2 - 1f;
    } else {
      fullWidthHeigth = width / 2 - 1f;
    }
    switch (buttonStyle) {
      case 1:
        drawCheckedCircle(fullWidthHeigth);
        break;
      case 2:
        drawBackgroundAndBorder(fullWidthHeigth);
        break;
      case 3:
        drawCheckedInset(fullWidthHeigth);
        break;
      case 4:
        drawInsetFrame(fullWidthHeigth);
    }
  }
}
