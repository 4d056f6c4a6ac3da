/*
 * Builds code-to-character tables from a character mapping stream and decodes text runs with them.
 * The constructor calls parse, which turns the bytes into a string and fills three pieces of
 * shared state: m_alCodeRanges from the code space section, then m_aValues (65536 code-indexed
 * slots) and m_htMappings from the range sections and the single-entry sections, in that order.
 * decodeRun then passes a run's bytes to decodeSimple, which reads them as raw codes, or to
 * decodeAll, which reads them as ASCII hex digits. Both choose a code width from minCodeLength and
 * m_bOneByte, then try m_htMappings, then m_aValues, then a ByteUtil fallback.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Hashtable;

/** Parses a character mapping stream and decodes text with the mappings it defines. */
class EncodingStream
{
   /**
    * Code-indexed target values, allocated with 65536 slots by the first mapping section parsed. A
    * zero slot counts as unmapped in lookup, so a code mapped to value 0 is treated as missing.
    */
   private long [] m_aValues;
   /**
    * Maps an Integer code to a string for targets longer than one 16-bit unit; toChars reads these
    * back four hex digits at a time. Created lazily, so it stays null when every target is a
    * single unit.
    */
   private Hashtable m_htMappings;
   /**
    * Raw lines of the code space section, such as "<00> <FF>" or "<0000><FFFF>", appended by
    * parseCodeSpaces and read by minCodeLength. Stays null until a code space section is found.
    */
   private ArrayList m_alCodeRanges = null;
   /**
    * Starts true and is cleared when a source code has more than two hex digits. When still set,
    * both decoders use one-byte codes whatever minCodeLength returns.
    */
   private boolean m_bOneByte = true;

   /**
    * Built once at class load through prepare and decode. parse uses index 0 as the charset name,
    * index 1 as the failure message, and indexes 5/3, 2/6 and 7/4 as the start and end markers of
    * the code space, range and single-entry sections.
    */
   private static String[] strings = { decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")), decode(prepare("")),
   // 5
         decode(prepare("")), decode(prepare("")), decode(prepare("")) };

   static int mode = 0;

   /** Constructs an EncodingStream by parsing the given stream data.
   * @param aData  The binary data to be parsed.
   */
   EncodingStream(byte aData[])
   {
      // All tables are built here, so every decode call sees state that is already complete.
      parse(aData);
   }

   /**
    * Returns the smallest byte width among the code space upper bounds, starting from 4 and never
    * going above it. Example: the lines "<00> <FF>" and "<0000><FFFF>" give "FF" (1 byte) and
    * "FFFF" (2 bytes), so the result is 1. It expects m_alCodeRanges to have been created by
    * parseCodeSpaces.
    */
   private int minCodeLength()
   {
      int nReturn = 4;
      int i = 0;
      // When PdfDocument.flowFlag is zero and there are no ranges, the default width of 4 is
      // returned without looking at any line.
      if (PdfDocument.flowFlag == 0 && i >= m_alCodeRanges.size())
         return nReturn;
      do
      {
         String sFrom = "";
         String sTo = "";
         // A line containing a space is split into two tokens, and extractHex takes the digits of
         // each.
         if (m_alCodeRanges.get(i).toString().indexOf(" ") > -1)
         {
            String[] aCodeRange = m_alCodeRanges.get(i).toString().split(" ");
            sFrom = extractHex(aCodeRange[0]);
            sTo = extractHex(aCodeRange[1]);
         }
         else
         {
            // Compact form without a space: the bounds come from index arithmetic. Trace for
            // "<0000><FFFF>" (length 12, first '>' at 5): sFrom = substring(1, 5) = "0000", and
            // sTo = substring(7, 11) = "FFFF".
            int lIndex = (int) (m_alCodeRanges.get(i).toString().indexOf('<'));
            sFrom = m_alCodeRanges.get(i).toString().substring(lIndex + 1, (lIndex + 1 + (m_alCodeRanges.get(i).toString().length() - m_alCodeRanges.get(i).toString().indexOf('>') - 3)));
            int pIndex = (int) (m_alCodeRanges.get(i).toString().indexOf('>'));
            sTo = m_alCodeRanges.get(i).toString().substring(pIndex + 2, pIndex + 2 + m_alCodeRanges.get(i).toString().length() - pIndex - 3);
         }
         // Two hex digits make one byte, so "FFFF" counts as width 2.
         if (sTo.length() / 2 < nReturn)
            nReturn = sTo.length() / 2;
         i++;
      }
      while (i < m_alCodeRanges.size());
      return nReturn;
   }

   /**
    * Reads a signed byte as 0–255. Example: (byte) 0xC8 is -56, and 256 - 56 gives 200.
    */
   private int unsigned(byte b)
   {
      int nByte = (int) b;
      return (nByte < 0 ? 256 + nByte : nByte);
   }

