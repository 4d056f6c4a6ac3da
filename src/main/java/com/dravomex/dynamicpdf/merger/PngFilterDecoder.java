/*
 * Inflates a zlib stream one row per getData call and undoes the PNG row filter named by byte 0 of
 * that row: 1 Sub, 2 Up, 3 Average, 4 Paeth. Any other value leaves the row as inflated. Each byte
 * is treated as its own sample, so the left neighbour is always the previous index. The previous
 * decoded row is kept for the Up, Average and Paeth filters.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PngFilterDecoder extends XRefStreamParser {
   private  byte[] m_rowBuffer;
   /**
    * Starts zero-filled, so the first row is filtered against an all-zero row above it.
    */
   private  byte[] m_previousRow;
   private  Inflater m_inflater;
   
   private static String errorPrefix = decodeChars(prepareChars(""));



private static char[] prepareChars(String value) {
       char[] chars = value.toCharArray();
       if (chars.length == 1 ) {
           chars[0] = (char) (chars[0] ^ 0x70 );
       }
       return chars;
}

private static String decodeChars(char[] chars) {
       for (int i = 0, len = chars.length; i < len; i++) {
           int val;
           switch (i % 5) {
               case 0: val = 20; break;
               case 1: val = '.'; break;
               case 2: val = 0x17; break;
               case 3: val = 'G'; break;
               default: val = 0X70;
           }
           chars[i] = (char)(chars[i] ^ val);
       }
       return new String(chars).intern();
   }

   PngFilterDecoder(byte[] source, int offset, int length, int predictor, PdfArray widths, PdfArray encodedLength) {
       super(predictor, widths, encodedLength, 1);
       // Both buffers have the parent's row length, with byte 0 holding the filter type and bytes
       // from 1 on holding data.
       m_rowBuffer = new byte[super.getEndOffset()];
       m_previousRow = new byte[super.getEndOffset()];
       m_inflater = new Inflater();
       m_inflater.setInput(source, offset, length);
   }

   // Paeth predictor from the PNG filter specification
   private byte paethPredictor(byte left, byte above, byte upLeft) {
       // Picks the neighbour closest to left + above - upLeft, with ties going to left and then to
       // above. Example: left 10, above 20, upLeft 15 gives 15, with distances 5, 5 and 0, so
       // upLeft wins.
       int predicted = left + above - upLeft;
       int leftDelta = Math.abs(predicted - left);
       int aboveDelta = Math.abs(predicted - above);
       int upLeftDelta = Math.abs(predicted - upLeft);
   
       if (leftDelta <= aboveDelta && leftDelta <= upLeftDelta) {
           return left;
       } else if (aboveDelta <= upLeftDelta) {
           return above;
       } else {
           return upLeft;
       }
   }
   
   /**
    * Maps signed bytes to 0..255, for example -1 to 255 and -128 to 128.
    */
   private static int unsignedByte(byte value) {
       int result = value;
       if (result < 0) {
           result += 256;
       }
       return result;
   }
   
   @Override
   protected byte[] getData() {
       try{
           m_inflater.inflate(m_rowBuffer, 0, m_rowBuffer.length);
       } catch (DataFormatException e) {
           throw new GeneratorException(errorPrefix + e);
       }
   
       switch(m_rowBuffer[0]) {
           case 1: {
               int i = 2;
               if (PdfObject.parseFlag != 0 || i < m_rowBuffer.length) {
                   do {
                       m_rowBuffer[i] += m_rowBuffer[i - 1]; 
                       i++;
                   } while (i < m_rowBuffer.length);
               }
               break;
           }
           case 2: {
               int i = 1;
               if (PdfObject.parseFlag != 0 || i < m_rowBuffer.length) {
                   do {
                       m_rowBuffer[i] += m_previousRow[i]; 
                       i++;
                   } while (i < m_rowBuffer.length);
               }
               break;
           }
           case 3: {
               // Byte 1 has no left neighbour, so only half of the unsigned byte above is added.
               m_rowBuffer[1] += (byte) (unsignedByte(m_previousRow[1]) / 2);
               int i = 2;
               if (PdfObject.parseFlag != 0 || i < m_rowBuffer.length) {
                   do {
                       // Averages unsigned values with integer division. Example: above 200
                       // (stored as -56) and left 100 give 150.
                       byte avg = (byte) ((unsignedByte(m_previousRow[i]) + unsignedByte(m_rowBuffer[i - 1])) / 2);
                       m_rowBuffer[i] += avg;
                       i++;
                   } while (i < m_rowBuffer.length);
               }
               break;
           }
           case 4: {
               // With left and up-left taken as 0, the prediction for byte 1 always comes out
               // equal to the byte above.
               m_rowBuffer[1] += paethPredictor((byte) 0, m_previousRow[1], (byte) 0);
               int i = 2;
               if (PdfObject.parseFlag != 0 || i < m_rowBuffer.length) {
                   do {
                       m_rowBuffer[i] += paethPredictor(m_rowBuffer[i - 1], m_previousRow[i], m_previousRow[i - 1]);
                       i++;
                   } while (i < m_rowBuffer.length);
               }
               break;
           }
       }
       // Swapping makes the row just decoded serve as the row above on the next call. The returned
       // array stays intact through the next call and is overwritten on the call after that.
       byte[] temp = m_previousRow;
       m_previousRow = m_rowBuffer;
       m_rowBuffer = temp;
       return m_previousRow;
   }
}
