/*
 * Parses a font naming table at construction to choose one name string, then calls releaseData.
 * The constructor walks the 12-byte records after the header up to three times with different
 * match rules, keeping the first match of the earliest rule that finds one. Each candidate is
 * bounds-checked by isStringInTable before its bytes are decoded. The chosen string is trimmed and
 * stripped of every space, and getName returns an empty string when no record matches any rule.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class FontNameTable extends RawFontTable
{
    private static String [] strings = {decodeString(toCharArrayFixed("")),decodeString(toCharArrayFixed(""))}; 

    private String name = "";

    private static String decodeString(char [] a)
    {
        for(int i=0, l=a.length; i<l; i++) a[i]=(char)(a[i] ^ (i % 5==0 ? 0x20 : i % 5==1 ? 0x6d : i % 5==2 ? 0x57 : i % 5==3 ? 0x7d : 0x79));
        return new String(a).intern();
    }
    
    private static char[] toCharArrayFixed(String s)
    {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x79;
        return a;
    }
    
    public FontNameTable(RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset) 
    {
        super(source, tableRecord, tableDirectoryOffset);
        boolean forceLoops = PdfStream.forceLoops;
        // Offset of the string storage area; each record's offset at +10 is relative to it.
        int stringOffset = super.readUShort(4);
        // This is an upper bound on record start offsets, not a count; start < length-11 keeps a
        // record's last byte, start+11, inside the data. Example: 3 records and 100 data bytes
        // give min(36, 89) = 36, so records at 6, 18 and 30 are scanned.
        int nameRecordCount = Math.min(super.readUShort(2) * 12, super.getData().length - 11);
        // Name records are 12 bytes each, starting after the 6-byte header
        int nameRecordOffset = 6;
        // forceLoops is a shared static of PdfStream; when true the first record is read even if
        // the bound is below 6.
        if (forceLoops || nameRecordOffset < nameRecordCount)
        {
            do
            {
                // First rule: the ushorts at +6, +0 and +2 must be 6, 3 and 1.
                if(super.readUShort(nameRecordOffset + 6) == 6 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 1 && isStringInTable(nameRecordOffset, stringOffset))
                {
                    try 
                    {
                        // The ushort at +8 is the byte length and +10 plus stringOffset the start;
                        // the bytes are decoded with the charset named by strings[1], and an
                        // unsupported charset becomes a GeneratorException.
                        name = new String(super.getData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[1]).trim().replaceAll(" ", "");
                    }
                    catch (UnsupportedEncodingException e) 
                    {
                        throw new GeneratorException(strings[0] + e);
                    }
                    // The first matching record ends this pass.
                    break;
                }
                nameRecordOffset += 12;
            }
            while (nameRecordOffset < nameRecordCount);
        }
        if(name.length() == 0)
        {
            // Second rule, tried only when the first found nothing: as before but the ushort at +2
            // must be 0.
            nameRecordOffset = 6;
            if (forceLoops || nameRecordOffset < nameRecordCount)
            {
                do
                {
                    if(super.readUShort(nameRecordOffset + 6) == 6 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 0 && isStringInTable(nameRecordOffset, stringOffset))
                    {
                        try 
                        {
                            name = new String(super.getData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[1]).trim().replaceAll(" ", "");
                        }
                        catch (UnsupportedEncodingException e) 
                        {
                            throw new GeneratorException(strings[0] + e);
                        }
                        break;
                    }
                    nameRecordOffset += 12;
                }
                while (nameRecordOffset < nameRecordCount);
            }
        }
        if(name.length() == 0)
        {
            // Third rule: the ushort at +6 must be 4, with +0 and +2 equal to 3 and 1.
            nameRecordOffset = 6;
            if (forceLoops || nameRecordOffset < nameRecordCount)
            {
                do
                {
                    if(super.readUShort(nameRecordOffset + 6) == 4 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 1 && isStringInTable(nameRecordOffset, stringOffset))
                    {
                        try 
                        {
                            name = new String(super.getData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[1]).trim().replaceAll(" ","");
                        }
                        catch (UnsupportedEncodingException e) 
                        {
                            throw new GeneratorException(strings[0] + e);
                        }
                        break;
                    }
                    nameRecordOffset += 12;
                }
                while (nameRecordOffset < nameRecordCount);
            }
        }
        super.releaseData();
    }

    private boolean isStringInTable(int nameRecordOffset, int stringOffset)
    {
        int start = super.readUShort(nameRecordOffset + 10) + stringOffset;
        int length = super.readUShort(nameRecordOffset + 8);
        // True when start+length fits in the data, written as a subtraction. Example: 200 data
        // bytes, string area at 100, record offset 80: length 20 gives 180 <= 180, true; length 21
        // gives false.
        return start <= super.getData().length - length;
    }

	void writeTo(PdfStream glyphDrawer) 
	{
		glyphDrawer.align();
		glyphDrawer.append(super.getData());
	}

    public String getName() 
    {
    	return this.name;
    }
}
