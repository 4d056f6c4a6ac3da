/*
 * Encodes characters as single bytes for a subset font, keeping only 'a' through 'd' and dropping
 * every other character. writeEncoded2 writes the result as an escaped string between parentheses
 * into a ByteSegment, and encode returns it as a byte array. Both can emit the characters in
 * reverse order, and both consult the inherited legacyLineBreaks flag.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.io.ByteSegment;
import com.dravomex.dynamicpdf.io.FontSubsetter;

class SubsetEncoder
    extends Encoder
{

    SubsetEncoder() {  super(true); }
    
    public byte encodeChar(char ch) {
        // Zero marks a dropped character; callers skip it rather than write a zero byte.
        return  ch >= 'a'  &&  ch <= 'd' ? (byte)ch : 0;
    }
    
    @Override
    public int getEncodingLength() {
        return 1;
    }

    public void writeEncoded2(ByteSegment seg, FontSubsetter fontSubsetter, char[] str, int start, int len, boolean reverse) {

        // if not legacy, bypass loop on empty or negative length
        byte retval;
        
        boolean legacy = legacyLineBreaks;        
        
        seg.writeOpenParen();
        
        // Reverse output walks from str[start + len - 1] down to str[start], so for "abc" the
        // segment gets "cba".
        if (reverse) {
            // start at the last character
            int ptr = start + len - 1;
            // With len 0 and legacy false, ptr = start - 1 < start, so only the two parentheses
            // are written.
            if (legacy  ||  ptr >= start) {
                do {
                    retval = encodeChar(str[ptr]);
                    if (retval != 0) {
                        seg.writeEscapedByte(retval);
                    }
                } while (--ptr >= start);
            } 
        } else {
            // if not legacy, bypass loop on empty or negative length
            int ptr = start;
            if (legacy  ||  ptr < start + len) {
                do {
                    retval = encodeChar(str[ptr]);
                    if (retval != 0)
                        seg.writeEscapedByte(retval);
                } while (++ptr < start + len);
            } 
        }
        seg.writeCloseParen();          
    }
    
    @Override
    public byte[] encode(FontSubsetter fontSubsetter, char[] str, int start, int len, boolean reverse) {

        // if not legacy, bypass loop on empty or negative length
        boolean legacy = legacyLineBreaks;        
        byte retval;

        // Sized for the worst case, in which every character is kept; trimmed below when some are
        // dropped.
        byte[] data =new byte[len];
        
        if (reverse) {
            // fill the output from its last byte
            int end = start + len, ptr = len - 1;
            // In reverse mode the input is read forward but stored from the last slot down, so the
            // kept bytes end up reversed at the tail of data.
            if (legacy  ||  start < end) {
                do {
                    retval = encodeChar(str[start]);
                    if (retval != 0)
                        data[ptr--] = retval;
                } while (++start < end);
            } 
            
            // Trims unused leading slots. For "abxc", 'a', 'b' and 'c' fill data[3], data[2] and
            // data[1], leaving ptr = 0, and the 3 bytes "cba" are returned; ptr = -1 means every
            // slot was filled.
            if (ptr >= 0) {  
                byte[] smallerData = new byte[len - (ptr + 1)];
                System.arraycopy(data, ptr + 1, smallerData, 0, smallerData.length);
                data = smallerData;
            }

        } else {
            // if not legacy, bypass loop on empty or negative length
            int ptr = 0, end = start + len;
            if (legacy  ||  start < end) {
                do {
                    retval = encodeChar(str[start]);
                    if (retval != 0)
                        data[ptr++] = retval;
                } while (++start < end);
            } 
            // ptr counts the bytes kept, so the result is cut to that length.
            if (ptr < data.length) {  
                byte[] smallerData = new byte[ptr];
                System.arraycopy(data, 0, smallerData, 0, smallerData.length);
                data = smallerData;
            }
        }
        
        return data;
    }

}
