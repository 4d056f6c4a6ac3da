/*
 * Holds buffered page content made of a prefix region plus a tail BufferRegion. The prefix starts
 * at an offset inside a chain of ByteSegment buffers and runs for a given length. writeTo walks
 * the chain from head, taking at most each segment's filled position, until length bytes are out,
 * then hands off to the tail. With an AES encrypter, prefix and tail are first gathered into one
 * array and encrypted in a single call. With any other encrypter, each piece is encrypted as it is
 * written and the tail encrypts itself.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Contains page content buffered.
 */
public class PrependedContentBufferedData extends BufferedData 
{
	/**
	 * First segment of the prefix; the prefix begins at offset within it and may continue into the
	 * segments linked after it.
	 */
	private ByteSegment head;
	private int offset;
    private int length;
    private BufferRegion tail;
	private static String errorPrefix = decode(toChars(""));

    PrependedContentBufferedData(ByteSegment head, int offset, int length, BufferRegion tail) 
    {
        this.head = head;
        this.offset = offset;
        this.length = length;
        this.tail = tail;
    }

    /**
     * Restores an obfuscated string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 118;
                    break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x76;
        }
        return chars;
    }

    @Override
    public void writeTo(OutputStream stream) {
        int totalBytesWritten;

        try {
            writeSegments:
            {
                // When the filled part of head from offset already holds length bytes, a single
                // write covers the whole prefix.
                if (head.getPosition() - offset >= length) {
                    //has a single segment
                    stream.write(head.getBuffer(), offset, length);

                    if (!DocumentWriter.loopGuard) {
                        //skip to writing the tail 
                        break writeSegments;
                    }
                }

                //first segment
                totalBytesWritten = head.getPosition() - offset;
                // Otherwise the rest of head is written, and the loop takes the remainder from the
                // following segments, each from index 0 and capped at its filled position. For
                // example, offset 100, head position 150 and length 120 write 50 bytes, then up to
                // 60 from the next segment, then the last 10 from the one after. The chain is
                // expected to hold at least length bytes past offset.
                stream.write(head.getBuffer(), offset, totalBytesWritten);

                ByteSegment bufferSegment = head.getNext();

                do {
                    int bytesToWrite = length - totalBytesWritten;

                    if (bufferSegment.getPosition() < bytesToWrite) {
                        bytesToWrite = bufferSegment.getPosition();
                    }

                    stream.write(bufferSegment.getBuffer(), 0, bytesToWrite);
                    totalBytesWritten += bytesToWrite;
                    bufferSegment = bufferSegment.getNext();
                } while (totalBytesWritten < length);
            }
                        
            tail.writeTo(stream);
        } catch (Exception e) {
            // Exceptions are not propagated; only their message is printed to standard output.
            System.out.println(errorPrefix + e.getMessage());
        }
    }

    @Override
    public void writeTo(OutputStream stream, Encrypter encrypter) 
    {
    	if (encrypter instanceof AesEncrypter || encrypter instanceof AesEncrypter2) 
    	{
    		// Prefix and tail are copied into one array of size() bytes, so the AES encrypter is
    		// called once over all of it.
    		byte[] buffer = new byte[tail.size() + length];
    		int totalBytesWritten = head.getPosition() - offset;
            
    		// Head may hold more than the prefix needs, so the first copy is capped at length.
    		if(totalBytesWritten > length)
    			totalBytesWritten = length;
    		
            System.arraycopy(head.getBuffer(), offset, buffer, 0, totalBytesWritten);

            ByteSegment bufferSegment = head.getNext();
            
            if (DocumentWriter.loopGuard || totalBytesWritten < length) 
            {
                do {
                    int bytesToWrite = length - totalBytesWritten;

                    if (bufferSegment.getPosition() < bytesToWrite) {
                        bytesToWrite = bufferSegment.getPosition();
                    }

                    System.arraycopy(bufferSegment.getBuffer(), 0, buffer, totalBytesWritten, bytesToWrite);
                    totalBytesWritten += bytesToWrite;
                    bufferSegment = bufferSegment.getNext();
                } while (totalBytesWritten < length);
            }              

            // The tail is copied the same way: from its own offset in its head segment, capped at
            // tail.size(), then through its later segments until the array is full.
            int bytesToWrite = tail.getHead().getPosition() - tail.getOffset();
            
            if(bytesToWrite > tail.size())
            	bytesToWrite = tail.size();
            
            System.arraycopy(tail.getHead().getBuffer(), tail.getOffset(), buffer, totalBytesWritten, bytesToWrite);
            totalBytesWritten += bytesToWrite;            
            bufferSegment = tail.getHead().getNext();
            
            if (DocumentWriter.loopGuard || totalBytesWritten < tail.size() + length) 
            {
                do {
                    bytesToWrite = tail.size() + length - totalBytesWritten;

                    if (bufferSegment.getPosition() < bytesToWrite) {
                        bytesToWrite = bufferSegment.getPosition();
                    }

                    System.arraycopy(bufferSegment.getBuffer(), 0, buffer, totalBytesWritten, bytesToWrite);
                    totalBytesWritten += bytesToWrite;
                    bufferSegment = bufferSegment.getNext();
                } while (totalBytesWritten < tail.size() + length);
            }              
            
            encrypter.encrypt(stream, buffer, 0, buffer.length);

            if (!DocumentWriter.loopGuard)
                return;
        } 
     	
        // Other encrypters receive the prefix piece by piece: first the capped part of head, then
        // each following segment up to its filled position.
        int totalBytesWritten = head.getPosition() - offset;     
        
        if(totalBytesWritten > length)
            totalBytesWritten = length;
        
        encrypter.encrypt(stream, head.getBuffer(), offset, totalBytesWritten);
      
        ByteSegment bufferSegment = head.getNext();
      
        while (totalBytesWritten < length) 
        {
            int bytesToWrite = length - totalBytesWritten;

            if (bufferSegment.getPosition() < bytesToWrite) 
            {
                bytesToWrite = bufferSegment.getPosition();
            }
            
            encrypter.encrypt(stream, bufferSegment.getBuffer(), 0, bytesToWrite);
            totalBytesWritten += bytesToWrite;
            bufferSegment = bufferSegment.getNext();
        } 

        // The tail then encrypts and writes its own bytes.
        tail.writeTo(stream, encrypter);
    }

    @Override
    public boolean isEmpty() 
    {        
        // The prefix is reported as holding content whatever length is.
        return false;
    }

    /**
     * Gets the total size of this buffer.     
     * @return Total size of this buffer.
     */
    @Override
    public int size()
    {
        // Counts only the prefix bytes from offset plus the tail, not the bytes the head segment
        // holds before offset.
        return length + tail.size();
    }
    
    public ByteSegment getHead()
    {
    	return this.head;
    }
    
    /**
     * Together with getHead, this gives where the prefix starts in the segment chain.
     */
    public int getOffset()
    {
    	return this.offset;
    }
}