   /**
    * Returns Integer.MIN_VALUE as the "not found" sentinel when the table is missing, when the
    * index is outside 0..length-1, or when the slot is zero. Otherwise it returns the stored long
    * narrowed to int.
    */
   private int lookup(int nChar)
   {
      int nReturn = Integer.MIN_VALUE;
      if (m_aValues != null && nChar >= 0 && nChar < m_aValues.length && m_aValues[nChar] != 0)
         nReturn = (int) (m_aValues[nChar]);
      return nReturn;
   }

   /**
    * Widens each byte to a char, so hex text "0041" becomes the string "0041". nStart + nLength
    * must not exceed bRaw.length.
    */
   private String toAsciiString(byte[] bRaw, int nStart, int nLength)
   {
      char[] cRaw = new char[nLength];
      for (int i = 0; i < nLength; i++)
      {
         cRaw[i] = (char) (bRaw[nStart + i]);
      }
      return new String(cRaw);
   }

   /**
    * Decodes bytes that are themselves the codes. Each code is tried against m_htMappings
    * (multi-character targets), then m_aValues, then util.decodeByte, and a space is appended when
    * nothing matches. The chosen width n (1, 2 or 3) controls how many bytes make one code; with a
    * width of 4 or more no case matches and the result is empty.
    */
   private String decodeSimple(byte[] bRaw, ByteUtil util)
   {
      int flag = PdfDocument.flowFlag;
      int i, j;
      StringBuffer sbRet = new StringBuffer();
      int n = minCodeLength();
      // Use one-byte codes when every mapped code fits in one byte.
      if (n > 1 && m_bOneByte)
      {
         n = 1;
      }
      byte b;
      String sTemp;
      switch (n)
      {
      case 1:
         if (m_htMappings == null)
         {
            i = 0;
            if (flag != 0 || i < bRaw.length)
            {
               do
               {
                  b = bRaw[i];
                  // The labeled block lets a table hit skip the fallbacks when
                  // PdfDocument.flowFlag is zero. A non-zero flag lets the fallbacks run as well.
                  mapped:
                  {
                     if (lookup(ByteUtil.codeForByte(b)) != Integer.MIN_VALUE)
                     {
                        sbRet.append((char) lookup(ByteUtil.codeForByte(b)));
                        if (flag == 0)
                           break mapped;
                     }
                     // A decodeByte result of ' ' is treated as "no decode", and a plain space is
                     // appended in its place.
                     if (util.decodeByte(b) != ' ')
                     {
                        sbRet.append(util.decodeByte(b));
                        if (flag != 0)
                           sbRet.append(' ');
                     }
                     else
                     {
                        sbRet.append(' ');
                     }
                  }
                  i++;
               }
               while (i < bRaw.length);
            }
         }
         else
         {
            for (i = 0; i < bRaw.length; i++)
            {
               b = bRaw[i];
               // Integer.toHexString gives the unsigned byte as hex, such as 0x41 -> "41". toChars
               // later parses this text back to find the table entry.
               sTemp = Integer.toHexString(unsigned(b));
               if (m_htMappings.containsKey(new Integer(b)))
               {
                  sbRet.append(toChars(sTemp));
                  if (flag == 0)
                     continue;
               }
               if (lookup(ByteUtil.codeForByte(b)) != Integer.MIN_VALUE)
               {
                  sbRet.append((char) lookup(ByteUtil.codeForByte(b)));
                  if (flag == 0)
                     continue;
               }
               if (util.decodeByte(b) != ' ')
               {
                  sbRet.append(util.decodeByte(b));
                  if (flag == 0)
                     continue;
               }
               sbRet.append(' ');
            }
         }
         break;
      // Two bytes form one code by joining their hex text. Example: bytes 0x12 and 0x34 give
      // "1234", which is 4660. A trailing odd byte is used alone. A non-zero PdfDocument.flowFlag
      // keeps only the first byte.
      case 2:
         if (m_htMappings == null)
         {
            for (i = 0; i < bRaw.length; i += 2)
            {
               if (i + 1 < bRaw.length)
               {
                  sTemp = Integer.toHexString(unsigned(bRaw[i])) + Integer.toHexString(unsigned(bRaw[i + 1]));
                  if (flag != 0)
                     sTemp = Integer.toHexString(unsigned(bRaw[i]));
               }
               else
               {
                  sTemp = Integer.toHexString(unsigned(bRaw[i]));
               }
               j = parseHex(sTemp);
               if (lookup(j) != Integer.MIN_VALUE)
               {
                  sbRet.append((char) lookup(j));
                  if (flag == 0)
                     continue;
               }
               if (util.decodeByte(bRaw[i]) != ' ')
               {
                  sbRet.append(util.decodeByte(bRaw[i]));
                  // Stepping back one makes the i += 2 advance by a single byte after a fallback.
                  // Example: an unmapped pair at 0 sends i to -1 and then to 1, so the next pair
                  // starts at byte 1.
                  i--;
                  if (flag != 0)
                     sbRet.append(' ');
               }
               else
               {
                  sbRet.append(' ');
               }
            }
         }
         else
         {
            // Same pairing as above, but the multi-character table is checked first. Its hit is
            // expanded by toChars from the same hex text that produced j.
            for (i = 0; i < bRaw.length; i += 2)
            {
               if (i + 1 < bRaw.length)
               {
                  sTemp = Integer.toHexString(unsigned(bRaw[i])) + Integer.toHexString(unsigned(bRaw[i + 1]));
                  if (flag != 0)
                     sTemp = Integer.toHexString(unsigned(bRaw[i]));
               }
               else
               {
                  sTemp = Integer.toHexString(unsigned(bRaw[i]));
               }
               j = parseHex(sTemp);
               if (m_htMappings.containsKey(new Integer(j)))
               {
                  sbRet.append(toChars(sTemp));
                  if (flag == 0)
                     continue;
               }
               if (lookup(j) != Integer.MIN_VALUE)
               {
                  sbRet.append((char) lookup(j));
                  if (flag == 0)
                     continue;
               }
               if (util.decodeByte(bRaw[i]) != ' ')
               {
                  sbRet.append(util.decodeByte(bRaw[i]));
                  i--;
                  if (flag != 0)
                     sbRet.append(' ');
               }
               else
               {
                  sbRet.append(' ');
               }
            }
         }
         break;
      // Three bytes form one code. There is no tail check, so bRaw must hold bytes i + 1 and i + 2
      // for each step.
      case 3:
         if (m_htMappings == null)
         {
            for (i = 0; i < bRaw.length; i += 3)
            {
               sTemp = Integer.toHexString(unsigned(bRaw[i]));
               sTemp += Integer.toHexString(unsigned(bRaw[i + 1]));
               sTemp += Integer.toHexString(unsigned(bRaw[i + 2]));
               j = parseHex(sTemp);
               if (lookup(j) != Integer.MIN_VALUE)
               {
                  sbRet.append((char) lookup(j));
                  if (flag == 0)
                     continue;
               }
               if (util.decodeByte(bRaw[i]) != ' ')
               {
                  sbRet.append(util.decodeByte(bRaw[i]));
                  // Pulling back by two makes the i += 3 advance by one byte after a fallback, the
                  // same way the two-byte case does.
                  i -= 2;
                  if (flag != 0)
                     sbRet.append(' ');
               }
               else
               {
                  sbRet.append(' ');
               }
            }
         }
         else
         {
            // Same three-byte grouping as above, with m_htMappings checked before m_aValues.
            for (i = 0; i < bRaw.length; i += 3)
            {
               sTemp = Integer.toHexString(unsigned(bRaw[i]));
               sTemp += Integer.toHexString(unsigned(bRaw[i + 1]));
               sTemp += Integer.toHexString(unsigned(bRaw[i + 2]));
               j = parseHex(sTemp);
               if (m_htMappings.containsKey(new Integer(j)))
               {
                  sbRet.append(toChars(sTemp));
                  if (flag == 0)
                     continue;
               }
               if (lookup(j) != Integer.MIN_VALUE)
               {
                  sbRet.append((char) lookup(j));
                  if (flag == 0)
                     continue;
               }
               if (util.decodeByte(bRaw[i]) != ' ')
               {
                  sbRet.append(util.decodeByte(bRaw[i]));
                  i -= 2;
                  if (flag != 0)
                     sbRet.append(' ');
               }
               else
               {
                  sbRet.append(' ');
               }
            }
         }
         break;
      }
      return sbRet.toString();
   }

