package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;
import java.util.Hashtable;

/**
 * Represents the glyf table in a TrueType font program.
 */
public class CompositeGlyphTable extends RawFontTable	
{
	private int[] charCodes;
	private char[] usedIndexes;
	private boolean[] usedFlags;
	private char[] unicodes;
	private CompositeGlyph[] glyphs;	
	private int glyphCount = 0;
	
	/**
	 * CompositeGlyphTable constructor comment.
	 * @param charCodes A character code mapping to an array of glyph offsets.
	 * @param unicodeCodes An array of Unicodes for each character in the font.
	 * @param fontFile A RandomAccessSource instance for reading this table.
	 * @param tableData The font program table data.
	 * @param tableOffset The offset to the font program table data.
	 */
	public CompositeGlyphTable(int[] charCodes, char[] unicodeCodes, RandomAccessSource fontFile, byte[] tableData, int tableOffset) 
	{
		super(fontFile, tableData, tableOffset);
		
		boolean guard = PdfStream.guardFlag;
		this.charCodes = charCodes;
		this.unicodes = unicodeCodes;
		this.glyphs = new CompositeGlyph[this.charCodes.length];
		this.usedIndexes = new char[this.charCodes.length / 2];
		this.usedFlags = new boolean[this.charCodes.length];
		
		// This Hashtable cuts down on duplicate CompositeGlyph instances that might be built
		Hashtable usedGlyphs = new Hashtable(this.charCodes.length);
		CompositeGlyph[] nonDupSet = new CompositeGlyph[this.charCodes.length];
		int setIndex = 0;
		
		// Read the glyfs
		for(int i = 0; i < this.charCodes.length && this.charCodes[i] < super.getData().length; i++) 
		{
			readGlyph:
			{
				if(usedGlyphs.containsKey(new Integer(this.charCodes[i]))) 
				{
					this.glyphs[i] = (CompositeGlyph)usedGlyphs.get(new Integer(this.charCodes[i]));
					if(!guard) {
						break readGlyph;
					}
				}
				this.glyphs[i] = new CompositeGlyph(this, (char)i, this.charCodes[i]);
				usedGlyphs.put(new Integer(this.charCodes[i]), this.glyphs[i]);
				nonDupSet[setIndex++] = this.glyphs[i];
			}
			
			if(this.glyphs[i].isComposite()) 
			{
				this.addUsedIndex((char)i);
			}
		}
		
		// Set each distinct glyph's end offset to the start of the next glyph
		for(int i = 0; i < setIndex - 1; i++) 
		{
			nonDupSet[i].setOffset(nonDupSet[i + 1].getBaseOffset());
		}
		nonDupSet[setIndex - 1].setOffset(super.getData().length);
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
	 * Gets an array of individual <code>CompositeGlyph</code> instances.
	 * @return The glyphs of this table.
	 */
	CompositeGlyph[] getGlyphs()
	{
		return this.glyphs;
	}

	/**
	 * Writes the glyphs flagged in the output stream to the output stream.
	 * @param out The output stream PdfStream.
	 */
	public void draw(PdfStream out) 
	{			
		// Mark the 0 character as being used. We need to include this
		// character in the output for PDF.
		out.getFlags()[0] = true;
		
		out.align();
		int objStart = out.getLength();
		
		// Set glyph offsets for the encoded byte stream
		Hashtable usedGlyphs = new Hashtable();
		
		for(int i = 0; i < out.getFlags().length; i++) 
		{
			if(out.getFlags()[i] && this.charCodes[i] != this.charCodes[i + 1]) 
			{
				CompositeGlyph desc = this.glyphs[i];
				
				if(usedGlyphs.containsKey(desc)) 
				{						
					// Set the glpyh offset on the stream and reuse the same glyph data
					// that has already been added
					out.getOffsets()[i] = ((Integer)usedGlyphs.get(desc)).intValue();
					if(!PdfStream.guardFlag)
					{
						continue;
					}
				}
				
				// Get the offset within the object stream
				int relOffset = out.getLength() - objStart;
				
				// Set the glyph offset on the stream
				out.getOffsets()[i] = relOffset;
				usedGlyphs.put(desc, new Integer(relOffset));
				
				// Append the glyph to the object stream
				out.appendRange(super.getData(), desc.getBaseOffset(), desc.getOffsetDelta());
			}
		}
		out.setObjectNumber(out.getLength() - objStart);
		
		// Set the last offset entry if it has not been set yet.
		if(out.getOffsets()[out.getOffsets().length - 1] < 0) 
		{
			out.getOffsets()[out.getOffsets().length - 1] = out.getObjectNumber();
		}
		
		// Set the offset and byte length of the glyph stream object
		out.setEntry(7, objStart, out.getObjectNumber());
	}

	/**
	 * Marks the glyphs used by the flagged composite glyphs.
	 * @param usedFlags The used flag for each glyph index.
	 */
	public void setCompositeGlyphUsage(boolean[] usedFlags)
	{
		for(int i = 0; i < this.glyphCount; i++) 
		{
			if(usedFlags[this.glyphs[this.usedIndexes[i]].getGlyphIndex()]) 
			{
				this.glyphs[this.usedIndexes[i]].markUsedGlyphs(usedFlags);
			}
		}
	}
}
