/*
 * Serializes a Document into PDF bytes. draw() runs the steps in order: header, info, page tree,
 * pages, catalog and resources, an optional encryption dictionary, the cross-reference table and
 * the trailer. Output is staged in a byte buffer that is flushed to the wrapped OutputStream.
 * bytesFlushed plus bufferPosition gives the current file offset, and writeBeginObject records
 * that offset for each object so the xref table can list it. objectNumber advances only in
 * writeEndObject, so begin and end calls must pair. The needsSpace flag is shared by the token
 * writers: numbers, booleans, null and references emit a separating space when the previous token
 * set it, and delimiters clear it.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

public class PdfObjectWriter extends DocumentWriter {
	/**
	 * Count of bytes already handed to the output stream. Added to bufferPosition, it gives the
	 * absolute offset used for xref entries and startxref. Direct stream writes must add their own
	 * byte counts here.
	 */
	int bytesFlushed;
	/**
	 * Number the next begun object receives. It starts at 1 and is advanced by writeEndObject, so
	 * after the last object it equals the trailer's Size.
	 */
	int objectNumber;
	/**
	 * Offset of the xref keyword, captured in writeXrefTable and printed after startxref in the
	 * trailer.
	 */
	private int xrefOffset;
	/**
	 * Object number of page 1. Later pages follow consecutively, so page n is firstPageObject + n
	 * - 1.
	 */
	private int firstPageObject;
	private DocumentResourceList resourceList;
	/**
	 * Start offset of each begun object in begin order. Entry i belongs to object i + 1, which the
	 * xref table relies on.
	 */
	private ArrayList objectOffsets;
	/**
	 * The ID text and its bytes are written twice in the trailer's ID array and also seed the
	 * encrypter in draw.
	 */
	private String documentIdText;
	private byte[] documentIdBytes;
	/**
	 * Staging buffer, 1024 bytes at first. ensureCapacity replaces it with a larger one when a
	 * single request does not fit.
	 */
	byte[] buffer;
	int bufferPosition;
	OutputStream outputStream2;
	/**
	 * True after a token that would merge with a following number, boolean, null or reference
	 * unless a space separates them.
	 */
	boolean needsSpace;
	/**
	 * Set in draw only when the document has security settings. appendBytesWindow needs it to be
	 * non-null.
	 */
	Encrypter encrypter;
	Security security;
	/**
	 * Messages indexed 0 to 6, filled by the static initializer and used for exception texts and
	 * the ID prefix.
	 */
	private static String[] errorMessages = new String[7];
	private static byte[] textXref = {'x', 'r', 'e', 'f', '\n', '0', ' '};
	/**
	 * The free entry for object 0 with generation 65535. Like every xref entry it is exactly 20
	 * bytes, ending in CR LF.
	 */
	private static byte[] textXrefFirstEntry = {'\n', '0', '0', '0', '0', '0', '0', '0', '0', '0', '0', ' ',
			'6', '5', '5', '3', '5', ' ', 'f', '\r', '\n'};
	/**
	 * Completes an in-use entry. Ten offset digits plus these ten bytes make the required 20.
	 */
	private static byte[] textXrefEntrySuffix = {' ', '0', '0', '0', '0', '0', ' ', 'n', '\r', '\n'};
	private static byte[] textTrailerStart = {'t', 'r', 'a', 'i', 'l', 'e', 'r', '\n'};
	private static byte[] nameSize = {'S', 'i', 'z', 'e'};
	private static byte[] nameRoot = {'R', 'o', 'o', 't'};
	private static byte[] nameInfo = {'I', 'n', 'f', 'o'};
	private static byte[] nameEncrypt = {'E', 'n', 'c', 'r', 'y', 'p', 't'};
	private static byte[] nameId = {'I', 'D'};
	private int rootObject;
	private int encryptObject;

	/**
	 * Object numbering starts at 1, and no object has been written yet. The ID joins a fixed
	 * prefix with the clock time in milliseconds, so two writers created in the same millisecond
	 * get the same ID. getBytes uses the platform default charset.
	 */
	public PdfObjectWriter(OutputStream output, Document document) {
		super(document);
		this.bytesFlushed = 0;
		this.objectNumber = 1;
		this.xrefOffset = 0;
		this.objectOffsets = new ArrayList();
		this.buffer = new byte[1024];
		this.needsSpace = false;
		this.documentIdText = errorMessages[5]
				+ System.currentTimeMillis();
		this.documentIdBytes = this.documentIdText.getBytes();
		this.outputStream2 = output;
		this.security = document.getSecurity();
	}

	// The catalog is the first object written after the pages.
	void setResourceStartObject(int objectNumber) {
		this.rootObject = objectNumber;
	}

	int getRootObject() {
		return this.rootObject;
	}

	void setEncryptObject(int objectNumber) {
		this.encryptObject = objectNumber;
	}

	int getEncryptObject() {
		return this.encryptObject;
	}

	/**
	 * Maps a signed byte into 0 to 255. For example, (byte) 0xC8, which is -56, becomes 200.
	 */
	private static int toUnsigned(byte b) {
		return b < 0 ? b + 256 : b;
	}

	/**
	 * Copies each char as its low 8 bits, with no escaping. Room for one byte per char is reserved
	 * first.
	 */
	private void writeRawString(String str) {
		boolean loopOnce = loopGuard;
		this.ensureCapacity(str.length());
		int i = 0;
		// When loopGuard is false, the do-while body is skipped for an empty string.
		if (loopOnce || i < str.length()) {
			do {
				this.buffer[this.bufferPosition++] = (byte) str.charAt(i);
				++i;
			} while (i < str.length());
		}

	}

	/**
	 * Wraps the bytes in '<' and '>' as lowercase hex, reserving two digits per byte plus the
	 * brackets. For example, {0x0A, 0xFF} gives <0aff>. The closing bracket delimits, so
	 * needsSpace is cleared.
	 */
	private void writeHexString(byte[] bytes) {
		boolean loopOnce = loopGuard;
		this.ensureCapacity(2 + bytes.length * 2);
		this.buffer[this.bufferPosition++] = 60;
		int i = 0;
		if (loopOnce || i < bytes.length) {
			do {
				this.writeHexByte(bytes[i]);
				++i;
			} while (i < bytes.length);
		}

		this.buffer[this.bufferPosition++] = 62;
		this.needsSpace = false;
	}

	/**
	 * Writes the high nibble first, then the low one. The value 200 becomes 12 and 8, written as
	 * "c8".
	 */
	private void writeHexByte(byte b) {
		int value = toUnsigned(b);
		this.writeHexDigit((byte) (value / 16));
		this.writeHexDigit((byte) (value % 16));
	}

	private byte[] toByteArray(String str) {
		boolean loopOnce = loopGuard;
		byte[] result = new byte[str.length()];
		int i = 0;
		if (loopOnce || i < result.length) {
			do {
				result[i] = (byte) str.charAt(i);
				++i;
			} while (i < result.length);
		}

		return result;
	}

	/**
	 * Values 0 to 9 map to '0' through '9' by adding 48. Values 10 to 15 map to 'a' through 'f'
	 * through 97 - 10, so 12 gives 99, which is 'c'. With loopGuard false, the digit branch
	 * returns early.
	 */
	private void writeHexDigit(byte carryToken) {
		int value = toUnsigned(carryToken);
		if (value < 10) {
			this.buffer[this.bufferPosition++] = (byte) (value + 48);
			if (!loopGuard) {
				return;
			}
		}
		this.buffer[this.bufferPosition++] = (byte) (value + 97 - 10);

	}

	/**
	 * Body of a literal string. CR becomes backslash-r, and '(', ')' and backslash get a backslash
	 * prefix. Each char can expand to two bytes, hence the reservation of length * 2. With
	 * loopOnce false, each case stops after its own bytes.
	 */
	private void writeEscapedString(String str) {
		boolean loopOnce = loopGuard;
		this.ensureCapacity(str.length() * 2);
		int i = 0;
		if (loopOnce || i < str.length()) {
			do {
				byte ch = (byte) str.charAt(i);
				switch (ch) {
				case 13:
					this.buffer[this.bufferPosition++] = 92;
					this.buffer[this.bufferPosition++] = 114;
					if (!loopOnce) {
						break;
					}
					// falls through
				case 40:
				case 41:
				case 92:
					this.buffer[this.bufferPosition++] = 92;
					this.buffer[this.bufferPosition++] = ch;
					if (!loopOnce) {
						break;
					}
					// falls through
				default:
					this.buffer[this.bufferPosition++] = ch;
				}
				++i;
			} while (i < str.length());
		}

	}

	/**
	 * Writes every page object in order. Before each page is written, it records its first object
	 * number. Each page receives its parent tree node number, its 1-based index i and its number
	 * within the current section.
	 */
	private void writePages(int pageObjectNumber) {
		boolean hasSections = this.getDocument().getSections().getSectionCount() != 0;
		// Pages are grouped under page tree nodes of 16 pages each.
		int node = 2;
		int lastSectionPage = 1;
		if (this.getDocument().getPages().size() > 16) {
			node = 3;
		}

		int i = 0;
		if (i < this.getDocument().getPages().size()) {
			do {
				// When a new section begins at this zero-based index, page numbering restarts at
				// that section's starting page number. Without sections it simply counts up from
				// 1.
				if (hasSections && this.advanceSection(i)) {
					lastSectionPage = this.getCurrentSection()
							.getStartingPageNumber();
				}

				// Incremented before the page calls, so getPage uses i - 1 while writePageObject
				// receives the 1-based number.
				++i;
				this.getDocument().getPages().getPage(i - 1)
						.setStartObjectNumber(this.objectNumber);
				this.getDocument().getPages().getPage(i - 1).writePageObject(this,
						node, i, lastSectionPage);
				++lastSectionPage;
				if (i % 16 == 0) {
					++node;
				}
			} while (i < this.getDocument().getPages().size());
		}

	}

	// Writes a ten digit, zero padded cross-reference entry.
	private void writeFixedWidthInt(int value) {
		boolean computed = loopGuard;
		int temp = value;
		this.ensureCapacity(10);
		// Dividing from 10^9 down to 1 always yields ten digits. For example, 1234 becomes
		// 0000001234, and the suffix then completes the 20-byte entry.
		int divisor = 1000000000;
		if (computed || divisor >= 1) {
			do {
				byte digit = (byte) (temp / divisor);
				this.buffer[this.bufferPosition++] = (byte) (digit + 48);
				temp -= digit * divisor;
				divisor /= 10;
			} while (divisor >= 1);
		}

		this.write(textXrefEntrySuffix);
	}

	/**
	 * Starts the divisor near the value's magnitude and skips leading zeros until the first
	 * nonzero digit. For example, 345 selects divisor 100 and writes "345". Values from 10 to 99
	 * keep divisor 10, and values from 10000 to 999999 start at 100000, relying on the zero
	 * skipping.
	 */
	private void writeInt(int value) {
		boolean computed = loopGuard;
		int temp = value;
		int divisor = 10;
		this.ensureCapacity(10);
		if (value < 10 && !computed) {
			divisor = 1;
		} else if (value >= 100 || computed) {
			if (value < 1000 && !computed) {
				divisor = 100;
			} else if (value < 10000 && !computed) {
				divisor = 1000;
			} else if (value < 1000000 && !computed) {
				divisor = 100000;
			} else {
				divisor = 1000000000;
			}
		}

		boolean foundDigit = false;
		if (computed || divisor >= 1) {
			do {
				byte digit = (byte) (temp / divisor);
				if (foundDigit || digit > 0) {
					this.buffer[this.bufferPosition++] = (byte) (digit + 48);
					foundDigit = true;
				}

				temp -= digit * divisor;
				divisor /= 10;
			} while (divisor >= 1);
		}

	}

	private void writeSpace() {
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 32;
	}

	private void writeNewline() {
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 10;
	}

	private void writeSpaceIfNeeded() {
		if (this.needsSpace) {
			this.writeSpace();
		}

	}

	/**
	 * The offset is taken before any byte of the table is written. The subsection header "0 N"
	 * uses N = objectNumber, which covers object 0 plus objects 1 to N - 1. That count matches the
	 * offsets list only when every begun object was also ended.
	 */
	private void writeXrefTable() {
		this.xrefOffset = this.bytesFlushed + this.bufferPosition;
		this.write(textXref);
		this.writeInt(this.objectNumber);
		this.write(textXrefFirstEntry);
		for (int i = 0; i < this.objectOffsets.size(); i++) {
			Integer offset = (Integer) this.objectOffsets.get(i);
			this.writeFixedWidthInt(offset.intValue());
		}

	}

	/**
	 * Written as the last indirect object when security is present. Its number is stored so the
	 * trailer's Encrypt entry can point at it.
	 */
	private void writeEncryptionDict() {
		if (this.security != null) {
			this.setEncryptObject(this.writeBeginObject());
			this.security.draw(this, this.encrypter);
			this.writeEndObject();
		}

	}

	/**
	 * Size is the current objectNumber. Root is the catalog number stored by draw. Info is object
	 * 1, the first number handed out, which draw uses for drawInfo right after the header.
	 */
	private void writeTrailer() {
		this.write(textTrailerStart);
		this.writeDictionaryOpen();
		this.writeName(nameSize);
		this.writeNumber(this.getObjectNumber(0));
		this.writeName(nameRoot);
		this.writeReference(getRootObject());
		this.writeName(nameInfo);
		this.writeReference(1);
		if (this.security != null) {
			this.writeName(nameEncrypt);
			this.writeReference(getEncryptObject());
		}

		this.writeName(nameId);
		this.writeArrayOpen();
		// The same ID bytes fill both elements of the ID array.
		this.writeHexString(this.documentIdBytes);
		this.writeHexString(this.documentIdBytes);
		this.writeArrayClose();
		this.writeDictionaryClose();
		this.write(textStartXref);
		this.writeNumber(this.xrefOffset);
		this.write(textEof);
		// The final flush pushes every remaining buffered byte to the stream, because nothing
		// after the trailer would flush them.
		this.flushBuffer();
	}

	/**
	 * XORs each char in place with a key chosen by its index modulo 5, so the key repeats every
	 * five characters. The result is interned.
	 */
	private static String decodeString(char[] encoded) {
		int length = encoded.length;
		int i = 0;
		if (length > 0) {
			do {
				char ch = encoded[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 10;
					break;
				case 1:
					key = 106;
					break;
				case 2:
					key = 52;
					break;
				case 3:
					key = 123;
					break;
				default:
					key = 67;
				}

				encoded[i] = (char) (ch ^ key);
				++i;
			} while (length > i);
		}

		return (new String(encoded)).intern();
	}

	/**
	 * A one-char input is XORed with 67 here. Longer inputs are returned unchanged as a char
	 * array.
	 */
	private static char[] toXorChars(String str) {
		char[] result = str.toCharArray();
		if (result.length == 1) {
			result[0] = (char) (result[0] ^ 67);
		}

		return result;
	}

	@Override
	public void writeByte(byte b) {
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = b;
	}

	@Override
	public void onSectionIndex(int sectionIndex) {
		this.writeNumber(sectionIndex);
	}

	/**
	 * Emits a literal string in parentheses with its content escaped. ensureCapacity inside
	 * writeEscapedString may flush the already written '(' first, which keeps byte order intact
	 * because a flush only empties the buffer.
	 */
	@Override
	public void appendString(String str) {
		this.ensureCapacity(2 + str.length());
		this.buffer[this.bufferPosition++] = 40;
		this.writeEscapedString(str);
		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = true;
	}

	/**
	 * Bytes are copied between the parentheses without escaping, so any parentheses or backslashes
	 * in them must already be escaped.
	 */
	@Override
	public void appendBytes(byte[] bytes) {
		this.ensureCapacity(2 + bytes.length);
		this.buffer[this.bufferPosition++] = 40;
		System.arraycopy(bytes, 0, this.buffer, this.bufferPosition,
				bytes.length);
		this.bufferPosition += bytes.length;
		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = true;
	}

	@Override
	public void appendBytesAt(byte[] bytes, int offset) {
		this.appendBytesRange(bytes, 0, offset);
	}

	@Override
	public void appendBytesRange(byte[] source, int srcOffset, int length) {
		this.ensureCapacity(7);
		System.arraycopy(textTrailer, 0, this.buffer, this.bufferPosition,
				textTrailer.length);
		this.bufferPosition += 7;
		this.flushBuffer();
		this.write(source, srcOffset, length);
		this.ensureCapacity(10);
		System.arraycopy(textObjStart, 0, this.buffer, this.bufferPosition,
				textObjStart.length);
		this.bufferPosition += 10;
	}

	@Override
	public void writeBytesFlagged(byte[] bytes, boolean isHex) {
		boolean guard = loopGuard;
		this.ensureCapacity(4 + bytes.length * 4);
		this.buffer[this.bufferPosition++] = 40;
		this.buffer[this.bufferPosition++] = -2;
		this.buffer[this.bufferPosition++] = -1;
		int i = 0;
		if (guard || i < bytes.length) {
			do {
				this.writeTextByte((byte) (bytes[i] >> 8));
				this.writeTextByte(bytes[i]);
				++i;
			} while (i < bytes.length);
		}

		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = false;
	}

	@Override
	public void appendBytesOffset(byte[] bytes, int offset) {
		this.appendBytesWindow(bytes, 0, offset);
	}

	@Override
	public void appendBytesWindow(byte[] bytes, int offset, int length) {
		this.ensureCapacity(7);
		System.arraycopy(textTrailer, 0, this.buffer, this.bufferPosition,
				textTrailer.length);
		this.bufferPosition += 7;
		this.flushBuffer();
		this.encrypter.reset(this.objectNumber);
		this.encrypter.encrypt(this.outputStream2, bytes, offset, length);
		// Encrypted output carries a 16 byte prefix and is padded to whole blocks.
		this.bytesFlushed += length + 16 + (16 - length % 16);
		this.ensureCapacity(10);
		System.arraycopy(textObjStart, 0, this.buffer, this.bufferPosition,
				textObjStart.length);
		this.bufferPosition += 10;
	}

	@Override
	public void draw() {
		boolean guard = loopGuard;
		// The encrypter is built from the document ID before any byte is written, because later
		// stream writers need it.
		if (this.security != null) {
			this.getDocument().requireLicense(3);
			this.encrypter = this.security.getEncrypter(this.documentIdBytes);
		}

		PageList pages = this.getDocument().getPages();
		int treeNodeCount = pages.countTreeNodes();
		// Object 1 is the info dictionary, and the tree nodes follow from 2. With 3 tree nodes,
		// for example, page 1 becomes object 5.
		this.firstPageObject = treeNodeCount + 2;
		int i = 0;
		if (guard) {
			++Resource.defaultCounter;
		}

		if (guard || i < pages.size()) {
			do {
				// Pages that have a PDF page are registered with their final object numbers before
				// anything is written, so references to them can be resolved early.
				if (pages.getPage(i).getPdfPage() != null) {
					this.registerPageIndex(pages.getPage(i),
							this.firstPageObject + i);
				}

				++i;
			} while (i < pages.size());
		}

		// Picks the header by version value 13 to 17. Any other value falls back to the 1.4
		// header. With guard false, each case writes one header and breaks.
		switch (this.getDocument().getPdfVersion().getValue()) {
		case 14:
			this.write(text_pdf_1_4_header);
			if (!guard) {
				break;
			}
		case 13:
			this.write(text_pdf_1_3_header);
			if (!guard) {
				break;
			}
		case 15:
			this.write(text_pdf_1_5_header);
			if (!guard) {
				break;
			}
		case 16:
			this.write(text_pdf_1_6_header);
			if (!guard) {
				break;
			}
		case 17:
			this.write(text_pdf_1_7_header);
			if (!guard) {
				break;
			}
		default:
			this.write(text_pdf_1_4_header);
		}

		this.getDocument().drawInfo(this);
		// Resources begin one number past the last page. For example, with firstPageObject 5 and
		// 10 pages, pages take 5 to 14 and resources start at 16. firstResourceObject - 2, which
		// is 14, is the last page's number passed to drawPageTree.
		int firstResourceObject = this.firstPageObject + this.getDocument()
				.getPages().size() + 1;
		boolean useDefaultList = true;
		// With optimization set, an ImageDedupRegistry serves as the resource list. When guard is
		// false, the default list is then not created.
		if (this.getDocument().getOptimization() != null) {
			this.getDocument().requireLicense(3);
			this.resourceList = new ImageDedupRegistry(firstResourceObject);
			useDefaultList = guard;
		}

		if (useDefaultList) {
			this.resourceList = new DocumentResourceList(firstResourceObject);
		}
		pages.drawPageTree(this, this.firstPageObject,
				firstResourceObject - 2);
		this.writePages(firstResourceObject);
		// After the pages, the catalog takes the current number as Root. It is followed by the
		// resources and then the encryption dictionary. The xref table must come after every
		// object so all offsets are recorded, and the trailer needs both the xref offset and the
		// encrypt number.
		this.resourceList.reset();
		this.setResourceStartObject(this.objectNumber);
		this.getDocument().drawTrailer(this);
		this.drawResourceList(this.resourceList);
		this.resourceList.drawAll(this);
		this.writeEncryptionDict();
		this.writeXrefTable();
		this.writeTrailer();
	}

	// Writes one byte of a literal string, escaping the characters that need it.
	public void writeTextByte(byte b) {
		boolean guard = loopGuard;
		switch (b) {
		case 40:
		case 41:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = b;
			if (!guard) {
				return;
			}
			// falls through
		case 10:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 110;
			if (!guard) {
				return;
			}
			// falls through
		case 13:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 114;
			if (!guard) {
				return;
			}
			// falls through
		case 9:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 116;
			if (!guard) {
				return;
			}
			// falls through
		case 8:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 98;
			if (!guard) {
				return;
			}
			// falls through
		case 12:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 102;
			if (!guard) {
				return;
			}
			// falls through
		case 92:
			this.buffer[this.bufferPosition++] = 92;
			this.buffer[this.bufferPosition++] = 92;
			if (!guard) {
				return;
			}
			// falls through
		default:
			this.buffer[this.bufferPosition++] = b;
		}
	}

	@Override
	public int getObjectNumber() {
		return this.objectNumber;
	}

	@Override
	public int getObjectNumber(int offset) {
		return this.objectNumber + offset;
	}

	@Override
	public int getPageObject(int pageNumber) {
		if (pageNumber <= this.getDocument().getPages().size()
				&& pageNumber >= 1) {
			return this.firstPageObject + (pageNumber - 1);
		} else if (this.getDocument().getPages().size() > 0) {
			throw new GeneratorException(errorMessages[0]);
		} else {
			throw new EmptyDocumentException(errorMessages[1]);
		}
	}

	@Override
	public DocumentResourceList getResources() {
		return this.resourceList;
	}

	@Override
	public void flush() {
		this.flushBuffer();
	}

	@Override
	public int getXrefCount() {
		return 2;
	}

	@Override
	public int getTrailerId() {
		int value = this.bufferPosition;
		if (this.outputStream2 != null) {
			value += this.bytesFlushed;
		}

		return value;
	}

	/**
	 * After this returns, bufferPosition + size fits in the buffer. For example, at position 1000
	 * a request for 40 bytes flushes and restarts at 0. A request for 2000 bytes flushes and then
	 * allocates a 2000-byte buffer.
	 */
	void ensureCapacity(int size) {
		if (this.bufferPosition + size > this.buffer.length) {
			this.flushBuffer();
			if (size > this.buffer.length) {
				this.buffer = new byte[size];
			}
		}

	}

	@Override
	public void flushPending() {
		this.ensureCapacity(4);
		this.buffer[this.bufferPosition++] = 116;
		this.buffer[this.bufferPosition++] = 114;
		this.buffer[this.bufferPosition++] = 117;
		this.buffer[this.bufferPosition++] = 101;
	}

	/**
	 * Counts the bytes before writing them. An IOException surfaces as a GeneratorException, and
	 * bufferPosition is reset only after a successful write.
	 */
	void flushBuffer() {
		this.bytesFlushed += this.bufferPosition;

		try {
			this.outputStream2.write(this.buffer, 0, this.bufferPosition);
		} catch (IOException exception) {
			throw new GeneratorException(errorMessages[2] + exception);
		}

		this.bufferPosition = 0;
	}

	@Override
	public void write(byte[] data) {
		// Data over 256 bytes skips the buffer. The buffer is flushed first so byte order is
		// preserved, and the direct write is added to bytesFlushed by hand.
		if (data.length > 256) {
			this.flushBuffer();
			this.bytesFlushed += data.length;

			try {
				this.outputStream2.write(data, 0, data.length);
			} catch (IOException exception) {
				throw new GeneratorException(errorMessages[2] + exception);
			}
		} else {
			this.ensureCapacity(data.length);
			System.arraycopy(data, 0, this.buffer, this.bufferPosition,
					data.length);
			this.bufferPosition += data.length;
		}

	}

	@Override
	public void write(byte[] data, int length) {
		// Same size split as write(byte[]), copying length bytes from the start of data.
		if (length > 256) {
			this.flushBuffer();
			this.bytesFlushed += length;

			try {
				this.outputStream2.write(data, 0, length);
			} catch (IOException exception) {
				throw new GeneratorException(errorMessages[2] + exception);
			}
		} else {
			this.ensureCapacity(length);
			System.arraycopy(data, 0, this.buffer, this.bufferPosition, length);
			this.bufferPosition += length;
		}

	}

	@Override
	public void write(byte[] data, int offset, int length) {
		// Same size split, copying length bytes starting at offset.
		if (length > 256) {
			this.flushBuffer();
			this.bytesFlushed += length;

			try {
				this.outputStream2.write(data, offset, length);
			} catch (IOException exception) {
				throw new GeneratorException(errorMessages[2] + exception);
			}
		} else {
			this.ensureCapacity(length);
			System.arraycopy(data, offset, this.buffer, this.bufferPosition,
					length);
			this.bufferPosition += length;
		}

	}

	@Override
	public void writeArrayClose() {
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 93;
		this.needsSpace = false;
	}

	@Override
	public void writeArrayOpen() {
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 91;
		this.needsSpace = false;
	}

	@Override
	public int writeBeginObject() {
		this.objectOffsets
				.add(new Integer(this.bytesFlushed + this.bufferPosition));
		this.ensureCapacity(17);
		this.writeInt(this.objectNumber);
		System.arraycopy(textStreamStart, 0, this.buffer, this.bufferPosition,
				textStreamStart.length);
		this.bufferPosition += 7;
		this.needsSpace = false;
		return this.objectNumber;
	}

	@Override
	public void writeBoolean(boolean value) {
		boolean guard = loopGuard;
		// A space is written first only when the preceding token requires one.
		this.writeSpaceIfNeeded();
		if (value) {
			this.ensureCapacity(4);
			System.arraycopy(text_true, 0, this.buffer, this.bufferPosition,
					text_true.length);
			this.bufferPosition += 4;
			if (guard) {
				this.ensureCapacity(5);
				System.arraycopy(text_false, 0, this.buffer,
						this.bufferPosition, text_false.length);
				this.bufferPosition += 5;
			}
		} else {
			this.ensureCapacity(5);
			System.arraycopy(text_false, 0, this.buffer, this.bufferPosition,
					text_false.length);
			this.bufferPosition += 5;
		}

		this.needsSpace = true;
	}

	@Override
	public void writeDictionaryClose() {
		this.ensureCapacity(2);
		this.buffer[this.bufferPosition++] = 62;
		this.buffer[this.bufferPosition++] = 62;
		this.needsSpace = false;
	}

	@Override
	public void writeDictionaryOpen() {
		this.ensureCapacity(2);
		this.buffer[this.bufferPosition++] = 60;
		this.buffer[this.bufferPosition++] = 60;
		this.needsSpace = false;
	}

	@Override
	public void writeEndObject() {
		this.ensureCapacity(8);
		System.arraycopy(textXrefStart, 0, this.buffer, this.bufferPosition,
				textXrefStart.length);
		this.bufferPosition += 8;
		this.needsSpace = false;
		++this.objectNumber;
	}

	@Override
	public void writeName(byte c) {
		this.ensureCapacity(2);
		this.buffer[this.bufferPosition++] = 47;
		this.buffer[this.bufferPosition++] = c;
		this.needsSpace = true;
	}

	@Override
	public void writeName(byte c, int iteration) {
		boolean computed = loopGuard;
		int temp = iteration;
		this.ensureCapacity(12);
		this.buffer[this.bufferPosition++] = 47;
		this.buffer[this.bufferPosition++] = c;
		boolean foundDigit = false;
		if (iteration >= 100000000) {
			throw new GeneratorException(errorMessages[3]);
		} else {
			int divisor = 10000000;
			if (computed || divisor >= 1) {
				do {
					byte digit = (byte) (temp / divisor);
					if (foundDigit || digit > 0) {
						this.buffer[this.bufferPosition++] = (byte) (digit + 48);
						foundDigit = true;
					}

					temp -= digit * divisor;
					divisor /= 10;
				} while (divisor >= 1);
			}

			if (!foundDigit) {
				this.buffer[this.bufferPosition++] = 48;
			}

			this.needsSpace = true;
		}
	}

	@Override
	public void writeName(String name) {
		this.ensureCapacity(1 + name.length());
		this.buffer[this.bufferPosition++] = 47;
		this.writeRawString(name);
		this.needsSpace = true;
	}

	@Override
	public void writeName(byte[] source) {
		this.ensureCapacity(1 + source.length);
		this.buffer[this.bufferPosition++] = 47;
		System.arraycopy(source, 0, this.buffer, this.bufferPosition,
				source.length);
		this.bufferPosition += source.length;
		this.needsSpace = true;
	}

	@Override
	public void writeName(byte[] source, int offset, int length) {
		this.ensureCapacity(length);
		this.write(source, offset, length);
		this.needsSpace = true;
	}

	@Override
	public void writeName(byte[] prefix, String suffix) {
		this.ensureCapacity(1 + prefix.length);
		this.buffer[this.bufferPosition++] = 47;
		System.arraycopy(prefix, 0, this.buffer, this.bufferPosition,
				prefix.length);
		this.bufferPosition += prefix.length;
		this.writeRawString(suffix);
		this.needsSpace = true;
	}

	@Override
	public void writeNull() {
		this.writeSpaceIfNeeded();
		this.ensureCapacity(4);
		System.arraycopy(text_null, 0, this.buffer, this.bufferPosition,
				text_null.length);
		this.bufferPosition += 4;
		this.needsSpace = true;
	}

	// Writes the value as a fixed point number with up to two decimals.
	@Override
	public void writeNumber(float value) {
		boolean guard = loopGuard;
		int fixedPoint = 100;
		int temp;
		int divisor;
		boolean loopOnce;
		this.writeSpaceIfNeeded();
		this.ensureCapacity(10);
		// Truncates toward zero to hundredths. 1.239 becomes 123 and is written as "1.23".
		// Magnitudes of 10,000,000 or more reach 10^9 after scaling and throw.
		int scaled = (int) (value * (float) fixedPoint);
		loopOnce = false;
		temp = scaled;
		if (scaled < 0) {
			temp = -scaled;
			this.buffer[this.bufferPosition++] = 45;
		}

		divisor = 10;
		if (temp >= 100 || guard) {
			if (temp < 1000 && !guard) {
				divisor = 100;
			} else if (temp < 10000 && !guard) {
				divisor = 1000;
			} else if (temp < 100000 && !guard) {
				divisor = 10000;
			} else if (temp < 1000000 && !guard) {
				divisor = 100000;
			} else if (temp < 10000000 && !guard) {
				divisor = 1000000;
			} else if (temp < 100000000 && !guard) {
				divisor = 10000000;
			} else if (temp < 1000000000 && !guard) {
				divisor = 100000000;
			} else {
				throw new GeneratorException(errorMessages[6]);
			}
		}

		// Integer digits are those whose divisor is 100 or more. For 12.5, the scaled value 1250
		// starts at divisor 1000 and writes 1 and 2, leaving 50.
		while (divisor >= fixedPoint) {
			int digit = temp / divisor;
			if (loopOnce || digit > 0) {
				this.buffer[this.bufferPosition++] = (byte) (digit + 48);
				loopOnce = true;
			}

			temp -= digit * divisor;
			divisor /= 10;
		}

		// The point and decimals appear only for a nonzero remainder, and trailing zeros are
		// dropped. 50 gives ".5". A value of 0.25 gives ".25" with no leading zero, and 0 falls
		// back to "0".
		if (temp > 0) {
			this.buffer[this.bufferPosition++] = 46;
		}

		if (temp > 0) {
			do {
				int digit = temp / divisor;
				this.buffer[this.bufferPosition++] = (byte) (digit + 48);
				temp -= digit * divisor;
				divisor /= 10;
				loopOnce = true;
			} while (temp > 0);
		}

		if (!loopOnce) {
			this.buffer[this.bufferPosition++] = 48;
		}

		this.needsSpace = true;
	}

	@Override
	public void writeNumber(int value) {
		boolean guard = loopGuard;
		int temp = value;
		int divisor = 10;
		boolean foundDigit = false;
		this.writeSpaceIfNeeded();
		this.ensureCapacity(11);
		if (value < 0) {
			temp = -value;
			this.buffer[this.bufferPosition++] = 45;
		}

		if (temp < 10 && !guard) {
			divisor = 1;
		} else if (temp >= 100 || guard) {
			if (temp < 1000 && !guard) {
				divisor = 100;
			} else if (temp < 10000 && !guard) {
				divisor = 1000;
			} else if (temp < 1000000 && !guard) {
				divisor = 100000;
			} else {
				divisor = 1000000000;
			}
		}

		if (guard || divisor >= 1) {
			do {
				byte digit = (byte) (temp / divisor);
				if (foundDigit || digit > 0) {
					this.buffer[this.bufferPosition++] = (byte) (digit + 48);
					foundDigit = true;
				}

				temp -= digit * divisor;
				divisor /= 10;
			} while (divisor >= 1);
		}

		if (!foundDigit) {
			this.buffer[this.bufferPosition++] = 48;
		}

		this.needsSpace = true;
	}

	@Override
	public void writeNumber(short value) {
		boolean guard = loopGuard;
		int temp;
		int divisor;
		this.writeSpaceIfNeeded();
		this.ensureCapacity(11);
		if (value < 0) {
			temp = -value;
			this.buffer[this.bufferPosition++] = 45;
		} else {
			temp = value;
		}

		divisor = 10;
		if (temp < 10 && !guard) {
			divisor = 1;
		} else if (temp < 100 && !guard) {
			divisor = 10;
		} else if (temp < 1000 && !guard) {
			divisor = 100;
		} else if (temp < 10000 && !guard) {
			divisor = 1000;
		} else {
			divisor = 10000;
		}

		boolean foundDigit = false;
		if (guard || divisor >= 1) {
			do {
				byte digit = (byte) (temp / divisor);
				if (foundDigit || digit > 0) {
					this.buffer[this.bufferPosition++] = (byte) (digit + 48);
					foundDigit = true;
				}

				temp -= digit * divisor;
				divisor /= 10;
			} while (divisor >= 1);
		}

		if (!foundDigit) {
			this.buffer[this.bufferPosition++] = 48;
		}

		this.needsSpace = true;
	}

	@Override
	public void writeNumber(byte[] source, int offset, int length) {
		this.writeSpaceIfNeeded();
		this.write(source, offset, length);
		this.needsSpace = true;
	}

	@Override
	public void writeNumber0() {
		this.writeSpaceIfNeeded();
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 48;
		this.needsSpace = true;
	}

	@Override
	public void writeNumber1() {
		this.writeSpaceIfNeeded();
		this.ensureCapacity(1);
		this.buffer[this.bufferPosition++] = 49;
		this.needsSpace = true;
	}

	// Writes a color component in the range 0 to 1 with up to four decimals.
	@Override
	public void writeNumberColor(float value) {
		boolean guard = loopGuard;
		int fixedPoint = 10000;
		this.writeSpaceIfNeeded();
		// Scaled to ten-thousandths and truncated. Results at or below 0 print "0", and results at
		// or above 10000 print "1".
		int temp = (int) (value * (float) fixedPoint);
		this.ensureCapacity(5);
		if (temp <= 0) {
			this.buffer[this.bufferPosition++] = 48;
			if (!guard) {
				this.needsSpace = true;
				return;
			}
		}

		if (temp >= fixedPoint) {
			this.buffer[this.bufferPosition++] = 49;
			if (!guard) {
				this.needsSpace = true;
				return;
			}
		}

		// Other values print as a point and digits from the thousandths place down, stopping when
		// the remainder reaches 0. 0.5 gives ".5", and 0.125 gives ".125". Reserving 5 covers the
		// point and four digits.
		int divisor = 1000;
		boolean loopOnce = false;
		this.buffer[this.bufferPosition++] = 46;
		if (guard || temp > 0) {
			do {
				byte digit = (byte) (temp / divisor);
				this.buffer[this.bufferPosition++] = (byte) (digit + 48);
				temp -= digit * divisor;
				divisor /= 10;
				loopOnce = true;
			} while (temp > 0);
		}

		if (!loopOnce) {
			--this.bufferPosition;
			this.buffer[this.bufferPosition++] = 48;
		}

		this.needsSpace = true;
	}

	@Override
	public void writeNumberNeg1() {
		this.writeSpaceIfNeeded();
		this.ensureCapacity(2);
		this.buffer[this.bufferPosition++] = 45;
		this.buffer[this.bufferPosition++] = 49;
		this.needsSpace = true;
	}

	@Override
	public void writeReference(int value) {
		boolean guard = loopGuard;
		int temp = value;
		int divisor = 10;
		boolean foundDigit = false;
		this.writeSpaceIfNeeded();
		this.ensureCapacity(18);
		if (value < 10 && !guard) {
			divisor = 1;
		} else if (value >= 100 || guard) {
			if (value < 1000 && !guard) {
				divisor = 100;
			} else if (value < 10000 && !guard) {
				divisor = 1000;
			} else if (value < 100000 && !guard) {
				divisor = 10000;
			} else if (value < 1000000 && !guard) {
				divisor = 100000;
			} else {
				divisor = 1000000000;
			}
		}

		if (guard || divisor >= 1) {
			do {
				byte digit = (byte) (temp / divisor);
				if (foundDigit || digit > 0) {
					this.buffer[this.bufferPosition++] = (byte) (digit + 48);
					foundDigit = true;
				}

				temp -= digit * divisor;
				divisor /= 10;
			} while (divisor >= 1);
		}

		if (!foundDigit) {
			this.buffer[this.bufferPosition++] = 48;
		}

		System.arraycopy(textStreamEnd, 0, this.buffer, this.bufferPosition,
				textStreamEnd.length);
		this.bufferPosition += 4;
		this.needsSpace = true;
	}

	@Override
	public void writeReferenceShallow(int value) {
		this.writeReference(value);
	}

	@Override
	public void writeStream(BufferedData data) {
		this.ensureCapacity(7);
		System.arraycopy(textTrailer, 0, this.buffer, this.bufferPosition,
				textTrailer.length);
		this.bufferPosition += 7;
		this.flushBuffer();
		data.writeTo(this.outputStream2);
		this.bytesFlushed += data.size();
		System.arraycopy(textObjStart, 0, this.buffer, 0, textObjStart.length);
		this.bufferPosition = 10;
	}

	@Override
	public void writeStream(byte[] data, int length) {
		this.writeStream(data, 0, length);
	}

	@Override
	public void writeStream(byte[] data, int offset, int length) {
		this.ensureCapacity(7);
		System.arraycopy(textTrailer, 0, this.buffer, this.bufferPosition,
				textTrailer.length);
		this.bufferPosition += 7;
		this.flushBuffer();
		this.write(data, offset, length);
		this.ensureCapacity(10);
		System.arraycopy(textObjStart, 0, this.buffer, this.bufferPosition,
				textObjStart.length);
		this.bufferPosition += 10;
	}

	@Override
	public int writeStreamWithCompression(byte[] data, int length) {
		this.ensureCapacity(7);
		System.arraycopy(textTrailer, 0, this.buffer, this.bufferPosition,
				textTrailer.length);
		this.bufferPosition += 7;
		this.flushBuffer();
		Deflater deflater = new Deflater();
		deflater.setInput(data, 0, length);
		DeflaterOutputStream out = new DeflaterOutputStream(this.outputStream2,
				deflater);

		try {
			out.finish();
		} catch (IOException exception) {
			throw new GeneratorException(errorMessages[4] + exception);
		}

		int totalOut = deflater.getTotalOut();
		this.bytesFlushed += totalOut;
		System.arraycopy(textObjStart, 0, this.buffer, 0, textObjStart.length);
		this.bufferPosition = 10;
		return totalOut;
	}

	@Override
	public void writeText(String text) {
		boolean guard = loopGuard;
		boolean nonLatin = false;
		this.ensureCapacity(4 + text.length() * 4);
		this.buffer[this.bufferPosition++] = 40;
		int start = this.bufferPosition;
		int i = 0;
		byte encoded;
		if (guard || i < text.length()) {
			do {
				encoded = encodeChar(text.charAt(i));
				if (encoded == 0) {
					nonLatin = true;
					if (!guard) {
						break;
					}
				}

				this.writeTextByte(encoded);
				++i;
			} while (i < text.length());
		}

		if (nonLatin) {
			// Rewrites the whole string as UTF-16BE after a byte order mark.
			this.bufferPosition = start;
			this.buffer[this.bufferPosition++] = -2;
			this.buffer[this.bufferPosition++] = -1;
			i = 0;
			if (guard || i < text.length()) {
				do {
					this.writeTextByte((byte) (text.charAt(i) >> 8));
					this.writeTextByte((byte) text.charAt(i));
					++i;
				} while (i < text.length());
			}
		}

		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = false;
	}

	@Override
	public void writeText(byte[] bytes) {
		boolean guard = loopGuard;
		this.ensureCapacity(2 + bytes.length * 2);
		this.buffer[this.bufferPosition++] = 40;
		int i = 0;
		if (guard || i < bytes.length) {
			do {
				this.writeTextByte(bytes[i]);
				++i;
			} while (i < bytes.length);
		}

		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = false;
	}

	@Override
	public void writeTextRawWithoutEncryption(byte[] source, int offset,
			int length) {
		this.ensureCapacity(2 + source.length * 2);
		this.write(source, offset, length);
		this.needsSpace = false;
	}

	@Override
	public void writeTextWithoutEncryption(byte[] bytes) {
		boolean guard = loopGuard;
		this.ensureCapacity(2 + bytes.length * 2);
		this.buffer[this.bufferPosition++] = 40;
		int i = 0;
		if (guard || i < bytes.length) {
			do {
				this.writeTextByte(bytes[i]);
				++i;
			} while (i < bytes.length);
		}

		this.buffer[this.bufferPosition++] = 41;
		this.needsSpace = false;
	}

	static {
		// Runs after the array initializer above, because static initializers execute in textual
		// order. It also runs before any constructor reads errorMessages[5].
		errorMessages[0] = decodeString(toXorChars(""));
		errorMessages[1] = decodeString(toXorChars(""));
		errorMessages[2] = decodeString(toXorChars(""));
		errorMessages[3] = decodeString(toXorChars(""));
		errorMessages[4] = decodeString(toXorChars(""));
		errorMessages[5] = decodeString(toXorChars(""));
		errorMessages[6] = decodeString(toXorChars(""));
	}
}