   /**
    * Parses one single-entry mapping section. Text starts 11 characters after the start marker
    * position and ends one character before nEnd. Each line holds a source code and a target, and
    * the resulting value is stored in m_aValues through setValue.
    */
   private void parseCharMappings(int nStart, int nEnd, String sTextStream)
   {
      int flag = PdfDocument.flowFlag;
      int aStart = nStart + 11;
      // The end index works out to nEnd - 1, because aStart cancels out.
      String sMapping = sTextStream.substring(aStart, aStart + nEnd - aStart - 1);
      if (!sMapping.equals(""))
      {
         sMapping = sMapping.trim();
         String[] aMappings = sMapping.split("\n");
         if (m_aValues == null)
            m_aValues = new long[65536];

         // When splitting on line feeds leaves a single line, that line is split on carriage
         // returns instead, so CR-only streams still give one entry per line.
         if (aMappings == null || aMappings.length == 1)
         {
            aMappings[0] = aMappings[0].trim();
            if (aMappings[0].indexOf("\r") >= 0)
            {
               aMappings = aMappings[0].split("\r");
            }
         }
         for (int i = 0; i < aMappings.length; i++)
         {
            aMappings[i] = aMappings[i].trim();
            String[] aMapping = splitEntry(aMappings[i]);
            // Strips the brackets: "<0041>" gives substring(1, 5) = "0041".
            String sOriginalKey = aMapping[0].substring(1, (aMapping[0].length() - 2) + 1);
            // A source code with more than two hex digits clears one-byte mode. The last entry
            // alone is let through when it begins with "00". Example: "<0041>" as the last line
            // keeps m_bOneByte, while "<1041>" clears it.
            if (sOriginalKey.length() > 2)
            {
               if ((i == aMappings.length - 1) && m_bOneByte)
               {
                  if (!((sOriginalKey.charAt(0) == '0') && (sOriginalKey.charAt(1) == '0')))
                  {
                     m_bOneByte = false;
                     if (flag != 0)
                        m_bOneByte = false;
                  }
               }
               else
                  m_bOneByte = false;
            }
            long lVal;
            if (aMapping.length >= 2)
            {
               int nKey = Integer.valueOf(aMapping[0].substring(1, (aMapping[0].length() - 2) + 1), 16);
               valueParsed:
               {
                  if (aMapping[1].startsWith(""))
                  {
                     String sTemp = extractHex(aMapping[1]);
                     // A target of at most four hex digits is one value: "0041" gives 65. Longer
                     // targets go to m_htMappings as hex, and lVal becomes the decimal values of
                     // each 4-digit group joined together. Example: "00660069" gives "102" + "105"
                     // = 102105.
                     if (sTemp.length() < 5)
                     {
                        lVal = Long.parseLong(sTemp, 16);
                        if (flag == 0)
                           break valueParsed;
                     }
                     if (m_htMappings == null)
                     {
                        m_htMappings = new Hashtable();
                     }
                     String sChar = Integer.valueOf(sTemp.substring(0, 4), 16).toString();
                     sChar += Integer.valueOf(sTemp.substring(4, 8), 16).toString();
                     if (sTemp.length() > 8)
                     {
                        sChar += Integer.valueOf(sTemp.substring(8, 12), 16).toString();
                     }
                     if (sTemp.length() > 13)
                     {
                        sChar += Integer.valueOf(sTemp.substring(12, 16), 16).toString();
                     }
                     // The raw hex is kept, not sChar, because toChars converts the stored text
                     // back four digits at a time.
                     m_htMappings.put(new Integer(nKey), sTemp);
                     lVal = Long.parseLong(sChar);
                     if (flag == 0)
                        break valueParsed;
                  }
                  if (aMapping[1].startsWith("") || aMapping[1].startsWith(""))
                  {
                     CharMap map = new CharMap();
                     if (aMapping[1].startsWith(""))
                     {
                        lVal = map.parseCode(aMapping[1].substring(1, (aMapping[1].lastIndexOf("") - 1) + 1));
                        if (flag == 0)
                           break valueParsed;
                     }
                     // When PdfDocument.flowFlag is non-zero, the CharMap result is replaced by a
                     // decimal parse of the whole target.
                     lVal = map.parseCode(aMapping[1].substring(1));
                     if (flag != 0)
                     {
                        lVal = Long.parseLong(aMapping[1]);
                     }
                  }
                  else
                  {
                     // Any other target is read as a decimal number.
                     lVal = Long.parseLong(aMapping[1]);
                  }
               }
               // A key outside 0..65535 is dropped by setValue.
               setValue(nKey, lVal);
            }
         }
      }
   }

