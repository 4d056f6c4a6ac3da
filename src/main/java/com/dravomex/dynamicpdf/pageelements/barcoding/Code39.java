/*
 * Draws a Code 39 barcode onto a PDF page as a one-row inline bitmap, with optional text.
 * drawBarCode wraps the value in '*' start and stop characters when they are missing and passes
 * each character to encodeChar. encodeChar walks that character's nine-element pattern from the
 * extended table, calling emitWide/emitNarrow for bars and advanceWide/advanceNarrow for spaces.
 * Each advance records the width of the space it moved over, and the next bar writes that space
 * and then itself into the shared bitmap. getSymbolWidth gives the width the bitmap is stretched
 * to, and the final x position sets the width used to align the text.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FloatWrapper;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Code39 extends TextBarCode
{
	/**
	 * Bitmap of the symbol with one bit per module: set bits are spaces and cleared bits are bars.
	 * drawBarCode creates a new one on each call.
	 */
	private BitSet bits;
	/**
	 * Next bit to write; after drawing, it equals the bitmap's width in modules.
	 */
	private int nBitIndex;
	/**
	 * Module width (3 or 1) of the last space advanced over; the next bar writes this many set
	 * bits.
	 */
	private float fBarWidth;
	/**
	 * True until the first bar is placed; that bar has no space before it, so it writes only its
	 * own cleared bits.
	 */
	private boolean bFirstBar;
	/**
	 * Xpos just after the last bar written; a bar is written only once Xpos has moved past this
	 * point through a space advance.
	 */
	private float fBeginX;
	private static String strInvalidValue;
	private static int[] extended;
	
	/**
	 * Constructors without an x-dimension pass 1; every constructor starts with no bitmap and the
	 * first-bar flag set.
	 */
	public Code39(String value, float x, float y, float height)
	{
		super(value, x, y, height, 1);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	public Code39(String value, float x, float y, float height, float xDimension)
	{
		super(value, x, y, height, xDimension);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	public Code39(String value, float x, float y, float height, float xDimension, Font font, float fontSize)
	{
		super(value, x, y, height, xDimension, true, font, fontSize);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	public Code39(String value, float x, float y, float height, float xDimension, boolean displayText)
	{
		super(value, x, y, height, xDimension, displayText);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	public Code39(String value, float x, float y, float height, Font font, float fontSize)
	{
		super(value, x, y, height, 1, true, font, fontSize);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	public Code39(String value, float x, float y, float height, boolean displayText)
	{
		super(value, x, y, height, 1, displayText);
		bits = null;
		nBitIndex = 0;
		bFirstBar = true;
		fBeginX = 0;
		fBarWidth = 0;
	}
	private void encodeChar(byte value, FloatWrapper xPos)
	{
		int nDecValue = 0;
		// The caller casts a char to byte, so chars above 127 arrive negative and fail the range
		// check below.
		int nIndex = value;
		// lower case letters are encoded as upper case
		if (nIndex >= 97 && nIndex <= 122)
		{
			// Example: 'a' (97) becomes 'A' (65), which reads table entry 65 - 32 = 33.
			nIndex -= 32;
		}
		// The table covers space (32) through 'Z' (90), which is 59 entries; anything outside that
		// range throws.
		if (nIndex > 90 || nIndex < 32)
        {
            throw new InvalidValueBarCodeException(strInvalidValue);
        }
        nDecValue = Code39.extended[nIndex - 32];
        if (nDecValue == 0)
        {
            throw new InvalidValueBarCodeException(strInvalidValue);
        }
        // With BarCode.skip at zero, the mask halves after each element, so bars take bits 256,
        // 64, 16, 4 and 1 and spaces take 128, 32, 8 and 2; the loop breaks right after the fifth
        // bar.
        int i = 256;
        do
        {
            if ((nDecValue & i) == i)
            {
                emitWide(xPos);
                if (BarCode.skip != 0)
                {
                    emitNarrow(xPos);
                }
                
            }
            else
            {
                emitNarrow(xPos);
            }
            if (i == 1)
            {
                break;
            }
            i = i / 2;
            if ((nDecValue & i) == i)
            {
                advanceWide(xPos);
                if (BarCode.skip != 0)
                {
                    advanceNarrow(xPos);
                    
                }
            }
            else
            {
            	advanceNarrow(xPos);
            }
            
            i = i / 2;
        } while (BarCode.skip == 0);
        // Narrow gap between characters; getSymbolWidth counts 16 modules per character including
        // this gap.
        advanceNarrow(xPos);
	}
	/**
	 * Draws the value as text at height getY() + getHeight(); text_width is the symbol width that
	 * drawBarCode passes in, used for centring or right-aligning.
	 */
	private void writeText(PageWriter writer, char[] data, float text_width)
    {
		writer.setTextMode();
		writer.setTextDefaults();
		writer.setFont(this.getFont(), this.getFontSize());
		writer.setFillColor(this.getTextColor());
		switch (this.getTextAlign().getValue())
		{
			case 0:
				// With BarCode.skip at zero, alignment 0 places the text at the symbol's left
				// edge.
				writer.write_Tm(this.getX(), this.getY() + this.getHeight());
			    if (BarCode.skip == 0)
			    {
			            writer.write_Tj_(data, false);
			        return;
			    }
			    writer.write_Tm(this.getX()+text_width-this.getFont().getTextWidth(data, this.getFontSize()), this.getY() + this.getHeight());
			    writer.write_Tj_(data, false);
				return;

			case 1:
				// Centres the text: for a symbol 63 wide and text 23 wide, it starts (63 - 23) / 2
				// = 20 in from getX().
				writer.write_Tm(this.getX()+(text_width-this.getFont().getTextWidth(data, this.getFontSize())) / 2, this.getY() + this.getHeight());
				if (BarCode.skip != 0)
			    {
					writer.write_Tm(this.getX(), this.getY() + this.getHeight());
					writer.write_Tm(this.getX()+text_width-this.getFont().getTextWidth(data, this.getFontSize()), this.getY() + this.getHeight());
					writer.write_Tj_(data, false);
			        return;
			    }
				else
				{
					writer.write_Tj_(data, false);
				}
				return;
			default:
				// Any other alignment value right-aligns the text to the symbol's right edge.
				writer.write_Tm(this.getX()+text_width-this.getFont().getTextWidth(data, this.getFontSize()), this.getY() + this.getHeight());
				writer.write_Tj_(data, false);
				return;

					
		}
        

    }
	/**
	 * Moves past a wide space of three modules and remembers that width for the next bar.
	 */
	private void advanceWide(FloatWrapper fpObject)
    {
    	fpObject.value = fpObject.value + this.getXDimension() * 3;
        this.fBarWidth = 3;
    }
	/**
	 * Places a wide bar. The first bar writes only three cleared bits. Later bars write the
	 * pending space's set bits and then three cleared bits, and move Xpos and fBeginX past the
	 * bar.
	 */
	private void emitWide(FloatWrapper Xpos)
    {
        int i = 0;
		int j = 0;
		if (this.bFirstBar)
        {
            for (i = 0; i < 3; i++)
            {
                this.bits.set(nBitIndex, false);
                this.nBitIndex++;
                
            }
            Xpos.value = Xpos.value + this.getXDimension() * 3;
            this.fBeginX = Xpos.value;
            this.bFirstBar = false;
            if (BarCode.skip == 0)
            {
                return;
            }
        }
        // Xpos equals fBeginX when no space has been advanced over since the last bar, and in that
        // case nothing is written.
        if (Xpos.value != this.fBeginX)
        {
            for (j = 0; j < this.fBarWidth; j++)
            {
                this.bits.set(nBitIndex, true);
                this.nBitIndex++;
                
            }
            for (i = 0; i < 3; i++)
            {
                this.bits.set(nBitIndex, false);
                this.nBitIndex++;
                
            }
            Xpos.value = Xpos.value + this.getXDimension() * 3;
            this.fBeginX = Xpos.value;
        }

    }
	/**
	 * Narrow counterpart of advanceWide, moving one module.
	 */
	private void advanceNarrow(FloatWrapper fpObject)
    {
        fpObject.value = fpObject.value + this.getXDimension();
        this.fBarWidth = 1;
    }
	/**
	 * Narrow counterpart of emitWide, writing one cleared bit for the bar.
	 */
	private void emitNarrow(FloatWrapper Xpos)
    {
        int i = 0;
		if (this.bFirstBar)
        {
            this.bits.set(nBitIndex, false);
            this.nBitIndex++;
            Xpos.value = Xpos.value + this.getXDimension();
            this.fBeginX = Xpos.value;
            this.bFirstBar = false;
            if (BarCode.skip == 0)
            {
                return;
            }
        }
        if (Xpos.value != this.fBeginX)
        {
            for (i = 0; i < this.fBarWidth; i++)
            {
                this.bits.set(nBitIndex, true);
                this.nBitIndex++;
                
            }
            this.bits.set(nBitIndex, false);
            this.nBitIndex++;
            Xpos.value = Xpos.value + this.getXDimension();
            this.fBeginX = Xpos.value;
        }
    }
	/**
	 * Sets the message for InvalidValueBarCodeException and the pattern table, which is indexed by
	 * character code minus 32.
	 */
	static
	{
		Code39.strInvalidValue = Code39.decodeString(Code39.toXorChars(""));
		// Code 39 patterns of the characters from space to Z: nine elements, a set bit for a wide one; 0 for none
		Code39.extended = new int[] {
			0x0C4, 0x000, 0x000, 0x000, 0x0A8, 0x02A, 0x000, 0x000, 0x000, 0x000, 0x094, 0x08A, 0x000, 0x085, 0x184, 0x0A2,
			0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064, 0x000, 0x000, 0x000, 0x000, 0x000, 0x000,
			0x000, 0x109, 0x049, 0x148, 0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112,
			0x052, 0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0};

	}
	/**
	 * XORs each char in place with a key that cycles through five values by position, then returns
	 * the interned result.
	 */
	private static String decodeString(char[] xorStr)
    {
        int nLength = xorStr.length;
        int nKey = 0;
        int i = 0;
        while (nLength > i)
        {
            switch (i % 5)
            {
                
                case 0:
                    nKey = 10;
                    break;

                case 1:
                    nKey = 78;
                    break;

                case 2:
                    nKey = 96;
                    break;

                case 3:
                    nKey = 31;
                    break;

                default:
                    nKey = 43;
                    break;
            }
            xorStr[i] = (char)(xorStr[i] ^ nKey);
            i++;
        }
        return new String(xorStr).intern();
    }
	/**
	 * A one-char string has that char XORed with '+' before decoding; strings of other lengths
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        if (chars.length == 1)
        {
            chars[0] = (char)(chars[0] ^ '+');
        }
        return chars;
    }
	protected void drawBarCode(PageWriter pw)
	{
		pw.setGraphicsMode();
		if(pw.getDocument().getTag() != null)
		{
			super.writeTag(pw);
		}
		pw.setFillColor(this.getColor());
		char[] ups = this.getValue().toCharArray();
		float fHeight = this.getHeight();
		FloatWrapper Xpos = new FloatWrapper(this.getX());
		if(this.getShowText())
		{
			// Shortens the bars by the font size to leave room for the text.
			fHeight -= this.getFontSize();
		}
		// Sets only the initial capacity; the BitSet grows as bits are set.
		this.bits = new BitSet((int)this.getSymbolWidth() * (int)fHeight);
		// Reset here, because the emit methods would otherwise continue from the previous draw's
		// index and skip its first-bar handling.
		this.nBitIndex = 0;
		this.bFirstBar = true;
		float width = this.getSymbolWidth();
		// Adds the start character only when the value does not already begin with '*'; an empty
		// value fails here on ups[0].
		if(ups[0] != '*')
		{
			this.encodeChar((byte)'*', Xpos);
		}
		for(int i = 0; i < ups.length;++i)
		{
			this.encodeChar((byte)ups[i], Xpos);
		}
		if (ups[ups.length-1] != '*')
        {
			
			
			this.encodeChar((byte)'*', Xpos);
        }
		// Only the first nBitIndex bits carry the symbol; the gap after the stop character is
		// never written.
		byte[] imageData = BarCode.packBits(this.bits, this.nBitIndex, this.nBitIndex, 1);
        // The one-row image of nBitIndex modules is stretched to getSymbolWidth() wide and fHeight
        // tall.
        pw.writeInlineImage(this.getX(), this.getY() + fHeight, width, fHeight, this.nBitIndex, 1, imageData);
        if (this.getShowText())
        {
            // Xpos ends after the trailing gap, so subtracting one x-dimension and the start x
            // gives the same width that getSymbolWidth returns.
            this.writeText(pw, ups, Xpos.value - this.getXDimension() - this.getX());
        }
        // Closes the tag opened by writeTag, switching back to graphics mode after the text.
        if (pw.getDocument().getTag() != null)
        {
            pw.setGraphicsMode();
            Tag.end(pw);
        }
		
		
	}
	/**
	 * Counts the characters plus any added start and stop characters at 16 modules each, then
	 * drops the last gap. Example: "AB" at x-dimension 2 gives 4 * 16 = 64 modules, and 64 * 2 - 2
	 * = 126. An empty value throws at charAt(0).
	 */
	public float getSymbolWidth()
	{
		int nLength = this.getValue().length();
		if(this.getValue().charAt(0) != '*')
		{
	        nLength++;
		}
		
	    if (this.getValue().charAt(this.getValue().length() - 1) != '*')
	    {
	        nLength++;
	    }
	    nLength = nLength * 16;
	    return nLength * this.getXDimension() - this.getXDimension();
	}

}
