package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Settings;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * This class represents the Intelligent Mail barcode (US Postal OneCode).
 */
public class IntelligentMailBarCode extends TextBarCode 
{   
   private String routingSuffix = ""; 
   private boolean showTextAbove = false;
   private MailerIDLength mailerIdLength = MailerIDLength.LENGTH6;
   private short[] codewords;
   private BitSet barBits;
   private int barCount = 0;
   private int descenderMask;
   
   private static String[] messages = 
   {
      decodeChars(maskChars("")),
      decodeChars(maskChars(""))
   };
   
   private static byte[][] topBarPositions = {};
   
   private static byte[][] bottomBarPositions = {};
   
   /**
    * Initializes a new instance of the IntelligentMailBarCode class with the 
    * specified value.
    * @param value A string composed of digits in the US Postal OneCode format 
    * specified by the USPS.
    * @param x The x-coordinate of the upper left corner of the barcode.
    * @param y The y-coordinate of the upper left corner of the barcode.
    * @see BarCode#setValue(String)
    * @see BarCode#getX()
    * @see BarCode#getY()
    */
   public IntelligentMailBarCode(String value, float x, float y)
   {
      this(value, x, y, 9.0f, 3.2727272f, false);
   }
   
   /**
    * Initializes a new instance of the IntelligentMailBarCode class with the 
    * specified value, position, x-dimension, barStyle ratio, and value display property.
    * @param value A string composed of digits in the US Postal OneCode format 
    * specified by the USPS.
    * @param x The x-coordinate of the upper left corner of the barcode.
    * @param y The y-coordinate of the upper left corner of the barcode.
    * @param xDimension the width of the thinnest bar in the barcode.
    * @param ratio the ratio of the width of the thickest bar to the xDimension.
    * @param showText A Boolean flag indicating whether to show text below the barcode.
    * @see BarCode#setValue(String)
    * @see BarCode#getX()
    * @see BarCode#getY()
    * @see TextBarCode#getXDimension()
    * @see TextBarCode#getShowText()
    */
   public IntelligentMailBarCode(String value, float x, float y, 
   float xDimension, float ratio, boolean showText)
   {
      super(value, x, y, xDimension, ratio, showText);
      super.setFontSize(10);
   }
   
   /**
    * Initializes a new instance of the IntelligentMailBarCode class with the 
    * specified value, position, and value display property.
    * @param value A string composed of digits in the US Postal OneCode format 
    * specified by the USPS.
    * @param x The x-coordinate of the upper left corner of the barcode.
    * @param y The y-coordinate of the upper left corner of the barcode.
    * @param showText A Boolean flag indicating whether to show text below the barcode.
    * @see BarCode#setValue(String)
    * @see BarCode#getX()
    * @see BarCode#getY()
    * @see TextBarCode#getShowText()
    */
   public IntelligentMailBarCode(String value, float x, float y, boolean showText)
   {
      this(value, x, y, 9.0f, 3.2727272f, showText);
   }
   
   private int reverseBits(int value)
   {
      int reversed = 0;
      
      for (int i = 0; i < 16; ++i )
      {
         reversed = ( reversed << 1 ) | ( ( value & 1 ) );
         value >>= 1;
      }
      
      return reversed;
   }
   
   // 11-bit CRC (polynomial 0xF35) over the 13 data bytes, skipping the two high bits of the first byte
   private int computeChecksum(byte value[])
   {
      int data = (short)( value[0] & 0xff ) << 5;
      int crc = 0x07ff;
      
      for ( int i = 2; i < 8; ++i )
      {
         if (( ( crc ^ data ) & 0x0400 ) != 0 )
            crc = ( crc << 1 ) ^ 0x0f35;
         else
            crc = crc << 1;
         
         crc &= 0x07ff;
         data <<= 1;
      }
      
      for ( int i = 1; i < 13; ++i )
      {
         data = ( value[i] & 0xff ) << 3;

         for ( int j = 0; j < 8; ++j )
         {
            if ( ( ( crc ^ data ) & 0x0400) != 0 )
               crc = (crc << 1) ^ 0x0f35;
            else
               crc = crc << 1;
            
            crc &= 0x07ff;
            data <<= 1;
         }
      }
      
      return crc;
   }
   