   /**
    * Silently ignores indexes outside the table. Later writes to the same code replace earlier
    * ones.
    */
   private void setValue(int nIndex, long lVal)
   {
      if (nIndex >= 0 && nIndex < m_aValues.length)
         m_aValues[nIndex] = lVal;
   }

   /**
    * Stores each line of the code space section, starting 19 characters after the marker position
    * and trimmed as a block. Repeated calls append to the same list.
    */
   private void parseCodeSpaces(String sTextStream, int nStart, int nEnd)
   {
      if (m_alCodeRanges == null)
         m_alCodeRanges = new ArrayList();
      int aStart = nStart + 19;
      String[] aCodeSpace = sTextStream.substring(aStart, aStart + nEnd - aStart - 1).trim().split("\n");
      for (int i = 0; i < aCodeSpace.length; i++)
      {
         m_alCodeRanges.add(aCodeSpace[i]);
      }
   }

   /**
    * Sections are read in a fixed order: code spaces, then ranges, then single entries. Single
    * entries are written last, so they replace range values for the same code.
    */
   private void parse(byte[] aData)
   {
      String sTextStream;
      try
      {
         // Uses the platform default charset when strings[0] is empty, and the charset it names
         // otherwise. Any decoding failure becomes a MergerException.
         sTextStream = (strings[0].length() == 0 ? new String(aData) : new String(aData, strings[0]));
      }
      catch (Exception e)
      {
         throw new MergerException(strings[1]);
      }
      int nStart = -1;
      int nEnd = -1;
      // Only the first code space section is read.
      nStart = sTextStream.indexOf(strings[5]);
      nEnd = sTextStream.indexOf(strings[3]);
      if (nStart != -1 && nEnd != -1)
      {
         parseCodeSpaces(sTextStream, nStart, nEnd);
      }
      nStart = -1;
      nEnd = -1;
      // Each pass starts both searches one past the previous hit. The k-th start marker is
      // therefore paired with the k-th end marker. The loop ends when no further start marker
      // exists.
      do
      {
         nStart = sTextStream.indexOf(strings[2], ++nStart);
         nEnd = sTextStream.indexOf(strings[6], ++nEnd);
         if (nStart != -1 && nEnd != -1)
         {
            parseRangeMappings(nStart, nEnd, sTextStream);
         }
      } while (nStart != -1);

      nStart = -1;
      nEnd = -1;
      // Same pairing walk for the single-entry sections.
      do
      {
         nStart = sTextStream.indexOf(strings[7], ++nStart);
         nEnd = sTextStream.indexOf(strings[4], ++nEnd);
         if (nStart != -1 && nEnd != -1)
            parseCharMappings(nStart, nEnd, sTextStream);
      } while (nStart != -1);
   }

