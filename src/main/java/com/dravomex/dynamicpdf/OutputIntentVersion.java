package com.dravomex.dynamicpdf;

/**
 * Indicates the final PDF version for the <code>OutputIntent</code>.
 */
public class OutputIntentVersion extends Enums
{

  /**
   * A PDF/X version.
   */
  public static final int VAR_PDF_X = 0;

  /**
   * A PDF/A version.
   */
  public static final int VAR_PDF_A = 1;

  private static String[] names = {
    decryptChars(toCharArray("")),
    decryptChars(toCharArray("")) };

  /**
   * Decodes an obfuscated string.
   */
  private static String decryptChars(char[] cs)
  {
    for (int x = 0, len = cs.length; len > x; x++)
    {
      char jc = cs[x];
      switch (x % 0x05)
      {
        case 0x00:
          jc ^= 0x64;
          break;
        case 0x01:
          jc ^= 0x27;
          break;
        case 0x02:
          jc ^= 0x54;
          break;
        case 0x03:
          jc ^= 0x40;
          break;
        default:
          jc ^= 0x6F;
      }
      cs[x] = jc;
    }
    return new String(cs).intern();
  }

  /**
   * Converts the string to a character array, masking a single character.
   */
  private static char[] toCharArray(String s)
  {
    char[] cs = s.toCharArray();
    if (cs.length == 1)
    {
      cs[0] ^= 0x6F;
    }
    return cs;
  }

  /**
   * Makes sure that the user doesn't create additional type values.
   */
  private OutputIntentVersion(int id)
  {
    super(id);
  }

  /**
   * <code>OutputIntentVersion</code> value for PDF/X.
   */
  public static final OutputIntentVersion PDF_X = new OutputIntentVersion(
      OutputIntentVersion.VAR_PDF_X);

  /**
   * <code>OutputIntentVersion</code> value for PDF/A.
   */
  public static final OutputIntentVersion PDF_A = new OutputIntentVersion(
      OutputIntentVersion.VAR_PDF_A);

  /** {@inheritDoc} */
  @Override
  public String getName()
  {
    String value = "";
    switch (getValue())
    {
      case VAR_PDF_X:
        value = names[0];
        break;
      case VAR_PDF_A:
        value = names[1];
        break;
      default:
        value = String.valueOf(getValue());
    } // end switch
    return value;
  }

  /** {@inheritDoc} */
  @Override
  public String toString()
  {
    return getName();
  }

}
