package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents an abstract color space.
 */
public abstract class ColorSpace extends Resource
{
  /**
   * Returns a color space instance that represents the device-dependent
   * CMYK color space.
   */
  public static ColorSpace getDeviceCmyk(){ return deviceCmyk; }
  /**
   * Returns a color space instance that represents the device-dependent
   * grayscale color space.
   */
  public static ColorSpace getDeviceGray(){ return deviceGray; }
  /**
   * Returns a color space instance that represents the device-dependent
   * RGB color space.
   */
  public static ColorSpace getDeviceRgb(){ return deviceRgb; }
  /**
   * Returns a color space instance that represents the
   * pattern color space, created on first use.
   */
  public static ColorSpace getPattern()
  {
         
    if(pattern == null)
    {
      pattern = new RawColorSpace(new byte[]{80, 97, 116, 116, 101, 114, 110});
    }
    
    return pattern;  
  }

  private static ColorSpace deviceGray = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 71, 114, 97, 121});
  private static ColorSpace deviceRgb = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 82, 71, 66});
  private static ColorSpace deviceCmyk = new RawColorSpace(new byte[]{68, 101, 118, 105, 99, 101, 67, 77, 89, 75});
  private static ColorSpace pattern = null;

  private static String message = decode(toChars(""));
  
  private static String decode(char[] cipher)
  {
    int enciphermentLength = cipher.length;
    for (int i = 0; enciphermentLength > i; i++)
    {
      char c = cipher[i];
      int k;
      switch (i % 5) 
      {
        case 0:
          k = 71;
          break;
        case 1:
          k = 75;
          break;
        case 2:
          k = 57;
          break;
        case 3:
          k = 51;
          break;
        default:
          k = 116;
          break;
      }
      cipher[i] = (char) (c ^ k);
    }
    return new String(cipher).intern();
  }
  private static char[] toChars(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1){ chars[0] ^= 116; }
    return chars;
  }

  /**
   * Not supported for color spaces; always throws a GeneratorException.
   * @param writer The DocumentWriter
   */
  @Override
  public void draw(DocumentWriter writer)
  {
    throw new GeneratorException(message);
  }

  /**
   * Draws the color space instance.
   * @param writer The DocumentWriter 
   * to which the array will be written.
   */
  public abstract void drawColorSpace(DocumentWriter writer);
  /**
   * Draws the name of the color space instance.
   * @param pWriter The PageWriter 
   * to which the name will be written.
   */
  public abstract void drawName(PageWriter pWriter);

}
