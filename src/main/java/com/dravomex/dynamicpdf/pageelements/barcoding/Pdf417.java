/*
 * Builds a PDF417 barcode from text or bytes and paints it on a page as a one-bit inline image.
 * encode() turns the value into data codewords, fixes the error correction level, derives the
 * columns, rows and padding, and then lays out the final codeword sequence. The draw methods then
 * walk that sequence row by row, expanding each codeword into bar and space runs in a shared bit
 * set. draw() and the size getters run encode() first when the symbol is not yet prepared.
 * Rotation and tagging wrap the drawing.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.UnsupportedEncodingException;
import java.util.BitSet;

/**
 * Generates a PDF417 barcode and draws the PDF417 barcode in a document.
 * 
 *
 */
public class Pdf417 extends Dim2Barcode {
	
	/**
	 * -1 means no aspect ratio is set; encode() then sizes the symbol from cols instead.
	 */
	protected float aspectRatio = -1;

	/**
	 * Holds the encoder's data codewords; encode() reads its length as the data codeword count.
	 */
	protected int[] codeWords = new int[1024];
	/**
	 * The full sequence that is drawn: length descriptor, data, 900 padding, then error correction
	 * codewords, consumed cols per row in order.
	 */
	protected int[] codeWordss = new int[1024];

	/**
	 * Column count; -1 leaves sizing to the aspect ratio path, and the dimension methods accept at
	 * most 30.
	 */
	protected int cols = -1;
		
	/**
	 * Specifies the number of data code words that are in the PDF417 barcode.
	 */
	protected int dataCodeWordCount;
	
	/**
	 * Specifies the number of error correction code words that are in the PDF417 barcode.
	 */
	protected int errorCorrectionCount;
	
	/**
	 * Specifies the integer value of the error correction level.
	 */
	protected int errorCorrectionValue;
	/**
	 * AUTO is replaced inside encode() by the level picked for the data length, so later encodes
	 * keep that level.
	 */
	protected ErrorCorrection errorCorrectionLevel = ErrorCorrection.AUTO;
	private boolean compactMode = false;
	protected Compaction compaction = Compaction.AUTOMATIC;
	/**
	 * Count of data, descriptor and padding codewords, stored as the first codeword of codeWordss.
	 */
	protected int symbolLengthDescriptor;

	/**
	 * Slots left over after cols*rows is filled by data, descriptor and error correction; each
	 * becomes a 900 codeword.
	 */
	protected int paddingCodewords;	
	
	protected int[] errorCorrections;
	/**
	 * Row count; every draw loop runs from 1 to rows and divides the module count by it.
	 */
	protected int rows = -1;
	protected byte[] value;
	private String text;

	protected Pdf417Encoder pdf417Encoder;

	protected float height;
	protected float width;
	
	/**
	 * Row height, kept at three times the X dimension by every sizing and setter method.
	 */
	protected float yDimension;
	
	protected float x1;
	
	protected float y1;
	
	/**
	 * Set by encode(); while false, draw() and the size getters call encode() first.
	 */
	private boolean prepared = false;
	private boolean validated = false;

	// cluster (0, 3 or 6) of the row whose indicator was computed last
	private int clusterIndex;

	/**
	 * Row-major module bits (set = bar) that appendPattern fills and packBits turns into the
	 * image.
	 */
	private BitSet modules;
	/**
	 * Next free module index; after drawing, bitPosition/rows is the module width of one row.
	 */
	private int bitPosition = 0;


