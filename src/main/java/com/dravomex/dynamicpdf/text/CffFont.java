/*
 * Parses the CFF table of an OpenType font from a random-access source and writes it back, either
 * as stored or as a CID-keyed subset. The constructor takes the table's position and length from
 * its directory entry, then readFont reads the header, the four leading INDEXes and the Top DICT,
 * and follows the offsets the Top DICT gave in a fixed order, because later readers size their
 * arrays from structures read earlier. All DICT data goes through decodeCharString, which decodes
 * one operator with its operands into a GlyphContext, and the operator code drives each caller's
 * switch. write either hands the parsed pieces to CffFontWriter or emits them directly. When
 * OpenTypeFontProgram.guardValue is zero, each switch case ends after its own work.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntWrapper;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CffFont {
    /**
     * Built at class load by decryptString. Usage: index 3 is the message for a bad header or
     * out-of-range block, 0 for an unknown readEncoding format, 6 for an unknown FDSelect format,
     * 4 prefixes an encoding failure, 5 is the charset name for the font name, and 1 and 2 are
     * appended to the string table by buildCharStrings.
     */
    private static String[] strings = {decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")),
            decryptString(toCharBuffer("")), decryptString(toCharBuffer("")),
            decryptString(toCharBuffer(""))};
    // the CFF header: version 1.0, header size 4, offsets of 4 bytes
    private static byte[] emptyBytes = {1, 0, 4, 4};
    private String fontName;
    /**
     * Table-relative offset from Top DICT operator 15; readEncoding parses the structure there,
     * and it also marks where privateDict ends.
     */
    private int encodingOffset;
    private CffIndex topDictIndex;
    private CffIndex stringIndex;
    /**
     * Count of predefined CFF standard strings; string IDs at or above it index the font's own
     * String INDEX, which is why 391 appears in the SID remapping code.
     */
    private final int standardStringCount = 391;
    /**
     * Filled only for CID fonts that carry operator 12 37; stays null otherwise, which write
     * checks.
     */
    private EncodedBlock fdSelect;
    private CmapSubtable encoding;
    /**
     * Starts with one slot so parseTopDict can store the Top DICT's operator 18 size for non-CID
     * fonts; readCharStrings replaces it with one slot per Font DICT for CID fonts.
     */
    private int[] charStringLengths = new int[1];
    /**
     * Raw Private DICT bytes: one per Font DICT for CID fonts, or the single Top DICT one
     * otherwise.
     */
    private byte[][] charStringData;
    /**
     * Holds the absolute position of the CFF table in the source, added to every table-relative
     * offset before seeking.
     */
    private int headerSize;
    private int charsetOffset;
    private int privateDictOffset;
    private int charStringsOffset;
    private int fdSelectOffset;
    private CffIndex nameIndex;
    private CffIndex charStringsIndex;
    private int[] charStringOffsets = new int[1];
    /**
     * INDEX found at the Top DICT operator 17 offset (CharStrings in CFF); readFdSelect and
     * readEncoding use its count as the glyph count.
     */
    private CffIndex charsetIndex;
    /**
     * Table length from the directory entry; the upper bound for checkRange.
     */
    private int dataLength;
    private CffIndex globalSubrIndex;
    /**
     * Set once the Top DICT contains operator 12 30.
     */
    private boolean cid = false;
    /**
     * Parallel to charStringData; an entry stays null when its Private DICT has no operator 19.
     */
    private CffIndex[] privateSubrs;
    private byte[] privateDict = null;
    /**
     * The four operands of Top DICT operator 5, in order.
     */
    int[] fontBBox = new int[4];

    CffFont(RandomAccessSource source, byte[] directory, int entryOffset) {
        // The table entry holds a big-endian offset followed by a big-endian length.
        int position = entryOffset + 8;
        // Example: bytes 00 00 12 34 give 0x1234 = 4660. The unmasked first byte does no harm,
        // because shifting by 24 discards the sign extension.
        this.headerSize = directory[position++] << 24 | (directory[position++] & 255) << 16 | (directory[position++] & 255) << 8 | directory[position++] & 255;
        this.dataLength = directory[position++] << 24 | (directory[position++] & 255) << 16 | (directory[position++] & 255) << 8 | directory[position++] & 255;
        // Both values must be set first, since readFont seeks relative to headerSize and
        // checkRange tests against dataLength.
        this.readFont(source);
    }

    /**
     * Builds a one-entry INDEX whose data decodes as operands 0 and 0 followed by operator 18.
     * readCharStrings reads these as a Private DICT of length 0 at offset 0.
     */
    private CffIndex buildDefaultSubrs(XrefTableBuffer stringTable) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        CffIndex index = new CffIndex();
        index.setCount(1);
        index.setOffSize((byte)1);
        index.setOffsets(new byte[2]);
        // INDEX offsets are 1-based, so the first entry starts at 1. The eleven data bytes make
        // the closing offset 12.
        index.setOffset(0, stream.size() + 1);
        writeInt(0, stream);
        writeInt(0, stream);
        stream.write(18);
        index.setOffset(index.getCount(), stream.size() + 1);
        index.setData(stream.toByteArray());
        return index;
    }

    /**
     * Decodes the first Top DICT entry, one operator per pass, and records the offsets and flags
     * later readers need.
     */
    private void parseTopDict() {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        // Decoding runs from data position 0 until it reaches getOffset(1), the end bound of the
        // first entry.
        int end = this.topDictIndex.getOffset(1);

        IntWrapper position = new IntWrapper(0);
        GlyphContext context = new GlyphContext();
        if (!guarded && position.value >= end) {
            return;
        }

        do {
            position = new IntWrapper(position.value);
            decodeCharString(position, this.topDictIndex.getData(), context);
            // One-byte operators keep their value; escaped ones are 12*256 plus the second byte,
            // so 12 30 is 3102 and 12 36 is 3108.
            switch (context.getGlyphIndex()) {
                case 5:
                    this.fontBBox[0] = context.getCoords()[0];
                    this.fontBBox[1] = context.getCoords()[1];
                    this.fontBBox[2] = context.getCoords()[2];
                    this.fontBBox[3] = context.getCoords()[3];
                    if (!guarded) {
                        continue;
                    }
                case 15:
                    this.encodingOffset = context.getCoords()[0];
                    if (!guarded) {
                        continue;
                    }
                case 16:
                    this.privateDictOffset = context.getCoords()[0];
                    if (!guarded) {
                        continue;
                    }
                case 17:
                    this.charsetOffset = context.getCoords()[0];
                    if (!guarded) {
                        continue;
                    }
                case 18:
                    // Operator 18 carries a size and then an offset. Slot 0 serves non-CID fonts
                    // in readCharStrings and readPrivateSubrs.
                    this.charStringLengths[0] = context.getCoords()[0];
                    this.charStringOffsets[0] = context.getCoords()[1];
                    if (!guarded) {
                        continue;
                    }
                case 3102:
                    // Only the presence of operator 12 30 matters here; its operands are ignored.
                    this.cid = true;
                    if (!guarded) {
                        continue;
                    }
                case 3108:
                    // The operator 12 36 offset is where readFont reads charStringsIndex, an INDEX
                    // of DICTs each holding operator 18.
                    this.charStringsOffset = context.getCoords()[0];
                    if (!guarded) {
                        continue;
                    }
                case 3109:
                    this.fdSelectOffset = context.getCoords()[0];
            }
        } while (position.value < end);

    }

    // Writes the value as a five-byte integer operand.
    private void writeInt(int value, ByteArrayOutputStream stream) {
        // Example: 391 is written as 29, 0, 0, 1, 135; ByteArrayOutputStream.write keeps only the
        // low 8 bits, so no masking is needed.
        stream.write(29);
        stream.write(value >> 24);
        stream.write(value >> 16);
        stream.write(value >> 8);
        stream.write(value);
    }

    /**
     * Reads the whole table; any later call to write depends on the fields set here.
     */
    private void readFont(RandomAccessSource source) {
        source.seek(this.headerSize);
        // The table must start with major version 1 and minor version 0.
        if (source.read() != 1 || source.read() != 0) {
            throw new GeneratorException(strings[3]);
        }
        // The third header byte is the header size, so the Name INDEX starts that many bytes after
        // the table start; the fourth byte is skipped.
        source.seek(this.headerSize + source.read());
        // The four INDEXes lie back to back, so they are built in this order from a single seek.
        this.nameIndex = new CffIndex(source);
        this.topDictIndex = new CffIndex(source);
        this.stringIndex = new CffIndex(source);
        this.globalSubrIndex = new CffIndex(source);
        // The name and Top DICT are used only when at least one font is present; otherwise every
        // Top DICT offset stays 0.
        if (this.topDictIndex.getCount() > 0) {
            try {
                // Failure to decode with the named charset is rethrown as GeneratorException.
                this.fontName = new String(this.nameIndex.getData(), this.nameIndex.getOffset(0), this.nameIndex.getOffset(1), strings[5]).toString();
            } catch (UnsupportedEncodingException e) {
                throw new GeneratorException(new StringBuffer().append(strings[4]).append(e).toString());
            }
            this.parseTopDict();
        }
        // The charset must be read before readFdSelect and readEncoding, which size their arrays
        // from its count.
        if (this.charsetOffset > 0) {
            source.seek(this.headerSize + this.charsetOffset);
            this.charsetIndex = new CffIndex(source);
        }
        // privateDict is the span from the operator 16 offset up to the operator 15 offset.
        // Example: 300 and 420 give 120 bytes read from headerSize+300. If operator 15 is not
        // larger, the negative length makes checkRange throw before allocation.
        if (this.privateDictOffset > 0 && this.encodingOffset > 0) {
            this.checkRange(this.privateDictOffset, this.encodingOffset - this.privateDictOffset);
            source.seek(this.headerSize + this.privateDictOffset);
            this.privateDict = new byte[this.encodingOffset - this.privateDictOffset];
            source.read(this.privateDict, 0, this.privateDict.length);
        }
        if (this.encodingOffset > 0) {
            this.readEncoding(source);
        }
        if (this.cid) {
            if (this.fdSelectOffset > 0) {
                this.readFdSelect(source);
            }
            if (this.charStringsOffset > 0) {
                source.seek(this.headerSize + this.charStringsOffset);
                this.charStringsIndex = new CffIndex(source);
            }
        }
        // readCharStrings fills charStringData and the offsets that readPrivateSubrs then needs,
        // so these two calls keep this order.
        this.readCharStrings(source);
        this.readPrivateSubrs(source);
    }

    /**
     * Writes a SID operand and a one-byte operator. Custom SIDs are remapped into stringTable by
     * copying their string bytes there.
     */
    private void writeOperator(XrefTableBuffer stringTable, ByteArrayOutputStream stream, int stringId, byte operator) {
        if (stringId >= 391) {
            stringId -= 391;
            writeInt(stringTable.getCount() + 391, stream);
            stream.write(operator & 255);
            // The new SID is taken from the count before the append, so it points at the string
            // just appended. Example: SID 395 is original custom string 4; if the table already
            // holds 2 strings, 393 is written.
            stringTable.appendBytes(this.stringIndex.getData(), this.stringIndex.getOffset(stringId), this.stringIndex.getOffset(stringId + 1) - this.stringIndex.getOffset(stringId));
            if (OpenTypeFontProgram.guardValue == 0) {
                return;
            }
        }

        writeInt(stringId, stream);
        stream.write(operator & 255);
    }

    /**
     * Same as writeOperator for two-byte escaped operators such as 12 0.
     */
    private void writeOperatorPair(XrefTableBuffer stringTable, ByteArrayOutputStream stream, int stringId, byte operator, byte subOperator) {
        if (stringId >= 391) {
            stringId -= 391;
            writeInt(stringTable.getCount() + 391, stream);
            stream.write(operator & 255);
            stream.write(subOperator & 255);
            stringTable.appendBytes(this.stringIndex.getData(), this.stringIndex.getOffset(stringId), this.stringIndex.getOffset(stringId + 1) - this.stringIndex.getOffset(stringId));
            if (OpenTypeFontProgram.guardValue == 0) {
                return;
            }
        }

        writeInt(stringId, stream);
        stream.write(operator & 255);
        stream.write(subOperator & 255);
    }

    // Reads operands until an operator has been read into the context.
    static void decodeCharString(IntWrapper position, byte[] data, GlyphContext context) {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        context.reset();
        boolean checkOperator = !guarded;

        while (true) {
            // context.reset runs first; the loop stops once a non-negative operator code has been
            // stored.
            if (checkOperator && context.getGlyphIndex() >= 0) {
                return;
            }
            checkOperator = true;

            int value = data[position.value++] & 255;
            // Byte 29 starts a 32-bit big-endian operand.
            if (value == 29) {
                int number = (data[position.value++] & 255) << 24 | (data[position.value++] & 255) << 16 | (data[position.value++] & 255) << 8 | data[position.value++] & 255;
                // Operands fill coords in order, with state as the next free slot read as an
                // unsigned byte.
                context.getCoords()[context.getState() & 255] = number;
                context.setState((byte)((context.getState() & 255) + 1));
                if (!guarded) {
                    continue;
                }
            }

            // Byte 28 starts a 16-bit big-endian operand.
            if (value == 28) {
                int number = (data[position.value++] & 255) << 8 | data[position.value++] & 255;
                context.getCoords()[context.getState() & 255] = number;
                context.setState((byte)((context.getState() & 255) + 1));
                if (!guarded) {
                    continue;
                }
            }

            // Single-byte operand: 139 gives 0, 32 gives -107 and 246 gives 107.
            if (value >= 32 && value <= 246) {
                context.getCoords()[context.getState() & 255] = value - 139;
                context.setState((byte)((context.getState() & 255) + 1));
                if (!guarded) {
                    continue;
                }
            }

            if (value >= 247 && value <= 250) {
                // Example: 248 followed by 10 gives 256+10+108 = 374; the range is 108 to 1131.
                int number = (data[position.value++] & 255) + (value - 247) * 256 + 108;
                context.getCoords()[context.getState() & 255] = number;
                context.setState((byte)((context.getState() & 255) + 1));
                if (!guarded) {
                    continue;
                }
            }

            if (value >= 251 && value <= 254) {
                // Example: 252 followed by 10 gives -256-10-108 = -374; the range is -108 to
                // -1131.
                int number = -(value - 251) * 256 - (data[position.value++] & 255) - 108;
                context.getCoords()[context.getState() & 255] = number;
                context.setState((byte)((context.getState() & 255) + 1));
                if (!guarded) {
                    continue;
                }
            }

            if (value == 30) {
                // Real numbers are skipped nibble by nibble and stored as -1.
                boolean finished = false;
                boolean checkFinished = !guarded;
                while (true) {
                    if (checkFinished && finished) {
                        context.getCoords()[context.getState()] = -1;
                        context.setState((byte)(context.getState() + 1));
                        break;
                    }
                    checkFinished = true;
                    // Each byte holds two nibbles, and only the low one decides the end. A byte
                    // such as 0x1F ends the number.
                    int nibbles = data[position.value++] & 255;
                    isOperator(nibbles >> 4 & 15);
                    finished = isOperator(nibbles & 15);
                }
                if (!guarded) {
                    continue;
                }
            }

            // Operators are 0 to 21, where 12 escapes to a second byte.
            if (value <= 21) {
                if (value != 12) {
                    context.setGlyphIndex(value);
                    if (!guarded) {
                        continue;
                    }
                }

                // Example: 12 then 30 gives 12*256+30 = 3102.
                context.setGlyphIndex(value << 8 | data[position.value++] & 255);
            }
        }
    }

    /**
     * For the nibbles 0 to 15 passed in, returns true only for 13 and 15.
     */
    private static boolean isOperator(int nibble) {
        switch(nibble) {
            case 10:
            case 11:
            case 12:
            case 14:
                return false;
            case 13:
            default:
                return nibble >= 0 && nibble <= 9 ? false : true;
            case 15:
                return true;
        }
    }

    /**
     * Builds a new single-entry Top DICT for a subset that turns the font CID-keyed. It keeps most
     * original entries, remaps SID operands into stringTable, and drops the CID and offset
     * operators listed below.
     */
    private CffIndex buildCharStrings(XrefTableBuffer stringTable) {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The two strings are appended before any remapped string.
        stringTable.appendString(strings[2]);
        stringTable.appendString(strings[1]);
        // ROS, FDArray and FDSelect entries
        writeInt(391, stream);
        writeInt(392, stream);
        writeInt(0, stream);
        stream.write(12);
        stream.write(30);
        writeInt(0, stream);
        stream.write(12);
        stream.write(36);
        writeInt(0, stream);
        stream.write(12);
        stream.write(37);
        int end = this.topDictIndex.getOffset(1);

        IntWrapper position = new IntWrapper(0);
        GlyphContext context = new GlyphContext();
        if (guarded || position.value < end) {
            do {
                int start = position.value;
                position = new IntWrapper(start);
                decodeCharString(position, this.topDictIndex.getData(), context);
                // Operator 16 and escaped operators 12 21 and 12 30 through 12 38 are dropped from
                // the copy.
                switch (context.getGlyphIndex()) {
                    case 16:
                    case 3093:
                    case 3102:
                    case 3103:
                    case 3104:
                    case 3105:
                    case 3106:
                    case 3107:
                    case 3108:
                    case 3109:
                    case 3110:
                        if (!guarded) {
                            continue;
                        }
                    case 2:
                        // Operators 0 to 4 and 12 0 take a SID, so they go through the remapping
                        // writers.
                        this.writeOperator(stringTable, stream, context.getCoords()[0], (byte)2);
                        if (!guarded) {
                            continue;
                        }
                    case 3:
                        this.writeOperator(stringTable, stream, context.getCoords()[0], (byte)3);
                        if (!guarded) {
                            continue;
                        }
                    case 4:
                        this.writeOperator(stringTable, stream, context.getCoords()[0], (byte)4);
                        if (!guarded) {
                            continue;
                        }
                    case 3072:
                        this.writeOperatorPair(stringTable, stream, context.getCoords()[0], (byte)12, (byte)0);
                        if (!guarded) {
                            continue;
                        }
                    case 1:
                        this.writeOperator(stringTable, stream, context.getCoords()[0], (byte)1);
                        if (!guarded) {
                            continue;
                        }
                    case 0:
                        this.writeOperator(stringTable, stream, context.getCoords()[0], (byte)0);
                        if (!guarded) {
                            continue;
                        }
                    default:
                        // Any other entry is copied verbatim, from its first operand byte to the
                        // end of its operator.
                        stream.write(this.topDictIndex.getData(), start, position.value - start);
                }
            } while(position.value < end);
        }

        CffIndex index = new CffIndex();
        index.setCount(1);
        sizing: {
            // The offset size grows with the data size. Example: 180 bytes get 1-byte offsets and
            // 300 bytes get 2-byte offsets.
            if (stream.size() < 255) {
                index.setOffSize((byte)1);
                if (!guarded) {
                    break sizing;
                }
            }

            if (stream.size() < 65535) {
                index.setOffSize((byte)2);
                if (!guarded) {
                    break sizing;
                }
            }

            if (stream.size() < 1048575) {
                index.setOffSize((byte)3);
                if (guarded) {
                    index.setCount(4);
                }
            } else {
                index.setCount(4);
            }
        }

        // Room for count+1 offsets; a count of 1 with offSize 1 needs 2 bytes.
        index.setOffsets(new byte[(index.getCount() + 1) * (index.getOffSize() & 255)]);
        index.setOffset(0, 1);
        index.setOffset(1, stream.size());
        index.setData(stream.toByteArray());
        return index;
    }

    /**
     * Scans each Private DICT for operator 19 and reads the local subroutine INDEX it points to.
     */
    private void readPrivateSubrs(RandomAccessSource source) {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        this.privateSubrs = new CffIndex[this.charStringData.length];
        GlyphContext context = new GlyphContext();
        int index = 0;
        boolean checkBounds = !guarded;

        while (true) {
            if (checkBounds && index >= this.charStringData.length) {
                return;
            }
            checkBounds = true;

            if (this.charStringData[index] != null) {
                int length = this.charStringData[index].length;
                IntWrapper position = new IntWrapper(0);
                boolean checkEnd = !guarded;

                while (true) {
                    if (checkEnd && position.value >= length) {
                        break;
                    }
                    checkEnd = true;
                    decodeCharString(position, this.charStringData[index], context);
                    switch (context.getGlyphIndex()) {
                        case 19:
                            // The Subrs offset is relative to its Private DICT. Example: a Private
                            // DICT at 500 with Subrs 40 seeks to headerSize+540.
                            source.seek(this.headerSize + this.charStringOffsets[index] + context.getCoords()[0]);
                            this.privateSubrs[index] = new CffIndex(source);
                            break;
                    }
                }
            }

            ++index;
        }
    }

    /**
     * Loads Private DICT bytes, per Font DICT for CID fonts or once from the Top DICT values
     * otherwise.
     */
    private void readCharStrings(RandomAccessSource source) {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        if (this.cid) {
            // One slot per Font DICT, replacing the one-slot arrays.
            this.charStringData = new byte[this.charStringsIndex.getCount()][];
            this.charStringOffsets = new int[this.charStringsIndex.getCount()];
            this.charStringLengths = new int[this.charStringsIndex.getCount()];
            GlyphContext context = new GlyphContext();
            int index = 0;
            boolean checkBounds = !guarded;

            while (true) {
                if (checkBounds && index >= this.charStringsIndex.getCount()) {
                    return;
                }
                checkBounds = true;

                // Decodes every entry of DICT i; a DICT without operator 18 leaves its data slot
                // null.
                int start = this.charStringsIndex.getOffset(index);
                int end = this.charStringsIndex.getOffset(index + 1);
                IntWrapper position = new IntWrapper(start);
                boolean checkEnd = !guarded;

                while (true) {
                    if (checkEnd && start >= end) {
                        break;
                    }
                    checkEnd = true;
                    decodeCharString(position, this.charStringsIndex.getData(), context);
                    start = position.value;
                    if (context.getGlyphIndex() == 18) {
                        this.charStringOffsets[index] = context.getCoords()[1];
                        this.charStringLengths[index] = context.getCoords()[0];
                        // Size and offset are bounds-checked against the table before the buffer
                        // is allocated.
                        this.checkRange(this.charStringOffsets[index], this.charStringLengths[index]);
                        this.charStringData[index] = new byte[this.charStringLengths[index]];
                        source.seek(this.headerSize + this.charStringOffsets[index]);
                        source.read(this.charStringData[index], 0, this.charStringLengths[index]);
                    }
                }

                ++index;
            }
        } else {
            // Both values must be positive; otherwise charStringData stays null.
            if (this.charStringLengths[0] > 0 && this.charStringOffsets[0] > 0) {
                this.checkRange(this.charStringOffsets[0], this.charStringLengths[0]);
                this.charStringData = new byte[1][];
                this.charStringData[0] = new byte[this.charStringLengths[0]];
                source.seek(this.headerSize + this.charStringOffsets[0]);
                source.read(this.charStringData[0], 0, this.charStringLengths[0]);
            }

        }
    }

    /**
     * Returns the shared static array itself, so callers must not modify it, or later writes
     * change too.
     */
    static byte[] getEmptyBytes() {
        return emptyBytes;
    }

    // Ensures that a block given by offset and length lies within the table.
    private void checkRange(int offset, int length) {
        // The length is compared with dataLength - offset instead of summing, so a huge
        // offset+length cannot overflow past the check. Example: with dataLength 1000, offset 900
        // and length 200, 200 > 100 throws.
        if (offset < 0 || length < 0 || offset > this.dataLength || length > this.dataLength - offset) {
            throw new GeneratorException(strings[3]);
        }
    }

    /**
     * Reads the FDSelect at its Top DICT offset; needs charsetIndex for the glyph count in format
     * 0.
     */
    private void readFdSelect(RandomAccessSource source) {
        int index = 0;
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        source.seek(this.headerSize + this.fdSelectOffset);
        byte format = (byte)source.read();
        this.fdSelect = new EncodedBlock(format);
        switch (format) {
            case 0:
                // Format 0 has one Font DICT number byte per glyph.
                this.fdSelect.setBytes(new byte[this.charsetIndex.getCount()]);
                if (guarded || index < this.charsetIndex.getCount()) {
                    do {
                        this.fdSelect.getBytes()[index] = (byte)source.read();
                        ++index;
                    } while (index < this.charsetIndex.getCount());
                }
                return;
            case 3:
                // Format 3 has a 2-byte range count, then for each range a 2-byte first glyph and
                // a 1-byte Font DICT number.
                this.fdSelect.setLeadCount(source.read() << 8 | source.read());
                this.fdSelect.setEntries(new GlyphFlagPair[this.fdSelect.getLeadCount()]);
                if (guarded || index < this.fdSelect.getLeadCount()) {
                    do {
                        this.fdSelect.getEntries()[index] = new GlyphFlagPair(source.read() << 8 | source.read(), (byte)source.read());
                        ++index;
                    } while (index < this.fdSelect.getLeadCount());
                }
                // The 2-byte sentinel that follows the ranges.
                this.fdSelect.setTrailCount(source.read() << 8 | source.read());
                if (guarded) {
                    break;
                }
                return;
            default:
                break;
        }
        // Any format other than 0 and 3 is rejected.
        throw new GeneratorException(strings[6]);
    }

    /**
     * Reads the structure at encodingOffset; needs charsetIndex for the glyph count.
     */
    private void readEncoding(RandomAccessSource source) {
        int index = 0;
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        source.seek(this.headerSize + this.encodingOffset);
        byte format = (byte)source.read();
        // Glyph 0 is not listed, so one fewer glyph than the count is covered.
        int remaining = this.charsetIndex.getCount() - 1;
        this.encoding = new CmapSubtable(format);
        switch (format) {
            case 0:
                // Format 0 stores one 2-byte ID per covered glyph.
                this.encoding.setGlyphIds(new int[this.charsetIndex.getCount() - 1]);
                if (guarded || index < this.encoding.getGlyphIds().length) {
                    do {
                        this.encoding.getGlyphIds()[index] = source.read() << 8 | source.read();
                        ++index;
                    } while (index < this.encoding.getGlyphIds().length);
                }
                break;
            case 1:
                // In format 1 each range has a 2-byte first ID and a 1-byte count, covering
                // count+1 glyphs. Example: 10 glyphs leave 9; a count of 4 covers 5, leaving 4; a
                // count of 3 then ends the loop at 0. The entry cap stops runaway data.
                if (!guarded && (remaining <= 0 || this.encoding.getEntryCount() >= this.charsetIndex.getCount())) {
                    break;
                }
                do {
                    int first = source.read() << 8 | source.read();
                    int count = source.read();
                    this.encoding.addEntry(new IntPair(first, count));
                    remaining -= count + 1;
                } while (remaining > 0 && this.encoding.getEntryCount() < this.charsetIndex.getCount());
                break;
            case 2:
                if (guarded || remaining > 0 && this.encoding.getEntryCount() < this.charsetIndex.getCount()) {
                    do {
                        int first = source.read() << 8 | source.read();
                        // Format 2 is the same as format 1 but with a 2-byte count.
                        int count = source.read() << 8 | source.read();
                        this.encoding.addEntry(new IntPair(first, count));
                        remaining -= count + 1;
                    } while (remaining > 0 && this.encoding.getEntryCount() < this.charsetIndex.getCount());
                }
                break;
            default:
                throw new GeneratorException(strings[0]);
        }

    }

    /**
     * XORs each character with one of five fixed keys chosen by position modulo 5 and interns the
     * result. Applying it twice restores the input.
     */
    private static String decryptString(char[] chars) {
        int length = chars.length;

        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 35;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 108;
                    break;
            }

            chars[i] = (char)(key ^ c);
        }

        return (new String(chars)).intern();
    }

    /**
     * A one-character input is XORed with 108 first; other lengths pass through unchanged.
     */
    private static char[] toCharBuffer(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 108;
        }

        return chars;
    }

    /**
     * With subset set, a CID font goes to CffFontWriter with its parsed structures, and a non-CID
     * font is first rebuilt as CID-keyed. Otherwise the stored parts are written in sequence.
     */
    void write(StreamBuffer output, boolean subset) {
        boolean guarded = OpenTypeFontProgram.guardValue != 0;
        if (subset) {
            if (this.cid) {
                (new CffFontWriter(output, this.nameIndex, this.topDictIndex, this.stringIndex, this.globalSubrIndex, this.encoding, this.fdSelect, this.charsetIndex, this.charStringsIndex, this.charStringData, this.privateSubrs)).writeFont();
                if (!guarded) {
                    return;
                }
            }

            // Non-CID subset path.
            XrefTableBuffer stringTable = new XrefTableBuffer(this.stringIndex.getOffsets().length / this.stringIndex.getOffSize(), this.stringIndex.getData().length);
            // buildCharStrings must run before stringTable.buildStream, which is evaluated among
            // the writer's arguments below, so that the appended strings are included.
            CffIndex topDict = this.buildCharStrings(stringTable);
            CffIndex defaultSubrs = this.buildDefaultSubrs(stringTable);
            // An EncodedBlock with format byte 10 stands as FDSelect, and defaultSubrs fills the
            // Font DICT INDEX position.
            EncodedBlock defaultFdSelect = new EncodedBlock((byte)10);
            (new CffFontWriter(output, this.nameIndex, topDict, stringTable.buildStream(), this.globalSubrIndex, this.encoding, defaultFdSelect, this.charsetIndex, defaultSubrs, this.charStringData, this.privateSubrs)).writeFont();
            if (!guarded) {
                return;
            }
        }

        // Emits the header and each parsed part in stored order, as read.
        output.writeBytes(emptyBytes);
        this.nameIndex.writeTo(output);
        this.topDictIndex.writeTo(output);
        this.stringIndex.writeTo(output);
        this.globalSubrIndex.writeTo(output);
        if (this.privateDict != null) {
            output.writeBytes(this.privateDict);
        }

        this.encoding.writeTo(output);
        if (this.fdSelect != null) {
            this.fdSelect.writeTo(output);
        }

        this.charsetIndex.writeTo(output);
        if (this.charStringsIndex != null) {
            this.charStringsIndex.writeTo(output);
        }

        // Each Private DICT is written byte by byte in Font DICT order.
        int count = this.charStringData.length;
        int index = 0;
        boolean checkBounds = !guarded;

        while (true) {
            if (checkBounds && index >= count) {
                break;
            }
            checkBounds = true;

            int position = 0;
            boolean checkEnd = !guarded;
            while (true) {
                if (checkEnd && position >= this.charStringData[index].length) {
                    break;
                }
                checkEnd = true;
                output.writeByte(this.charStringData[index][position]);
                ++position;
            }

            ++index;
        }

        int subrIndex = 0;
        checkBounds = !guarded;

        while (true) {
            if (checkBounds && subrIndex >= this.privateSubrs.length) {
                return;
            }
            checkBounds = true;

            // Local subroutine INDEXes follow in the same order; null entries are skipped.
            if (this.privateSubrs[subrIndex] != null) {
                this.privateSubrs[subrIndex].writeTo(output);
            }
            ++subrIndex;
        }
    }

    /**
     * True when the Top DICT carried operator 12 30.
     */
    boolean isCid() {
        return this.cid;
    }
}
