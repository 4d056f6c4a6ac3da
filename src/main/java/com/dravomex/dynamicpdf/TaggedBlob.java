/*
 * Encodes a named block of data as one DER SEQUENCE. toBytes joins an encoded integer 1, a
 * StreamEntry built from name and data, an optional encoded count and an optional marker payload,
 * then wraps them with SequenceEncoder.
 */
package com.dravomex.dynamicpdf;

class TaggedBlob {
  private String name;
  private byte[] data;
  private boolean hasTimestamp;
  private int count;
  
  TaggedBlob(String name, byte[] data) {
    this(name, data, false);
  }
  
  TaggedBlob(String name, byte[] data, boolean hasTimestamp) {
    // A count of -1 marks it as absent; toBytes writes the count only when it is above zero.
    this(name, data, hasTimestamp, -1);  
  }
  
  TaggedBlob(String name, byte[] data, boolean hasTimestamp, int count) {
    this.name = name;
    this.data = data;
    this.hasTimestamp = hasTimestamp; 
    this.count = count;
  }
  
  byte[] toBytes() {
    byte[] numberData = null;
    byte[] numberBytes = new AsnIntegerCodec().encodeInteger(1);
    byte[] stringData = new StreamEntry(this.name, this.data).encode();
    // timeData is built only when hasTimestamp is set, and numberData only when count is positive.
    byte[] timeData = null;
    
    if (this.hasTimestamp) {
      timeData = new MarkerBuilder().buildPayload(this.hasTimestamp);
    }
    
    if (this.count > 0) {
      numberData = new AsnIntegerCodec().encodeInteger(this.count);
    }

    // The total is summed before copying, so buffer is sized exactly. The order of the sum does
    // not matter, but the copies below fix the layout: integer 1, stream entry, count, then marker
    // payload. For example, count 5 with no timestamp gives three parts.
    int length = numberBytes.length + stringData.length;
    
    if (timeData != null) {
    	length += timeData.length;
    }
    
    if (numberData != null) {
    	length += numberData.length;
    }
    
    byte[] buffer = new byte[length];

    System.arraycopy(numberBytes, 0, buffer, 0, numberBytes.length);
    System.arraycopy(stringData, 0, buffer, numberBytes.length, stringData.length);
    int destPos = numberBytes.length + stringData.length;
    
    if (numberData != null) {
      System.arraycopy(numberData, 0, buffer, destPos, numberData.length);
      destPos += numberData.length;
    }

    if (timeData != null) {
      System.arraycopy(timeData, 0, buffer, destPos, timeData.length);
      destPos += timeData.length;
    }
    
    return SequenceEncoder.encode(buffer);
  }
  
	int getCount() {
		return this.count;
	}

	byte[] getData() {
		return this.data;
	}

	String getName() {
		return this.name;
	}
}
