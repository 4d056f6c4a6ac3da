/*
 * Fixed-size block for deflated output, linked to a next block to form a chain; position counts
 * how many bytes have been filled.
 */
package com.dravomex.dynamicpdf.io;

import java.util.zip.Deflater;

public class DeflateBuffer
{
    private DeflateBuffer next = null;
    private byte[] data;
    private int position = 0;
    
    DeflateBuffer(int size)
    {
        data = new byte[size];
    }
    
    /**
     * Fills the free tail starting at position; it returns 0 once the block is full or when the
     * deflater needs more input.
     */
    int deflateInto(Deflater deflater)
    {
        int deflated = deflater.deflate(data, position, data.length - position);
        position += deflated;
        
        return deflated;
    }
    
    void setPosition(int position)
    {
        this.position = position;
    }
    
    void setNext(DeflateBuffer next)
    {
        this.next = next;
    }
    
    byte[] getData()
    {
        return data;
    }
    
    int getPosition()
    {
        return position;
    }
    
    DeflateBuffer getNext()
    {
        return next;
    }
}
