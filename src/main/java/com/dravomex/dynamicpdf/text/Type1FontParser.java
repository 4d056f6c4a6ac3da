/*
 * Scans the header of a Type 1 font with the inherited tokenizer, entirely from the constructor,
 * recording three lengths and a table of subroutine offsets for the getters. Tokens are matched by
 * the integer that readToken folds them into. When Encoder.legacyLineBreaks is set, switch cases
 * fall through, so one matched token reads several values in a row.
 */
package com.dravomex.dynamicpdf.text;

class Type1FontParser
  extends Type1Tokenizer
{
  private final Type1Font font;
  private int firstLength;
  private int secondLength;
  private int thirdLength;
  private int[] subrOffsets;
  private byte[] binaryData;

  Type1FontParser(Type1Font font, byte[] streamData, byte[] font1Data)
  {
    super(font, streamData);
    this.font = font;
    // Fixed at 256 slots; indices outside 0-255 are dropped.
    subrOffsets = new int[256];
    binaryData = font1Data;

    parseHeader();
  }

  /**
   * Token 3 sets the current index, and token 1496 stores the next integer at that index and
   * counts it; the loop ends at token 616038767 or after subrCount entries, with skipToBinary
   * between tokens.
   */
  private void readSubrIndex(int subrCount)
  {
    boolean isLegacy = Encoder.legacyLineBreaks;
    int token = readToken();
    int count = 0;
    int subr = -1;

    // Also returns at once when subrCount is zero or negative.
    if (!isLegacy && (token == 616038767 || count >= subrCount))
    {
      return;
    }

    do
    {
      switch (token)
      {
        case 3:
          subr = readInt();

          if (!isLegacy)
          {
            break;
          }
        case 1496:
          if (subr >= 0 && subr < subrOffsets.length)
          {
            subrOffsets[subr] = readInt();
          }

          count++;
          break;
      }

      skipToBinary();
      token = readToken();
    }
    while (token != 616038767 && count < subrCount);
  }

  /**
   * Unmatched tokens skip the rest of their line; token 899885673 reads a count, hands off to
   * readSubrIndex and ends the scan.
   */
  private void parseHeader()
  {
    int token = readToken();
    boolean isLegacy = Encoder.legacyLineBreaks;

    if (isLegacy || hasMore())
    {
      do
      {
        switch (token)
        {
          case 899885673:
          {
            readSubrIndex(readInt());
            return;
          }
          case 52525073:  
          {
            firstLength = readInt();

            if (!isLegacy)
            {
              break;
            }
          }
          case 70087063:  
          {
            thirdLength = readInt();

            if (!isLegacy)
            {
              break;
            }
          }
          case 30175260: 
          {
            secondLength = readInt();

            if (isLegacy)
            {
              readSubrIndex(readInt());
              return;
            }
            break;
          }
          default:  
          {
            skipLine();
          }
        }

        token = readToken();
      }
      while (hasMore());
    }
  }

  /**
   * Stops at byte 10 or 13, then skips the line break along with any other whitespace.
   */
  private void skipLine()
  {
    while (hasMore() && peek() != 10 && peek() != 13)
    {
      setPos(getPos() + 1);
    }

    skipWhitespace();
  }

  /**
   * Moves past the next byte 59 (plus one more byte in legacy mode), then past any bytes below 33.
   */
  private void skipToBinary()
  {
    while (peek() != 59)
    {
      setPos(getPos() + 1);
    }

    if (peek() == 59)
    {
      setPos(getPos() + 1);

      if (Encoder.legacyLineBreaks)
        setPos(getPos() + 1);
    }

    while (Type1Font.unsignedOf(font, peek()) < 33)
    {
      setPos(getPos() + 1);
    }
  }

  int[] getSubrOffsets()
  {
    return subrOffsets;
  }

  int getFirstLength()
  {
    return firstLength;
  }

  int getSecondLength()
  {
    return secondLength;
  }

  int getThirdLength()
  {
    return thirdLength;
  }

}
