/*
 * Parses a JPEG held in memory only far enough to learn its frame size, sample precision,
 * component count and JFIF pixel density, then writes the unchanged bytes into a PDF as one image
 * XObject. Either constructor loads the whole source into imageData and calls readJpegData. That
 * method walks the markers up to start of scan and hands APP0 markers to readJfifDensity for the
 * scale factors. draw later builds the dictionary from the fields parsed there and streams
 * imageData as it is, so parsing must finish in the constructor before draw or any getter runs.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FileInput;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.io.ByteArrayInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class JpegImageData extends ImageData {
   /**
    * Built once at class load by passing each literal through toKeyChars and then decodeString.
    * Entry 0 is used as the parse failure message, and entries 1 to 3 are the identifiers that
    * isValid(String) accepts.
    */
   private static String[] errorMessages = 
      {decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars(""))};
   private int width = 0;
   private int height;
   private int bitsPerComponent;
   private int colorComponents;
   /**
    * Never changed in this class, because the JPEG is written as a single image object with no
    * palette or mask object.
    */
   private int requiredPdfObjects = 1;
   private byte[] imageData;
   /**
    * Raw bytes of a PDF name that draw writes just before the CMYK array of four 1 0 pairs.
    */
   private static byte[] decodeArray = {68, 101, 99, 111, 100, 101};
   /**
    * Raw bytes of the filter name that draw places in the Filter array, since the stream is the
    * undecoded JPEG.
    */
   private static byte[] dctFilterName = {68, 67, 84, 68, 101, 99, 111, 100, 101};
   /**
    * Default scale used when no APP0 density is read; 0.24 is 72/300, the same value that unit 1
    * gives for 300 dots per inch.
    */
   private float scaleX = .24f;
   private float scaleY = .24f;

   JpegImageData (ByteArrayInput byteArrayInput) {
      readJpegData(byteArrayInput);
   }
   
   public JpegImageData (String imagePath) throws java.io.FileNotFoundException {
      FileInputStream fileInputStream = 
         new FileInputStream(imagePath);
      FileInput fileInput =
         new FileInput(fileInputStream);
      readJpegData(fileInput);
      fileInput.close();
   }
   
   /**
    * Maps a signed byte to the range 0 to 255; for example, byte 0xFF, which Java holds as -1,
    * becomes 255.
    */
   private static int toUnsigned (byte byteVal) {
      int intVal = byteVal;  
      if (intVal < 0) {
         intVal += 256;
      }
      return intVal;
   }
   private void readJfifDensity (MarkerReader markerReader) {
      int i;
      boolean condition = ImageData.mode != 0;
      
      // Skips seven bytes from wherever MarkerReader left the APP0 segment, so the next byte read
      // is the density unit.
      markerReader.skip(7);
      byte scaleDescription = markerReader.readByte();
      int xDensity = markerReader.readUnsignedShort();
      int  yDensity = markerReader.readUnsignedShort();
      // A zero density cannot be divided by, so both axes fall back to 0.75.
      if (xDensity <= 0 || yDensity <= 0) {
         scaleX = .75f;
         scaleY = .75f;
      } else {
         // density unit: 0 = aspect ratio only, 1 = dots per inch, 2 = dots per cm
         switch (scaleDescription) {
            // Aspect ratio only: the summed densities are divided by 0.48 so that equal densities
            // give 0.24. For example, densities 2 and 1 give densityMean 3/0.48 = 6.25, so scaleX
            // is 0.32 and scaleY is 0.16.
            case 000: {
               i = xDensity + yDensity;
               float densityMean = i / .48f;
               scaleX = xDensity / densityMean;
               scaleY = yDensity / densityMean;
               if (!condition)
                  break;
            }
            case 001: {
               // Dots per inch: a point is 1/72 inch, so the scale is 72/density; 300 dpi gives
               // 0.24.
               scaleX = 72F / xDensity;
               scaleY = 72F / yDensity;
               if (!condition)
                  break;
            }
            case 002: {

               // Dots per centimetre: 28.346457 is 72/2.54 points per centimetre, so 118 dots/cm
               // gives about 0.24.
               scaleX = 28.346457f / xDensity;
               scaleY = 28.346457f / yDensity;
               if (!condition)
                  break;
            }
             default:
                break;
         }
      }
   }
   private void readJpegData (RandomAccessSource accessSource) {
      int marker;
      MarkerReader markerReader; 
      boolean condition = ImageData.mode != 0;
      
      // The whole source is copied once, so the same array is parsed here and later streamed
      // unchanged by draw and returned by getCompressedData.
      imageData = new byte[accessSource.length()];
      accessSource.read(imageData, 0, accessSource.length());
      if (imageData.length < 3) {
         throw new ImageParsingException(errorMessages[0]);
      }
      // 0377 and 0330 are octal for 0xFF and 0xD8, the start-of-image bytes, and 0377 is the 0xFF
      // that opens the next marker.
      if (toUnsigned(imageData[0]) != 0377 
            && toUnsigned(imageData[1]) != 0330
          && toUnsigned(imageData[2])!= 0377) {
         throw new ImageParsingException(errorMessages[0]);
      }
      markerReader = new MarkerReader(imageData);
      // 0332 is 0xDA, start of scan; the loop ends there because the frame and density headers it
      // needs come before the scan data.
      marker = markerReader.readMarker();
      // read markers until the start of scan (SOS)
      if (condition || marker != 0332) {
         do {
            switch(marker) {
               // SOF0, SOF1, SOF2 frame headers
               case 0302:
               case 0301:
               case 0300:{
                  bitsPerComponent = toUnsigned(markerReader.readByte());
                  height = markerReader.readUnsignedShort();
                  width = markerReader.readUnsignedShort();
                  colorComponents = toUnsigned(markerReader.readByte());
                  if (!condition)
                     break;
               }
               // APP0 (JFIF)
               case 0340:{
                  readJfifDensity(markerReader);
                  break;
               }
               // Any other marker is not read here; the loop goes straight to the next readMarker
               // call.
               default: {
               
               }
            }
            marker = markerReader.readMarker();
        } while (marker != 0332);
      }
   }
   
   public static boolean isValid (String secondFormatIdentifier) {
      // String.equals makes this match exact and case sensitive against errorMessages entries 2, 3
      // and 1.
      return (secondFormatIdentifier.equals(errorMessages[2]) 
            || secondFormatIdentifier.equals(errorMessages[3])
            || secondFormatIdentifier.equals(errorMessages[1]));
   }
   
   public static boolean isValid (byte[] fileData) {
      // Tests the first three bytes for 0xFF 0xD8 0xFF; an array shorter than three bytes throws
      // ArrayIndexOutOfBoundsException.
      return (toUnsigned(fileData[0]) == 0377 
            && toUnsigned(fileData[1]) == 0330
            && toUnsigned(fileData[2]) == 0377);
   }
   
   /**
    * XORs each char with a key that cycles every five positions, changing the array in place, then
    * interns the result so equal strings share one instance.
    */
   private static String decodeString (char[] keyChars) {
      int i1;
      int i2;
      int i3;
      int i4 = keyChars.length;
      

      for (int i= 0; i4 > i; i++) {
         switch (i % 5) {
            case 000:
               i1 = '0';
               break;
            case 001:
               i1 = '\f';
               break;
            case 002:
               i1 = 'q';
               break;
            case 003:
               i1 = 's';
               break;
            default:
               i1 = '\\';
               break;
         }
         i2 = keyChars[i];
         i3 = i2 ^ i1;
         keyChars[i] = (char)i3;
      }
      return new String(keyChars).intern() ;
   }
   
   /**
    * A one-character input is first XORed with 0x5c, the same value decodeString applies at
    * positions 4 mod 5; longer inputs pass through unchanged.
    */
   private static char[] toKeyChars (String decodeString) {
      char[] keyChars = decodeString.toCharArray();
      if (keyChars.length == 1) {
         keyChars[0] ^= 0x5c;
      }
      return keyChars;
   }
   
   @Override
   public void draw (DocumentWriter documentWriter) {
      boolean condition = ImageData.mode != 0;
      
      // Writes a single indirect object: an image XObject dictionary built from the parsed header
      // fields, followed by the raw JPEG as its stream.
      documentWriter.writeBeginObject();
      documentWriter.writeDictionaryOpen();
      documentWriter.writeName(Resource.text_Type);
      documentWriter.writeName(Resource.text_XObject);
      documentWriter.writeName(Resource.text_SubType);
      documentWriter.writeName(Resource.text_Image);
      // The Interpolate entry is written only when it is set on the base class and is otherwise
      // left out.
      if(super.getInterpolate()) {
         documentWriter.writeName(ImageData.interpolateKey);
         documentWriter.writeBoolean(true);
      }
      documentWriter.writeName(ImageData.widthKey);
      documentWriter.writeNumber(width);
      documentWriter.writeName(ImageData.heightKey);
      documentWriter.writeNumber(height);
      documentWriter.writeName(ImageData.bitsPerComponentKey);
      documentWriter.writeNumber(bitsPerComponent);
      swtchStatements: {
         // The colour space follows the component count from the frame header: 1 is gray, 4 is
         // CMYK, and anything else is written as RGB.
         switch (colorComponents) {
            case 001: 
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceGrayName);
               if (!condition)
                  break swtchStatements;
            case 004: 
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceCmykName);
               // Adds a four-pair array, one 1 0 pair per CMYK component, which reverses each
               // component's range.
               documentWriter.writeName(decodeArray);
               documentWriter.writeArrayOpen();
               documentWriter.writeNumber1();
               documentWriter.writeNumber0();
               documentWriter.writeNumber1();
               documentWriter.writeNumber0();
               documentWriter.writeNumber1();
               documentWriter.writeNumber0();
               documentWriter.writeNumber1();
               documentWriter.writeNumber0();
               documentWriter.writeArrayClose();
               if (!condition)
                  break swtchStatements;
            default:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceRgbName);
         }
      } 
      documentWriter.writeName(Resource.text_Filter);
      documentWriter.writeArrayOpen();
      documentWriter.writeName(dctFilterName);
      documentWriter.writeArrayClose();
      documentWriter.writeName(Resource.text_Length);
      // The Length passed to onSectionIndex is the full byte count, matching the imageData.length
      // bytes that writeStream then emits.
      documentWriter.onSectionIndex(imageData.length);  
      documentWriter.writeDictionaryClose();
      documentWriter.writeStream(imageData, imageData.length);
      documentWriter.writeEndObject();
      
   }
   /**
    * Gets the height of the image.
    * @return the height of the image
    */
   @Override
   public int getHeight () {
      return height;
   }
   /**
    * Gets the number of PDF objects required to fully render the image
    * @return the number of objects required
    */
   @Override
     public int getRequiredPdfObjects () {
      return requiredPdfObjects;
   }
     /**
      * Gets the scale factor for the width of the image
      * @return the horizontal scale factor
      */
   @Override
   public float getScaleX () {
      return scaleX;
   }
   /**
    * Gets the scale factor for the height of the image
    * @return the vertical scale factor
    */
   @Override
   public float getScaleY () {
      return scaleY;
   }
   /**
    * Gets the width of the image
    * @return the width of the image
    */
   @Override
   public int getWidth () {
      return width;
   }
  /**
   * Gets the JPEG image data
   * @return the JPEG image data
   */
  @Override
  public byte[] getCompressedData () {
     return imageData;
  }
}
