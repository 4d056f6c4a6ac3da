/*
 * Wraps a JPEG 2000 file, either a JP2 box file or a bare codestream, so it can be embedded
 * without re-encoding. The whole input is copied into data, then parseHeader reads the image size
 * from the codestream's SIZ segment and, for bare codestreams only, the component count and first
 * bit depth. draw writes one image object whose stream is data unchanged, adding a bit depth and
 * color space only when parseHeader found a bit depth.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.FileInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class Jpeg2000ImageData extends ImageData
{
	/**
	 * Index 0 is the extension compared by isValid(String), index 1 the message for data that
	 * fails the signature check.
	 */
	private static String []messages = new String []
	{
	    decodeString(toKeyChars("")),
	    decodeString(toKeyChars(""))
	};
	private static byte []jpxFilterName = new byte[] {74, 80, 88, 68, 101, 99, 111, 100, 101};
	private byte[] data;
	private int width;
	private int height;
	/**
	 * -1 marks values parseHeader did not set; for JP2 files these stay -1, since only width and
	 * height are read there.
	 */
	private int bitsPerComponent = -1;
	private int colorSpaceCode = -1;
	/**
	 * One object, since draw writes the image stream alone.
	 */
	private int requiredObjects = 1;

	/**
	 * Copies all bytes of the reader; ImageData.getImage rewinds it to 0 before calling.
	 */
	Jpeg2000ImageData(ByteArrayInput reader)
	{
		data = new byte[reader.length()];
		reader.read(data, 0, reader.length());
		parseHeader();
	}

	public Jpeg2000ImageData(String jpeg2000Path) throws FileNotFoundException
	{
		try
		{
			FileInput reader = new FileInput(new FileInputStream(jpeg2000Path));
			byte[] buffer = new byte[16];
			// The first 16 bytes decide validity; the file is then reread whole from offset 0 and
			// closed before parseHeader, which works only on data.
			reader.read(buffer, 0, buffer.length);

			if (isValid(buffer))
			{
				reader.seek(0);
				data = new byte[reader.length()];
				reader.read(data, 0, reader.length());
				reader.close();
				parseHeader();
				return;
			}
			
			// An invalid signature ends in the ImageParsingException below.
			reader.close();
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}
		
		throw new ImageParsingException(messages[1]);		
	}

	private static int unsigned(byte v)
	{
	    int ret = v;
	    
	    // Widening keeps the sign, so adding 256 maps -1 to 255.
	    return ret < 0 ? ret + 256 : ret;
	}

	private int readBigEndianInt(int position)
	{
		// Four bytes, most significant first: 00 00 00 2D gives 45.
		int ret =
			unsigned(data[position++]) << 24 |
			unsigned(data[position++]) << 16 |
			unsigned(data[position++]) << 8 |
			unsigned(data[position++]);

		return ret;
	}

	/**
	 * Gets a value indicating whether the specified file extension is supported by this class.
	 * 
	 * @param extension file extension
	 * @return <b>true</b> if the file extension is supported; otherwise, <b>false</b>
	 */
	public static boolean isValid(String extension)
	{
		return extension.equals(messages[0]);
	}

	/**
	 * Gets a value indicating whether the specified binary data is a JP2 file or a JPEG 2000 codestream.
	 * 
	 * @param buffer the leading bytes of the data
	 * @return <b>true</b> if the data is supported; otherwise, <b>false</b>
	 */
	public static boolean isValid(byte []buffer)
	{
		// The first form is the 12-byte JP2 signature box; the second is a codestream that opens
		// with the SOC (FF4F) and SIZ (FF51) markers and has zero capabilities at bytes 6 and 7.
		return 
			(unsigned(buffer[0]) == 0 && unsigned(buffer[1]) == 0 &&
			unsigned(buffer[2]) == 0 && unsigned(buffer[3]) == 12 &&
			unsigned(buffer[4]) == 0x6a && unsigned(buffer[5]) == 0x50 &&
			(unsigned(buffer[6]) == 0x1a || unsigned(buffer[6]) == 0x20) &&
			(unsigned(buffer[7]) == 0x1a || unsigned(buffer[7]) == 0x20) &&
			unsigned(buffer[8]) == 0x0d && unsigned(buffer[9]) == 0x0a &&
			unsigned(buffer[10]) == 0x87 && unsigned(buffer[11]) == 0x0a) ||
			(unsigned(buffer[0]) == 0xff && unsigned(buffer[1]) == 0x4f &&
			unsigned(buffer[2]) == 0xff && unsigned(buffer[3]) == 0x51 &&
			unsigned(buffer[6]) == 0 && unsigned(buffer[7]) == 0);
	}

	private void parseHeader()
	{
		int readerOffset = 0;

		// A JP2 file begins with the signature box length, whose first byte is 0; a codestream
		// begins with FF.
		if (unsigned(data[0]) == 0)
		{
			// JP2 file: walk the boxes up to the contiguous codestream box
			readerOffset = 12;

			// Each box starts with a 4-byte big-endian length and a 4-byte type; the bound keeps
			// both readable.
			while (readerOffset < data.length - 8) 
			{
				if (
					(
					unsigned(data[readerOffset + 4]) == 0x6a &&
					unsigned(data[readerOffset + 5]) == 0x70 &&
					unsigned(data[readerOffset + 6]) == 0x32 &&
					unsigned(data[readerOffset + 7]) == 0x63
					))
				{
					break;
				}

				int boxLength = readBigEndianInt(readerOffset);

				// A length below 8 cannot advance the walk, so parsing stops with width and height
				// left 0.
				if (boxLength < 8)
				{
					return;
				}

				readerOffset += boxLength;
			}

			// Steps over the codestream box header to the first codestream byte.
			readerOffset += 8;

			if (unsigned(data[readerOffset]) == 0xff &&
				unsigned(data[readerOffset + 1]) == 0x4f &&
				unsigned(data[readerOffset + 2]) == 0xff &&
				unsigned(data[readerOffset + 3]) == 0x51)
			{
				// Skips the SOC and SIZ markers, the segment length and the capabilities to reach
				// the 4-byte width at codestream offset 8.
				readerOffset += 8;

				width =
					unsigned(data[readerOffset]) << 24 |
					unsigned(data[readerOffset + 1]) << 16 |
					unsigned(data[readerOffset + 2]) << 8 |
					unsigned(data[readerOffset + 3]);

				readerOffset += 4;

				height =
					unsigned(data[readerOffset]) << 24 |
					unsigned(data[readerOffset + 1]) << 16 |
					unsigned(data[readerOffset + 2]) << 8 |
					unsigned(data[readerOffset + 3]);
			}
			else
			{
				return;
			}
			
			return;
		}

		// Bare codestream: the same SIZ fields are read at fixed offsets from 0.
		if (unsigned(data[readerOffset]) == 0xff &&
			unsigned(data[readerOffset + 1]) == 0x4f &&
			unsigned(data[readerOffset + 2]) == 0xff &&
			unsigned(data[readerOffset + 3]) == 0x51)
		{
			width =
				unsigned(data[readerOffset + 8]) << 24 |
				unsigned(data[readerOffset + 9]) << 16 |
				unsigned(data[readerOffset + 10]) << 8 |
				unsigned(data[readerOffset + 11]);

			height =
				unsigned(data[readerOffset + 12]) << 24 |
				unsigned(data[readerOffset + 13]) << 16 |
				unsigned(data[readerOffset + 14]) << 8 |
				unsigned(data[readerOffset + 15]);

			// Offset 40 of a SIZ segment holds its 16-bit component count; draw maps 4 to
			// deviceCmykName, 1 to deviceGrayName and any other value to deviceRgbName.
			colorSpaceCode =
				unsigned(data[readerOffset + 40]) << 8 |
				unsigned(data[readerOffset + 41]);

			// The first component's depth is stored minus one, so 7 gives 8 bits.
			bitsPerComponent = unsigned(data[readerOffset + 42]) + 1;
		}
	}

	private static String decodeString(char[] a)
	{
	    int n = a.length;
	    int key;
	    
	    // The same five-key cycling XOR as in GifImageData, with its own keys.
	    for (int i = 0; n > i; ++i)
	    {
	        switch (i % 5)
	        {
	            case 0: key = '7'; break;
	            case 1: key = ':'; break;
	            case 2: key = 'l'; break;
	            case 3: key = 'Y'; break;
	            default: key = 'f'; break;
	        }
	        
	        a[i] = (char)(a[i] ^ key);
	    }
	    
	    return new String(a).intern();
	}

	private static char[] toKeyChars(String v)
	{
	    char[] c = v.toCharArray();
	    // One-char strings get an extra XOR before decodeString applies its first key.
	    if (c.length == 1)
	    {
	        c[0] ^= 'f';
	    }
	    
	    return c;
	}

	/**
	 * Draws the JPEG 2000 image as a PDF image object.
	 * 
	 * @param documentWriter the document writer
	 */
	@Override
	public void draw(DocumentWriter documentWriter)
	{
		documentWriter.writeBeginObject();
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(Resource.text_Type);
		documentWriter.writeName(Resource.text_XObject);
		documentWriter.writeName(Resource.text_SubType);
		documentWriter.writeName(Resource.text_Image);

		if (super.getInterpolate())
		{
			documentWriter.writeName(ImageData.interpolateKey);
			documentWriter.writeBoolean(true);
		}

		documentWriter.writeName(ImageData.widthKey);
		documentWriter.writeNumber(width);
		documentWriter.writeName(ImageData.heightKey);
		documentWriter.writeNumber(height);

		// Only a bare codestream sets bitsPerComponent, so a JP2 file gets neither a depth nor a
		// color space entry here.
		if (bitsPerComponent > 0)
		{
			documentWriter.writeName(ImageData.bitsPerComponentKey);
			documentWriter.writeNumber(bitsPerComponent);


			switch (colorSpaceCode)
			{
				case 4:
				{
					documentWriter.writeName(ImageData.colorSpaceKey);
					documentWriter.writeName(ImageData.deviceCmykName);
					break;
				}
				case 1:
				{
					documentWriter.writeName(ImageData.colorSpaceKey);
					documentWriter.writeName(ImageData.deviceGrayName);
					break;
				}
				default:
				{
					documentWriter.writeName(ImageData.colorSpaceKey);
					documentWriter.writeName(ImageData.deviceRgbName);
				}
			}
		}

		documentWriter.writeName(Resource.text_Filter);
		documentWriter.writeArrayOpen();
		documentWriter.writeName(jpxFilterName);
		documentWriter.writeArrayClose();
		documentWriter.writeName(Resource.text_Length);
		// The stream is the whole input, JP2 boxes included, written unchanged.
		documentWriter.onSectionIndex(data.length);
		documentWriter.writeDictionaryClose();
		documentWriter.writeStream(data, data.length);
		documentWriter.writeEndObject();
	}

    /**
     * Gets the height of the JP2 image.
     * 
     * @return the height of the JP2 image.
     */

    @Override
	
    public int getHeight()
	{
		return height;
	}
	
	@Override
	public int getRequiredPdfObjects()
	{
		return requiredObjects;
	}

    @Override

    public float getScaleX()
	{
		// 300 DPI as for GIF: a 2400-pixel width is 576 points.
		return 0.24F;
	}

    @Override

    public float getScaleY()
	{
		return 0.24F;
	}

    /**
     * Gets the width of the JP2 image.
     * 
     * @return the width of the JP2 image.
     */

    @Override
    
    public int getWidth()
	{
		return width;
	}
}