	/**
	 * Stores the text and its bytes, using the platform default charset when messages[6] is empty
	 * and that named charset otherwise; an unknown charset becomes a GeneratorException.
	 */
	public Pdf417(String value, float x, float y, int numColumns, float nxd)
	{
		super(x, y);	
		
		this.text = value;
		try {
			this.value = (messages[6].length() == 0 ? value.getBytes() : value.getBytes(messages[6]));
		} 
		catch (UnsupportedEncodingException ex) {
			throw new GeneratorException(messages[5] + ex);
		}
		this.cols = numColumns;
		super.setXDimension(nxd);
	}

	
	/**
	 * Takes raw bytes, so text stays null and getValue() returns null for this barcode.
	 */
	public Pdf417(byte[] value, float x, float y, int numColumns, float nxd)
	{
		super(x, y);
		this.value = value;
		this.cols = numColumns;
		super.setXDimension(nxd);
	}
	
	
	/**
	 * Same as the public text constructor, but also sets rows.
	 */
	Pdf417(String value, float x, float  y, int numColumns, int rows, float nxd)
	{
		super(x, y);

		this.text = value;
		try 
		{
			this.value = (messages[6].length() == 0 ? value.getBytes() : value.getBytes(messages[6]));
		} 
		catch (UnsupportedEncodingException ex) 
		{
			throw new GeneratorException(messages[5] + ex);
		}
		this.cols = numColumns;
		this.rows = rows;
		super.setXDimension(nxd);
	}
	
	
	/*
	 * A megadott számú oszloppal/sorral rendelkező PDF417 vonalkódot
	 * hozza létre
	 * 
	 */
	Pdf417(byte[] value, float x, float y, int numColumns, int rows, float xdimension)
	{
		// Raw-byte variant that also fixes the row count; text stays null.
		super(x, y);
		
		this.value = value;
		this.cols = numColumns;
		this.rows = rows;
		super.setXDimension(xdimension);
	}

	
	/**
	 * Read by index: most entries supply GeneratorException texts, and entry 6 is used as a
	 * charset name.
	 */
	private static String[] messages = {
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
		xorDecode(prepareChars("")),
	};
	
	
	/*
	 * Appends the modules of a pattern: each digit is a run length,
	 * even positions are spaces and odd positions are bars.
	 */
	private void appendPattern(String pattern) {
		// Worked example: pattern "213" adds 2 space modules, 1 bar module and then 3 space
		// modules, so bitPosition grows by 6.
		int column=0;
		int count = 0;
		while (column < pattern.length()) {
			count = Character.digit(pattern.charAt(column), 10);
			if ((0 != column % 2)) {
				int count2 = 0;

				while (count2 < count) {
					modules.set(bitPosition, true);
					bitPosition++;
					count2++;
				}
			} else {
				int count2 = 0;
				while (count2 < count) {
					modules.set(bitPosition,false);
					bitPosition++;
					count2++;					
				}		
			}
			column++;
		}
	}

	
	private String leftRowIndicator(int currentRow) {
		int magicConstant = 30;
		// Rows cycle through clusters 0, 3 and 6; for example, row 4 gives (3 % 3) * 3 = 0 and row
		// 5 gives 3.
		clusterIndex = (currentRow - 1) % 3 * 3;
		String returnValue = "";		
		
		if (clusterIndex == 0) {
			// Each group of three rows moves 30 entries along the table; with rows = 10, row 4
			// reads index (3/3)*30 + 9/3 = 33.
			int lrindex = (currentRow - 1) / 3 * magicConstant
					+ (rows - 1) / 3;
			returnValue = String.valueOf(Pdf417Codes.codewordTableA[lrindex]);
		} else if (clusterIndex == 3) {
			int lrindex = (currentRow - 1) / 3 * magicConstant
					+ errorCorrectionValue * 3
					+ ((rows - 1) % 3);
			returnValue = String.valueOf(Pdf417Codes.codewordTableB[lrindex]);
		} else if (clusterIndex == 6) {
			int lrindex = (currentRow - 1) / 3 * magicConstant
					+ (cols - 1);
			returnValue = String.valueOf(Pdf417Codes.codewordTableC[lrindex]);
		}

		return returnValue;
	}
	
	
	private String rightRowIndicator(int currentRow) {
		int magicConstant = 30;
		
		// Uses the same cluster rule as the left indicator, but rotates which value each cluster
		// carries: the columns for cluster 0, the rows for cluster 3, and the error level with
		// rows mod 3 for cluster 6.
		clusterIndex = (currentRow - 1) % 3 * 3;
		String returnValue = "";		
		if (clusterIndex == 0) {
			int rrindex = (currentRow - 1) / 3 * magicConstant
					+ (cols - 1);
			returnValue = String.valueOf(Pdf417Codes.codewordTableA[rrindex]);
		} else if (clusterIndex == 3) {
			int rrindex = (currentRow - 1) / 3 * magicConstant
					+ (rows-1) / 3;
			returnValue = String.valueOf(Pdf417Codes.codewordTableB[rrindex]);
		} else if (clusterIndex == 6) {
			int rrindex = (currentRow - 1) / 3 * magicConstant
					+ errorCorrectionValue * 3
					+ ((rows - 1) % 3);
			returnValue= String.valueOf(Pdf417Codes.codewordTableC[rrindex]);
		}
		
		return returnValue;
	}
	
