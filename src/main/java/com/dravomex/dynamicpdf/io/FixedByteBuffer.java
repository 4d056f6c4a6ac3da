/*
 * Appends byte ranges into a fixed-size array, with count marking how many bytes are filled; it
 * never grows, so writing past its size makes System.arraycopy throw.
 */
package com.dravomex.dynamicpdf.io;

public class FixedByteBuffer
{
    private int count = 0;
    private byte[] buffer;

    public FixedByteBuffer(int size)
    {
        buffer = new byte[size];
    }
    
    public int getCount()
    {
        return count;
    }
    
    public byte[] getBuffer()
    {
        return buffer;
    }
    /**
     * end is a byte count, not an index: end bytes from offset are copied to position count.
     */
    public void write(byte[] buf, int offset, int end)
    {
        System.arraycopy(buf, offset, buffer, count, end);
        count += end;
    }
}
