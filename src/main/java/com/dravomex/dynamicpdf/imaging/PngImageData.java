/*
 * Parses a PNG held in memory and writes it into a PDF as an image XObject, adding a palette
 * stream and a soft-mask image when the file needs them. parseChunks checks IHDR and then gathers
 * PLTE, pHYs and tRNS data until the first run of IDAT chunks. It then either keeps the compressed
 * IDAT bytes as they are or, for alpha-channel and 16-bit RGB images, decodes them and deflates
 * them again. requiredPdfObjects counts the objects draw will write. draw refers to the palette
 * and soft mask by the object numbers after the image, so the order image, palette, soft mask must
 * be kept.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.FixedByteBuffer;
import com.dravomex.dynamicpdf.io.ImageDecoder;
import com.dravomex.dynamicpdf.io.TransparencyBuilder;
import com.dravomex.dynamicpdf.io.ByteArrayInput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.zip.Deflater;

public class PngImageData extends ImageData {
   /**
    * Built once at class load like the other literal tables. The entries serve as exception
    * messages, and entry 5 is the identifier that isValid(String) accepts.
    */
   private static String[] errorMessages = 
      {decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars("")),
       decodeString(toKeyChars(""))};
   /**
    * Raw name bytes used as keys in the predictor parameter dictionaries written by draw;
    * colorsKey appears only in the RGB branch.
    */
   private static byte[] colorsKey = {67, 111, 108, 111, 114, 115};
   private static byte[] columnsKey = {67, 111, 108, 117, 109, 110, 115};
   private static byte[] predictorKey = {80, 114, 101, 100, 105, 99, 116, 111, 114};
   /**
    * Raw name bytes of the key that links the image to its soft-mask object.
    */
   private static byte[] smaskKey = {83, 77, 97, 115, 107};
   private int width;
   private int height;
   private int bitDepth;
   /**
    * The PNG colour type from IHDR: 0 gray, 2 RGB, 3 palette, 4 gray with alpha, 6 RGB with alpha.
    */
   private int colorType = 0;
   /**
    * Starts at 1 for the image alone. It rises to 2 when a palette or a decoded alpha channel adds
    * an object, and to 3 when a palette image also gets a soft mask.
    */
   private int requiredPdfObjects = 1;
   private byte[] palette = null;
   private float scaleX = .24f;
   private float scaleY = .24f;
   /**
    * The whole file as read by the path constructor. The ByteArrayInput constructor leaves it
    * null, and getCompressedData returns this field.
    */
   private byte[] fileData;
   /**
    * Holds either the concatenated IDAT payload, still zlib-compressed and row-filtered, or
    * decoded samples deflated again.
    */
   private byte[] imageData;
   private byte[] softMask = null;
   /**
    * Integer values that draw writes, in order, as the array after decodeKey.
    */
   private int[] maskRanges = null;


   PngImageData (ByteArrayInput byteArrayInput) {
      // The bytes are parsed directly and not kept in fileData.
      byte[] dataFile = new byte[byteArrayInput.length()];
      byteArrayInput.read(dataFile, 0, dataFile.length);
      parseChunks(dataFile);
   }
   
   public PngImageData (String fileUri) throws java.io.FileNotFoundException {
      try {
         File imageFile = new File(fileUri);
         FileInputStream fileInputStream = new FileInputStream(imageFile);
         // The array is sized from File.length, cast to int, and filled by one read call before
         // parsing.
         fileData = new byte[(int)imageFile.length()];
         fileInputStream.read(fileData, 0, fileData.length);
         fileInputStream.close();
         parseChunks(fileData);
      }
      catch (FileNotFoundException fileNotFoundException) {
         // Rethrown as is so callers see the declared exception instead of the GeneratorException
         // wrapping below.
         throw fileNotFoundException;
      }
      catch (IOException ioException) {
         // Other I/O failures become a GeneratorException whose message is errorMessages[3]
         // followed by the exception text.
         throw new GeneratorException(
               errorMessages[3] + ioException);
      }
   }
   
   private static int toUnsigned (byte byteVal) {
      int intVal = byteVal;  
      if (intVal < 0) {
         intVal += 256;
      }
      return intVal;
   }
   
   /**
    * Reads the IHDR body in its fixed order: 4-byte width and height, then one byte each for bit
    * depth, colour type, compression, filter and interlace. Only 0 is accepted for the last three,
    * so interlaced images are rejected, and width and height must be positive.
    */
   private void parseHeader (SegmentReader segmentReader) {
      width = segmentReader.readInt();
      height = segmentReader.readInt();
      bitDepth = toUnsigned(segmentReader.readByte());
      colorType = toUnsigned(segmentReader.readByte());
      int c = toUnsigned(segmentReader.readByte());
      int f = toUnsigned(segmentReader.readByte());
      int i = toUnsigned(segmentReader.readByte());
      if (c != 000) {
         throw new ImageParsingException(errorMessages[1]);
      }
      if (f != 000) {
         throw new ImageParsingException(errorMessages[0]);
      }
      if (i != 000) {
         throw new ImageParsingException(errorMessages[2]);
      }
      if (width <= 0 || height <= 0) {
         throw new ImageParsingException(errorMessages[4]);
      }
   }
   
   private void parseChunks (byte[] rawPNGData) {
      boolean condition = ImageData.mode != 0;
      SegmentReader segmentReader = new SegmentReader(rawPNGData);
      // The first chunk must be IHDR; any other type falls through to the exception at the end of
      // the method.
      int offset = segmentReader.readFirstOffset();
      // IHDR
      if (offset == 0x49484452) {
         parseHeader(segmentReader);
         if (!condition) {
            byte[] alphaData = null;
            // Chunks are handled until the first IDAT. The loop leaves only through the IDAT
            // branch's return or an exception, so PLTE and tRNS count only if they come before the
            // image data.
            while (true) {
               offset = segmentReader.readSegmentValue();
               // IDAT: collect all consecutive image data chunks
               if (offset == 0x49444154) {
                  // An upper bound for the collected IDAT bytes: what is left of the file minus
                  // 16. For example, a 1000-byte file at position 100 gives a capacity of 884.
                  int capacity = rawPNGData.length
                           - segmentReader.getPosition()
                           - 16;
                  if (capacity < 0) {
                     throw new ImageParsingException(errorMessages[4]);
                  }
                  FixedByteBuffer outputStream = 
                     new FixedByteBuffer(capacity);
                  do {
                     int segmentLength = segmentReader.getSegmentLength();
                     // Each chunk length is checked against the bytes left so the copy cannot read
                     // past the array; two IDAT chunks of 500 and 300 bytes leave getCount at 800.
                     if (segmentLength < 0
                           || segmentLength > rawPNGData.length - segmentReader.getPosition()) {
                        throw new ImageParsingException(errorMessages[4]);
                     }
                     outputStream.write(
                           rawPNGData, 
                           segmentReader.getPosition(),
                           segmentReader.getSegmentLength());
                     // Once the loop ends, offset holds the first non-IDAT chunk type, and it is
                     // not used further.
                     offset = segmentReader.readSegmentValue();
                  } while (offset == 0x49444154);
                  if (outputStream == null) {
                     throw new ImageParsingException(errorMessages[4]);
                  }
                  // For alpha colour types the decoder separates colour from alpha. bitDepth/8
                  // gives the bytes per sample, so 8 becomes 1 and 16 becomes 2, and the true
                  // argument marks gray with alpha.
                  if (colorType == 000000006 || colorType == 4) {
                     ImageDecoder imageDecoded = 
                        new ImageDecoder(
                              outputStream.getBuffer(),
                              width, 
                              height,
                              colorType == 4,
                              bitDepth / 8);
                     imageData = imageDecoded.getData();
                     softMask = imageDecoded.getSoftMask();
                     deflateImage();
                     deflateSoftMask();
                     // Two objects: the image and its soft mask, which draw references as the next
                     // object number.
                     requiredPdfObjects = 2;
                     if (!condition)
                        return;
                  }
                  // 16-bit RGB is decoded and deflated again without row filters, which is why
                  // draw writes no predictor parameters for it.
                  if (bitDepth == 16 && colorType == 2) {
                     imageData = 
                        new ImageDecoder()
                           .decodeRgb16(
                                 outputStream.getBuffer(),
                                 width,
                                 height);
                     deflateImage();
                     // With no tRNS chunk the method returns here and maskRanges stays null.
                     if (alphaData == null) {
                        return;
                     }
                     setMaskRanges(alphaData);
                     if (!condition)
                        return;
                  }
                  // The remaining cases keep the collected IDAT bytes trimmed to their count.
                  // These are still zlib data with PNG row filters, which draw declares as
                  // FlateDecode with Predictor 15.
                  imageData = new byte[outputStream.getCount()];
                  System.arraycopy(
                        outputStream.getBuffer(),
                        00000,
                        imageData,
                        00000,
                        imageData.length);
                  // Masking runs after imageData is set, because the palette branch of
                  // setMaskRanges passes imageData to TransparencyBuilder.
                  if (alphaData != null) {
                     setMaskRanges(alphaData);
                  }
                  return;
               }
               switch(offset) {
                  // PLTE
                  case 0x504c5445:
                     readPalette(segmentReader);
                     if (!condition)
                        break;
                  // pHYs
                  case 0x70485973:
                     readPhysicalDimensions(segmentReader);
                     if (!condition)
                        break;
                  // tRNS
                  case 0x74524e53:
                     // The tRNS bytes are held until the image data exists, since setMaskRanges
                     // needs both.
                     alphaData = readChunkData(segmentReader);
                     break;
                  default:
               }
            }
         }
      }
      throw new ImageParsingException(errorMessages[4]);
   }
   /**
    * The palette is written by draw as its own stream object, which is why the object count rises
    * to 2.
    */
   private void readPalette (SegmentReader segmentReader) {
      palette = segmentReader.readSegmentBytes();
      requiredPdfObjects = 2;
   }
   private void setMaskRanges (byte[] alphaData) {
      boolean hasTransparency = false;
      int transparencyRangeLimit = 00000;
      boolean condition = ImageData.mode != 0;
      // priorColorValue starts at -1, the same byte value as an alpha of 255. A leading run of 255
      // entries is therefore neither counted nor recorded as a run start.
      byte priorColorValue = -001;
      swtchStatements: {
         switch (colorType) {
            case 000:
               // Gray: tRNS holds one 16-bit sample, stored as a one-value range; bytes 0x00 0x80
               // give [128, 128].
               if (alphaData.length < 2) {
                  throw new ImageParsingException(errorMessages[4]);
               }
               maskRanges = new int[2];
               maskRanges[0] = toUnsigned(alphaData[0]) << 8 | toUnsigned(alphaData[1]);
               maskRanges[1] = maskRanges[0];
               if (!condition)
                  break swtchStatements;
            case 002:
               // RGB: three 16-bit samples, each doubled, give [r, r, g, g, b, b].
               if (alphaData.length < 6) {
                  throw new ImageParsingException(errorMessages[4]);
               }
               maskRanges = 
                  new int[6];
               maskRanges[00000] = toUnsigned(alphaData[00000]) << 8 | toUnsigned(alphaData[00001]);
               maskRanges[00001] = maskRanges[00000];
               maskRanges[00002] = toUnsigned(alphaData[00002]) << 8 | toUnsigned(alphaData[00003]);
               maskRanges[00003] = maskRanges[00002];
               maskRanges[00004] = toUnsigned(alphaData[00004]) << 8 | toUnsigned(alphaData[00005]);
               maskRanges[00005] = maskRanges[00004];
               if (!condition)
                 break swtchStatements;
            case 003:
               // a partially transparent palette entry needs a soft mask
               for (int i = 00000; alphaData.length > i; i++) {
                  if (alphaData[i] != 000 & toUnsigned(alphaData[i]) != 0377) {
                     hasTransparency = true;
                     if (!condition)
                        break;
                  }
                  if (priorColorValue != alphaData[i]) {
                     priorColorValue = alphaData[i];
                     transparencyRangeLimit++;
                  }
               }
               // Partial alpha cannot be expressed as ranges, so a soft mask is built from the
               // pixels and the alpha table, then deflated.
               if (hasTransparency) {
                  TransparencyBuilder  transparencyBuilder = 
                     new TransparencyBuilder(width, height, bitDepth);
                  transparencyBuilder.setImageData(imageData);
                  transparencyBuilder.setRowData(alphaData);
                  softMask = transparencyBuilder.build();
                  deflateSoftMask();
                  // Three objects: the image, the palette and the soft mask.
                  requiredPdfObjects = 3;
                  if (!condition)
                     break swtchStatements;
               }
               // The run count is rounded up to an even length so the values pair up; 3 runs give
               // an array of 4.
               maskRanges = 
                   new int[(transparencyRangeLimit % 002) == 1 
                                              ? transparencyRangeLimit + 1 
                                              : transparencyRangeLimit];
               priorColorValue = -001;
               int i = 00000;
               // Records the index where each run starts. For alpha [0, 255, 0] this gives 0, 1
               // and 2, and the spare slot below receives 2, the last index.
               for (int t = 00000;
                    t < alphaData.length; 
                    t++) {
                  if (priorColorValue != alphaData[t]) {
                     priorColorValue = alphaData[t];
                     maskRanges[i] = t;
                     i++;
                  }
               }
               if (i < maskRanges.length) {
                  maskRanges[i] = alphaData.length - 1;
               }
            default:
         }
      }
   }
   /**
    * pHYs holds 4-byte x and y pixels per unit and then a unit byte. Because the arithmetic is
    * float, zero densities give Infinity or NaN rather than an exception.
    */
   private void readPhysicalDimensions (SegmentReader segmentReader) {
      int xDensity = segmentReader.readInt();
      int  yDensity = segmentReader.readInt();
      // unit 1 means pixels per metre
      if (toUnsigned(segmentReader.readByte()) == 1) {
         // Unit 1 is pixels per metre, and 2834.6458 is 72/0.0254 points per metre, so 11811
         // pixels per metre gives 0.24.
         scaleX = 2834.6458f / xDensity;
         scaleY = 2834.6458f / yDensity;
         if (!(ImageData.mode != 0))
            return;
      }
      // Unknown unit, aspect ratio only: the same scaling as JPEG, where equal densities give
      // 0.24.
      float densityMean = (xDensity + yDensity) / .48f;
      scaleX = xDensity / densityMean;
      scaleY = yDensity / densityMean;
   }
   private byte[] readChunkData (SegmentReader segmentReader) {
      return segmentReader.readSegmentBytes();
   }
   public static boolean isValid (String secondFormatIdentifier) {
      // String.equals makes this match exact against errorMessages entry 5.
      return (secondFormatIdentifier.equals(errorMessages[5]));
   }
   
   public static boolean isValid (byte[] fileData) {
      // Checks the standard 8-byte PNG signature; an array shorter than 8 bytes throws
      // ArrayIndexOutOfBoundsException.
      return (toUnsigned(fileData[000]) == 137 
           && toUnsigned(fileData[001]) == 80
           && toUnsigned(fileData[002]) == 78
           && toUnsigned(fileData[003]) == 71
           && toUnsigned(fileData[004]) == 13
           && toUnsigned(fileData[005]) == 10
           && toUnsigned(fileData[006]) == 26
           && toUnsigned(fileData[007]) == 10);
   }
   /**
    * Compresses imageData with a default Deflater in one deflate call into a buffer of length
    * times 1.002 plus 12, so 10000 bytes get a 10032-byte buffer. The result is then trimmed to
    * the bytes produced.
    */
   private void deflateImage () {
      Deflater deflator = new Deflater();
      deflator.setInput(
            imageData,
            000,
            imageData.length);
      deflator.finish();
      byte[] byteArray = new byte[(int)(imageData.length * 1.002f + 12f)];
      int deflatedByteCount = deflator.deflate(byteArray);
      imageData = new byte[deflatedByteCount];
      System.arraycopy(
          byteArray, 
          000, 
          imageData, 
          000, 
          deflatedByteCount);
   }
   /**
    * Same as deflateImage, applied to softMask.
    */
   private void deflateSoftMask () {
      Deflater deflater = new Deflater();
      deflater.setInput(
            softMask,
            000,
            softMask.length);
      deflater.finish();
      byte[] byteArray =
         new byte[(int)(softMask.length * 1.002f + 12)];;
      int deflatedByteCount = deflater.deflate(byteArray);
      softMask = new byte[deflatedByteCount];
      System.arraycopy(
          byteArray,
          000,
          softMask,
          000,
          deflatedByteCount);
   }
   /**
    * XORs each char with a five-position cycling key, changing the array in place, then interns
    * the result.
    */
   private static String decodeString (char[] keyChars) {
      int i1;
      int i2;
      int i3;
      int i4 = keyChars.length;
      

      for (int i= 0; i4 > i; i++) {
         switch (i % 5) {
            case 000:
               i1 = '*';
               break;
            case 001:
               i1 = '`';
               break;
            case 002:
               i1 = '\020';
               break;
            case 003:
               i1 = 's';
               break;
            default:
               i1 = 'j';
               break;
         }
         i2 = keyChars[i];
         i3 = i2 ^ i1;
         keyChars[i] = (char)i3;
      }
      return new String(keyChars).intern() ;
   }
   /**
    * A one-character input is first XORed with 0x6a, the value decodeString applies at positions 4
    * mod 5; longer inputs pass unchanged.
    */
   private static char[] toKeyChars (String decodeString) {
      char[] keyChars = decodeString.toCharArray();
      if (keyChars.length == 1) {
         keyChars[0] ^= 0x6a;
      }
      return keyChars;
   }
   @Override
   public void draw (DocumentWriter documentWriter) {
      boolean condition = ImageData.mode != 0;
      
      // Writes the image object first, then the palette object if there is one, then the soft-mask
      // object if there is one. getObjectNumber(1) and getObjectNumber(2) rely on that order.
      documentWriter.writeBeginObject();
      documentWriter.writeDictionaryOpen();
      documentWriter.writeName(Resource.text_Type);
      documentWriter.writeName(Resource.text_XObject);
      documentWriter.writeName(Resource.text_SubType);
      documentWriter.writeName(Resource.text_Image);
      if(super.getInterpolate()) {
         documentWriter.writeName(ImageData.interpolateKey);
         documentWriter.writeBoolean(true);
      }
      documentWriter.writeName(ImageData.widthKey);
      documentWriter.writeNumber(width);
      documentWriter.writeName(ImageData.heightKey);
      documentWriter.writeNumber(height);
      documentWriter.writeName(ImageData.bitsPerComponentKey);
      documentWriter.writeNumber(bitDepth);
      swtchStatements: {
         switch (colorType) {
            // 8-bit gray gets predictor parameters with Columns only. Other depths add
            // BitsPerComponent, because the predictor's bytes per row depend on it and the
            // parameter default is 8.
            case 000:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceGrayName);
               if (bitDepth == 8) {
                  documentWriter.writeName(ImageData.placeholderName);
                  documentWriter.writeArrayOpen();
                  documentWriter.writeDictionaryOpen();
                  documentWriter.writeName(predictorKey);
                  documentWriter.writeNumber(15);
                  documentWriter.writeName(columnsKey);
                  documentWriter.writeNumber(width);
                  documentWriter.writeDictionaryClose();
                  documentWriter.writeArrayClose();
                  if (!condition) {
                     break swtchStatements;
                  }
               }
                  documentWriter.writeName(ImageData.placeholderName);
                  documentWriter.writeArrayOpen();
                  documentWriter.writeDictionaryOpen();
                  documentWriter.writeName(predictorKey);
                  documentWriter.writeNumber(15);
                  documentWriter.writeName(columnsKey);
                  documentWriter.writeNumber(width);
                  documentWriter.writeName(ImageData.bitsPerComponentKey);
                  documentWriter.writeNumber(bitDepth);
                  documentWriter.writeDictionaryClose();
                  documentWriter.writeArrayClose();
                  if (!condition) {
                     break swtchStatements;
                  }
            // RGB declares three Colors for the predictor; 16-bit RGB was decoded, so it gets
            // none.
            case 002:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceRgbName);
               if (bitDepth == 16) {
                  break swtchStatements;
               }
               else { 
                  documentWriter.writeName(ImageData.placeholderName);
                  documentWriter.writeArrayOpen();
                  documentWriter.writeDictionaryOpen();
                  documentWriter.writeName(predictorKey);
                  documentWriter.writeNumber(15);
                  documentWriter.writeName(columnsKey);
                  documentWriter.writeNumber(width);
                  documentWriter.writeName(colorsKey);
                  documentWriter.writeNumber(3);
                  documentWriter.writeDictionaryClose();
                  documentWriter.writeArrayClose();
                  if (!condition) 
                     break swtchStatements;
               }
            // Indexed over DeviceRGB: the high index is palette entries minus one, so a 768-byte
            // palette gives 255, and the lookup is the palette stream at the next object number.
            case 003:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeArrayOpen();
               documentWriter.writeName(ImageData.indexedName);
               documentWriter.writeName(ImageData.deviceRgbName);
               documentWriter.writeNumber((palette.length /  3) - 1);
               documentWriter.writeReference(
                     documentWriter.getObjectNumber(1));
               documentWriter.writeArrayClose();
               if (bitDepth == 8) {
                  documentWriter.writeName(ImageData.placeholderName);
                  documentWriter.writeArrayOpen();
                  documentWriter.writeDictionaryOpen();
                  documentWriter.writeName(predictorKey);
                  documentWriter.writeNumber(15);
                  documentWriter.writeName(columnsKey);
                  documentWriter.writeNumber(width);
                  documentWriter.writeDictionaryClose();
                  documentWriter.writeArrayClose();
                  if (softMask == null) {
                     break swtchStatements;
                  }
                  documentWriter.writeName(smaskKey);
                  // The soft mask is two objects after the image, because the palette object comes
                  // first.
                  documentWriter.writeReference(documentWriter.getObjectNumber(2));
                  if (!condition) 
                     break swtchStatements;
               }
               {
                  documentWriter.writeName(ImageData.placeholderName);
                  documentWriter.writeArrayOpen();
                  documentWriter.writeDictionaryOpen();
                  documentWriter.writeName(predictorKey);
                  documentWriter.writeNumber(15);
                  documentWriter.writeName(columnsKey);
                  documentWriter.writeNumber(width);
                  documentWriter.writeName(ImageData.bitsPerComponentKey);
                  documentWriter.writeNumber(bitDepth);
                  documentWriter.writeDictionaryClose();
                  documentWriter.writeArrayClose();
                  if (softMask == null) {
                     break swtchStatements;
                  }
                  documentWriter.writeName(smaskKey);
                  documentWriter.writeReference(documentWriter.getObjectNumber(2));
                  if (!condition) 
                     break swtchStatements;
               }

            // Alpha types have no palette, so their soft mask is the very next object; their
            // decoded data carries no row filters, so no predictor parameters are written.
            case 004:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceGrayName);
               documentWriter.writeName(smaskKey);
               documentWriter.writeReference(
                     documentWriter.getObjectNumber(1));
               if (!condition) 
                  break swtchStatements;
            case 006:
               documentWriter.writeName(ImageData.colorSpaceKey);
               documentWriter.writeName(ImageData.deviceRgbName);
               documentWriter.writeName(smaskKey);
               documentWriter.writeReference(
                     documentWriter.getObjectNumber(1));
            default:
         }
      }
      // maskRanges is set only by setMaskRanges from tRNS data and is written as the array after
      // decodeKey.
      if (maskRanges != null) {
         documentWriter.writeName(ImageData.decodeKey);
         documentWriter.writeArrayOpen();
         for (int i = 00000; 
                  i < maskRanges.length; 
                  i++) {
            documentWriter.writeNumber(maskRanges[i]);
         }
         documentWriter.writeArrayClose();
      }
      documentWriter.writeName(Resource.text_Filter);
      documentWriter.writeArrayOpen();
      documentWriter.writeName(Resource.text_FlateDecode);
      documentWriter.writeArrayClose();
      documentWriter.writeName(Resource.text_Length);
      documentWriter.onSectionIndex(imageData.length);
      documentWriter.writeDictionaryClose();
      documentWriter.writeStream(imageData, imageData.length);    
      documentWriter.writeEndObject();
      // The palette stream holds the raw RGB triples from PLTE with no filter.
      if (palette != null) {
         documentWriter.writeBeginObject();
         documentWriter.writeDictionaryOpen();
         documentWriter.writeName(Resource.text_Length);
         documentWriter.onSectionIndex(palette.length);
         documentWriter.writeDictionaryClose();
         documentWriter.writeStream(palette, palette.length);
         documentWriter.writeEndObject();
      }
      // The soft mask is an 8-bit DeviceGray image of the same width and height, Flate-compressed
      // by deflateSoftMask.
      if (softMask != null) {
            documentWriter.writeBeginObject();
            documentWriter.writeDictionaryOpen();
            documentWriter.writeName(Resource.text_Type);
            documentWriter.writeName(Resource.text_XObject);
            documentWriter.writeName(Resource.text_SubType);
            documentWriter.writeName(Resource.text_Image);
            if(super.getInterpolate()) {
               documentWriter.writeName(ImageData.interpolateKey);
               documentWriter.writeBoolean(true);
            }
            documentWriter.writeName(ImageData.widthKey);
            documentWriter.writeNumber(width);
            documentWriter.writeName(ImageData.heightKey);
            documentWriter.writeNumber(height);
            documentWriter.writeName(ImageData.bitsPerComponentKey);
            documentWriter.writeNumber(8);
            documentWriter.writeName(ImageData.colorSpaceKey);
            documentWriter.writeName(ImageData.deviceGrayName);
            documentWriter.writeName(Resource.text_Filter);
            documentWriter.writeArrayOpen();
            documentWriter.writeName(
                  Resource.text_FlateDecode);
            documentWriter.writeArrayClose();
            documentWriter.writeName(Resource.text_Length);
            documentWriter.onSectionIndex(softMask.length);
            documentWriter.writeDictionaryClose();
            documentWriter.writeStream(softMask, softMask.length);
            documentWriter.writeEndObject();
      }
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
      // draw writes one object, plus one when palette is set and one when softMask is set; this
      // count matches that in every case parseChunks produces.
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
    * Gets PNG image data
    * @return the PNG file data
    */
   @Override
   public byte[] getCompressedData () {
      return fileData;
   }
}