	private void drawSymbol(PageWriter pageWriter) {
		int ccw = 0;
		int currentRow = 1;	
		pageWriter.setGraphicsMode();
		pageWriter.setFillColor(super.getColor());
		modules = new BitSet(((17*cols) + 69)*rows);
		bitPosition = 0;
		float symbolWidth = getSymbolWidth();
		while (currentRow <= rows) {
			appendPattern(Pdf417Codes.getPrimaryText());
			appendPattern(leftRowIndicator(currentRow));
			int ccEqualsOne = 1;
			while (ccEqualsOne <= cols) {
				int codeword = codeWordss[ccw++];
				String codewordString = Pdf417Codes.getCodewordString(codeword, currentRow);
				appendPattern(codewordString);
				ccEqualsOne++;
			}
			appendPattern(Pdf417Codes.getSecondaryText());
			currentRow++;
		}
		byte[] symbolImageArray = BarCode.packBits(modules, bitPosition, (bitPosition/rows), rows);
		float xCoordinate = getX();
		float yCoordinate = getY();
		pageWriter.writeInlineImage(
				xCoordinate,
				getSymbolHeight() + yCoordinate, 
				symbolWidth, 
				getSymbolHeight(), 
				(int)(bitPosition/rows), 
				rows, 
				symbolImageArray);
	}
	