   private String removeChar(String s, char c)
   {
      StringBuffer sb = new StringBuffer(s);
      
      for (int i = 0; i < sb.length(); ++i)
      {
         if (sb.charAt(i) == c)
            sb.deleteCharAt(i--);
      }
      
      return sb.toString();
   }

   private String combineWithNumber(String s1, long num)
   {
      String s = s1;
      long bytes = Integer.parseInt(s.substring(0,1));
      num = 10 * num + bytes;
      num = 5 * num + ( long )Integer.parseInt( s.substring( 1	,2	) );
      
      return num + "" + s.substring(2	,20	);
   }
   
   private void drawText(float xOffset, float yOffset, float leading, PageWriter pw)
   {
      char[] textArray = formatValue().toCharArray();
      pw.setTextMode();
      pw.setTextDefaults();
      pw.setFont(getFont(), getFontSize());
      pw.setFillColor(getTextColor());
      pw.setLeading(leading);
      pw.write_Tm(getX(), yOffset);
      pw.write_SQuote(textArray, 0, textArray.length, false);
   }
   
   private void drawTextAbove(float xOffset, PageWriter pw)
   {
      float barCodeYEnd = getY() + getHeight();
      float spaceAboveBarCode = 2.016f;
      float spaceAvailableAboveBarCode = spaceAboveBarCode + barCodeYEnd;
      float leading = getFont().getDefaultLeading(getFontSize());
      float baseLine = getFont().getBaseLine(getFontSize(), leading);
      float yOffset = spaceAvailableAboveBarCode + baseLine - leading;
   
      drawText(xOffset, yOffset, leading, pw);  
   }
   
   private void drawBars(String bars, float xOffset, PageWriter pw, float yOffset)
   {
      new Settings(xOffset);
      
      pw.setGraphicsMode();
      
      pw.setFillColor(getColor());
      
      int height = (int)getHeight();
      
      barBits = new BitSet(height * 130);
      barCount = 0;
      
      float symbolWidth = getSymbolWidth();
      
      for (int i = 0; i < bars.length(); ++i)
      {
         switch (bars.charAt(i))
         {
            case 'D':
               appendLeader();
               break;
            case 'A':
               appendTrailer();
               break;
            case 'F':
               appendSpacer();
               break;
            case 'T':
               appendMiddle();
               break;
         }
      }
      
      BitSet tempc = new BitSet(barCount * 2);
      
      int gap = (barCount / 9) * 2;
      int pos = 0;
      int newpos = 0;
      
      // Interleave each bar column with a blank column of the same width
      for (int i = 0; i < gap; ++i)
      {
         if (i % 2 == 0)
         {
            for (int j = 0; j < 9; ++j)
            {
               tempc.set(newpos, barBits.get(pos));
               pos++;
               newpos++;
            }
         }
         else
         {
            for (int j = 0; j < 9; ++j)
            {
               tempc.set(newpos, true);
               newpos++;
               barCount++;
            }
         }
      }
      
      barBits = tempc;
      
      BitSet temp = new BitSet(barCount * 2);
      int newPos = 0;

      // Transpose the bits into image row order
      for (int j = 0; j < barCount / gap; ++j)
      {
         int oldPos = j;

         for (int i = 0; i < gap; ++i)
         {
            temp.set(newPos, barBits.get(oldPos));
            newPos++;
            oldPos += (barCount / gap);
         }
      }
      
      byte[] barsC40 = BarCode.packBits(temp, barCount, gap, 3);
      
      pw.writeInlineImage(getX(), height + getY(), symbolWidth, 
            height, gap, 9, barsC40);
      
   }
   
