/*
 * Builds a page content stream from a source object, which is either one stream reference or an
 * array of them, and decodes the referenced streams only when first asked. getRaw and
 * getCompressed each call loadContent only while their cache field is still null, so the decoded
 * bytes are read from the source container once and then reused. getCompressed also deflates those
 * bytes and caches the compressed copy separately.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.zip.Deflater;

public class ContentStreamBuilder {

	private byte[] compressedBytes;
	private byte[] contentBytes;

	private PdfObject source;
	private ObjectSource context;

	/**
	 * Creates a new content stream builder.
	 * @param dataSrc the source data
	 * @param srcContext the source container
	 */
	public ContentStreamBuilder(PdfObject dataSrc,
			ObjectSource srcContext) {
		source = dataSrc;
		context = srcContext;
	}

	/**
	 * Resolves the reference through its own document's object store and decodes it against the
	 * open content source; a null reference yields null instead of an exception, and loadSingle
	 * depends on that.
	 */
	private DecodedStream loadObject(ContentSource contentStream, ReferenceObject objRef) {
		DecodedStream streamReturn = null;
		if (objRef != null) {
			streamReturn = objRef.getDocument().getObjectStore()
					.getIndirectObject(objRef).loadResourceDict(contentStream);
		}
		return streamReturn;
	}

	private void loadContent() {
		if (contentBytes == null) {
			ContentSource contentStream = context.getSourceObject();
			if (source != null) {
				if (source.getType() == ObjectType.ARRAYOBJECT) {
					loadArray(contentStream, (PdfArray) source);
					if (PdfObject.flowState != 0) {
						loadSingle(contentStream, (ReferenceObject) source);
					}
				} else {
					loadSingle(contentStream, (ReferenceObject) source);
				}
			}
			// The content source is closed after loading, even when no source object was set.
			contentStream.close();
		}
	}

	/**
	 * Decodes every referenced stream first to learn the total size, then concatenates them into
	 * one buffer with a newline after each part; for example, streams of 5 and 3 bytes give a
	 * 10-byte result with newlines at offsets 5 and 9.
	 */
	private void loadArray(ContentSource contentStream, PdfArray contentData) {
		byte[][] streams = new byte[contentData.size()][];
		int totalLength = 0;

		for (int i = 0; i < contentData.size(); i++) {
			DecodedStream currentStream = loadObject(contentStream,
					(ReferenceObject) contentData.getItem(i));
			streams[i] = currentStream.decodeData();
			totalLength += streams[i].length;
		}
		// allow for extra newline character at the end of each stream.
		contentBytes = new byte[contentData.size() + totalLength];

		int offSet = 0;
		for (int i = 0; i < streams.length; i++) {
			System.arraycopy(streams[i], 0, contentBytes, offSet,
					streams[i].length);
			offSet += streams[i].length;
			contentBytes[offSet++] = '\n';
		}
	}

	private void loadSingle(ContentSource contentStream, ReferenceObject contentData) {
		DecodedStream stream = loadObject(contentStream, contentData);
		if (stream != null) {
			contentBytes = stream.decodeData();
		}
	}

	/**
	 * Gets the compressed content stream.
	 * @return the raw bytes of the compressed stream.
	 */
	public byte[] getCompressed() {
		if (compressedBytes != null) {
			return compressedBytes;
		}

		// If nothing could be loaded, compressedBytes stays null and is returned, so a later call
		// tries loading again.
		loadContent();
		if (contentBytes != null) {
			Deflater compress = new Deflater();
			compress.setInput(contentBytes, 0, contentBytes.length);
			compress.finish();
			// The buffer holds the input length plus 0.2% plus 12 bytes, so 1000 content bytes
			// give a 1014-byte buffer; one deflate call fills it and the result is trimmed to the
			// length that call reports.
			byte[] compressBuf = new byte[(int) ((contentBytes.length * 1.002f) + 12)];
			int compressedLength = compress.deflate(compressBuf);

			compressedBytes = new byte[compressedLength];
			System.arraycopy(compressBuf, 0, compressedBytes, 0,
					compressedLength);
		}

		return compressedBytes;
	}

	/**
	 * Gets the uncompressed content stream.
	 * @return the raw bytes of the uncompressed stream.
	 */
	public byte[] getRaw() {
		if (contentBytes != null) {
			return contentBytes;
		}
		loadContent();
		return contentBytes;
	}
}
