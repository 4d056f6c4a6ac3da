/*
 * Walks a byte array with a single cursor and offers readers for tokens, integers and floats; most
 * paths end by skipping bytes of value 32 or less, so the cursor rests on the next item. Byte
 * values are compared after Type1Font.unsignedOf. Encoder.legacyLineBreaks makes several readers
 * consume one extra byte.
 */
package com.dravomex.dynamicpdf.text;

abstract class Type1Tokenizer
{
  private final Type1Font font;
  private int pos;
  private byte[] data;

  Type1Tokenizer(Type1Font font, byte[] data)
  {
    this.font = font;
    this.data = data;
  }

  private boolean isDigit(byte ch)
  {
    int n = Type1Font.unsignedOf(font, ch);
    return (n >= 48 && n <= 57);
  }

  private boolean isNumberSign(byte ch)
  {
    int n = Type1Font.unsignedOf(font, ch);
    return (n == 43 || n == 45 || n == 46);
  }

  private boolean isNumberPart(byte ch)
  {
    return (isDigit(ch) || isNumberSign(ch));
  }

  int getPos()
  {
    return pos;
  }

  void setPos(int value)
  {
    pos = value;
  }

  byte[] getData()
  {
    return data;
  }

  boolean hasMore()
  {
    return (pos < data.length);
  }

  /**
   * Folds each token byte into 6 bits (value mod 64), and every fifth byte the 30-bit group is
   * XOR-ed into checksum and reset; bytes 65, 66, 67 give (1 << 12) | (2 << 6) | 3 = 4227.
   */
  int readToken()
  {
    int token = 0;
    int checksum = 0;
    int tokenLength = 0;

    if (Encoder.legacyLineBreaks)
    {
      token = token << 6 | Type1Font.unsignedOf(font, data[pos]) % 64;

      if (tokenLength % 5 == 4)
      {
        checksum ^= token;
        token = 0;
      }

      pos++;
      tokenLength++;
    }

    // A token stops at any byte of 32 or less, or at byte 40, 47, 60, 62, 91, 93, 123 or 125.
    while(pos <= data.length && Type1Font.unsignedOf(font, data[pos]) > 32 && data[pos] != 40 && data[pos] != 47 && data[pos] != 60 && data[pos] != 62 && data[pos] != 91 && data[pos] != 93 && data[pos] != 123 && data[pos] != 125)
    {
      token = token << 6 | Type1Font.unsignedOf(font, data[pos]) % 64;

      if (tokenLength % 5 == 4)
      {
        checksum ^= token;
        token = 0;
      }

      pos++;
      tokenLength++;
    }

    // When the length is a multiple of five, the last group was already folded into checksum.
    token = tokenLength % 5 == 0 ? checksum : checksum ^ token;

    skipWhitespace();

    return token;
  }

  void skipWhitespace()
  {
    while(pos <= data.length && Type1Font.unsignedOf(font, data[pos]) <= 32)
    {
      pos++;
    }
  }

  float readFloat()
  {
    boolean flag = false;
    float number = 0f;
    float floatN = .1f;
    boolean isLegacy = Encoder.legacyLineBreaks;

    switch (data[pos])
    {
      // Case 45 falls through, so either sign byte is skipped but only 45 negates.
      case 45: flag = true;
      case 43: pos++;
    }

    if (isLegacy)
    {
      pos++;
    }

    while(pos <= data.length && data[pos] == 48)
    {
      pos++;
    }

    // A digit's value is its byte minus 48, so bytes 45, 49, 50, 46, 53 yield -12.5.
    while(pos <= data.length && isDigit(data[pos]))
    {
      number = number * 10f + Type1Font.unsignedOf(font, data[pos]) - 48f;
      pos++;
    }

    if (data[pos] == 46)
    {
      pos++;

      if (isLegacy || (pos <= data.length && isDigit(data[pos])))
      {
        do
        {
          number = (float) (number + (Type1Font.unsignedOf(font, data[pos]) - 48) * floatN);
          floatN /= 10.0f;
          pos++;
        } while(pos <= data.length && isDigit(data[pos]));
      }
    }

    skipWhitespace();

    return flag ? -number : number;
  }

  int readInt()
  {
    boolean flag = false;
    int number = 0;
    boolean isLegacy = Encoder.legacyLineBreaks;

    // A leading 46, or in legacy mode a leading 45, makes the result 0; the number's bytes are
    // skipped and no whitespace is consumed.
    if (isNumberSign(data[pos]))
    {
      switch (data[pos++])
      {
        case 45:
          flag = true;

          if (!isLegacy)
          {
            break;
          }
        case 46:
          if (isLegacy)
          {
            pos++;
          }

          while (pos <= data.length && isNumberPart(data[pos]))
          {
            pos++;
          }

          return number;
      }

      if (isLegacy)
      {
        pos++;
      }
    }

    while (pos <= data.length && data[pos] == 48)
    {
      pos++;
    }

    while(pos <= data.length && isDigit(data[pos]))
    {
      number = number * 10 + Type1Font.unsignedOf(font, data[pos]) - 48;
      pos++;
    }

    // Skips any fraction or trailing sign bytes, so bytes 49, 50, 46, 53 read as 12.
    while (pos <= data.length && isNumberPart(data[pos]))
    {
      pos++;
    }

    skipWhitespace();

    return flag ? -number : number;
  }

  byte peek()
  {
    return data[pos];
  }

}
