/*
 * Writes a script either inline as text in one dictionary object or, past 210 characters, as a
 * dictionary that references a separate stream object. draw picks the path and
 * getRequiredPdfObjects reports 1 or 2 to match, so both must use the same threshold.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ByteSegment;
import com.dravomex.dynamicpdf.io.ChunkSlice;
import com.dravomex.dynamicpdf.io.DeflateBuffers;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A JavaScript resource; scripts longer than 210 characters are written to a separate stream object.
 */
public class JavaScriptResource extends Resource {
	static byte[] emptyBytes = new byte[] {74, 97, 118, 97, 83, 99, 114, 105, 112, 116};
	static byte[] jsBytes = new byte[]{(byte)74, (byte)83};
	private String script;

	JavaScriptResource(String script) {
		this.script = script;
	}

	/**
	 * Encodes the text one byte per character, falling back to UTF-16 when a character cannot be encoded.
	 */
	private ChunkSlice encodeAscii(String str, DocumentWriter writer) {
		DeflateBuffers outbuf = writer.getPrimaryBuffer();
		ByteSegment buf = outbuf.reserve(str.length());
		int i = 0;
		boolean enabled = Enums.enabled;
		if(enabled || i < str.length()) {
			do {
				byte b = writer.encodeChar(str.charAt(i));
				// A zero byte marks a character encodeChar could not map; the whole string
				// restarts in encodeUtf16, which resets the buffer so the bytes already written
				// are discarded.
				if(0 == b) {
					return this.encodeUtf16(str, writer);
				}
				buf.writeByte(b);
				++i;
			} while(i < str.length());
		}
		return outbuf.splitBuffer(writer.getResourceCache());
	}

	private void writeScriptObject(DocumentWriter document) {
		document.writeBeginObject();
		document.writeDictionaryOpen();
		document.writeName((byte)83);
		document.writeName(emptyBytes);
		document.writeName(jsBytes);
		document.writeText(this.script);
		document.writeDictionaryClose();
		document.writeEndObject();
	}

	/**
	 * Encodes the text as UTF-16BE with a byte order mark.
	 */
	private ChunkSlice encodeUtf16(String str, DocumentWriter writer) {
		int i;
		DeflateBuffers outbuf = writer.getPrimaryBuffer();
		outbuf.resetData();
		ByteSegment buf = outbuf.reserve(2 + 2 * str.length());
		// These two bytes are the UTF-16BE byte order mark, which is why the reservation is 2 +
		// 2n: "AB" needs 6 bytes, FE FF 00 41 00 42.
		buf.writeByte((byte)-2);
		buf.writeByte((byte)-1);
		i = 0;
		boolean enabled = Enums.enabled;
		if(enabled || i < str.length()) {
			do {
				int n = str.charAt(i);
				buf.writeByte((byte)(n >> 8));
				buf.writeByte((byte)str.charAt(i));
				++i;
			} while(i < str.length());
		}
		return outbuf.splitBuffer(writer.getResourceCache());
	}

	private void writeIndirectObject(DocumentWriter document) {
		document.writeBeginObject();
		document.writeDictionaryOpen();
		document.writeName((byte)83);
		document.writeName(emptyBytes);
		document.writeName(jsBytes);
		// The stream object written just after this dictionary is the second of the two objects
		// counted by getRequiredPdfObjects.
		document.writeReference(document.getObjectNumber(1));
		document.writeDictionaryClose();
		document.writeEndObject();
		document.writeBeginObject();
		this.writeStreamDictionary(document);
		document.writeEndObject();
	}

	private void writeStreamDictionary(DocumentWriter document) {
		document.writeDictionaryOpen();
		document.writeName(Resource.text_Length);
		ChunkSlice buf = this.encodeAscii(this.script, document);
		// Length is the size of the encoded slice, not the character count, so it stays right when
		// UTF-16 doubles the bytes.
		document.onSectionIndex(buf.getLength());
		document.writeName(Resource.text_Filter);
		document.writeName(Resource.text_FlateDecode);
		document.writeDictionaryClose();
		document.writeStream(buf);
		if(PdfFormat.LINEARIZED != document.getDocument().getPdfFormat()) {
			document.getResourceCache().recycle(buf);
		}
	}

	@Override
	public void draw(DocumentWriter document) {
		// A script of 211 characters takes the two-object path; one of exactly 210 stays inline.
		if(210 < this.script.length()) {
			this.writeIndirectObject(document);
			if(!Enums.enabled) {
				return;
			}
		}
		this.writeScriptObject(document);
	}

	@Override
	public int getRequiredPdfObjects() {
		return 210 < this.script.length() ? 2 : 1;
	}

}