	private void drawSymbolWithRightIndicator(PageWriter pageWriter) {
		int ccw = 0;
		int currentRow = 1;	
		
		pageWriter.setGraphicsMode();
		pageWriter.setFillColor(super.getColor());
		// Each row needs 17 modules per codeword plus room for the start pattern, stop pattern and
		// both indicators, which gives the 17*cols + 69 capacity.
		modules = new BitSet(((17*cols) + 69)*rows);
		bitPosition = 0;
		float symbolWidth = getSymbolWidth();
		
		while (currentRow <= rows) {
			appendPattern(Pdf417Codes.getPrimaryText());
			appendPattern(leftRowIndicator(currentRow));
			int ccEqualsOne = 1;
			// ccw runs on across rows, so row r draws codeWordss[(r-1)*cols] through
			// codeWordss[r*cols - 1].
			while (ccEqualsOne <= cols) {
				int codeword = codeWordss[ccw++];
				String codewordString = Pdf417Codes.getCodewordString(codeword, currentRow);
				appendPattern(codewordString);
				ccEqualsOne++;
			}
			appendPattern(rightRowIndicator(currentRow));
			appendPattern(Pdf417Codes.getSecondaryText());	
			currentRow++;
		}
		// bitPosition/rows is the pixel width of each image row, since every row holds the same
		// number of modules.
		byte[] symbolImageArray = BarCode.packBits(modules, bitPosition, (bitPosition/rows), rows);
		float xCoordinate = getX();
		float yCoordinate = getY();
		
		pageWriter.writeInlineImage(
				xCoordinate,
				getSymbolHeight() + yCoordinate, 
				symbolWidth, 
				getSymbolHeight(), 
				(int)(bitPosition/rows), 
				rows, 
				symbolImageArray);
	}
	
	 
	/**
	 * Lays out each row like the full symbol, except that no right row indicator is added.
	 */
	private void drawSymbolCompact(PageWriter pageWriter) {
		pageWriter.setGraphicsMode();
		pageWriter.setFillColor(super.getColor());
		modules = new BitSet(((17*cols) + 69)*rows);
		bitPosition = 0;
		float symbolWidth = getSymbolWidth();
		int ccw = 0;
		int currentRow = 1;
		while (currentRow <= rows)
		{
			appendPattern(Pdf417Codes.getPrimaryText());
			appendPattern(leftRowIndicator(currentRow));
			int ccEqualsOne = 1;
			while (ccEqualsOne <= cols) {
				int codeword = codeWordss[ccw++];
				String codewordString = Pdf417Codes.getCodewordString(codeword, currentRow);
				appendPattern(codewordString);
				ccEqualsOne++;
			}
			appendPattern(Pdf417Codes.getSecondaryText());
			currentRow++;
		}
		byte[] symbolImageArray = BarCode.packBits(modules, bitPosition, (bitPosition/rows), rows);
		float xCoordinate = getX();
		float yCoordinate = getY();
		pageWriter.writeInlineImage(
				xCoordinate,
				getSymbolHeight() + yCoordinate, 
				symbolWidth, 
				getSymbolHeight(), 
				(int)(bitPosition/rows), 
				rows, 
				symbolImageArray);
	}
	
	
	private void encode(){

		// The first step turns the value into codewords, and only then can the error level, sizing
		// and padding be worked out, because each depends on the codeword count.
		codeWords = new Pdf417Encoder(value, compaction).encode();
		dataCodeWordCount = codeWords.length;
		if (errorCorrectionLevel == ErrorCorrection.AUTO) {

			errorCorrectionLevel = selectErrorCorrection(codeWords.length);
			errorCorrectionValue = errorCorrectionLevel.getValue();
			// The number of error correction codewords is 2^(level+1); a level value of 2 gives 8.
			errorCorrectionCount = (int)Math.pow(2.0, (errorCorrectionValue + 1));
			if (BarCode.flag != 0) {

				errorCorrectionValue = errorCorrectionLevel.getValue();
				errorCorrectionCount = (int)Math.pow(2.0, (errorCorrectionValue + 1));
			}
		}
		else {

			errorCorrectionValue = errorCorrectionLevel.getValue();
			errorCorrectionCount = (int)Math.pow(2.0, (errorCorrectionValue + 1));
		}
		// A set aspect ratio takes precedence; otherwise the columns drive sizing, which also sets
		// rows and paddingCodewords.
		if (aspectRatio != -1) {

			calculateDimensionsFromAspectRatio();
		} 
		else if (cols != -1){	

			calculateDimensionsFromColumns();
		}
		prepared = true;
		// Worked example: 20 data codewords with 1 padding give a descriptor of 22, and codeWordss
		// then has 22 entries, the last being 900.
		symbolLengthDescriptor = (dataCodeWordCount + 1 + paddingCodewords);
		codeWordss = new int[codeWords.length + 1 + paddingCodewords];
		codeWordss[0] = symbolLengthDescriptor;
		System.arraycopy(codeWords, 0, codeWordss, 1, codeWords.length);
		int columnTen = codeWords.length + 1;
		// fill the rest with pad codewords
		while (columnTen < codeWordss.length)
		{			
			codeWordss[columnTen] = 900;
			columnTen++;
		}
		// Error correction is computed over the descriptor, data and padding only, so that
		// sequence must be complete first.
		errorCorrections = ErrorCorrectionEncoder.calculate(codeWordss, errorCorrectionLevel);
		int[] codeWords;
		codeWords = new int[this.codeWordss.length + this.errorCorrections.length];
		System.arraycopy(this.codeWordss, 0, codeWords, 0, this.codeWordss.length);
		int column = this.errorCorrections.length;
		int data2c = this.codeWordss.length;
		// error correction codewords are appended in reverse order
		while (data2c < codeWords.length)
		{		
			// The last error correction codeword is placed first; with 8 of them,
			// errorCorrections[7] lands right after the padding.
			codeWords[data2c] = this.errorCorrections[column -1];
			column--;
			data2c++;
		}
		this.codeWordss = new int[codeWords.length];
		System.arraycopy(codeWords, 0, this.codeWordss, 0, codeWords.length);
	}


