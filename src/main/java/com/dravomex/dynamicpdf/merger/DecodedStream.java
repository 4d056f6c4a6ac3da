/*
 * Represents one stream object read from a source PDF. The constructor walks the stream
 * dictionary's entries and finds the raw bytes between the stream and endstream keywords. When the
 * owning document is encrypted, it passes those bytes to the owner's decrypt. decodeData later
 * rereads the filter entry through readFilters and undoes ASCII85, then flate (via Inflater), then
 * LZW, in that order. draw and writeStream write the dictionary back with a Length entry of their
 * own and copy the stored bytes. streamStart, streamLength and streamEnd are shared state: the
 * constructor and findEndStream set them, and every output path reads them.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.LzwDecoder;

import java.util.ArrayList;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class DecodedStream extends DictionaryObject {
    /**
     * Key name that draw and writeStream write ahead of the stream length.
     */
    private static byte[] streamKeyName = {76, 101, 110, 103, 116, 104}; // "Length"
    /**
     * Built at class load through toChars and decodeChars. Index 0 is compared with the dictionary
     * type to detect a cross-reference stream, index 1 with the name that sets identityFilter, and
     * indexes 2 and 3 frame the length in the MergerException message.
     */
    private static String[] encodedStrings = new String[]{
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars("")),
            decodeChars(toChars(""))};

    /**
     * Filter flags are set by readFilters and reset at the start of each decodeData call, so they
     * stay false until decodeData has run.
     */
    private boolean flateEncoded;
    private boolean ascii85Encoded;
    private boolean lzwEncoded;

    private boolean identityFilter = false;
    private boolean xrefStream = false;

    /**
     * Offset into getData() of the first data byte, just past the line break that follows the
     * stream keyword.
     */
    private int streamStart;
    /**
     * Offset just past endstream and any white space after it; getEnd returns it.
     */
    private int streamEnd;

    /**
     * Dictionary entry that supplied streamLength; findEndStream hides it and clears it once it
     * recomputes the length.
     */
    private ObjectNode pendingStream;

    /**
     * Declared length from the dictionary, replaced by findEndStream when the declared value is
     * negative or runs past the data.
     */
    private int streamLength;

    /**
     * Both values come from dictionary entries in the constructor and stay 0 when those entries
     * are absent.
     */
    private int columns;
    private int rows;

    DecodedStream(DictionaryObject dictionary, ContentSource source) {
        super(dictionary);

        boolean inSlash = PdfObject.parseFlag != 0;

        // Entries are matched by key hash. The one giving streamLength is marked not visible,
        // because draw writes a Length entry of its own. When parseFlag is zero, each case ends at
        // its break.
        ObjectNode node = dictionary.getFirstEntry();
        if (inSlash || node != null) {
            do {
                // entries are matched by the hash of their key
                switch (node.getToken().getHash()) {
                    case 211216860:
                        pendingStream = node;
                        // The value is resolved against source before being read as a number.
                        streamLength = ((NumberObject) node.getValue().resolve(source)).getInt();
                        node.setVisible(false);
                        if (!inSlash) {
                            break;
                        }
                    case 332800284:
                        // identityFilter is set only when this entry's name equals
                        // encodedStrings[1].
                        if (!((NameToken) node.getValue()).getName().equals(encodedStrings[1])) {
                            break;
                        }
                        identityFilter = true;
                        if (!inSlash) {
                            break;
                        }
                    case 396774696:
                        columns = ((NumberObject) node.getValue()).getInt();
                        if (!inSlash) {
                            break;
                        }
                    case 144087516:
                        rows = ((NumberObject) node.getValue()).getInt();
                }
                node = node.getNext();
            } while (node != null);
        }
        // The scan starts five bytes past the dictionary end and runs forward to the first CR or
        // LF; for a dictionary ending at 100, scanning begins at 105.
        int offset = dictionary.getEnd() + 5;
        if (inSlash) {
            ++offset;
        }
        while (getData()[offset] != 10 && getData()[offset] != 13) {
            ++offset;
        }
        // Steps past the line-break byte, and past one more when the pair is CR LF. For CR at 110
        // and LF at 111, data starts at 112.
        if (getData()[++offset] == 10 && getData()[offset - 1] == 13) {
            ++offset;
        }
        streamStart = offset;
        int streamEndOffset;
        // The declared length is trusted only when it is non-negative and fits in the bytes after
        // streamStart. Otherwise findEndStream searches backward for endstream and resets
        // streamLength.
        if (streamLength < 0 || streamLength >= getData().length - streamStart) {
            streamEndOffset = findEndStream();
            if (inSlash) {
                ++streamEndOffset;
            }
        } else {
            streamEndOffset = streamStart + streamLength;
        }
        // From the computed end, advances to the next 'm' (the last letter of endstream) and one
        // past it. For streamStart 112 and length 50, the search begins at 162.
        while (streamEndOffset < getData().length && getData()[streamEndOffset] != 'm')
        {
            ++streamEndOffset;
        }
        ++streamEndOffset;
        // Running off the data clamps streamEnd to the data length.
        if (streamEndOffset >= getData().length) {
            streamEnd = getData().length;
            if (inSlash) {
                streamEnd = skipTrailingWhiteSpace(streamEndOffset);
            }
        } else {
            streamEnd = skipTrailingWhiteSpace(streamEndOffset);
        }
        // When a security handler exists and its filter is not empty, every stream is decrypted if
        // metadata is encrypted, and otherwise only streams whose type equals encodedStrings[0].
        // Without such a handler, a stream is decrypted when its nested name equals the crypt
        // filter.
        if (getOwner().isEncrypted()) {
            if (getOwner().getDocument().getSecurity() != null
                    && !getOwner().getDocument().getSecurity().isEmptyFilter()) {
                if (getOwner().getDocument().getSecurity().getEncryptMetadata()) {
                    getOwner().decrypt(getData(), streamStart, streamLength);
                } else if (dictionary.getDictType().equals(encodedStrings[0])) {
                    getOwner().decrypt(getData(), streamStart, streamLength);
                }
            } else if (dictionary.findNestedName() != null
                    && dictionary.findNestedName().equals(getOwner().getDocument().getSecurity().getCryptFilter())) {
                getOwner().decrypt(getData(), streamStart, streamLength);
            }
        }
        // xrefStream picks which write draw uses for the stream bytes.
        if (dictionary.getDictType() != null && dictionary.getDictType().equals(encodedStrings[0])) {
            xrefStream = true;
        }
    }

    /**
     * Copies only the offsets and length. The filter flags, identityFilter, xrefStream, columns
     * and rows keep their defaults.
     */
    DecodedStream(DecodedStream stream) {
        super(stream);
        streamStart = stream.streamStart;
        streamLength = stream.streamLength;
        streamEnd = stream.streamEnd;
    }

    /**
     * For an array, each recognised filter name sets its flag and unknown names leave every flag
     * unchanged. For a single name, each flag is set to whether that name matches, so at most one
     * is true.
     */
    private void readFilters(PdfObject object) {
        int i = 0;
        boolean inSlash = PdfObject.parseFlag != 0;
        if (object.getType() == ObjectType.ARRAYOBJECT) {
            PdfArray array = (PdfArray) object;
            if (inSlash || i < array.size()) {
                do {
                    // filters are matched by the hash of their name
                    switch (((NameToken) array.getItem(i)).getHash()) {
                        case 35923684:
                            flateEncoded = true;
                            if (!inSlash) {
                                break;
                            }
                        case 966427151:
                            ascii85Encoded = true;
                            if (!inSlash) {
                                break;
                            }
                        case 216500224:
                            lzwEncoded = true;
                    }
                    ++i;
                } while (i < array.size());
            }

        } else {
            NameToken token = (NameToken) object;
            flateEncoded = token.getHash() == 35923684;
            ascii85Encoded = token.getHash() == 966427151;
            lzwEncoded = token.getHash() == 216500224;
        }
    }

    /**
     * value holds the base-85 digits read so far; size is how many output bytes to write (1 to 4).
     * Adding 85^3, 85^2 or 85 raises a short group by one unit of its last digit read, so the kept
     * high-order bytes round up. int arithmetic may wrap, but the masks still take the right bits.
     */
    private void writeBase85Value(byte[] output, IntWrapper position, int value, int size) {
        if (size == 1) {
            value += 614125;
        }
        if (size == 2) {
            value += 7225;
        }
        if (size == 3) {
            value += 85;
        }
        // Writes high byte first. Size 2, for example, writes bits 31-24 and 23-16 only.
        output[position.value++] = (byte) ((value & 0xff000000) >> 24);
        if (size != 1) {
            output[position.value++] = (byte) ((value & 0xff0000) >> 16);
            if (size != 2) {
                output[position.value++] = (byte) ((value & 0xff00) >> 8);
                if (size != 3) {
                    output[position.value++] = (byte) (value & 0xff);
                }
            }
        }
    }

    /**
     * A 'z' stands for four zero bytes. The cursor moves past it and past any white space that
     * follows.
     */
    private void writeZeroGroup(byte[] output, IntWrapper input, IntWrapper position) {
        output[position.value++] = 0;
        output[position.value++] = 0;
        output[position.value++] = 0;
        output[position.value++] = 0;
        ++input.value;
        input.value = skipWhitespace(input.value);
    }

    // Decodes one ASCII85 group; returns false when the group was cut short by '~'.
    private boolean decodeBase85Group(byte[] output, IntWrapper cursor, IntWrapper position) {
        boolean result = false;
        // Digits are weighted by 85^4, 85^3, 85^2, 85 and 1; subtracting 33 maps '!' to 0, so
        // "!!!!!" yields 0. White space may sit between the digits of a group.
        int value = (toUnsigned2(getData()[cursor.value++]) - 33) * 52200625;
        cursor.value = skipWhitespace(cursor.value);
        value += (toUnsigned2(getData()[cursor.value++]) - 33) * 614125;
        cursor.value = skipWhitespace(cursor.value);
        if (getData()[cursor.value] == '~') {
            writeBase85Value(output, position, value, 1);
            cursor.value = skipWhitespace(cursor.value);
        } else {
            value += (toUnsigned2(getData()[cursor.value++]) - 33) * 7225;
            cursor.value = skipWhitespace(cursor.value);
            if (getData()[cursor.value] == '~') {
                writeBase85Value(output, position, value, 2);
                cursor.value = skipWhitespace(cursor.value);
            } else {
                value += (toUnsigned2(getData()[cursor.value++]) - 33) * 85;
                cursor.value = skipWhitespace(cursor.value);
                if (getData()[cursor.value] == '~') {
                    writeBase85Value(output, position, value, 3);
                    cursor.value = skipWhitespace(cursor.value);
                } else {
                    value += toUnsigned2(getData()[cursor.value++]) - 33;
                    writeBase85Value(output, position, value, 4);
                    cursor.value = skipWhitespace(cursor.value);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    private int toUnsigned2(byte value) {
        int intValue = value;
        if (intValue < 0) {
            intValue += 256;
        }
        return intValue;
    }

    /**
     * Treats every byte up to 32 as white space, control bytes included. There is no bound check,
     * so a non-white byte must come before the end.
     */
    private int skipWhitespace(int position) {
        while (toUnsigned2(getData()[position]) <= 32) {
            ++position;
        }
        return position;
    }

    /**
     * Scans backward from the last byte, so the last endstream in the data wins. Index moves to
     * its 'e', and a preceding LF is dropped. With endstream at 180..188 and LF at 179, the method
     * returns 179 and streamLength becomes 179 - streamStart. It throws MergerException when no
     * endstream lies after streamStart.
     */
    private int findEndStream() {
        boolean inSlash = PdfObject.parseFlag != 0;
        int index = getData().length - 1;
        if (inSlash || index > streamStart) {
            do {
                if (getData()[index] == 'm' &&
                        getData()[index - 1] == 'a' &&
                        getData()[index - 2] == 'e' &&
                        getData()[index - 3] == 'r' &&
                        getData()[index - 4] == 't' &&
                        getData()[index - 5] == 's' &&
                        getData()[index - 6] == 'd' &&
                        getData()[index - 7] == 'n' &&
                        getData()[index - 8] == 'e') {
                    index -= 8;
                    if (super.getData()[index - 1] == 10) {
                        --index;
                    }
                    streamLength = index - streamStart;
                    pendingStream.setVisible(false);
                    pendingStream = null;
                    return index;
                }
                --index;
            } while (index > streamStart);
        }
        throw new MergerException(encodedStrings[2] + streamLength + encodedStrings[3]);
    }

    /**
     * Returns the cached streamStart unless it is -1. In that case it needs an 's' at getEnd(), an
     * 'm' five bytes on, and room for the length plus 9 bytes, then starts after the next LF. It
     * returns -1 when a check fails.
     */
    private int findStreamStart() {
        if (streamStart == -1) {
            int start = getEnd();
            if (getData()[start] != 's') {
                return -1;
            }
            start += 5;
            if (getData().length < start + streamLength + 9 || getData()[start] != 'm') {
                return -1;
            }
            while (getData()[start] != 10) {
                ++start;
            }
            streamStart = start + 1;
        }
        return streamStart;
    }

    /**
     * Used for LZW-only streams. It locates the bytes by keyword search rather than by the stored
     * offsets: the first "stream" from the front, then leading CR, LF and spaces skipped, and the
     * last "endstream" from the back, with trailing CR, LF and spaces trimmed.
     */
    private byte[] extractRawStream() {
        int i;
        boolean inSlash = PdfObject.parseFlag != 0;
        int start = 0;
        byte[] data = getData();
        i = 0;
        if (inSlash || i < data.length) {
            do {
                if (data[i] == 's' && data[i + 1] == 't' && data[i + 2] == 'r' && data[i + 3] == 'e' && data[i + 4] == 'a' && data[i + 5] == 'm') {
                    start = i + 6;
                    if (!inSlash) {
                        break;
                    }
                }
                ++i;
            } while (i < data.length);
        }
        while (data[start] == '\r' || data[start] == '\n' || data[start] == ' ') {
            ++start;
        }
        int endOffset = data.length - 1;
        int end = 0;
        i = endOffset;
        if (inSlash || i > 0) {
            do {
                if (data[i] == 'm' && data[i - 1] == 'a' && data[i - 2] == 'e' && data[i - 3] == 'r' && data[i - 4] == 't' && data[i - 5] == 's' && data[i - 6] == 'd' && data[i - 7] == 'n' && data[i - 8] == 'e') {
                    end = i - 8;
                    if (!inSlash) {
                        break;
                    }
                }
            } while (--i > 0);
        }
        while (data[end - 1] == '\r' || data[end - 1] == '\n' || data[end - 1] == ' ') {
            --end;
        }
        byte[] paddedData = new byte[end - start];
        System.arraycopy(data, start, paddedData, 0, end - start);
        return paddedData;
    }

    /**
     * XORs each char with a key that cycles every five positions, then interns the result so equal
     * strings share one instance.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char value = 2;
            switch (i % 5) {
                case 0:
                    value = 2;
                    break;
                case 1:
                    value = 24;
                    break;
                case 2:
                    value = 31;
                    break;
                case 3:
                    value = 92;
                    break;
                case 4:
                    value = 87;
                    break;
            }
            char decodedValue = chars[i];
            decodedValue ^= value;
            chars[i] = decodedValue;
        }
        return new String(chars).intern();
    }

    /**
     * Only one-character strings are XORed, with 0x57; longer ones pass through unchanged.
     */
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            char value2 = chars[0];
            value2 = (char) (value2 ^ 0x57);
            chars[0] = value2;
        }
        return chars;
    }

    /**
     * Reports the end of the whole stream object, not of its dictionary, so callers resume after
     * endstream.
     */
    @Override
    public int getEnd() {
        return streamEnd;
    }

    /**
     * ASCII85 gives four bytes per five characters, but 'z' gives four per character, so a buffer
     * of four times the length covers both. Decoding stops at '~' or after a short group, and only
     * the filled part is returned.
     */
    byte[] decodeStream(int begin) {
        boolean inSlash = PdfObject.parseFlag != 0;
        byte[] result = new byte[streamLength * 4];
        IntWrapper input = new IntWrapper(skipWhitespace(begin));
        IntWrapper target = new IntWrapper(0);
        if (inSlash || getData()[input.value] != '~') {
            do {
                if (getData()[input.value] == 'z') {
                    writeZeroGroup(result, input, target);
                    if (!inSlash) {
                        continue;
                    }
                }
                if (!decodeBase85Group(result, input, target)) {
                    break;
                }
            } while (getData()[input.value] != '~');
        }
        byte[] returnValue = new byte[target.value];
        System.arraycopy(result, 0, returnValue, 0, target.value);
        return returnValue;
    }

    /**
     * When parseFlag is zero, exactly one write runs. Non-cross-reference streams use writeStream.
     * Cross-reference streams use writeStream when there is no security handler or the document is
     * unencrypted, and appendBytesRange otherwise.
     */
    @Override
    public void draw(DocumentWriter writer) {
        boolean inSlash = PdfObject.parseFlag != 0;
        if (isEnabled()) {
            writer.writeDictionaryOpen();
            drawEntries(writer);
            writer.writeName(streamKeyName);
            writer.onSectionIndex(streamLength);
            writer.writeDictionaryClose();
            if (!xrefStream) {
                writer.writeStream(getData(), streamStart, streamLength);
                if (!inSlash) {
                    return;
                }
            }
            if (writer.getDocument().getSecurity() == null ||
                    writer.getDocument().getSecurity().isUnencrypted()) {
                writer.writeStream(getData(), streamStart, streamLength);
                if (!inSlash) {
                    return;
                }
            }
            writer.appendBytesRange(getData(), streamStart, streamLength);
        }
    }

    public byte[] decodeData() {
        boolean inSlash = PdfObject.parseFlag != 0;
        ObjectNode node;
        // Resetting first keeps a later call from inheriting flags when the filter entry is gone.
        flateEncoded = false;
        ascii85Encoded = false;
        lzwEncoded = false;
        node = getFirstEntry();
        if (inSlash || node != null) {
            do {
                switch (node.getToken().getHash()) {
                    case 111594775:
                        readFilters(node.getValue());
                        break;
                }
                node = node.getNext();
            } while (node != null);
        }
        streamStart = findStreamStart();
        byte[] result = null;
        // A zero length yields an empty array without reading any filters' data.
        if (streamLength == 0) {
            result = new byte[0];
        } else {
            byte[] baResult = null;
            if (ascii85Encoded) {
                baResult = decodeStream(streamStart);
                result = baResult;
                // ASCII85 alone returns its output directly.
                if (!flateEncoded && !lzwEncoded) {
                    return result;
                }
            }
            if (flateEncoded) {
                // The first buffer is four times the stored length. Whenever a buffer fills,
                // inflation continues into more buffers of the same size until one call returns
                // less, and the pieces are joined. For length 100, calls returning 400, 400 and
                // 200 yield 1000 bytes.
                byte[] buffer = new byte[streamLength * 4];
                Inflater inflater = new Inflater();
                if (ascii85Encoded) {
                    inflater.setInput(baResult, 0, baResult.length);
                    if (inSlash) {
                        inflater.setInput(getData(), streamStart, streamLength);
                    }
                } else {
                    inflater.setInput(getData(), streamStart, streamLength);
                }
                int iOut = 0;
                try {
                    iOut = inflater.inflate(buffer);
                } catch (DataFormatException e) {
                    // A data-format error is printed to standard error and decoding goes on with
                    // iOut unchanged, so a first-call failure gives an empty result.
                    e.printStackTrace(System.err);
                }
                if (iOut == buffer.length) {
                    int i = 0;
                    ArrayList list = new ArrayList(4);
                    do {
                        list.add(buffer);
                        buffer = new byte[buffer.length];
                        try {
                            iOut = inflater.inflate(buffer);
                        } catch (DataFormatException e) {
                            e.printStackTrace(System.err);
                        }
                    }
                    while (iOut >= buffer.length);
                    result = new byte[(buffer.length * list.size()) + iOut];
                    i = 0;
                    for (; i < list.size(); ++i) {
                        byte[] tempArray = (byte[]) list.get(i);
                        System.arraycopy(tempArray, 0, result, i * buffer.length, buffer.length);
                    }
                    System.arraycopy(buffer, 0, result, i * buffer.length, iOut);
                    if (inSlash) {
                        result = new byte[iOut];
                        System.arraycopy(buffer, 0, result, 0, iOut);
                    }
                } else {
                    result = new byte[iOut];
                    System.arraycopy(buffer, 0, result, 0, iOut);
                }
            }

            if (lzwEncoded) {
                // LZW alone reads the raw bytes; otherwise it takes the earlier stage's output.
                // The decoder gets four times the input size as capacity, and only its reported
                // length is copied.
                if (!ascii85Encoded && !flateEncoded) {
                    result = extractRawStream();
                }
                LzwDecoder lzwdecoder = new LzwDecoder(result, result.length * 4);
                result = new byte[lzwdecoder.getLength()];
                System.arraycopy(lzwdecoder.getData(), 0, result, 0, lzwdecoder.getLength());
                if (!inSlash) {
                    return result;
                }
            }

            // With no ASCII85 or flate filter, the stored bytes are copied unchanged. That
            // includes streams with no filter at all.
            if (!ascii85Encoded & !flateEncoded) {
                result = new byte[streamLength];
                System.arraycopy(getData(), streamStart, result, 0, streamLength);
            }
        }

        return result;
    }


    /**
     * The three filter getters reflect the most recent decodeData call.
     */
    public boolean isFlateEncoded() {
        return this.flateEncoded;
    }

    public boolean isAscii85Encoded() {
        return this.ascii85Encoded;
    }

    public boolean isLzwEncoded() {
        return this.lzwEncoded;
    }

    public boolean isIdentityFilter() {
        return identityFilter;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    /**
     * The Length written is the next multiple of 16 above the stored length plus 15: length 100
     * gives 100+16+12 = 128, and 96 gives 96+16+16 = 128. The bytes written are still streamLength
     * long.
     */
    public void writeStream(DocumentWriter writer) {
        writer.writeName(streamKeyName);
        writer.writeNumber(streamLength + 16 + (16 - (streamLength % 16)));
        writer.writeDictionaryClose();
        writer.appendBytesWindow(getData(), streamStart, streamLength);
    }

    /**
     * Stops at the first entry whose key hash matches. It returns null if that entry's value is
     * not a name, even if a later entry would match.
     */
    private NameToken findName(int keyHash) {
        for (ObjectNode node = getFirstEntry(); node != null; node = node.getNext()) {
            if (node.getToken().getHash() == keyHash) {
                return node.getValue().getType() == ObjectType.NAMEOBJECT ? (NameToken) node.getValue() : null;
            }
        }
        return null;
    }

    /**
     * Gets whether the stream holds no data.
     */
    boolean isEmpty() {
        // A negative length also counts as empty.
        return streamLength <= 0;
    }

    /**
     * Gets the data of the stream with its filters undone.
     */
    byte[] getDecodedBytes() {
        // Each call rereads the filters and decodes again; nothing is cached.
        return decodeData();
    }

    /**
     * Gets whether the stream is a form XObject (Subtype Form).
     */
    boolean isForm() {
        NameToken subtype = findName(332800284);
        return subtype != null && subtype.getHash() == 1768621;
    }

    /**
     * Gets whether the stream has a group attributes dictionary (Group).
     */
    boolean isTransparencyGroup() {
        for (ObjectNode node = getFirstEntry(); node != null; node = node.getNext()) {
            if (node.getToken().getHash() == 130743664) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets whether the stream is a pattern (Type Pattern).
     */
    boolean isPattern() {
        NameToken type = findName(5479461);
        return type != null && type.getHash() == 277299595;
    }
}
