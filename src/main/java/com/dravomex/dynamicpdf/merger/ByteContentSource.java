/*
 * Serves an in-memory byte array as a content source. Each getStream call wraps the bytes in a new
 * stream, and close shuts only the most recent one.
 */
package com.dravomex.dynamicpdf.merger;

class ByteContentSource extends ContentSource {
	private byte[] data;
	private RandomAccessSource stream;
	
	ByteContentSource(byte[] data) {
		super();
		this.data = data;
	}
	
	@Override
	public void close() {
		if(this.stream != null) {
			this.stream.close();
		}

		return;
	}
	
	@Override
	public RandomAccessSource getStream() {
		this.stream = new ByteArraySource(this.data);
		return this.stream;
	}
}