   /**
    * Splits at the first '>' and removes every space from the target. Example: "<0041> <0062>"
    * gives ["<0041>", "<0062>"].
    */
   private String[] splitEntry(String sEntry)
   {
      String[] aRet = { sEntry.substring(0, sEntry.indexOf('>') + 1), sEntry.substring(sEntry.indexOf('>') + 1).trim() };
      aRet[1] = aRet[1].replaceAll(" ", "");
      return aRet;
   }

   /**
    * Removes spaces and line breaks inside <...> and [...] tokens but keeps them elsewhere, so
    * entries stay one per line. The outer loop stops before the last character, but a bracketed
    * token is always copied through its closing bracket.
    */
   private String compact(String sMap)
   {
      int flag = PdfDocument.flowFlag;
      String sReturn = "";
      int c = 0;
      if (flag != 0 || c < sMap.length() - 1)
      {
         do
         {
            char cChar = sMap.charAt(c);
            char cEnd = ' ';
            if (cChar == '<')
            {
               cEnd = '>';
            }
            if (cChar == '[')
            {
               cEnd = ']';
            }
            if (cEnd != ' ')
            {
               // Copy the bracketed token without whitespace.
               while (sMap.charAt(c) != cEnd)
               {
                  if (sMap.charAt(c) != '\n' && sMap.charAt(c) != '\r' && sMap.charAt(c) != ' ')
                  {
                     sReturn += sMap.charAt(c);
                  }
                  c++;
               }
               if (sMap.charAt(c) != cEnd)
                  continue;
               sReturn += sMap.charAt(c);
               c++;
               if (flag == 0)
                  continue;
            }
            if (cChar == '/' && sMap.charAt(c + 1) == ' ' && sMap.charAt(c + 1) == '\r' && sMap.charAt(2) == '\n')
            {
               c++;
               if (flag == 0)
                  continue;
            }
            sReturn += sMap.charAt(c);
            c++;
         } while (c < sMap.length() - 1);
      }
      return sReturn;
   }

