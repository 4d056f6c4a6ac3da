/*
 * Parses a font naming table at construction to choose one name string, then calls release. Up to
 * three passes walk the 12-byte records after the header, each with its own match rule, and a
 * later pass runs only when the earlier ones left name empty. Each candidate is bounds-checked by
 * isStringInTable before decoding, and the string is trimmed. Only the third rule's result also
 * has its spaces removed. With loopMode 0 the first match ends a pass; otherwise the pass
 * continues and a later match overwrites name.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class PostScriptNameTable extends FontTableReader
{	
    private static String [] strings = {decodeString(toCharArrayFixed("")),decodeString(toCharArrayFixed(""))};

    private String name = "";

    private static String decodeString(char [] a)
    {
        for(int i=0, l=a.length; i<l; i++) a[i]=(char)(a[i] ^ (i % 5==0 ? 0x7c : i % 5==1 ? 0x12 : i % 5==2 ? 0x29 : i % 5==3 ? 0x50 : 0x0b));
        return new String(a).intern();
    }
    
    private static char[] toCharArrayFixed(String s)
    {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x0b;
        return a;
    }

    PostScriptNameTable(RandomAccessSource source, byte[] tableRecord, int tableDirectoryOffset) 
    {
        super(source, tableRecord, tableDirectoryOffset);
        int loopMode = OpenTypeFontProgram.loopMode;
        // Offset of the string storage area; each record's offset at +10 is relative to it.
        int stringOffset = super.readUShort(4);
        // An upper bound on record start offsets that keeps every 12-byte record inside the data,
        // since start < length-11 puts its last byte in range.
        int nameRecordCount = Math.min(super.readUShort(2) * 12, super.getTableData().length - 11);
        try 
        {
            // Name records are 12 bytes each, starting after the 6-byte header
            int nameRecordOffset = 6;
            // loopMode is a shared static; when nonzero the first record is read even if the bound
            // is below 6.
            if (loopMode != 0 || nameRecordOffset < nameRecordCount)
            {
                do
                {
                    // First rule: the ushorts at +6, +0 and +2 must be 6, 3 and 1.
                    if(super.readUShort(nameRecordOffset + 6) == 6 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 1 && isStringInTable(nameRecordOffset, stringOffset))
                    {
                        // The length comes from +8 and the start from +10 plus stringOffset;
                        // decoding uses the charset named by strings[0].
                        name = new String(super.getTableData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[0]).trim();
                        if (loopMode == 0) break;
                    }
                    nameRecordOffset += 12;
                }
                while (nameRecordOffset < nameRecordCount);
            }
            if(name.length() == 0)
            {
                nameRecordOffset = 6;
                if (loopMode != 0 || nameRecordOffset < nameRecordCount)
                {
                    do
                    {
                        // Second rule: as the first, but the ushort at +2 must be 0.
                        if(super.readUShort(nameRecordOffset + 6) == 6 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 0 && isStringInTable(nameRecordOffset, stringOffset))
                        {
                            name = new String(super.getTableData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[0]).trim();
                            if (loopMode == 0) break;
                        }
                        nameRecordOffset += 12;
                    }
                    while (nameRecordOffset < nameRecordCount);
                }
            }
            if(name.length() == 0)
            {
                nameRecordOffset = 6;
                if (loopMode != 0 || nameRecordOffset < nameRecordCount)
                {
                    do
                    {
                        // Third rule: the ushort at +6 must be 4, with +0 and +2 equal to 3 and 1.
                        if(super.readUShort(nameRecordOffset + 6) == 4 && super.readUShort(nameRecordOffset) == 3 && super.readUShort(nameRecordOffset + 2) == 1 && isStringInTable(nameRecordOffset, stringOffset))
                        {
                            // Unlike the first two rules, this one also removes every space.
                            name = new String(super.getTableData(), super.readUShort(nameRecordOffset + 10) + stringOffset, super.readUShort(nameRecordOffset + 8), strings[0]).trim().replaceAll(" ", "");
                            if (loopMode == 0) break;
                        }
                        nameRecordOffset += 12;
                    }
                    while (nameRecordOffset < nameRecordCount);
                }
            }
        } 
        catch(UnsupportedEncodingException e) 
        {
            // One handler covers all three passes, so an unsupported charset anywhere surfaces as
            // a GeneratorException.
            throw new GeneratorException(strings[1] + e);
        }
        super.release();
    }

    private boolean isStringInTable(int nameRecordOffset, int stringOffset)
    {
        int start = super.readUShort(nameRecordOffset + 10) + stringOffset;
        int length = super.readUShort(nameRecordOffset + 8);
        // True when start+length fits in the data. Example: 200 bytes, string area at 100, record
        // offset 80, length 20: 180 <= 180, true.
        return start <= super.getTableData().length - length;
    }

	void writeTo(PdfStream stream) 
	{
		stream.align();
		stream.append(super.getTableData());
	}
	
    public String getPostScriptName() 
    {
    	return this.name;
	}
}
