/*
 * Reads three values from a font table at construction: a fixed-point value at offset 4 and two
 * signed 16-bit values at 8 and 10 rescaled to a 1000-unit em, then calls release.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class PostTable2 extends FontTableReader
{
    private float italicAngle;
    
    private short underlinePosition;
    
    private short underlineThickness; 

    PostTable2(RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset, int unitsPerEm) 
    {
    	super(source, tableRecord, tableDirectoryOffset);
    	this.italicAngle = super.readFixed(4);
    	// Float arithmetic, then a cast that truncates toward zero; example -150 at 2048 gives
    	// (-150000+1024)/2048 ≈ -72.7, stored as -72.
    	this.underlinePosition = (short)((super.readShortValue(8) * 1000f + unitsPerEm /2) / unitsPerEm);
        this.underlineThickness = (short)((super.readShortValue(10) * 1000f + unitsPerEm /2) / unitsPerEm);
        super.release();
	}

    public float getItalicAngle() 
    {
    	return this.italicAngle;	
    }
    
    public short getUnderlinePosition() 
    {
    	return this.underlinePosition;
	}
    
    public short getUnderlineThickness() 
    {
    	return this.underlineThickness;
	}
}