   private String[] splitValue(String dividend, int divisor)
   {
      String remainder = "";
      String quotient = "";
   
      int length = dividend.length();

      for (int i = 1; i <= length; )
      {
         int numerator = Integer.parseInt(dividend.substring(0, i));

         while (i < length - 1 & numerator < divisor)
         {
            quotient = quotient + "";
            i++;
            numerator = Integer.parseInt(dividend.substring(0, i));
         }

         quotient = quotient + (numerator / divisor);
         remainder = "" + (numerator % divisor);

         if (i > remainder.length())
         {
            char[] remainderArray = new char[i - remainder.length()];

            for (int k = 0; k < remainderArray.length; ++k)
            {
               remainderArray[k] = '0';
            }

            remainder = new String(remainderArray) + remainder;
         }

         dividend = remainder + dividend.substring(i);
         i++;
      }

      // Removes the leading zeroes of the quotient
      int k = 0;
      
      while (k < quotient.length() && quotient.charAt(k) == '0')
      {
         ++k;
      }
      
      quotient = quotient.substring(k);
      
      String[] results = new String[2];
      results[0] = Integer.parseInt(remainder) + "";
      results[1] = (quotient == null || quotient.equals("")) ? "" : quotient;

      return results;
   }
   
   private String[] toBitStrings(short[] codeWordComponents)
   {
      String[] bitStrings = new String[10];

      for (int i = 0; i < codeWordComponents.length; i++)
      {
         String result = "";
         int codeWord = codeWordComponents[i];
         boolean descended = (descenderMask & 1 << i) != 0;

         for (int j = 0; j < 13; ++j)
         {
            int bit = codeWord % 2;

            if (descended)
            {
               bit ^= 1;
            }

            result = result + bit;
            codeWord /= 2;

         }

         bitStrings[i] = result;
      }

      return bitStrings;
   }
   
   private short[] parseCodewords(String tmp)
   {
      short[] cw1 = new short[10];
      String[] parts = splitValue(tmp, 636);
      cw1[9] = Short.parseShort(parts[0]);
      for (int i = 8; i >= 1; --i)
      {
         parts = splitValue(parts[1], 1365);
         cw1[i] = Short.parseShort(parts[0]);
      }
      cw1[0] = Short.parseShort(parts[1]);

      return cw1;
   }
   
   // Collects the 13-bit values with n bits set, each paired with its bit reversal;
   // symmetric values are filled in from the end of the table
   private short[] buildTable(short n, short k)
   {
      short[] table = new short[k];
      short i2 = 0;
      short j2 = (short)(k - 1);

      for (short i = 0; i < (short)8192; ++i)
      {
         int bitCount = 0;

         for (int bit = 0; bit < 13; ++bit)
         {
            if ((1 << bit & i) != 0)
            {
               ++bitCount;
            }
         }

         if (bitCount == n)
         {
            short b = (short)(reverseBits(i) >> 3);

            if (b >= i)
            {
               if (i == b)
               {
                  table[j2] = i;
                  j2--;
               }
               else
               {
                  table[i2++] = i;
                  table[i2++] = b;
               }
            }
         }
      }

      return table;
   }
   
   private void drawTextBelow(float xOffset, PageWriter pw)
   {
      float yOffset = getY();
      float leading = getFont().getDefaultLeading(getFontSize());
      yOffset = yOffset + getFont().getBaseLine(getFontSize(), leading) - leading;

      drawText(xOffset, yOffset, leading, pw);
   }
   
   private byte[] hexToBytes(String src)
   {
      byte[] dst = new byte[13];

      for (int dstIndex = 0, srcIndex = 0; dstIndex < dst.length; ++dstIndex, srcIndex+=2)
         dst[dstIndex] = (byte)Integer.parseInt((new String(new char[]{src.charAt(srcIndex), src.charAt(srcIndex + 1)})), 16);
     
      return dst;
   }
   
   private short[] mapCodewords(short[] cWs_unmapped)
   {
      short[] mappedCws = new short[10];
      short[] table_1 = buildTable((short)5, (short)1287);
      short[] table_2 = buildTable((short)2, (short)78);

      for (int i = 0; i < cWs_unmapped.length; ++i)
      {
         if (cWs_unmapped[i] <= 1286)
         {
            mappedCws[i] = table_1[cWs_unmapped[i]];
         }
         else
         {
            mappedCws[i] = table_2[cWs_unmapped[i] - 1287];
         }
      }

      return mappedCws;
   }
   