	// XOR-decodes an obfuscated string with a five character key
	private static String xorDecode(final char[] chars) {
		final int length = chars.length;
		for (int i = 0; length > i; ++i) {
			chars[i] ^= i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? '\u0010' : '<') : '\u001d') : ';') : 'L';
		}
		return new String(chars).intern();
	}
	
	
	private static char[] prepareChars(final String msg) {
		final char[] charArray = msg.toCharArray();
		if (charArray.length == 1) {
			final int i = 0;
			charArray[i] ^= '\u0010';
		}
		return charArray;
	}
	
	
	/**
	 * Thresholds apply to the data codeword count, for example 25 gives LEVEL2 and 200 gives
	 * LEVEL4; 0 or more than 863 stays at LEVEL1.
	 */
	ErrorCorrection selectErrorCorrection(int dataCodeWordCount){
		ErrorCorrection ecl = ErrorCorrection.LEVEL1;
		if (dataCodeWordCount >=1 && dataCodeWordCount <=10) 
		{
			ecl = ErrorCorrection.LEVEL1;
		}	
		if (dataCodeWordCount >=11 && dataCodeWordCount <=40) 
		{
			ecl = ErrorCorrection.LEVEL2;
		}
		if (dataCodeWordCount >=41 && dataCodeWordCount <=160) 
		{
			ecl = ErrorCorrection.LEVEL3;
		}	
		if (dataCodeWordCount >=161 && dataCodeWordCount <=320) 
		{
			ecl = ErrorCorrection.LEVEL4;
		}
		if (dataCodeWordCount >=321 && dataCodeWordCount <=863) 
		{
			ecl = ErrorCorrection.LEVEL5;
		}
		return ecl;
	}
	
	
	void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}
	
	
	void setValidated(boolean validated) {
		this.validated = validated;
	}

	
	/**
	 * When the document has a tag, the barcode drawing is wrapped between writeTag and Tag.end.
	 */
	public void drawContent(PageWriter pageWriter) {
		
		if (pageWriter.getDocument().getTag() != null)
		{
			pageWriter.setGraphicsMode();
			super.writeTag(pageWriter);
		}
		
		if (compactMode == false) {
			
			drawSymbolWithRightIndicator(pageWriter);
			if (BarCode.flag != 0) {

				drawSymbolCompact(pageWriter);
			}			
		} 
		else {

			drawSymbolCompact(pageWriter);			
		}

		if (pageWriter.getDocument().getTag() != null)
		{
			Tag.end(pageWriter);
		}
		
	}
	
	
	/**
	 * Encodes lazily, so changes made before the first draw are taken into account.
	 */
	@Override
	public void draw(PageWriter pageWriter) {
		if (prepared == false) {

			encode();
		}
		drawRotated(pageWriter);
	}
	
	
	/**
	 * Solves a quadratic in the column count so that the width to height ratio approaches
	 * aspectRatio; values of 1.0 or more are refused.
	 */
	void calculateDimensionsFromAspectRatio(){
		yDimension = getXDimension()*3;
		float xDimension = getXDimension();
		if (aspectRatio >= 1.0)
		{
			throw new GeneratorException(messages[12]);
		}
		float aspectRatio = this.aspectRatio;
		int cw = dataCodeWordCount + 1 + errorCorrectionCount;
		// Worked example: with aspectRatio 0.5 and cw 29, a = sqrt(2958 + 32.5^2) ≈ 63.36 and b =
		// -32.5, so cols = (int)(30.86/17) = 1.
		float a = (float)Math.pow(17*aspectRatio* 4*(cw*(yDimension/xDimension)) + 
				(float)Math.pow((73*aspectRatio-4), 2), 0.5);
		float b = -(73*aspectRatio-4);
		float c = 17*aspectRatio*2;
		float d = 2*xDimension;
		float e = 2*xDimension;

		cols = (int)((a + b)/c);
		// The row count rounds cw/cols up, but one row is dropped when cols*rows already covers cw
		// plus a full row; for example, cols 1 and cw 29 give 30 rows, the remainder 0 lowers that
		// to 29.
		rows = (cw/cols) + 1;
		
		int remainder = cols * rows -
				(cw + cols);
		if (remainder >= 0)
		{
			rows--;			
		}
		
		int rdw = cols *(rows);
		
		int dataAndErrorCorrectionCodeWords
			= (dataCodeWordCount + 1 + errorCorrectionCount);	
					
		// Padding is set only when the grid holds all codewords and stays under 929 slots;
		// otherwise the earlier value remains.
		if (rdw < 929 && rdw >= dataAndErrorCorrectionCodeWords) 
		{
			paddingCodewords = cols * rows -
				(dataCodeWordCount + 1 + errorCorrectionCount);
		}

		// Width in modules is 17 per codeword plus the fixed overhead: 35 when the right indicator
		// is left out, 69 for the full symbol.
		int w = (cols * 17 + 35);	
		int w2 = (cols * 17 + 69);
		
		if (compactMode) 
		{
			width = w*xDimension;
			if (BarCode.flag != 0) {

				width = w2*xDimension;
			}
		}
		else 
		{
			width = w2*xDimension;
		}
		
		height = yDimension*rows;
		
		// These limits are checked only after width and height have already been written.
		if(cols > 30) {
			throw new GeneratorException(messages[14]);
		}
		
		if(rows > 90) {
			throw new GeneratorException(messages[13]);
		}
	}
	
	
	/**
	 * Worked example: 20 data codewords, 8 error codewords and 5 columns give a total of 29, so
	 * rows = 29/5 + 1 = 6, remainder 30 - 34 < 0 keeps 6 rows, padding is 1, the width is 154 X
	 * dimensions and the height is 18.
	 */
	void calculateDimensionsFromColumns() 
	{		
		yDimension = getXDimension()*3;	
		float xDimension = getXDimension();
		float two_xd = 2*xDimension;
		float two_xd2 = 2*xDimension;
		if (cols <= 30) 
		{
			rows = ((dataCodeWordCount + 1 + errorCorrectionCount)/cols) + 1;
			
			// Negative when the last row is only partly filled; for example, a total of 30 with 5
			// columns gives rows 7 and remainder 0, so rows becomes 6.
			int remainder = cols * rows -
					(dataCodeWordCount + 1 + errorCorrectionCount + cols);	
							
			if (remainder >= 0) 
			{
				rows--;			
			}			

			// The row count is raised to at least 3 even when less data would fit in fewer rows.
			if (rows < 3) 
			{
				rows = 3;
			}
							
			if (
				(dataCodeWordCount + 1 + errorCorrectionCount)
				<=	
				(cols * rows) &&
				(cols * rows) < 929) 
			{
				paddingCodewords = cols * rows -
					(dataCodeWordCount + 1 + errorCorrectionCount);
			}

			int w = (cols * 17 + 35);
			int w2 = (cols * 17 + 69);
					
			if (compactMode)
			{
				width = w*xDimension;
				if (BarCode.flag != 0) {

					width = w2*xDimension;
				}
			}
			else 
			{
				width = w2*xDimension;
			}
			
			float symbolHeight = (yDimension) * (rows);
			height = symbolHeight;
			
			if(rows > 90) 
			{
				throw new GeneratorException(messages[1]);
			}
		}
		else
		{
			throw new GeneratorException(messages[0]);
		}
	}
	
	
	/**
	 * A nonzero angle rotates the page coordinates about (x, y) for the drawing, then restores
	 * them.
	 */
	void drawRotated(PageWriter pageWrtier) {
		double angle = 0;
			angle = getAngle();
			if (angle != 0)
			{		
				pageWrtier.setDimensionsSimpleRotate(
											getX(),
											getY(),
											(float)angle);
				drawContent(pageWrtier);
				pageWrtier.resetDimensions();

				if (BarCode.flag == 0) {

					return;
				}
			}
		drawContent(pageWrtier);
	}
	
	
	/**
	 * Checks an explicitly chosen grid: rows must be at least 3, cols at most 30 and rows at most
	 * 90, and cols*rows at most 929.
	 */
	void validateDimensions() {
		if (rows < 3) 
		{
			throw new GeneratorException(messages[8]);
		}	
		yDimension = getXDimension()*3;
		float xDimension = getXDimension();
		float two_xd = 2*xDimension;
		float two_xd2 = 2*xDimension;
		if (cols <= 30 && rows <=90)
		{					
			if ((cols * rows) > 929) 
			{
				throw new GeneratorException(messages[9]);
			}						 
			
			// AUTOMATIC compaction requires more than two spare slots; for example, a 5 by 6 grid
			// with a total of 29 fails here (30 ≤ 31), while other compactions pass because 30 >
			// 29.
			if (
					(compaction == Compaction.AUTOMATIC) &&
					(cols * rows) <= (dataCodeWordCount + 1 + errorCorrectionCount + 2)) 
			{
				throw new GeneratorException(messages[7]);
			}
			
			if (
				(cols * rows) <=	
				(dataCodeWordCount + 1 + errorCorrectionCount)) 
			{
				throw new GeneratorException(messages[7]);
			}		
			
			int w = (cols * 17 + 35);
			int w2 = (cols * 17 + 69);
					
			if (compactMode)
			{
				width = w*xDimension;
				if (BarCode.flag != 0) {

					width = w2*xDimension;
				}
			}
			else 
			{
				width = w2*xDimension;
			}
	
			float symbolHeight = (yDimension) * (rows);
			height = symbolHeight;
	
			validated  = true;
		}
		else
		{
			throw new GeneratorException(messages[10]);
		}
	}
	
	
	public boolean getCompactPdf417() {
		return compactMode;
	}
	
	
	public Compaction getCompaction() {
		return compaction;
	}

	
	public ErrorCorrection getErrorCorrectionLevel() {
		return errorCorrectionLevel;
	}
	
	
	/**
	 * Runs encode() to fill height but then clears prepared, so draw() encodes again.
	 */
	@Override
	public float getSymbolHeight() {
		if (prepared == false) {

			encode();
			prepared = false;
		}		
		return height; 
	}
	
	
	@Override
	public float getSymbolWidth() 
	{
		if (prepared == false) {

			encode();
			prepared = false;
		}
		return width;
	}
	
	
	public String getValue() {
		return text;
	}
	
	
	@Override
	public float getXDimensionMilliMeters() {
		
		// 0.35277778 mm is one point (25.4/72), so the X dimension is held in points.
		float mm = (float) ((float)1 * (float)(0.35277778));
		return getXDimension() * mm;
	}

	
	@Override
	public float getXDimensionMils() {
		// 13.888889 mils is one point (1000/72).
		float mils = 13.888889F;

		return getXDimension() * mils;
	}

	
	public float getYDimension() {
		return yDimension;
	}
	
	
	public float getYDimensionMilliMeters() {
		return  (float)getYDimension() * (float)(0.35277778);
	}

	
	public float getYDimensionMils() {
		float mils = 13.888889F;
		return getYDimension() * mils;
	}

	
	/**
	 * Multiplies by 28.346… points per centimeter; setYDimensionsPerCentiMeter divides by the same
	 * factor, so the two are inverses.
	 */
	public float getYDimensionsPerCentiMeter() {
		float cm = (float) ((float)1 * (float)(28.346456692913385));
		return yDimension * cm;
	}

	
	public float getYDimensionsPerInch() {
		float inch = (float) ((float)1 * (float) 72);
		return yDimension * inch;
	}

	
	boolean isPrepared() {
		return prepared;
	}

	
	boolean isValidated() {
		return validated;
	}

	
	public void setCompactPdf417(boolean compactPdf417) {
		this.compactMode = compactPdf417;
	}

	
	public void setCompaction(Compaction compaction) {
		this.compaction = compaction;
	}


	/**
	 * The limits depend on codeWords.length: LEVEL8 is refused from 415 entries, LEVEL7 as well
	 * from 671, and LEVEL6 as well from 799.
	 */
	public void setErrorCorrection(ErrorCorrection errorCorrectionLevel) 
	 {
		if (codeWords.length >= 415 &&
			errorCorrectionLevel == ErrorCorrection.LEVEL8) 
		{
			throw new GeneratorException(messages[4]);
		}
	
		if (codeWords.length >= 671 &&
			(errorCorrectionLevel == ErrorCorrection.LEVEL7 ||
			errorCorrectionLevel == ErrorCorrection.LEVEL8)) 
		{
			throw new GeneratorException(messages[3]);
		}
		
		if (codeWords.length >= 799 &&
			(errorCorrectionLevel == ErrorCorrection.LEVEL6 ||
			errorCorrectionLevel == ErrorCorrection.LEVEL7 || 
			errorCorrectionLevel == ErrorCorrection.LEVEL8)) 
		{
			throw new GeneratorException(messages[2]);
		}

		this.errorCorrectionLevel = errorCorrectionLevel;
	 }
	
	
	public void setValue(String value) {
		this.text = value;

		try {
			// Uses the same charset rule as the constructors, but a failure reports messages[11].
			this.value = (messages[6].length() == 0 ? value.getBytes() : value.getBytes(messages[6]));
		} 
		catch (UnsupportedEncodingException ex) {
			throw new GeneratorException(messages[11] + ex);
		}
	}
	
	
	@Override
	public void setXDimensionMilliMeters(float millimeters) {
		// Converts millimeters to points, for example 0.35277778 mm becomes an X dimension of 1.
		float mm = (float) ((float)1 * (float)(0.35277778));
		float mults = millimeters / mm;
		setXDimension(mults);
	}

	
	@Override
	public void setXDimensionMils(float mils) {
		float m = 13.888889F;
		float mults = mils / m;
		setXDimension(mults);
	}

	
	public void setYDimension(float n) 
	{
		// Keeps the 3:1 ratio between row height and X dimension that encode() also applies.
		yDimension = n;		
		setXDimension(yDimension/3);
	}

	
	public void setYDimensionMilliMeters(float millimeters) {
		float mm = (float) ((float)1 * (float)(0.35277778));
		float mults = millimeters/mm;
		setYDimension(mults);
	}

	
	public void setYDimensionMils(float mils) {
		float m = 13.888889F;
		float mults = mils / m;
		setYDimension(mults);
	}


	public void setYDimensionsPerCentiMeter(float y) {
		// Divides by points per centimeter, then sets the X dimension to a third of the result.
		yDimension = y / (float)28.346456692913385;
		setXDimension(yDimension / 3);
	}

	
	public void setYDimensionsPerInch(float yq) {
		yDimension = yq / 72;
		setXDimension(yDimension / 3);
	}

}
