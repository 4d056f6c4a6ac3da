/*
 * Loads a Type 1 font from a metrics file and a font program file and writes it as three PDF
 * objects: a font dictionary, a font descriptor and a compressed font file stream. The constructor
 * picks a loader by the first file's extension. loadMetricsFile reads fixed binary offsets, and
 * loadFontProgram takes its values from Type1FontParser. loadFontFile then reads the second file
 * and takes the name, bounding box, italic angle and section lengths from Type1FontParser2. The
 * font data is then deflated, and draw writes the metrics and the widths for codes 32 to 255.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.Deflater;

public class Type1Font extends Font
{
	private String fontName;
	private int lastChar;
	private int firstChar;
	private int bboxXMax;
	private int bboxXMin;
	private int bboxYMax;
	private int bboxYMin;
	private int capHeight;
	private int ascent;
	private int descent;
	private float italicAngle;
	private int lineGap;
	/**
	 * Section lengths from Type1FontParser2; their sum is the span of fontFileData that gets
	 * compressed, and draw writes them as Length1 and Length2.
	 */
	private int length1;
	private int length2;
	/**
	 * Holds the raw second file after loadFontFile and the deflated bytes once the constructor
	 * finishes; draw writes this as the stream.
	 */
	private byte[] fontFileData;
	private int spareInt1;
	private int spareInt2;
	/**
	 * Widths indexed by single-byte code. loadMetricsFile fills codes 32 to 255 only, while
	 * loadFontProgram replaces the whole array.
	 */
	private int[] glyphWidths = new int[256];
	private static byte[] encodingKey = {87, 105, 110, 65, 110, 115, 105, 69, 110, 99, 111, 100, 105, 110, 103};
	private static byte[] fontFileKey = {30, 83, 76, 41, 57, 90, 15, 19};
	private static byte[] length1Key = {76, 101, 110, 103, 116, 104, 49};
	private static byte[] length2Key = {76, 101, 110, 103, 116, 104, 50};
	private static byte[] length3Key = {76, 101, 110, 103, 116, 104, 51};
	private static byte[] glyphNames = {};
	private static String[] errorMessages = {xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))};

	public Type1Font(String afmFileName, String fontFileName)
	{
		super(Encoder.getLatin1());
		this.spareInt1 = 0;
		this.length1 = -1;
		this.length2 = -1;
		this.lineGap = 0;
		// The extension test ignores case. When Encoder.legacyLineBreaks is set no branch returns,
		// so the constructor ends in the exception below, as it does when neither extension
		// matches.
		if (afmFileName.toLowerCase().endsWith(errorMessages[3]))
		{
			loadMetricsFile(afmFileName);
			if (!Encoder.legacyLineBreaks)
			{
				this.loadFontFile(fontFileName);
				// Only the first length1 + length2 bytes are compressed; any later bytes in the
				// file are dropped.
				this.fontFileData = deflateBytes(this.fontFileData, 0, this.length1 + this.length2);
				return;
			}
		}
		if (afmFileName.toLowerCase().endsWith(errorMessages[4]))
		{
			this.loadFontProgram(afmFileName);
			if (!Encoder.legacyLineBreaks)
			{
				this.loadFontFile(fontFileName);
				this.fontFileData = deflateBytes(this.fontFileData, 0, this.length1 + this.length2);
				return;
			}
		}
		throw new GeneratorException(errorMessages[2]);
	}

	/**
	 * Byte -56 becomes 200; nonnegative bytes are unchanged.
	 */
	private int toUnsigned(byte a)
	{
		if (a < 0)
		{
			return (int)a + 256;
		}

		return (int)a;
	}

	static int unsignedOf(Type1Font font, byte value)
	{
		return font.toUnsigned(value);
	}

	// Reads a little-endian 32-bit value
	private int readInt32(byte[] data, int index)
	{
		// Bytes 01 02 00 00 give 1 | 2 << 8 = 513; four bytes from index are consumed.
		int num = 0;
		int shift = 0;
		int i = 0;
		if (Encoder.legacyLineBreaks || i < 4)
		{
			do
			{
				num |= this.toUnsigned(data[index++]) << shift;

				i++;
				shift += 8;
			}
			while (i < 4);
		}
		return num;
	}

	private static byte[] deflateBytes(byte[] data, int index, int length)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(data, index, length);
		deflater.finish();
		// Output space is the input length plus 0.2% plus 12 bytes, for example 1014 bytes for
		// 1000. A single deflate call fills it, and the result is trimmed to the bytes produced.
		byte[] array = new byte[(int)((float)length * 1.002f + 12f)];
		int num = deflater.deflate(array);
		byte[] array2 = new byte[num];
		System.arraycopy(array, 0, array2, 0, num);
		return array2;
	}

	// Reads a little-endian 16-bit value
	private int readInt16(byte[] data, int index)
	{
		int num = 0;
		int shift = 0;
		int i = 0;
		if (Encoder.legacyLineBreaks || i < 2)
		{
			do
			{
				num |= this.toUnsigned(data[index++]) << shift;

				i++;
				shift += 8;
			}
			while (i < 2);
		}
		return num;
	}

	private void loadMetricsFile(String fileName)
	{
		RandomAccessFile randomAccessFile;
		try
		{
			randomAccessFile = new RandomAccessFile(fileName, "");
		}
		catch (FileNotFoundException e)
		{
			throw new GeneratorException(errorMessages[0]);
		}

		byte[] array;
		try
		{
			array = new byte[(int)randomAccessFile.length()];
			randomAccessFile.seek((long)'\0');
			randomAccessFile.read(array, 0, (int)randomAccessFile.length());
			randomAccessFile.close();
		}
		catch (IOException ex)
		{
			throw new GeneratorException(errorMessages[5] + ex);
		}

		// Single bytes at 95 and 96 give the first and last character codes. The 32-bit value at
		// 119 is the base offset for cap height and descent, and the one at 123 is the offset of
		// the width table.
		this.firstChar = this.toUnsigned(array[95]);
		this.lastChar = this.toUnsigned(array[96]);
		int num = this.readInt32(array, 119);
		int num2 = this.readInt32(array, 123);
		int num3 = 32;
		if (Encoder.legacyLineBreaks || num3 < 256)
		{
			do
			{
				int num4 = this.toUnsigned(Type1Font.glyphNames[num3]);
				if (num4 != 0)
				{
					// A nonzero glyphNames entry for the code selects the two-byte width at num2 +
					// (entry - firstChar) * 2; for example, entry 65 with firstChar 32 reads at
					// num2 + 66. Codes with a zero entry keep width 0.
					this.glyphWidths[num3] = this.readInt16(array, num2 + (num4 - this.firstChar) * 2);
				}

				num3++;
			}
			while (num3 < 256);
		}

		this.capHeight = this.readInt16(array, num + 14);
		// Ascent comes from the fixed offset 74, not from the block at num.
		this.ascent = this.readInt16(array, 74);
		this.descent = -this.readInt16(array, num + 20);
		// The value is read unsigned and then negated. A raw 65336 gives -65336, which this folds
		// to 65336 - 65536 = -200, while a raw 200 gives -200 directly.
		if (this.descent < -32768)
		{
			this.descent = -this.descent - 65536;
		}
	}

	private void loadFontProgram(String fileName)
	{
		RandomAccessFile randomAccessFile;
		try
		{
			randomAccessFile = new RandomAccessFile(fileName, "");
		}
		catch (FileNotFoundException e)
		{
			throw new GeneratorException(errorMessages[0]);
		}

		byte[] array;
		try
		{
			array = new byte[(int)randomAccessFile.length()];
			randomAccessFile.seek((long)'\0');
			randomAccessFile.read(array, 0, (int)randomAccessFile.length());
			randomAccessFile.close();
		}
		catch (IOException ex)
		{
			throw new GeneratorException(errorMessages[5] + ex);
		}

		// The code range is fixed at 32 to 255 here instead of being read from the file.
		this.firstChar = 32;
		this.lastChar = 255;
		Type1FontParser type1FontParser = new Type1FontParser(this, array, Type1Font.glyphNames);
		this.ascent = type1FontParser.getSecondLength();
		this.descent = type1FontParser.getThirdLength();
		this.capHeight = type1FontParser.getFirstLength();
		this.glyphWidths = type1FontParser.getSubrOffsets();
	}

	private void loadFontFile(String fileName)
	{
		RandomAccessFile randomAccessFile;
		try
		{
			randomAccessFile = new RandomAccessFile(fileName, "");
		}
		catch (FileNotFoundException e)
		{
			throw new GeneratorException(errorMessages[0]);
		}

		try
		{
			this.fontFileData = new byte[(int)randomAccessFile.length()];
			randomAccessFile.seek((long)'\0');
			randomAccessFile.read(this.fontFileData, 0, (int)randomAccessFile.length());
			randomAccessFile.close();
		}
		catch (IOException ex)
		{
			throw new GeneratorException(errorMessages[1] + ex);
		}

		// Parsing runs on the uncompressed bytes; the constructor deflates fontFileData only after
		// this returns.
		Type1FontParser2 type1FontParser = new Type1FontParser2(this, this.fontFileData);
		this.fontName = type1FontParser.getFontName();
		this.bboxXMin = type1FontParser.getBboxLlx();
		this.bboxXMax = type1FontParser.getBboxUrx();
		this.bboxYMax = type1FontParser.getBboxUry();
		this.bboxYMin = type1FontParser.getBboxLly();
		this.italicAngle = type1FontParser.getFontMatrixScale();
		this.length1 = type1FontParser.getEncryptedStart();
		this.length2 = type1FontParser.getEncryptedLength();
	}

	/**
	 * Rewrites the given array in place, XORing each character with one of five values chosen by
	 * its position modulo 5, and returns the interned string.
	 */
	private static String xorDecode(char[] text)
	{
		for (int i = 0; text.length > i; ++i )
		{
			char c = text[i];
			int num;
			switch (i % 5)
			{
				case 0:
					num = 78;
					break;
				case 1:
					num = 28;
					break;
				case 2:
					num = 94;
					break;
				case 3:
					num = 76;
					break;
				default:
					num = 27;
					break;
			}
			text[i] = (char)(num ^ c);
		}

		return new String(text).intern();
	}

	private static char[] toXorChars(String text)
	{
		char[] array = text.toCharArray();
		// Only one-character input gets this extra XOR before xorDecode.
		if (array.length == 1)
		{
			array[0] ^= '\u001b';
		}
		return array;
	}

	@Override
	public short getAscender()
	{
		return (short)this.ascent;
	}

	@Override
	public short getDescender()
	{
		return (short)this.descent;
	}

	@Override
	public int getGlyphWidth(char c)
	{
		// Characters the Latin-1 encoder cannot map encode to 0 and read glyphWidths[0], which
		// loadMetricsFile never sets.
		return this.glyphWidths[this.toUnsigned(Encoder.getLatin1().encode(c))];
	}

	@Override
	public LineBreaker getLineBreaker()
	{
		return LineBreaker.getLatin();
	}

	@Override
	public short getLineGap()
	{
		return (short)this.lineGap;
	}

	@Override
	public String getName()
	{
		return this.fontName;
	}

	@Override
	public short getAscenderMetric()
	{
		return this.getAscender();
	}

	@Override
	public short getDescenderMetric()
	{
		return this.getDescender();
	}

	@Override
	public short getCapHeightMetric()
	{
		// Returns a fixed value, not the capHeight field that draw writes.
		return 102;
	}

	@Override
	public short getMaxWidthMetric()
	{
		return 250;
	}

	@Override
	public short getMissingWidthMetric()
	{
		return 0;
	}

	@Override
	public short getLeadingMetric()
	{
		return 0;
	}

	@Override
	public int getRequiredPdfObjects()
	{
		// Must stay equal to the number of objects that draw begins.
		return 3;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		boolean flag = Encoder.legacyLineBreaks;
		int num = 32;
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(Resource.text_Font);
		writer.writeName(Resource.text_SubType);
		writer.writeName(Font.text_Type1);
		writer.writeName(Font.text_BaseFont);
		writer.writeName(this.fontName);
		writer.writeName(Font.text_Encoding);
		writer.writeName(Type1Font.encodingKey);
		writer.writeName(Font.text_FirstChar);
		// FirstChar and LastChar are constants, so the loop below must emit exactly 224 widths,
		// one for each code from 32 to 255.
		writer.writeNumber(32);
		writer.writeName(Font.text_LastChar);
		writer.writeNumber(255);
		writer.writeName(Font.text_Widths);
		writer.writeArrayOpen();
		if (flag || num < 256)
		{
			do
			{
				writer.writeNumber(this.glyphWidths[num]);
				num++;
			}
			while (num < 256);
		}
		writer.writeArrayClose();
		writer.writeName(Font.text_FontDescriptor);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Type);
		writer.writeName(Font.text_FontDescriptor);
		writer.writeName(Font.text_FontName);
		writer.writeName(this.fontName);
		writer.writeName(Font.text_Flags);
		writer.writeNumber(32);
		writer.writeName(Font.text_FontBBox);
		writer.writeArrayOpen();
		writer.writeNumber(this.bboxXMin);
		writer.writeNumber(this.bboxYMin);
		writer.writeNumber(this.bboxXMax);
		writer.writeNumber(this.bboxYMax);
		writer.writeArrayClose();
		writer.writeName(Font.text_StemV);
		writer.writeNumber0();
		writer.writeName(Font.text_CapHeight);
		writer.writeNumber(this.capHeight);
		writer.writeName(Font.text_Ascent);
		writer.writeNumber(this.ascent);
		writer.writeName(Font.text_Descent);
		writer.writeNumber(this.descent);
		writer.writeName(Font.text_ItalicAngle);
		writer.writeNumber(this.italicAngle);
		writer.writeName(Type1Font.fontFileKey);
		writer.writeReference(writer.getObjectNumber(1));
		writer.writeDictionaryClose();
		writer.writeEndObject();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(Resource.text_Length);
		// Length is the deflated size, which matches the FlateDecode filter. Length1 and Length2
		// give the uncompressed section sizes, and Length3 is written as 0.
		writer.writeNumber(this.fontFileData.length);
		writer.writeName(Resource.text_Filter);
		writer.writeName(Resource.text_FlateDecode);
		writer.writeName(Type1Font.length1Key);
		writer.writeNumber(this.length1);
		writer.writeName(Type1Font.length2Key);
		writer.writeNumber(this.length2);
		writer.writeName(Type1Font.length3Key);
		writer.writeNumber0();
		writer.writeDictionaryClose();
		writer.writeStream(this.fontFileData, this.fontFileData.length);
		writer.writeEndObject();
		// This static flag is shared, so flipping it changes every later loop that reads
		// Encoder.legacyLineBreaks, including zero-length handling in the encoders.
		if (Resource.defaultCounter != 0)
		{
			Encoder.legacyLineBreaks = !flag;
		}
	}
}
