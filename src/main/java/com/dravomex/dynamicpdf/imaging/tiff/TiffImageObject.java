package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.zip.Deflater;

public class TiffImageObject extends ImageDecoder {
	
	private TiffIfd tagReader;
	private TiffImageData source;
	private int rowsPerStrip;
	private int samplesPerPixel;
	private boolean usesPredictor;
	private byte[] alphaData = null;
	private byte[] imageData = null;
	private boolean associatedAlpha = false;
	private byte[] colorTable = null;
	
	private static String[] errorMessages = new String[] {
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars("")),
		decodeString(prepareChars(""))
	};
	
	private static byte[] predictorKey = new byte[] {80, 114, 101, 100, 105, 99, 116, 111, 114};
	private static byte[] flateFilterName = new byte[] {70, 108, 97, 116, 101, 68, 101, 99, 111, 100, 101};
	private static byte[] smaskColorSpaceKey = new byte[] {77, 97, 116, 116, 101, 91, 48, 93};
	private static byte[] smaskDecodeKey = new byte[] {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 93};
	private static byte[] smaskDecodeAltKey = new byte[] {77, 97, 116, 116, 101, 91, 48, 32, 48, 32, 48, 32, 48, 93};
	private static byte[] smaskKey = new byte[] {83, 77, 97, 115, 107};
	
	public TiffImageObject(TiffImageData imageData, TiffIfd ifdLib) {
		boolean b = skipCheck;
		
        tagReader = ifdLib;
        source = imageData;

        if (imageData.getBitsPerSample()[0] == 32)
        {
            throw new ImageParsingException(errorMessages[2]);
        }
        
        // every sample must have the same bit depth
        int bps = imageData.getBitsPerSample()[0];
        int idx = 1;
        if (b)
        {
            Resource.defaultCounter++;
        }
        if (b || idx < imageData.getBitsPerSample().length)
        {
            do
            {
                if (imageData.getBitsPerSample()[idx] != bps)
                {
                    throw new ImageParsingException(errorMessages[3]);
                }

                idx++;
            } while (idx < imageData.getBitsPerSample().length);
        }

        int fill = 0;
        int[] stripOffsets = null;
        int[] stripByteCounts = null;
        if (imageData.getPhotometric() == 3)
        {
            imageData.setRequiredPdfObjects(2);
        }
        if (tagReader.moveTo(266))
        {
            int order = tagReader.readShort();
            if (order == 2)
            {
                fill = 1;
            }
            else
            {
                fill = 0;
            }
        }
        if (tagReader.moveTo(273))
        {
            stripOffsets = tagReader.readValueArray();
        }
        if (tagReader.moveTo(278))
        {
            rowsPerStrip = tagReader.readShortOrLong();
        }
        if (tagReader.moveTo(279))
        {
            stripByteCounts = tagReader.readValueArray();
        }
        if (tagReader.moveTo(317))
        {
            int predictor = tagReader.readShort();
            if (predictor == 2)
            {
                usesPredictor = true;
            }
            else
            {
                usesPredictor = false;
            }
        }
        if (tagReader.moveTo(320))
        {
            colorTable = tagReader.readInterleavedBytes();
        }
        if (rowsPerStrip == 0 && stripOffsets.length == 1)
        {
            rowsPerStrip = imageData.getHeight();
        }
        switch (imageData.getPhotometric())
        {
            case 0:
                samplesPerPixel = 1;
                if (b)
                    throw new ImageParsingException(errorMessages[4]);
                break;
            case 1:
                samplesPerPixel = 1;
                if (b)
                    throw new ImageParsingException(errorMessages[4]);
                break;
            case 2:                
                samplesPerPixel = 3;
                if (b)
                    throw new ImageParsingException(errorMessages[4]);
                break;
            case 3:
                samplesPerPixel = 1;
                if (b)
                    throw new ImageParsingException(errorMessages[4]);
                break;
            case 4:
                throw new ImageParsingException(errorMessages[4]);
            case 5:
                samplesPerPixel = 4;
                if (b)
                    throw new ImageParsingException(errorMessages[1]);
                break;
            case 6:
                throw new ImageParsingException(errorMessages[1]);
            case 8:
                samplesPerPixel = 3;
                if (b)
                    throw new ImageParsingException(errorMessages[0]);
                break;
            default:
                throw new ImageParsingException(errorMessages[0]);
		}
        
        byte[] data = null;
        int offset = 0;
        int k = 0;
        int predictorValue = 0;
        byte[] inputData;
        
        if (samplesPerPixel < imageData.getSamplesPerPixel())
        {
            if (imageData.getPhotometric() != 2 && imageData.getPhotometric() != 5 &&
                imageData.getPhotometric() != 1)
            {
                throw new ImageParsingException(errorMessages[4]);
            }
            if (imageData.getSamplesPerPixel() - samplesPerPixel != 1)
            {
                throw new ImageParsingException(errorMessages[5]);
            }

            if (tagReader.moveTo(338))
            {
            	predictorValue = tagReader.readShort();
            }
            if (tagReader.readShort() == 1)
            {
                associatedAlpha = true;
            }

            byte[] alphaBytes = null;
            int ia = 0;
            if (imageData.getPhotometric() == 2)
            {
                if (imageData.getBitsPerSample()[0] == 16)
                {
                    alphaBytes = new byte[imageData.getWidth() * imageData.getHeight() * 2];
                    data = new byte[alphaBytes.length * 3 * 2];
                }
                else if (imageData.getBitsPerSample()[0] == 8)
                {
                    alphaBytes = new byte[imageData.getWidth() * imageData.getHeight()];
                    data = new byte[alphaBytes.length * 3];
                }
            }
            else if (imageData.getPhotometric() == 1)
            {
                if (imageData.getBitsPerSample()[0] == 8)
                {
                    alphaBytes = new byte[imageData.getWidth() * imageData.getHeight()];
                    data = new byte[alphaBytes.length * 2];
                }
            }
            else if (imageData.getPhotometric() == 5)
            {
                if (imageData.getBitsPerSample()[0] == 16)
                {
                    alphaBytes = new byte[imageData.getWidth() * imageData.getHeight() * 2];
                    data = new byte[alphaBytes.length * 4 * 2];
                }
                else if (imageData.getBitsPerSample()[0] == 8)
                {
                    alphaBytes = new byte[imageData.getWidth() * imageData.getHeight()];
                    data = new byte[alphaBytes.length * 4];
                }
            }

            for (k = 0; k < stripOffsets.length; k++)
            {
                // bytes per pixel
                int spp = imageData.getSamplesPerPixel() * (imageData.getBitsPerSample()[0] == 16 ? 2 : 1);
                checkStrip(stripOffsets, stripByteCounts, k);
                if (stripByteCounts == null)
                {
                    inputData = new byte[tagReader.getFileLength() - stripOffsets[k]];
                    if (b)
                    {
                        inputData = new byte[stripByteCounts[k]];
                    }
                }
                else
                {
                    inputData = new byte[stripByteCounts[k]];
                }


                tagReader.readBytes(stripOffsets[k], inputData, 0, inputData.length);

                if (fill != 0)
                {
                    reverseBitOrder(inputData);
                }

                LzwDecoder dc = null;
                if (k == stripOffsets.length - 1 && imageData.getHeight() % rowsPerStrip != 0)
                {
                   int r = imageData.getWidth() * (imageData.getHeight() % rowsPerStrip) * spp;
                   dc = new LzwDecoder(inputData, r);
                   if (b)
                   {
                        int r1 = spp * (imageData.getWidth() * rowsPerStrip);
                        dc = new LzwDecoder(inputData, r1);
                   }
                }
                else
                {
                    int r1 = spp * (imageData.getWidth() * rowsPerStrip);
                    dc = new LzwDecoder(inputData,  r1);
                }

                int decodeVal = 0;
                inputData = dc.getData();

                if (imageData.getPhotometric() == 2 && imageData.getBitsPerSample()[0] == 16)
                {
                    while (decodeVal < inputData.length && ia < alphaBytes.length)
                    {
                        System.arraycopy(inputData, decodeVal, data, offset, 6);
                        offset += 6;
                        decodeVal += 6;
                        alphaBytes[ia++] = inputData[decodeVal++];
                        alphaBytes[ia++] = inputData[decodeVal++];
                    }
                }
                else if (imageData.getPhotometric() == 2)
                {
                    while (decodeVal < inputData.length && ia < alphaBytes.length)
                    {
                        data[offset++] = inputData[decodeVal++];
                        data[offset++] = inputData[decodeVal++];
                        data[offset++] = inputData[decodeVal++];
                        alphaBytes[ia++] = inputData[decodeVal++];
                    }
                }
                else if (imageData.getPhotometric() == 1)
                {
                    while (decodeVal < inputData.length && ia < alphaBytes.length)
                    {
                        data[offset++] = inputData[decodeVal++];
                        alphaBytes[ia++] = inputData[decodeVal++];
                    }
                }
                else if (imageData.getPhotometric() == 5)
                {
                    if (imageData.getBitsPerSample()[0] == 8)
                    {
                        if (predictorValue != 0)
                        {
                            while (decodeVal < inputData.length)
                            {
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                alphaBytes[ia++] = inputData[decodeVal++];
                            }
                        }
                        else
                        {
                            while (decodeVal < inputData.length )
                            {
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                decodeVal++;
                            }
                        }
                    }
                    else if (imageData.getBitsPerSample()[0] == 16)
                    {
                        if (predictorValue == 0)
                        {
                            while (decodeVal < inputData.length )
                            {
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                decodeVal += 2;
                            }
                        }
                        else
                        {
                            while (decodeVal < inputData.length && ia < alphaBytes.length)
                            {
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                data[offset++] = inputData[decodeVal++];
                                alphaBytes[ia++] = inputData[decodeVal++];
                                alphaBytes[ia++] = inputData[decodeVal++];
                            }
                        }
                    }
                }

            }

            if (predictorValue != 0)
            {
                imageData.setRequiredPdfObjects(2);
                if (imageData.isLittleEndian() && bps == 16)
                {
                    // swap the bytes of each 16-bit alpha sample, as those of the color samples below
                    for (k = 0; k + 1 < alphaBytes.length; k += 2)
                    {
                        byte low = alphaBytes[k];
                        alphaBytes[k] = alphaBytes[k + 1];
                        alphaBytes[k + 1] = low;
                    }
                }
                alphaData = deflate(alphaBytes, 0, alphaBytes.length);
            }
        }
        else
        {
        	int next = 0;
            if (imageData.getBitsPerSample()[0] == 8)
            {
                data = new byte[imageData.getWidth() * imageData.getHeight() * samplesPerPixel];
            }
            else if (imageData.getBitsPerSample()[0] == 16)
            {
                data = new byte[imageData.getWidth() * imageData.getHeight() * samplesPerPixel * 2];
            }
            else if (imageData.getBitsPerSample()[0] == 1)
            {
                next = imageData.getWidth() / 8;
                if (imageData.getWidth() % 8 != 0)
                {
                    next += 1;
                }

                data = new byte[imageData.getHeight() * next];
            }
            else if (imageData.getBitsPerSample()[0] == 4)
            {
                data = new byte[imageData.getWidth() * imageData.getHeight() / 2 * samplesPerPixel];
            }
            k = 0;
            
            if (b || k < stripOffsets.length)
            {
	            do
	            {
	                checkStrip(stripOffsets, stripByteCounts, k);
	                if (stripByteCounts == null)
	                {
	                    inputData = new byte[tagReader.getFileLength() - stripOffsets[k]];
	                    if (b)
	                    {
	                        inputData = new byte[stripByteCounts[k]];
	                    }
	                }
	                else
	                {
	                    inputData = new byte[stripByteCounts[k]];
	                }
	
	
	                tagReader.readBytes(stripOffsets[k], inputData, 0, inputData.length);
	
	                if (fill != 0)
	                {
	                    reverseBitOrder(inputData);
	                }
	
	                LzwDecoder dc = null;
	                if (k == stripOffsets.length - 1 && imageData.getHeight() % rowsPerStrip != 0)
	                {
	                    if (imageData.getBitsPerSample()[0] == 8)
	                    {
	                    	int length = imageData.getWidth() * (imageData.getHeight() % rowsPerStrip) * samplesPerPixel;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 16)
	                    {
	                    	int length = imageData.getWidth() * (imageData.getHeight() % rowsPerStrip) * samplesPerPixel * 2;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 1)
	                    {
	                    	int length = rowsPerStrip * next;                        
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 4)
	                    {
	                    	int length = (imageData.getWidth() / 2) * (imageData.getHeight() % rowsPerStrip) * samplesPerPixel;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                }
	                else
	                {
	                    if (imageData.getBitsPerSample()[0] == 8)
	                    {
	                    	int length = imageData.getWidth() * rowsPerStrip * samplesPerPixel;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 16)
	                    {
	                    	int length = imageData.getWidth() * rowsPerStrip * samplesPerPixel * 2;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 1)
	                    {
	                    	int length = rowsPerStrip * next;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                    else if (imageData.getBitsPerSample()[0] == 4)
	                    {
	                    	int length = (imageData.getWidth() / 2) * rowsPerStrip * samplesPerPixel;
	                        dc = new LzwDecoder(inputData, length);
	                    }
	                }
	
	                System.arraycopy(dc.getData(), 0, data, offset, dc.getLength());
	                offset += dc.getLength();
	                k++;
	            } while (k < stripOffsets.length);
            }
        }

        // swap the bytes of 16-bit samples stored little-endian
        if (imageData.isLittleEndian() && bps == 16)
        {
            byte[] newData = new byte[data.length];
            k = 0;

            if (b || k < data.length)
            {
	            do
	            {
	                newData[k] = data[k + 1];
	                newData[k + 1] = data[k];
	                k += 2;
	            } while (k < data.length);
            }


            this.imageData = deflate(newData, 0, offset);
        }
        else
        {
            this.imageData = deflate(data, 0, offset);
        }
	}

	private void checkStrip(int[] stripOffsets, int[] stripByteCounts, int k) {
		int available = tagReader.getFileLength() - stripOffsets[k];
		if (stripOffsets[k] < 0 || available < 0
				|| (stripByteCounts != null && (k >= stripByteCounts.length
						|| stripByteCounts[k] < 0 || stripByteCounts[k] > available)))
		{
			throw new ImageParsingException("Invalid TIFF strip offset or byte count.");
		}
	}

	private byte[] deflate(byte[] input, int index, int length) {
		Deflater objZl = new Deflater();
		objZl.setInput(input, index, length);
		objZl.finish();

		// 100.2 / 100 + 12
		byte[] newData = new byte[(int) ((length * 1.002f) + 12)];

		int size = objZl.deflate(newData);

		byte[] output = new byte[size];
		System.arraycopy(newData, 0, output, 0, size);

		return output;
	}
	
    private static String decodeString(char[] ach) {
	    int i = ach.length;	
	    int j = 0;
	    if (i <= 0)
	    {
	        return new String(ach).intern();
	    }
	    
	    do
	    {
	        int k;
	        switch (j % 5)
	        {
	            case 0:
	                k = 97;
	                break;
	            case 1:
	                k = 99;
	                break;
	            case 2:
	                k = 44;
	                break;              
	            case 3:
	                k = 116;
	                break;
	            default:
	                k = 7;
	                break;
	        }
	        
	        ach[j] = (char)((int)ach[j] ^ k);
	    
	    } while (++j < i);
	    
	    return new String(ach).intern();
	}
	
    private static char[] prepareChars(String text) {
    	
    	char[] ach;
    	
        if ((ach = text.toCharArray()).length == 1)
        {
            ach[0] ^= '\u0007';
        }
        
        return ach;
    }

	@Override
	public byte[] getImageData() {
		return imageData;
	}

    @Override
    public void draw(DocumentWriter writer)
    {
	      boolean b = skipCheck;
	            
	      writer.writeBeginObject();
	      writer.writeDictionaryOpen();
	      writer.writeName(text_Type);
	      writer.writeName(text_XObject);
	      writer.writeName(text_Subtype);
	      writer.writeName(text_Image);
	
	      if (source.getInterpolate())
	      {
	          writer.writeName(text_Interpolate);
	          writer.writeBoolean(true);
	      }
	
	      writer.writeName(text_Width);
	      writer.writeNumber(source.getWidth());
	      
	      writer.writeName(text_Height);
	      writer.writeNumber(source.getHeight());
          writer.writeName(text_BitsPerComponent);
          writer.writeNumber(source.getBitsPerSample()[0]);
	      
	      switch (source.getPhotometric())
	      {
	          case 0:
	              writer.writeName(text_Decode);
	              writer.writeArrayOpen();
	              writer.writeNumber1();
	              writer.writeNumber0();
	              writer.writeArrayClose();
	          case 1:
	              writer.writeName(text_ColorSpace);
	              writer.writeName(text_DeviceGray);
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();
	              writer.writeDictionaryOpen();
	              if (usesPredictor)
	              {
	                  writer.writeName(predictorKey);
	                  writer.writeNumber(2);
	                  writer.writeName(text_BitsPerComponent);
	                  writer.writeNumber(source.getBitsPerSample()[0]);
	              }	
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	              if (!b)
	                  break;
	          case 2:
	              writer.writeName(text_ColorSpace);
	              writer.writeName(text_DeviceRGB);
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();	              
	              writer.writeDictionaryOpen();	        
	              if (usesPredictor)
	              {
	                  writer.writeName(predictorKey);
	                  writer.writeNumber(2);
	                  writer.writeName(text_BitsPerComponent);
	                  writer.writeNumber(source.getBitsPerSample()[0]);
	              }	              
	              writer.writeName(text_Colors);
	              writer.writeNumber(3);
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	              if (!b)
	                  break;
	          case 3:
	              writer.writeName(text_ColorSpace);
	              writer.writeArrayOpen();
	              writer.writeName(text_Indexed);
	              writer.writeName(text_DeviceRGB);
	              writer.writeNumber((colorTable.length / 3) - 1);
	              writer.writeReference(writer.getObjectNumber(1));
	              writer.writeArrayClose();
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();
	              writer.writeDictionaryOpen();	              
	              if (usesPredictor)
	              {
	                  writer.writeName(predictorKey);
	                  writer.writeNumber(2);
	                  writer.writeName(text_BitsPerComponent);
	                  writer.writeNumber(source.getBitsPerSample()[0]);
	              }
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	              if (!b)
	                  break;
	          case 5:
	              writer.writeName(text_ColorSpace);
	              writer.writeName(text_DeviceCMYK);
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();
	              writer.writeDictionaryOpen();	              
	              if (usesPredictor)
	              {
	                  writer.writeName(predictorKey);
	                  writer.writeNumber(2);
	                  writer.writeName(text_BitsPerComponent);
	                  writer.writeNumber(source.getBitsPerSample()[0]);
	              }
	              writer.writeName(text_Colors);
	              writer.writeNumber(4);
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	              if (!b)
	                  break;
	          case 8:
	              writer.writeName(text_ColorSpace);
	              writer.writeName(text_Lab);
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();
	              writer.writeDictionaryOpen();	
	              if (usesPredictor)
	              {
	                  writer.writeName(predictorKey);
	                  writer.writeNumber(2);
	                  writer.writeName(text_BitsPerComponent);
	                  writer.writeNumber(source.getBitsPerSample()[0]);
	              }
	              
	              writer.writeName(text_Colors);
	              writer.writeNumber(3);	              
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	              if (!b)
	                  break;
	          default:
	              throw new ImageParsingException(errorMessages[0]);
	      }

	      if (alphaData != null)
	      {
	          writer.writeName(smaskKey);
	          writer.writeReference(writer.getObjectNumber(1));
	      }
	      
	      writer.writeName(text_Filter);
	      writer.writeArrayOpen();
	      writer.writeName(flateFilterName);
	      writer.writeArrayClose();
	      writer.writeName(text_Length);
	      writer.onSectionIndex(imageData.length);
	      writer.writeDictionaryClose();
	      writer.writeStream(imageData, imageData.length);
	      writer.writeEndObject();
	
	      if (alphaData != null)
	      {
	          writer.writeBeginObject();
	          writer.writeDictionaryOpen();
	          writer.writeName(text_Type);
	          writer.writeName(text_XObject);
	          writer.writeName(text_Subtype);
	          writer.writeName(text_Image);
	          writer.writeName(text_Width);
	          writer.writeNumber(source.getWidth());
	          writer.writeName(text_Height);
	          writer.writeNumber(source.getHeight());
	          writer.writeName(text_BitsPerComponent);
	          writer.writeNumber(source.getBitsPerSample()[0]);
	          writer.writeName(text_ColorSpace);
	          writer.writeName(text_DeviceGray);	 	          
	          if (source.getPhotometric() == 1)
	          {
	              writer.writeName(text_Decode);
	              writer.writeArrayOpen();
	              writer.writeNumber0();
	              writer.writeNumber1();
	              writer.writeArrayClose();
	          }
	          if (usesPredictor)
	          {
	              writer.writeName(text_DecodeParms);
	              writer.writeArrayOpen();
	              writer.writeDictionaryOpen();
	              writer.writeName(predictorKey);
	              writer.writeNumber(2);
	              writer.writeName(text_BitsPerComponent);
	              writer.writeNumber(source.getBitsPerSample()[0]);
	              writer.writeName(text_Columns);
	              writer.writeNumber(source.getWidth());
	              writer.writeDictionaryClose();
	              writer.writeArrayClose();
	          }
	          
	          if (associatedAlpha)
	          {
	              switch (source.getPhotometric())
	              {
	                  case 0:
	                      writer.writeName(smaskColorSpaceKey);
	                      if (!b)
	                          break;
	                  case 1:
	                      writer.writeName(smaskColorSpaceKey);
	                      if (!b)
	                          break;
	                  case 2:
	                      writer.writeName(smaskDecodeKey);
	                      if (!b)
	                          break;
	                  case 3:
	                      writer.writeName(smaskDecodeKey);
	                      if (!b)
	                          break;
	                  case 5:
	                      writer.writeName(smaskDecodeAltKey);
	                      if (!b)
	                          break;
	                  case 8:
	                      writer.writeName(smaskDecodeKey);
	              }
	          }
	
	          writer.writeName(text_Filter);
	          writer.writeArrayOpen();
	          writer.writeName(flateFilterName);
	          writer.writeArrayClose();
	          writer.writeName(text_Length);
	          writer.onSectionIndex(alphaData.length);
	          writer.writeDictionaryClose();
	          writer.writeStream(alphaData, alphaData.length);
	          writer.writeEndObject();
	      }
	      
	      if (colorTable != null)
	      {
	          writer.writeBeginObject();
	          writer.writeDictionaryOpen();
	          writer.writeName(text_Length);
	          writer.onSectionIndex(colorTable.length);
	          writer.writeDictionaryClose();
	          writer.writeStream(colorTable, colorTable.length);
	          writer.writeEndObject();
	      }

        if (Resource.defaultCounter != 0)
        {
            skipCheck = !b;
        }
    }
	
}