   /**
    * Decodes runs whose bytes are ASCII hex digits. Width 1 reads two digits per code, and every
    * other width reads four. Example: the text "0041" parses to 65, which becomes 'A' when
    * m_aValues[65] holds 65. Each code is tried against m_htMappings (when present), then
    * m_aValues, then util.decodeHex, with a space as the last resort.
    */
   private String decodeAll(byte[] bRaw, ByteUtil util)
   {
      int flag = PdfDocument.flowFlag;
      int i = 0;
      StringBuffer sbRet = new StringBuffer();

      int n = minCodeLength();
      // Use one-byte codes when every mapped code fits in one byte.
      if (n > 1 && m_bOneByte)
      {
         n = 1;
      }
      if (m_htMappings == null)
      {
         switch (n)
         {
         case 1:
            i = 0;
            if (flag != 0 || i < bRaw.length)
            {
               do
               {
                  // Two hex characters make one code, so the data length must be even.
                  String sTemp = toAsciiString(bRaw, i, 2);
                  int j = parseHex(sTemp);
                  mapped:
                  {
                     if (lookup(j) != Integer.MIN_VALUE)
                     {
                        sbRet.append((char) lookup(j));
                        if (flag == 0)
                           break mapped;
                     }

                     if (util.decodeHex(sTemp) != ' ')
                     {
                        sbRet.append(util.decodeHex(sTemp));
                        if (flag != 0)
                           sbRet.append(' ');
                     }
                     else
                     {
                        sbRet.append(' ');
                     }
                  }
                  i += 2;
               }
               while (i < bRaw.length);
            }
            break;
         // Widths 2, 3 and 4 all read four hex characters, that is one two-byte code.
         default:
            i = 0;
            if (flag != 0 || i < bRaw.length)
            {
               do
               {
                  String sTemp = toAsciiString(bRaw, i, 4);
                  int j = parseHex(sTemp);
                  mapped:
                  {
                     if (lookup(j) != Integer.MIN_VALUE)
                     {
                        sbRet.append((char) lookup(j));
                        if (flag == 0)
                           break mapped;
                     }

                     if (util.decodeHex(sTemp) != ' ')
                     {
                        sbRet.append(util.decodeHex(sTemp));
                        if (flag != 0)
                           sbRet.append(' ');
                     }
                     else
                     {
                        sbRet.append(' ');
                     }
                  }
                  i += 4;
               }
               while (i < bRaw.length);
            }
            break;
         }
      }
      else
      {
         // Same walks as above, with the multi-character table checked first. Its key is the same
         // parsed value j that toChars recomputes from sTemp.
         switch (n)
         {
         case 1:
            i = 0;
            if (flag != 0 || i < bRaw.length)
            {
               do
               {
                  String sTemp = toAsciiString(bRaw, i, 2);
                  int j = parseHex(sTemp);
                  mapped:
                  {
                     if (m_htMappings.containsKey(new Integer(j)))
                     {
                        sbRet.append(toChars(sTemp));
                        if (flag == 0)
                           break mapped;
                     }
                     if (lookup(j) != Integer.MIN_VALUE)
                     {
                        sbRet.append((char) lookup(j));
                        if (flag == 0)
                           break mapped;
                     }
                     if (util.decodeHex(sTemp) != ' ')
                     {
                        sbRet.append(util.decodeHex(sTemp));
                        if (flag != 0)
                           sbRet.append(' ');
                     }
                     else
                     {
                        sbRet.append(' ');
                     }
                  }
                  i += 2;
               }
               while (i < bRaw.length);
            }
            break;
         default:
            i = 0;
            if (flag != 0 || i < bRaw.length)
            {
               do
               {
                  String sTemp = toAsciiString(bRaw, i, 4);
                  int j = parseHex(sTemp);
                  mapped:
                  {
                     if (m_htMappings.containsKey(new Integer(j)))
                     {
                        sbRet.append(toChars(sTemp));
                        if (flag == 0)
                           break mapped;
                     }
                     if (lookup(j) != Integer.MIN_VALUE)
                     {
                        sbRet.append((char) lookup(j));
                        if (flag == 0)
                           break mapped;
                     }
                     if (util.decodeHex(sTemp) != ' ')
                     {
                        sbRet.append(util.decodeHex(sTemp));
                        if (flag != 0)
                           sbRet.append(' ');
                     }
                     else
                     {
                        sbRet.append(' ');
                     }
                  }
                  i += 4;
               }
               while (i < bRaw.length);
            }
            break;
         }
      }
      return sbRet.toString();
   }

