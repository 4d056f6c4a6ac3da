/*
 * Turns a GIF file or byte buffer into a PDF indexed-color image. parse walks the header, the
 * extension blocks and the first image descriptor, recording width, height and a transparent
 * index. compressImage then LZW-decodes the pixel data, reorders interlaced rows and
 * Deflate-compresses the indices into deflated, and readPalette copies the chosen color table.
 * draw later writes these fields as an image object followed by a palette object, which is why
 * getRequiredPdfObjects reports two. parse must run before any getter or draw, since the instance
 * fields are filled there.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;
import com.dravomex.dynamicpdf.io.RandomAccessSource;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.FileInput;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.zip.Deflater;

public class GifImageData extends ImageData
{
	/**
	 * XOR-encoded text unpacked once at class load; index 0 is the parse-failure message and index
	 * 1 the extension compared by isValid(String).
	 */
	private static String [] literals = new String []
	{
	    decodeString(toKeyChars("")),
	    decodeString(toKeyChars(""))
	};
	private int width;
	private int height;
	/**
	 * Stays -1 unless a graphic control extension sets its transparency flag; draw writes the
	 * transparency entry only when this is 0 or more.
	 */
	private int transparentIndex = -1;
	/**
	 * RGB triplets of the global or local color table, three bytes per entry; empty when the file
	 * has neither table.
	 */
	private byte[] palette;
	private byte[] deflated;


	/**
	 * Used by ImageData.getImage after it has checked the signature; parse seeks to offset 10
	 * itself, so the reader's position does not matter.
	 */
	GifImageData(ByteArrayInput reader)
	{
		parse(reader);
	}

	public GifImageData(String path) throws FileNotFoundException
	{
		try
		{
			FileInput reader = new FileInput(new FileInputStream(path));
			// Only the first 16 bytes are read for the signature check; the reader is rewound
			// before parsing.
			byte[] buffer = new byte[16];
			reader.read(buffer, 0, buffer.length);

			if (isValid(buffer))
			{
				reader.seek(0);
				parse(reader);
				reader.close();
				return;
			}
			
			// A bad signature closes the file and falls through to the ImageParsingException
			// below; only FileNotFoundException escapes as a checked exception.
			reader.close();
		}
		catch (FileNotFoundException e)
		{
			throw e;
		}
		
		throw new ImageParsingException(literals[0]);		
	}

	private void parse(RandomAccessSource gifReader)
	{
		int colorTableStart = 0;
		int colorTableSize = 0;
		// Offset 10 is the packed byte of the logical screen descriptor, after the 6-byte
		// signature and the two 2-byte screen sizes.
		gifReader.seek(10);
		int fields = gifReader.read();

		// global color table
		if ((fields & 0x80) == 0x80)
		{
			// The global table starts after the background index and aspect bytes that follow the
			// packed byte, at offset 13.
			colorTableStart = gifReader.getFilePointer() + 2;
			// The 3-bit size field 7 gives 256 entries, so 768 bytes.
			colorTableSize = colorCount(fields & 7) * 3;
		}
		
		// The extra 2 skips the background index and aspect bytes, landing on the first block
		// introducer.
		gifReader.skip(colorTableSize + 2);

		int b = gifReader.read();

		// Stray bytes are skipped until an image separator, an extension introducer or the end of
		// the data.
		while (b != ',' && b != '!' && gifReader.getFilePointer() < gifReader.length())
		{
			b = gifReader.read();
		}
		
		// extension blocks before the image descriptor
		while (b == '!')
		{
			int label = gifReader.read();
			int blockSize = gifReader.read();

			if (label == 249 && blockSize == 4)
			{
				// graphic control extension: flags, delay, transparent index, terminator
				fields = gifReader.read();
				gifReader.skip(2);
				if ((fields & 1) == 1)
				{
					// The index is read only when bit 0 of the flags is set; the skip(1) after it
					// consumes the block terminator.
					transparentIndex = gifReader.read();
					gifReader.skip(1);
				}
				else
				{
					// Skips the unused index byte and the terminator together, leaving the reader
					// where the other branch leaves it.
					gifReader.skip(2);
				}
			}
			else
			{
				// Any other extension is a chain of sub-blocks, each led by its size byte and
				// ended by a zero size.
				while (blockSize != 0)
				{
					gifReader.skip(blockSize);
					blockSize = gifReader.read();
				}
			}

			b = gifReader.read();
			
			while (b != ',' && b != '!' && gifReader.getFilePointer() < gifReader.length())
			{
				b = gifReader.read();
			}
		}

		// Drops anything before the image separator, such as bytes left when the extension loop
		// stopped at the end of the data.
		while (b != 44 && gifReader.getFilePointer() < gifReader.length())
		{
			b = gifReader.read();
		}
		// Skips the image's left and top positions; width and height are then read little-endian,
		// low byte first.
		gifReader.skip(4);
		width = gifReader.read() | gifReader.read() << 8;
		height = gifReader.read() | gifReader.read() << 8;
		fields = gifReader.read();

		boolean interlaced = (fields & 0x40) == 0x40;

		// local color table replaces the global one
		if ((fields & 0x80) == 0x80)
		{
			// A local table follows the descriptor directly, so its start replaces the global one
			// and the image data begins after it.
			colorTableStart = gifReader.getFilePointer();
			colorTableSize = colorCount(fields & 7) * 3;
			gifReader.skip(colorTableSize);
		}
		
		// Everything from here to the end, minus the final byte, goes to the LZW decoder.
		byte[] streamData = new byte[(gifReader.length() - gifReader.getFilePointer()) - 1];
		gifReader.read(streamData, 0, streamData.length);
		compressImage(streamData, interlaced);
		// Runs after the stream has been consumed because readPalette rewinds the reader to reach
		// the table.
		readPalette(gifReader, colorTableStart, colorTableSize);
	}

	private void readPalette(RandomAccessSource gifReader, int colorTableStart, int colorTableSize)
	{
		palette = new byte[colorTableSize];
		
		// Rewinding makes skip(colorTableStart) land on an absolute offset.
		if (gifReader.getFilePointer() != 0)
		{
			gifReader.seek(0);
		}
		
		gifReader.skip(colorTableStart);
		gifReader.read(palette, 0, palette.length);
	}

	private void compressImage(byte[] streamData, boolean interlaced)
	{
		// Computed as long so that a large width times height is caught before it becomes an int
		// array size.
		long pixelCount = (long)width * height;

		if (pixelCount > Integer.MAX_VALUE)
		{
			throw new ImageParsingException(literals[0]);
		}

		LzwDecoder gifReader = new LzwDecoder(streamData);
		// One byte per pixel, each a palette index.
		byte[] images = new byte[(int)pixelCount];
		gifReader.decode(images, 0);
		
		if (interlaced)
		{
			images = deinterlace(images);
		}

		Deflater flate = new Deflater();
		flate.setInput(images, 0, images.length);
		flate.finish();
		// Room for 12 bytes plus 0.2 percent over the input lets data that does not shrink fit in
		// the single deflate call; 1000 pixels give a 1014-byte buffer.
		byte[] buffer = new byte[(int)(12f + 1.002f * images.length)];
		int flateBytes = flate.deflate(buffer);
		deflated = new byte[flateBytes];
		System.arraycopy(buffer, 0, deflated, 0, flateBytes);
	}

	// Rows are stored in four passes: every 8th from 0, every 8th from 4, every 4th from 2, every 2nd from 1.
	private byte[] deinterlace(byte[] pixels)
	{
		byte[] deinterlaced = new byte[pixels.length];
		// i counts source rows in storage order across all four passes; for height 10 the passes
		// place rows 0 and 8, then 4, then 2 and 6, then 1, 3, 5, 7 and 9.
		int i = 0;
		int h = 0;
		
		while (h < height) {
			System.arraycopy(pixels, i++ * width, deinterlaced, h * width, width);
			h += 8;
		}
		
		int h2 = 4;
		
        while (h2 < height) {
			System.arraycopy(pixels, i++ * width, deinterlaced, h2 * width, width);
			h2 += 8;
        }

        int h3 = 2;
		
		while (h3 < height) {
			System.arraycopy(pixels, i++ * width, deinterlaced, h3 * width, width);
			h3 += 4;
		}
		
		int h4 = 1;
		
		while (h4 < height) {
			System.arraycopy(pixels, i++ * width, deinterlaced, h4 * width, width);
			h4 += 2;
		}
			
		return deinterlaced;
	}

	private int colorCount(int def)
	{
	    int k = 0;
	    // Returns 2 to the power def + 1: 0 gives 2 entries, 3 gives 16.
	    int ret = 2;
		
		while (k < def) {
			ret *= 2;
			k++;
		}
		
		return ret;
	}

	/**
	 * Gets a value indicating whether the specified file extension is supported by this class.
	 * 
	 * @param extension file extension 
	 * @return <b>true</b> if the file extension is supported by this implementation; otherwise, <b>false</b>
	 */
	public static boolean isValid(String extension)
	{
		// Exact match, so the extension must already be lower-case, as ImageData.getImage makes
		// it.
		return extension.equals(literals[1]);
	}

	/**
	 * Gets a value indicating whether the specified binary data is supported by this class.
	 * 
	 * @param bytes the binary data
	 * @return <b>true</b> if the specified data is supported by this implementation; otherwise, <b>false</b>
	 */
	public static boolean isValid(byte[] bytes)
	{
		// Matches the GIF87a and GIF89a signatures and needs at least six bytes.
		return bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' && bytes[3] == '8' &&
			(bytes[4] == '7' || bytes[4] == '9') && bytes[5] == 'a'; 
	}

	private static String decodeString(char[] a)
	{
	    int n = a.length;
	    int key;
	    
	    // Each char is XORed with a key cycling through five values by position, and the result is
	    // interned.
	    for (int i = 0; n > i; ++i)
	    {
	        switch (i % 5)
	        {
	            case 0: key = 'q'; break;
	            case 1: key = '&'; break;
	            case 2: key = 127; break;
	            case 3: key = 'Z'; break;
	            default: key = 'b'; break;
	        }
	        
	        a[i] = (char)(a[i] ^ key);
	    }
	    
	    return new String(a).intern();
	}

	private static char[] toKeyChars(String v)
	{
	    char[] c = v.toCharArray();
	    if (c.length == 1)
	    {
	        // One-char strings get an extra XOR before decodeString applies its first key.
	        c[0] ^= 'b';
	    }
	    
	    return c;
	}

    /**
     * Gets image bytes (compressed).
     * 
     * @return An array of bytes.
     */

    @Override

	public byte[] getCompressedData()
	{
		return deflated;
	}

    @Override

	public float getScaleX()
	{
		// 0.24 points per pixel gives 300 DPI through getHorizontalDpi; a 1000-pixel width becomes
		// 240 points.
		return 0.24F;
	}

    @Override

	public float getScaleY()
	{
		return 0.24F;
	}

	/**
	 * Draws the GIF image and its palette as two PDF objects.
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
		documentWriter.writeName(ImageData.bitsPerComponentKey);
		documentWriter.writeNumber(8);

		if (transparentIndex >= 0)
		{
			documentWriter.writeName(ImageData.decodeKey);
			documentWriter.writeArrayOpen();
			// The transparent index is written twice, as a range of one index.
			documentWriter.writeNumber(transparentIndex);
			documentWriter.writeNumber(transparentIndex);
			documentWriter.writeArrayClose();
		}

		// indexed color space referring to the palette object written next
		documentWriter.writeName(ImageData.colorSpaceKey);
		documentWriter.writeArrayOpen();
		documentWriter.writeName(ImageData.indexedName);
		documentWriter.writeName(ImageData.deviceRgbName);
		// The highest palette index: a 768-byte table gives 255.
		documentWriter.writeNumber(palette.length / 3 - 1);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
		documentWriter.writeArrayClose();
		documentWriter.writeName(Resource.text_Filter);
		documentWriter.writeArrayOpen();
		documentWriter.writeName(Resource.text_FlateDecode);
		documentWriter.writeArrayClose();
		documentWriter.writeName(Resource.text_Length);
		// The length is the compressed byte count, not the pixel count.
		documentWriter.onSectionIndex(deflated.length);
		documentWriter.writeDictionaryClose();
		documentWriter.writeStream(deflated, deflated.length);
		documentWriter.writeEndObject();
		// Second object: the raw palette bytes, the object the color space reference points at.
		documentWriter.writeBeginObject();
		documentWriter.writeDictionaryOpen();
		documentWriter.writeName(Resource.text_Length);
		documentWriter.onSectionIndex(palette.length);
		documentWriter.writeDictionaryClose();
		documentWriter.writeStream(palette, palette.length);
		documentWriter.writeEndObject();
	}

	/**
	 * Gets the height of the GIF image.
	 * 
	 * @return the height of the GIF image.
	 */
    @Override

	public int getHeight()
	{
		return height;
	}
	
	@Override
	public int getRequiredPdfObjects()
	{
		// Matches the two objects draw writes.
		return 2;
	}

	/**
	 * Gets the width of the GIF image.
	 * 
	 * @return the width of the GIF image.
	 */

    @Override

	public int getWidth()
	{
		return width;
	}
}