   private String convertBase(String val)
   {
      String key = "";

      for (int base = 0; base < 26; ++base)
      {
         String remainder = "";
         String quotient = "";
         int length = val.length();

         for (int i = 1; i <= length; )
         {
            int dividend = Integer.parseInt(val.substring(0, i));

            while (i < length - 1 & dividend < 16)
            {
               quotient = quotient + "";
               i++;
               dividend = Integer.parseInt(val.substring(0, i));
            }

            quotient = quotient + (dividend / 16);
            String digit = "" + (dividend % 16);

            if (i > digit.length())
            {
               char[] remainderArray = new char[i - digit.length()];

               for (int k = 0; k < remainderArray.length; ++k)
               {
                  remainderArray[k] = '0';
               }

               remainder = new String(remainderArray) + digit;
            }
            else
            {
               remainder = digit;
            }

            val = remainder + val.substring(i);
            i++;
         }

         // Removes the leading zeroes of the quotient
         int k = 0;

         while (k < quotient.length() && quotient.charAt(k) == '0')
         {
            ++k;
         }

         String stripped = quotient.substring(k);

         if (stripped == null || stripped.equals(""))
            stripped = "";

         switch (Integer.parseInt(remainder))
         {
         case 10:
            key = key + "";
            break;
         case 11:
            key = key + "";
            break;
         case 12:
            key = key + "";
            break;
         case 13:
            key = key + "";
            break;
         case 14:
            key = key + "";
            break;
         case 15:
            key = key + "";
            break;
         default:
            key = key + Integer.parseInt(remainder) + "";
         }

         val = stripped;

      }

      return reverseString(key);
   }
   
   private String reverseString(String tempString)
   {
      StringBuffer sb = new StringBuffer(tempString);
      sb = sb.reverse();

      return sb.toString();
   }
   
   private long getTrackingOffset(String routingSuffix)
   {
      long TrackingOffset = 0;

      if (routingSuffix.length() == 5)
      {
         TrackingOffset = Long.parseLong(routingSuffix) + 1;
      }

      if (routingSuffix.length() == 9)
      {
         TrackingOffset = Long.parseLong(routingSuffix) + 100001;
      }

      if (routingSuffix.length() == 11)
      {
         TrackingOffset = Long.parseLong(routingSuffix) + 1000100001;
      }

      return TrackingOffset;
   }
   
   private String formatValue()
   {
      String value = super.getValue();
      int length = value.length();
         
      String replaced = value.replace('-', ' ');
      StringBuffer v = new StringBuffer(replaced);
      
      if (v.charAt(2) != ' ')
         v = v.insert(2, " ");

      if (v.charAt(6) != ' ')
         v = v.insert(6, " ");

      if (getMailerIDLength() == MailerIDLength.LENGTH6 && v.charAt(13) != ' ')
      {
         v = v.insert(13, " ");
      }
      else
      {
         if (v.charAt(16) != ' ')
            v = v.insert(16, " ");
      }

      if (length > 23)
      {
         if (v.charAt(23) != ' ')
            v = v.insert(23, " ");
      }
      
      if (length > 29)
      {
         if (v.charAt(29) != ' ')
            v = v.insert(29, " ");
      }
      
      if (length > 34)
      {
         if (v.charAt(34) != ' ')
            v = v.insert(34, " ");
      }
      
      return v.toString();
   }
   
   private void appendTrailer()
   {   
      for (int i = 0; i < 6; ++i)
      {
         barBits.set(barCount, false);
         ++barCount;
      }
      
      for (int i = 0; i < 3; ++i)
      {
         barBits.set(barCount, true);
         ++barCount;
      }
   }
   
   private void appendLeader()
   {
      for (int i = 0; i < 3; ++i)
      {
         barBits.set(barCount, true);
         ++barCount;
      }
   
      for (int i = 0; i < 6; ++i)
      {
         barBits.set(barCount, false);
         ++barCount;
      }
   }
   
   private void appendSpacer()
   {
      for (int i = 0; i < 9; ++i)
      {
         barBits.set(barCount, false);
         ++barCount;
      }
   }
   
   private void appendMiddle()
   {
      for (int i = 0; i < 3; ++i)
      {
         barBits.set(barCount, true);
         ++barCount;
      }
   
      for (int i = 0; i < 3; ++i)
      {
         barBits.set(barCount, false);
         ++barCount;
      }
   
      for (int i = 0; i < 3; ++i)
      {
         barBits.set(barCount, true);
         ++barCount;
      }
   }
   
