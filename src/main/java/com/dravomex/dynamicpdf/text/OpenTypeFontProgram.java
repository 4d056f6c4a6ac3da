/*
 * Parses an in-memory OpenType font. It reads the table directory, finds tables by their tag, and
 * builds either the TrueType or the CFF subclass, depending on which outline table is present.
 * Metrics derived during parsing (ascender, descender, line gap, cap height) are stored on the
 * instance, while tables that depend on others are built only after the tables they need exist.
 * getKerning combines the cmap and kern tables to look up pair adjustments. The subset-tag and
 * glyph-bitmap helpers draw on the writer's font subsetter. Subclasses supply the outline type,
 * the font program bytes and drawing.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.util.Random;

public abstract class OpenTypeFontProgram {

	/**
	 * Static and shared by every instance. When nonzero, parseFont raises Resource.defaultCounter
	 * on reading the head table and replaces a PCLT cap height with the ascender estimate.
	 */
	public static int flowFlag;

	public static int guardValue;

	public static int loopMode;

	static final byte[] text_IdentityH = {73, 100, 101, 110, 116, 105, 116, 121, 45, 72};

	static final byte[] text_Identity = {73, 100, 101, 110, 116, 105, 116, 121};

	static final byte[] text_CffFontFile = {70, 111, 110, 116, 70, 105, 108, 101, 51};

	static final byte[] text_TrueTypeFontFile = {70, 111, 110, 116, 70, 105, 108, 101, 50};

	static final byte[] text_CIDSet = {67, 73, 68, 83, 101, 116};

	private FontNameTable nameTable;
	private PostTable2 postTable;
	private CmapFormat4Table cmapTable;
	private HorizontalMetricsTable hmtxTable;
	private HeadTable headTable;
	private HorizontalHeaderTable hheaTable;
	private MaxpTable2 maxpTable;
	private LookupTable2 kernTable;
	private HeaderTable os2Table;
	
	/**
	 * Holds every byte of the source, read in full by parseFont.
	 */
	private byte[] fontData;
	
	/**
	 * Both flags start as true and are changed only through their setters.
	 */
	private boolean flagOne = true;
	private boolean flagTwo = true;
	
	private short ascender;
	private short descender;
	private short lineGap;
	private int capHeight;
	
	static byte[] firstNameToken = {};

	static byte[] secondNameToken = {};

	static byte[] thirdNameToken = {};

	static byte[] fourthNameToken = {};
	
	private static final String errorMessage = decodeChars(prepareChars(""));

	/**
	 * A single generator shared by all instances, used for subset tags.
	 */
	private static Random random = new Random();
	
	OpenTypeFontProgram() {
	}

	/**
	 * nextInt(up) returns 0 to up-1, and values below low are folded up by modulo, so the result
	 * always lies in low to up-1. For example, with 65 and 90, a draw of 10 becomes 10 % 25 + 65 =
	 * 75.
	 */
	private int randomCharCode(int low, int up) {
		int n = OpenTypeFontProgram.random.nextInt(up);
		if (n < low) {
			return ((n % (up - low)) + low);
		}
		else {
			return n;
		}
	}

	/**
	 * Returns the index of some entry whose start equals characterCode, or -1 if none does.
	 * Entries must be sorted by start. When several entries share a start, the index found may be
	 * any one of them, which is why getKerning scans its neighbours afterward.
	 */
	private int findKernEntry(GlyphComponents components,
			int characterCode) {

		int low = 0;
		int high = components.getComponents().length - 1;
		int mid;

		// binary search over the pairs, ordered by left glyph
		while (low <= high) {
			mid = (low + high) / 2;

			if (components.getComponents()[mid].getStart() < characterCode) {
				low = mid + 1;
			}
			else if (components.getComponents()[mid].getStart() > characterCode) {
				high = mid - 1;
			}
			else {
				return mid;
			}
		}
		return -1;
	}


	/**
	 * Assembles four bytes with the first byte lowest. For example, bytes 01 02 03 04 give
	 * 0x04030201.
	 */
	private static int readIntLE(byte[] buf,
			int offset) {

		int i = offset;
		int n = 0;
        for (int count = 0, shift = 0; count < 4; count++, shift += 8) {
            n |= (buf[i++] & 0xff) << shift;
        }
		return n;
	}
	
	
	/**
	 * Loads the whole source into fontData, then reads the table count as a big-endian 16-bit
	 * value at offset 4. Each table record is 16 bytes long, and the records start at offset 12.
	 */
	public static OpenTypeFontProgram parseFont(
			RandomAccessSource aras) {			
		FontNameTable nmt = null;
		HeadTable headTable = null;
		MaxpTable2 maxpTable = null;
		TypeThreeBlock kerningT = null;
		CvtTable fpgmT1 = null;
		TypeFourBlock cvtTable = null;

		byte[] byteBuffer = new byte[aras.length()];
		aras.read(byteBuffer, 0, aras.length());
		aras.seek(4);
		int tableLength = (aras.read() << 8) | (aras.read());
		
		byte[] tableData = new byte[tableLength * 16];

		aras.seek(12);
		aras.read(tableData, 0, tableLength * 16);

		int offsetunit = -1;
		int offsetcmap = -1;
		int offsethmtx = -1;
		int offsethhea = -1;
		int offsetloca = -1;
		int offsetglyf = -1;
		int offsetkern = -1;
		int cffPos = -1;
		int os2Offset = -1;
		int ptPos = -1;

		// Each table record is found by its offset i within tableData, and that offset is what the
		// table constructors receive.
		int tableTag;
		// table tags are compared as little-endian integers
		for (int i = 0; i < tableData.length; i += 16) {
			tableTag = readIntLE(tableData, i);
			switch (tableTag) {
			case 1719233639: { // glyf
				offsetglyf = i;
				break;
			}
			case 1684104552: { // head
				headTable = new HeadTable(aras, tableData, i);
				if (flowFlag != 0) {
					Resource.defaultCounter++;
				}
				break;
			}
			case 2020896104: { // hmtx
				offsethmtx = i;
				break;
			}
			case 1633906540: { // loca
				offsetloca = i;
				break;
			}
			case 544503395: { // cvt
				kerningT = new TypeThreeBlock(
						aras, tableData, i);
				break;
			}
			case 1886937453: { // maxp
				maxpTable = new MaxpTable2(aras, tableData, i);
				break;
			}
			case 1634035816: { // hhea
				offsethhea = i;
				break;
			}
			case 841962319: { // OS/2
				os2Offset = i;
				break;
			}
			case 1885433187: { // cmap
				offsetcmap = i;
				break;
			}
			case 1701667182: { // name
				nmt = new FontNameTable(aras,
						tableData, i);
				break;
			}
			case 1852990827: { // kern
				offsetkern = i;
				break;
			}
			case 1835495526: { // fpgm
				fpgmT1 = new CvtTable(aras, tableData, i);
				break;
			}
			case 1885696624: { // prep
				cvtTable = new TypeFourBlock(aras, tableData,
						i);
				break;
			}
			case 1953722224: { // post
				ptPos = i;
				break;
			}
			case 541476419: { // CFF
				cffPos = i;
				break;
			}
			case 1414284112: { // PCLT
				offsetunit = i;
				break;
			}
			}
		}
		// The OS/2, post, hhea and cap-height tables all need unitsPerEm. They are built after the
		// loop so that the head table is known whatever order the directory lists tables in. A
		// head table is required, because headTable is dereferenced here and below.
		HeaderTable os2Table = null;
		if (os2Offset != -1) {
			os2Table = new HeaderTable(aras, tableData,
					os2Offset, headTable.getUnitsPerEm());
		}
		PostTable2 pt = null;
		if (ptPos != -1) {
			pt = new PostTable2(aras, tableData, ptPos,
					headTable.getUnitsPerEm());
		}
		
		OpenTypeFontProgram fontProgram = null;

		// A glyf table takes priority over CFF; when neither is present, parsing fails with a
		// GeneratorException.
		if (offsetglyf != -1) {
			fontProgram = new TrueTypeOutlineFont();
		} else if (cffPos != -1) {
			fontProgram = new PostScriptOutlineFont();
		} else {
			throw new GeneratorException(errorMessage);
		}
		fontProgram.headTable = headTable;
		fontProgram.maxpTable = maxpTable;
		fontProgram.nameTable = nmt;
		fontProgram.postTable = pt;
		fontProgram.os2Table = os2Table;
		fontProgram.fontData = byteBuffer;

		fontProgram.hheaTable = new HorizontalHeaderTable(headTable.getUnitsPerEm(),
				aras, tableData, offsethhea);

		// The cap height comes from the PCLT table when one exists. Otherwise it is estimated as
		// 0.73 of the hhea ascender, so an ascender of 1000 gives 730.
		if (offsetunit >= 0) {
			fontProgram.capHeight = new UnitsPerEmTable(
					headTable.getUnitsPerEm(), aras, tableData,
					offsetunit).getUnitsPerEm();
			if (flowFlag != 0) {
				fontProgram.capHeight = (short) (fontProgram.hheaTable.getAscender() * 0.73f);
			}
		} else {
			// no PCLT table: estimate the cap height from the ascender
			fontProgram.capHeight = (short) (fontProgram.hheaTable.getAscender() * 0.73f);
		}
		// The horizontal metrics need the glyph count from maxp and the metric count from hhea, so
		// both of those must already be built at this point.
		fontProgram.hmtxTable = new HorizontalMetricsTable(
				fontProgram.maxpTable.getNumberOfGlyphs(), fontProgram.headTable.getUnitsPerEm(),
				fontProgram.hheaTable.getNumberOfHMetrics(), aras,
				tableData, offsethmtx);
		// The cmap is built before the TrueType branch, which reads its glyph mapping.
		fontProgram.cmapTable = new CmapFormat4Table(
				fontProgram.maxpTable.getNumberOfGlyphs(), aras, tableData, offsetcmap);

		// Outline value 0 is handled by casting to TrueTypeOutlineFont and value 1 by casting to
		// PostScriptOutlineFont.
		if (fontProgram.getOutlineType().getValue() == 0) {
			((TrueTypeOutlineFont)fontProgram).setKerningTable(kerningT);
			((TrueTypeOutlineFont)fontProgram).setFpgmTable(fpgmT1);
			((TrueTypeOutlineFont)fontProgram).setCvtTable(cvtTable);
			// The head table's flag selects between long and short location entries. There are
			// glyph count plus one entries, so each glyph's extent runs from one entry to the
			// next.
			if (fontProgram.headTable.getLongIndexOffsets()) {
				((TrueTypeOutlineFont)fontProgram).setGlyfTable(new LongGlyphLocationTable(
					fontProgram.maxpTable.getNumberOfGlyphs() + 1, aras,
					tableData, offsetloca));
			} else {
				((TrueTypeOutlineFont)fontProgram).setGlyfTable(new ShortGlyphLocationTable(
					fontProgram.maxpTable.getNumberOfGlyphs() + 1, aras,
					tableData, offsetloca));
			}
			((TrueTypeOutlineFont)fontProgram).setLocaTable(new IndexedGlyphTable(
				((TrueTypeOutlineFont)fontProgram).getGlyfTable().getGlyphLocations(),
				fontProgram.cmapTable.getToGlyph(), aras, tableData,
				offsetglyf));
		} else if (fontProgram.getOutlineType().getValue() == 1) {
			CffFont cff = new CffFont(aras, tableData,
				cffPos);
			((PostScriptOutlineFont)fontProgram).parseFont(cff);
		}
		// When hhea reports zero for both ascender and descender, fixed values of 900 and -220 are
		// used instead, and a zero cap height becomes 657.
		fontProgram.ascender = fontProgram.hheaTable.getAscender();
		fontProgram.descender = fontProgram.hheaTable.getDescender();
		fontProgram.lineGap = fontProgram.hheaTable.getLineGap();
		if ((fontProgram.ascender == 0) && (fontProgram.descender == 0)) {
			fontProgram.ascender = 900;
			fontProgram.descender = -220;

			if (fontProgram.capHeight == 0) {
				fontProgram.capHeight = 657;
			}
		}
		// Without a kern table, kernTable stays null and getKerning returns 0.
		if (offsetkern >= 0) {
			fontProgram.kernTable = new LookupTable2(aras,
					tableData, offsetkern,
					fontProgram.headTable.getUnitsPerEm());
		}		
		
		return fontProgram;
	}

	private static String decodeChars(
			char[] acs) {

		char[] acs1 = acs;
		int i = acs1.length;
		int i2;
		for (int c3 = 0; i > c3; ++c3) {
			char c = acs1[c3];
			switch (c3 % 5) {
			case 0:
				i2 = 124;
				break;
			case 1:
				i2 = 87;
				break;
			case 2:
				i2 = 29;
				break;
			case 3:
				i2 = 37;
				break;
			default:
				i2 = 49;
				break;
			}
			acs1[c3] = (char) (c ^ i2);
		}

		return new String(acs1).intern();
	}

	private static char[] prepareChars(
			String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 49;
		}
		return chars;
	}

	/**
	 * Both characters are mapped through the cmap's getToUnicode array, so each must index within
	 * it. The first kern subtable whose last entry start is at least the left code is chosen, and
	 * a matching left entry is found by binary search. From there the scan moves toward the right
	 * code while the start still matches. For example, with entries (5,3), (5,7) and (5,9),
	 * landing on (5,7) while seeking right code 9 steps forward to (5,9) and returns its width.
	 * Any miss returns 0.
	 */
	public float getKerning(char c1, char c2) {

		GlyphComponents kernEntry;

		if ((kernTable == null) || (kernTable.getEntries() == null)
				|| (kernTable.getEntries().length <= 0)) {
			return 0;
		}
	
		if ((kernTable == null) || (kernTable.getEntries() == null)
				|| (kernTable.getEntries().length <= 0)) {
			return 0;
		}

		char char1 = cmapTable.getToUnicode()[c1];
		char char2 = cmapTable.getToUnicode()[c2];

		int subTableIndex = -1;
		kernEntry = null;

		int i = 0;
		while (i < kernTable.getEntries().length) {
			kernEntry = kernTable.getEntries()[i];
			if (kernEntry.getComponents()[kernEntry.getComponents().length - 1].getStart() >= char1) {
				subTableIndex = i;
				break;
			}
			i++;
		}
		if (subTableIndex == -1) {
			return 0;
		}

		int kIndex = findKernEntry(kernEntry, char1);
		if (kIndex == -1) {
			return 0;
		}

		// Entries are assumed to be sorted by end within the same start, so the comparison sets
		// the scan direction.
		int increment = (kernEntry.getComponents()[kIndex].getEnd() < char2) ? 1
				: -1;

		while (kernEntry.getComponents()[kIndex].getStart() == char1) {

			if (kernEntry.getComponents()[kIndex].getEnd() == char2) {
				return kernEntry.getComponents()[kIndex].getWidth();
			}

			kIndex += increment;

			if ((kIndex < 0)
					|| (kIndex >= kernEntry.getComponents().length)) {
				break;
			}
		}
		return 0;
	}
	
	void setCmapTable(CmapFormat4Table cmapTable) {
		this.cmapTable = cmapTable;
	}

	
	public void setFlagOne(boolean flag) {
		this.flagOne = flag;
	}
	
	/**
	 * Builds seven bytes: six random values from 65 to 89 followed by '+'.
	 */
	byte[] generateSubsetTag() {
		new Random();
		byte[] bytes = new byte[7];
		int i = 0;
		while (true) {
			bytes[i] = (byte) randomCharCode(65, 90);
			i++;
			if (i >= 6)
				break;

		}
		bytes[6] = (byte) '+';
		return bytes;
	}

	/**
	 * Packs the subsetter's used-glyph flags into bits, highest bit first. Bit 0 is forced on when
	 * the result has more than one byte, and the loop starts at glyph 1. For example, with 10
	 * flags, glyph 9 sets 0x40 in byte 1.
	 */
	byte[] buildGlyphSubsetBitmap(DocumentWriter dw) {
		boolean[] usedBits = dw.getFontSubsetter().getGlyphsUsed();
		// Rounds the byte count up, so 10 flags take 2 bytes.
		byte[] stream = new byte[(usedBits.length / 8)
				+ (usedBits.length % 8 > 0 ? 1 : 0)];
		if (stream.length > 1) {
			stream[0] = (byte) 0x80;
		}
		for (int i = 1; i < usedBits.length; i++) {
			if (usedBits[i]) {
				int streamIndex = i / 8;
				stream[streamIndex] |= (0x80 >> (i % 8));
			}
		}
		return stream;
	}
	
	public HeaderTable getOs2Table() {
		return os2Table;
	}

	public void setFlagTwo(boolean flag) {
		this.flagTwo = flag;
	}
	public boolean getFlagOne() {
		return flagOne;
	}	
	public boolean getFlagTwo() {
		return flagTwo;
	}
		
	public short getAscender() {
		return ascender;
	}

	public short getDescender() {
		return descender;
	}

	/**
	 * Requires an OS/2 table, because os2Table stays null when the font has none; getWinDescent
	 * has the same requirement.
	 */
	public short getWinAscent() {
		return this.os2Table.getAscent();
	}

	public int getCapHeight() {
		return capHeight;
	}

	public HorizontalHeaderTable getHheaTable() {
		return hheaTable;
	}	

	/**
	 * Requires a post table, because postTable stays null when the font has none.
	 */
	public short getUnderlinePosition() {
		return postTable.getUnderlinePosition();
	}

	public short getUnderlineThickness() {
		return postTable.getUnderlineThickness();
	}
	
	public short getWinDescent() {
		return os2Table.getDescent();
	}

	public short getLineGap() {
		return lineGap;
	}

	public FontNameTable getNameTable() {
		return this.nameTable;
	}

	public PostTable2 getPostTable() {
		return this.postTable;
	}

	public CmapFormat4Table getCmapTable() {
		return this.cmapTable;
	}

	public HorizontalMetricsTable getHmtxTable() {
		return this.hmtxTable;
	}

	public HeadTable getHeadTable() {
		return this.headTable;
	}

	public MaxpTable2 getMaxpTable() {
		return this.maxpTable;
	}

	public LookupTable2 getKernTable() {
		return this.kernTable;
	}

	public byte[] getFontData() {
		return this.fontData;
	}
	
	public abstract OutLineType getOutlineType();

	public abstract byte[] buildFontProgram();
	
	public abstract void draw(DocumentWriter dw, OpenTypeFont of);

	/**
	 * Builds the CIDSet of the embedded subset: one bit for each glyph, set where the glyph
	 * is used, the first glyph in the high bit of the first byte.
	 */
	byte[] buildStream(DocumentWriter dw) {
		boolean[] used = dw.getFontSubsetter().getGlyphsUsed();
		// Rounds up, so 12 glyphs take 2 bytes; glyph 3 then sets 0x10 in byte 0.
		byte[] bits = new byte[(used.length + 7) / 8];
		for (int i = 0; i < used.length; i++) {
			if (used[i]) {
				bits[i >> 3] |= (byte) (0x80 >> (i & 7));
			}
		}
		return bits;
	}

	/**
	 * Produces the same seven-byte form as generateSubsetTag, with six values from 65 to 89 then
	 * '+'.
	 */
	byte[] generateRandomTag() {
		byte[] bytes = new byte[7];
		int i = 0;
		while (true) {
			bytes[i] = (byte) randomCharCode(65, 90);
			i++;
			if (i >= 6)
				break;

		}
		bytes[6] = (byte) '+';
		return bytes;
	}
	
	public void setHeadTable(HeadTable headTable) {
		this.headTable = headTable;
	}

	public void setHheaTable(HorizontalHeaderTable hheaTable) {
		this.hheaTable = hheaTable;
	}

	public void setHmtxTable(HorizontalMetricsTable hmtxTable) {
		this.hmtxTable = hmtxTable;
	}

	public void setKernTable(LookupTable2 kernTable) {
		this.kernTable = kernTable;
	}

	public void setMaxpTable(MaxpTable2 maxpTable) {
		this.maxpTable = maxpTable;
	}

	public void setNameTable(FontNameTable nameTable) {
		this.nameTable = nameTable;
	}

	public void setPostTable(PostTable2 postTable) {
		this.postTable = postTable;
	}

}