   /**
    * Parses one range section. Text starts 12 characters after the marker and is compacted so that
    * each entry fits on one line. Each entry gives a start code, an end code and a target. The
    * target is an array (one value per code), a hex or decimal base (values increase by one per
    * code), or a CharMap code (the same value for every code). The end is clamped to 65535.
    */
   private void parseRangeMappings(int nStart, int nEnd, String sTextStream)
   {
      int flag = PdfDocument.flowFlag;
      CharMap map = null;
      if (m_aValues == null)
         m_aValues = new long[65536];
      int aStart = nStart + 12;
      String sMapping = sTextStream.substring(aStart + 0, aStart + nEnd - aStart - 1).trim();
      sMapping = compact(sMapping);
      if (sMapping != null)
      {
         // As in parseCharMappings, a single line-feed line is split on carriage returns instead.
         String[] aMappings = sMapping.split("\n");
         if (aMappings == null || aMappings.length == 1)
         {
            aMappings = sMapping.split("\r");
         }
         for (int i = 0; i < aMappings.length; i++)
         {
            String[] aMapping;
            aMappings[i] = aMappings[i].trim();
            if (aMappings[i].indexOf(" ") >= 0 && aMappings[i].indexOf("") < 0)
            {
               aMapping = aMappings[i].split(" ");
            }
            else
            {
               // Compact entries are cut at the delimiter. Token 0 runs through the first
               // delimiter, token 1 through the next one, and the rest is the target.
               aMapping = new String[3];
               String mapping = aMappings[i].trim();
               char cDelim = ' ';
               if (mapping.substring(0, 1).equals(""))
               {
                  cDelim = ')';
                  if (flag != 0 && mapping.substring(0, 1).equals(""))
                     cDelim = '>';
               }
               else if (mapping.substring(0, 1).equals(""))
               {
                  cDelim = '>';
               }

               aMapping[0] = mapping.substring(0, mapping.indexOf(cDelim) + 1);
               // A bracketed start code longer than "<xx>" means codes wider than one byte.
               if (aMapping[0].length() > 4)
               {
                  m_bOneByte = false;
               }
               aStart = mapping.indexOf(cDelim) + 1;
               aMapping[1] = mapping.substring(aStart, mapping.indexOf(cDelim, aStart) + aStart + 1 - aStart);

               aMapping[2] = mapping.substring(mapping.indexOf(cDelim, mapping.indexOf(cDelim) + 1) + 1);
            }
            if (aMapping.length > 1)
            {
               int j;
               for (j = 0; j < aMapping.length; j++)
               {
                  aMapping[j] = aMapping[j].trim();
               }

               if (aMapping[0].length() > 4)
                  m_bOneByte = false;
               String sStart = extractHex(aMapping[0]);
               String sEnd = extractHex(aMapping[1]);
               int nStartInc = Integer.valueOf(sStart, 16);
               int nEndInc = Integer.valueOf(sEnd, 16);
               // Entries with a negative start are skipped. The clamp keeps every setValue inside
               // the 65536-slot table.
               if (nStartInc < 0)
                  continue;
               if (nEndInc > m_aValues.length - 1)
                  nEndInc = m_aValues.length - 1;
               aMapping[2] = aMapping[2].trim();
               if (aMapping[2].startsWith(""))
               {
                  String[] aMapInner;
                  if (aMapping[2].indexOf(" ") < 0)
                  {
                     // Array targets with no spaces have their brackets removed and are then split
                     // into elements. Example: "[<0041><0042>]" gives "<0041><0042>", which
                     // becomes "<0041> <0042>".
                     String sTemp = extractBracket(aMapping[2]);
                     StringBuffer sbTemp = new StringBuffer(sTemp);
                     // Separate adjacent hex tokens with spaces.
                     j = 0;
                     if (flag != 0 || j < sbTemp.length())
                     {
                        do
                        {
                           if (sbTemp.charAt(j) == '>' && j != sbTemp.length() - 1)
                              sbTemp.insert(j + 1, ' ');
                           j++;
                        }
                        while (j < sbTemp.length());
                     }
                     aMapInner = sbTemp.toString().split(" ");
                  }
                  else
                  {
                     // extractArray returns one element holding the whole bracket content.
                     aMapInner = extractArray(aMapping[2]);
                  }
                  j = 0;
                  if (flag != 0 || nStartInc <= nEndInc)
                  {
                     do
                     {
                        // The first four hex digits of each element give the value: "<0041>" gives
                        // "65". Element j maps code nStartInc, so the array needs at least end -
                        // start + 1 elements.
                        String sResult = Integer.valueOf(aMapInner[j].substring(1, 5), 16).toString();
                        // Elements longer than six characters carry more than one unit. The
                        // decimal of the next group is appended and the string is also recorded in
                        // m_htMappings.
                        if (aMapInner[j].length() > 6)
                        {
                           if (m_htMappings == null)
                           {
                              m_htMappings = new Hashtable();
                           }
                           if (aMapInner[j].length() > 6)
                           {
                              if (aMapInner[j].length() < 11)
                              {
                                 sResult += Integer.valueOf(aMapInner[j].substring(5, 9), 16).toString();
                              }
                              else if (aMapInner[j].length() > 10)
                              {
                                 sResult += Integer.valueOf(aMapInner[j].substring(9, 13), 16).toString();
                              }
                           }
                           m_htMappings.put(new Integer(nStartInc), sResult);
                        }
                        setValue(nStartInc, Integer.valueOf(sResult).longValue());
                        j++;
                        nStartInc++;
                     }
                     while (nStartInc <= nEndInc);
                  }
               }
               else if (aMapping[2].startsWith(""))
               {
                  // A hex base target fills consecutive values. Example: range 0x20–0x22 with
                  // <0041> sets 65, 66 and 67.
                  String sTemp = extractHex(aMapping[2]);
                  long lTemp = Long.parseLong(sTemp, 16);
                  if (flag != 0 || nStartInc <= nEndInc)
                  {
                     do
                     {
                        setValue(nStartInc, lTemp);
                        lTemp++;
                        nStartInc++;
                     }
                     while (nStartInc <= nEndInc);
                  }
               }
               else if (aMapping[2].startsWith("") || aMapping[2].startsWith(""))
               {
                  // A single CharMap instance is created lazily and reused for every CharMap-style
                  // entry in this section.
                  if (map == null)
                     map = new CharMap();
                  long lTemp;
                  if (aMapping[2].startsWith(""))
                  {
                     lTemp = (long) (map.parseCode(aMapping[2].substring(1)));
                  }
                  else
                  {
                     lTemp = map.parseCode(aMapping[2].substring(1, (aMapping[2].lastIndexOf("") - 1)));
                  }
                  if (flag != 0 || nStartInc <= nEndInc)
                  {
                     do
                     {
                        setValue(nStartInc, lTemp);
                        nStartInc++;
                     }
                     while (nStartInc <= nEndInc);
                  }
               }
               else
               {
                  // A decimal base target fills consecutive values the same way the hex base does.
                  long lTemp = Long.parseLong(aMapping[2]);
                  if (flag != 0 || nStartInc <= nEndInc)
                  {
                     do
                     {
                        setValue(nStartInc, lTemp);
                        lTemp++;
                        nStartInc++;
                     }
                     while (nStartInc <= nEndInc);
                  }
               }
            }
         }
      }
   }

