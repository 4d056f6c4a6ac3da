package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Abstract class that represents a device color value.
 */
public abstract class DeviceColor extends Color
{
  /**
   * Returns the number of components represented
   *  by the color value.
   */
  public abstract int getComponents();

  /**
   * Adds the text to the StringBuffer.
   * @param buffer The StringBuffer to which text will be appended.
   * @param value The float value to append, clamped to the range 0 to 1
   * with up to four decimal places.
   */
  void appendFloat(StringBuffer buffer, float value)
  {
    boolean enabled = Enums.enabled;
    int scaled = (int) (10000.0F * value);
    if (scaled <= 0)
    {
      buffer.append('0');
      if (!enabled) { return; }
    }
    if (scaled >= 10000)
    {
      buffer.append('1');
      if (!enabled) { return; }
    }
    int written = 0;
    int divisor = 1000;
    buffer.append('.');
    if (enabled || scaled > 0)
    {
      do
      {
        byte digit = (byte) (scaled / divisor);
        buffer.append((char) (digit + 48));
        written = 1;
        scaled -= digit * divisor;
        divisor /= 10;
      } while (scaled > 0);
    }
    if (written == 0)
    {
      buffer.setCharAt(buffer.length() - 1, '0');
    }
  }

  /**
   * Draws a PDF array representing the color value.
   * @param writer The DocumentWriter to which the array will be written.
   */
  public abstract void drawArray(DocumentWriter writer);

  /**
   * Appends a PDF array representing the color value to the StringBuffer.
   * @param buffer The StringBuffer to append the array to.
   */
  public abstract void toStringBuffer(StringBuffer buffer);

  /**
   * Draws paint data for this object.
   * @param writer The PageWriter to which 
   * the operator will be written.
   */
  @Override
  public void drawFill(PageWriter writer)
  {
    drawFill((OperatorWriter)writer);
  }

  /**
   * Draws stroke data for this object.
   * @param writer The PageWriter to which 
   * the operator will be written.
   */
  @Override
  public void drawStroke(PageWriter writer)
  {
    drawStroke((OperatorWriter)writer);
  }

}