   /**
    * Gets the length of the mailer id.
    */
   public MailerIDLength getMailerIDLength()
   {
      return this.mailerIdLength;
   }
   
   /**
    * Gets a Boolean flag that indicates whether to show the postal code 
    * above the barcode.
    */
   public boolean getShowTextAbove()
   {
      return this.showTextAbove;
   }
   
   /**
    * Gets the width, in points, of the symbol described by this 
    * IntelligentMailBarCode.
    */
   @Override
   public float getSymbolWidth()
   {
      return ((65 * super.getXDimension() - (super.getXDimension() * .56f)));
   }
   
   @Override
   protected void drawBarCode(PageWriter pw)
   {
      if (pw.getDocument().getTag() != null)
      {
         super.writeTag(pw);
      }

      super.setValue(removeChar(super.getValue(), ' '));
      super.setValue(removeChar(super.getValue(), '-'));

      if (super.getValue().length() > 20)
         this.routingSuffix = super.getValue().substring(20);

      if (messages[1].length() > 0 && !super.getValue().matches(messages[1]))
         throw new InvalidValueBarCodeException(messages[0]);

      String trackingCode = "";
      long trackingOffset = getTrackingOffset(routingSuffix);
      trackingCode = combineWithNumber(super.getValue(), trackingOffset);
      byte[] data = hexToBytes(convertBase(trackingCode));
      this.descenderMask = computeChecksum(data);
      this.codewords = parseCodewords(trackingCode);
      this.codewords[9] = (short)(codewords[9] * 2);
   
      if (((this.descenderMask >> 10) != 0))
         this.codewords[0] += 659;

      this.codewords = mapCodewords(codewords);
      String[] bitStrings = toBitStrings(codewords);
    
      String barValues = "";
   
       for (int i = 0; i < 65; ++i)
       {
          boolean bottomlocated = bitStrings[bottomBarPositions[i][0]].charAt(bottomBarPositions[i][1]) == '1';
          boolean toplocated = bitStrings[topBarPositions[i][0]].charAt(topBarPositions[i][1]) == '1';

          if (bottomlocated && toplocated)
             barValues += 'F';            
          else if (bottomlocated)
             barValues += 'A';
          else if (toplocated)
             barValues += 'D';
          else
             barValues += 'T';
       }

      float leftMargin = getX();
      float yOffset = getY();

      if (getShowTextAbove() && getShowText())
      {
         float fontSize = this.getFontSize();
         float spaceAboveBarCode = 2.016f;
         yOffset += spaceAboveBarCode + fontSize * 1.15f;
      }

      drawBars(barValues, leftMargin, pw, yOffset);


      if (getShowText() && getShowTextAbove())
      {
         drawTextBelow(leftMargin, pw);
      }
      else if (getShowText())
      {
         drawTextAbove(leftMargin, pw);
      }

      if (pw.getDocument().getTag() != null)
         Tag.end(pw);
   }
   
   /**
    * Sets the length for the mailer id.
    */
   public void setMailerIDLength(MailerIDLength mailerIdLength)
   {
      this.mailerIdLength = mailerIdLength;
   }
   
   /**
    * Sets a Boolean flag that indicates whether to show the postal code above the 
    * barcode.
    */
   public void setShowTextAbove(boolean showTextAbove)
   {
      this.showTextAbove = showTextAbove;
   }

   
   // XORs the characters in place with a repeating five-character key
   private static String decodeChars(char[] cArray) {
      for (int i = 0, l = cArray.length; l > i; i++) {
         char c = cArray[i];
         switch (i % 5) {
         case 0:
            c ^= 'B';
            break;
         case 1:
            c ^= 'z';
            break;
         case 2:
            c ^= '\u0012';
            break;
         case 3:
            c ^= '\u000f';
            break;
         default:
            c ^= '~';
            
         }
         cArray[i] = c;
      }
      return new String(cArray).intern();
   }

   private static char[] maskChars(String s) {
      char[] cs = s.toCharArray();
      if (1 == cs.length) {
         cs[0] ^= '~';
      }
      return cs;
   }
}
