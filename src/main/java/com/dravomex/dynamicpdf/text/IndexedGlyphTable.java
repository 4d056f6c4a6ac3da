package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.util.Hashtable;

/**
 * Represents the glyf table in a TrueType font program.
 */
class IndexedGlyphTable extends FontTableReader 
{
	private int[] charCodes;
	
	private char[] unicodes;
	
	private GlyphDescriptor[] glyphs;

	private char[] usedIndexes;
	
	private int glyphCount = 0;
	
	/**
	 * IndexedGlyphTable constructor comment.
	 * @param charCodes A character code mapping to an array of glyph offsets.
	 * @param unicodeCodes An array of Unicodes for each character in the font.
	 * @param fontFile A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	IndexedGlyphTable(int[] charCodes, char[] unicodeCodes, RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);
		
		this.charCodes = charCodes;
		this.unicodes = unicodeCodes;
		this.glyphs = new GlyphDescriptor[this.charCodes.length];
		this.usedIndexes = new char[this.charCodes.length / 2];
		
		// This Hashtable cuts down on duplicate GlyphDescriptor instances that might be built
		Hashtable usedGlyphs = new Hashtable(this.charCodes.length);
		
		GlyphDescriptor[] nonDupSet = new GlyphDescriptor[this.charCodes.length];
		int glyphIndex = 0;
		
		// Read the glyfs
		for(int i = 0; i < this.charCodes.length && this.charCodes[i] < super.getTableData().length; i++) 
		{
			if(usedGlyphs.containsKey(new Integer(this.charCodes[i]))) 
			{
				this.glyphs[i] = (GlyphDescriptor)usedGlyphs.get(new Integer(this.charCodes[i]));
			}
			else 
			{
				this.glyphs[i] = new GlyphDescriptor(this, (char)i, this.charCodes[i]);
				usedGlyphs.put(new Integer(this.charCodes[i]), this.glyphs[i]);
				nonDupSet[glyphIndex++] = this.glyphs[i];
			}
			if(this.glyphs[i].isComposite()) 
			{
				this.addUsedIndex((char)i);
			}
		}
		
		// Set each distinct glyph's end offset to the start of the next glyph
		for(int i = 0; i < glyphIndex - 1; i++) 
		{
			nonDupSet[i].setRelativeOffset(nonDupSet[i + 1].getGlyphStart());
		}
		
		nonDupSet[glyphIndex - 1].setRelativeOffset(super.getTableData().length);
	}
	
	/**
	 * Adds a character code to the usedIndexes array and extends
	 * it as needed. This is used for computing composite glyphs. 
	 * @param index
	 */
	private void addUsedIndex(char index) 
	{
		this.glyphCount++;
		
		if(this.glyphCount >= this.usedIndexes.length) 
		{
			char[] newIndexSet = new char[this.usedIndexes.length * 2];
			System.arraycopy(this.usedIndexes, 0, newIndexSet, 0, this.usedIndexes.length);
			this.usedIndexes = newIndexSet;
		}
		
		this.usedIndexes[this.glyphCount] = index;
	}
	
	/**
	 * Writes the table data to the output stream.
	 * @param stream The output stream PdfStream.
	 * @param writePartial True if the glyftable outputs only those glyfs referenced 
	 * by characters in the flag mask.
	 */
	void write(PdfStream stream, boolean writePartial) 
	{
		if(writePartial == true) 
		{	
			// Mark the 0 character as being used. We need to include this
			// character in the output for PDF.
			stream.getFlags()[0] = true;
			
			stream.align();
			int objStart = stream.getLength();
			
			// Set glyph offsets for the encoded byte stream
			Hashtable usedGlyphs = new Hashtable();
			
			for(int i = 0; i < stream.getFlags().length; i++) 
			{
				if(stream.getFlags()[i] && this.charCodes[i] != this.charCodes[i + 1]) 
				{
					GlyphDescriptor desc = this.glyphs[i];
					
					if(usedGlyphs.containsKey(desc)) 
					{
						// Set the glpyh offset on the stream and reuse the same glyph data
						// that has already been added
						stream.getOffsets()[i] = ((Integer)usedGlyphs.get(desc)).intValue();
						continue;
					}
					
					// Get the offset within the object stream
					int relOffset = stream.getLength() - objStart;
					
					// Set the glyph offset on the stream
					stream.getOffsets()[i] = relOffset;
					usedGlyphs.put(desc, new Integer(relOffset));
					
					// Append the glyph to the object stream
					stream.appendRange(super.getTableData(), desc.getGlyphStart(), desc.getRelativeOffset());
				}
			}
			stream.setObjectNumber(stream.getLength() - objStart);
		
			// Set the last offset entry if it has not been set yet.
			if(stream.getOffsets()[stream.getOffsets().length - 1] < 0) 
			{
				stream.getOffsets()[stream.getOffsets().length - 1] = stream.getObjectNumber();
			}
			
			// Set the offset and byte length of the glyph stream object
			stream.setEntry(7, objStart, stream.getObjectNumber());
			return;
		}
		
		// Write the full table
		stream.align();
		stream.addEntry(7, super.getTableData().length);
		stream.append(super.getTableData());
	}

	/**
	 * Marks the glyphs used by the flagged composite glyphs.
	 * @param usedFlags The used flag for each glyph index.
	 */
	void markUsedGlyphs(boolean[] usedFlags)
	{
		for(int i = 0; i < this.glyphCount; i++) 
		{
			if(usedFlags[this.glyphs[this.usedIndexes[i]].getGlyphIndex()]) 
			{
				this.glyphs[this.usedIndexes[i]].markUsed(usedFlags);
			}
		}
	}
	
	/**
	 * Gets a list of all GlyphDescriptor instances for this font.
	 * @return The list of glyphs.
	 */
	GlyphDescriptor[] getGlyphs()
	{
		return this.glyphs;
	}
}