   /**
    * Expands a multi-character entry: the stored hex is read in 4-digit groups, each becoming one
    * char. Example: "00660069" gives 'f' followed by 'i'. The key must be present, so callers test
    * containsKey first.
    */
   private String toChars(String sKey)
   {
      String sValue = (String) m_htMappings.get(Integer.valueOf(sKey, 16));
      String sReturn = "";
      sReturn += (char) Integer.valueOf(sValue.substring(0, 4), 16).intValue();
      if (sValue.length() > 4 && sValue.length() < 9)
      {
         sReturn += (char) Integer.valueOf(sValue.substring(4), 16).intValue();
         if (PdfDocument.flowFlag == 0)
            return sReturn;
      }
      // Values of 9–12 digits give three chars. When PdfDocument.flowFlag is non-zero, an 8-digit
      // value also reaches this check.
      if (sValue.length() > 8 && sValue.length() < 13)
      {
         sReturn += (char) Integer.valueOf(sValue.substring(4, 8), 16).intValue();
         sReturn += (char) Integer.valueOf(sValue.substring(8), 16).intValue();
      }
      return sReturn;
   }

   /**
    * Non-hex input, such as an empty string, throws NumberFormatException.
    */
   private int parseHex(String sHex)
   {
      return Integer.parseInt(sHex, 16);
   }

   /**
    * XORs each char with a five-character cycle chosen by position modulo 5, and returns the
    * interned string.
    */
   private static String decode(char[] c)
   {
      for (int i = 0, l = c.length; i < l; i++)
         c[i] ^= i % 5 == 0 ? 'O' : i % 5 == 1 ? '.' : i % 5 == 2 ? 'X' : i % 5 == 3 ? ':' : '|';
      return new String(c).intern();
   }

   /**
    * A one-character input gets an extra XOR with '|' before decode sees it.
    */
   private static char[] prepare(String s)
   {
      char[] c = s.toCharArray();
      if (c.length == 1)
         c[0] ^= '|';
      return c;
   }

   /**
    * Visible runs hold raw code bytes and go to decodeSimple. All other runs hold hex text and go
    * to decodeAll.
    */
   String decodeRun(TextRunInfo run, ByteUtil util)
   {
      if (run.isVisible())
      {
         return decodeSimple(run.getData(), util);
      }
      else
      {
         return decodeAll(run.getData(), util);
      }
   }

   /**
    * Returns substring(lStart + 1, lStart + lEnd). When '<' is the first character, this is the
    * text between the brackets: "<0041>" gives "0041".
    */
   String extractHex(String sResource)
   {
      int lStart = (int) (sResource.indexOf('<'));
      int lEnd = (int) (sResource.indexOf('>'));
      return (sResource.substring(lStart + 1, lStart + lEnd));
   }

   /**
    * Uses the same index arithmetic as extractHex on '[' and ']', trims the result and wraps it in
    * a one-element array.
    */
   String[] extractArray(String sResource)
   {
      int lStart = sResource.indexOf('[');
      int lEnd = sResource.indexOf(']');
      return new String[] { sResource.substring(lStart + 1, lStart + lEnd).trim() };
   }

   /**
    * Returns the text between the first '[' and the first ']'.
    */
   String extractBracket(String sResource)
   {
      int lStart = sResource.indexOf('[');
      int lEnd = sResource.indexOf(']');
      return sResource.substring(lStart + 1, lEnd);
   }
}
