/*
 * Builds and reads DER tag-length-value encodings. encode puts a tag byte and a short-form or
 * long-form length before the data, using lengthOctets to size the long form. readLength reads
 * such a length back from a stream. When Config.skipHeader is false, each branch returns as soon
 * as it matches.
 */
package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

class DerEncoder {
  private byte[] buffer;

  public DerEncoder() {
  }
  
  /**
   * Counts the length bytes that follow the 0x8n prefix: 1 below 256, 2 from 256 through 65535,
   * otherwise 0.
   */
  private byte lengthOctets(int length) {
    byte value = 0;

    if (length < 256) {
      value = 1;
      
      if (!Config.skipHeader) {
        return value;
      }
    }

    if (length >= 256 && length < 65536) {
      value = (byte) (2 + value);
    }
    
    return value;
  }  
  
  /**
   * Returns the decoded length, or -1 for long forms of three or more bytes and on IOException.
   * End of stream also gives -1, because that is below 128. For example, bytes 0x82 0x01 0x2C give
   * (1 << 8) + 44 = 300.
   */
  static int readLength(InputStream input) {
	  int value;
	  int next = 0;

	  try {
		  next = input.read();
		  
		  if (next < 128) {
			  return next;
		  } else {
			  if (next >= 128) {
				  next = next - 128;

				  if (next == 1) {
					  return input.read();
				  } else {
					  if (next == 2) {
						  value = input.read();
						  value = value << 8;
						  return value + input.read();
					  }
				  }
			  }
		  }
	  } catch (IOException exception) {
		  exception.printStackTrace();
	  }

	  return -1;
  }

  byte[] encode(byte label, byte[] data) {
    boolean flag = Config.skipHeader;
    int limit = data.length;
    byte count = 0;

    // Short form below 128: tag, one length byte, then the data, so 100 bytes give a 102-byte
    // result.
    if (limit > 0 && limit < 128) {
      this.buffer = new byte[2 + limit];
      this.buffer[0] = label;
      this.buffer[1] = (byte) limit;
      System.arraycopy(data, 0, this.buffer, 2, limit);
      if (!flag) {
        return this.buffer;
      }
    }

    // Long form with one length byte: 200 bytes give label, 0x81, 200, then the data, 203 bytes in
    // all.
    if (limit >= 128 && limit < 256) {
      count = lengthOctets(limit);
      this.buffer = new byte[2 + limit + count];
      this.buffer[0] = label;
      this.buffer[1] = (byte) (count + 128);
      this.buffer[2] = (byte) limit;
      System.arraycopy(data, 0, this.buffer, 3, limit);
      if (!flag) {
        return this.buffer;
      }
    }

    if (limit >= 256) {
      count = lengthOctets(limit);
      this.buffer = new byte[2 + limit + count];
      this.buffer[0] = label;
      this.buffer[1] = (byte) (count + 128);
      
      // The length is written big-endian in two bytes, so 300 gives 0x82, 0x01, 0x2C and the data
      // starts at offset 4 of a 304-byte buffer.
      byte[] temp = new byte[] { (byte) ((0xFF00 & limit) >> 8), (byte) (0xFF & limit) };
      
      System.arraycopy(temp, 0, this.buffer, 2, temp.length);
      int newLimit = 2 + temp.length;
      System.arraycopy(data, 0, this.buffer, newLimit, limit);
    }
    return this.buffer;
  }
}
