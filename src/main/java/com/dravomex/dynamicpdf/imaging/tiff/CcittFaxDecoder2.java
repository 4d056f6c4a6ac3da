/*
 * Decodes rows of CCITT two-dimensional run-length code (vertical, pass and horizontal modes with
 * the standard white and black run tables), mainly to find where the coded bits of an image start
 * and end, and keeps the first decoded row. The constructor can decode row one against an
 * imaginary all-white line and save the cursor just after it. It then finds the end of the data,
 * either by matching a trailing pair of twelve-bit end-of-line codes or by decoding every
 * remaining row, records that end and rewinds the cursor. Row decoding goes from decodeRow to
 * decodeMode, then to the mode handlers, the run tables and finally addChangingElement, all
 * sharing one bit cursor and one code accumulator. Afterwards copyToBuffer and readBits read from
 * the rewound cursor, and the getters expose the first row's run lengths.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * Each instance works on the byte array given to its constructor and keeps all decoding state in
 * fields, so the private methods rely on the order decodeRow sets up; the cursor the constructor
 * leaves behind is where copyToBuffer and readBits start.
 */
class CcittFaxDecoder2 {

    /**
     * End of the coded data as a byte index and a bit index (0 being the most significant bit),
     * set once in the constructor from wherever locateEndOfData left the cursor; copyToBuffer
     * copies up to this bit.
     */
    private int endBit, endByte;
    /**
     * Cursor saved just after the first row when trackState is true; otherwise both stay 0, so the
     * constructor rewinds to the very start of data.
     */
    private int savedBitOffset, savedByteOffset;
    /**
     * Compressed bytes, read in place and most significant bit first; no method here writes into
     * them.
     */
    private byte data[];

    /**
     * Index of the byte holding the next bit to read; readBit and readBits move it on when the bit
     * index passes 7.
     */
    private int byteOffset = 0;

    /**
     * Value of the code read so far, with the first bit read weighted 1, the second 2 and so on;
     * the bits 0,1,0 therefore give 2, which is why the case labels in the run tables do not look
     * like the codes read left to right.
     */
    private int bitsRead = 0;
    /**
     * Weight of the next bit added to bitsRead: resetModeCode sets it to 1 and readBit doubles it,
     * so after n bits it is 2 to the power n.
     */
    private int bitMask = 1;

    /**
     * Two messages built once at class load by passing each string through toCharArray and then
     * decodeString; decodeMode throws index 0 for an unrecognised mode code and decodeRow throws
     * index 1 when a row's width does not come out equal to columns.
     */
    private static String[] errorMessages = {
            CcittFaxDecoder2.decodeString(CcittFaxDecoder2.toCharArray("")),
            CcittFaxDecoder2.decodeString(CcittFaxDecoder2.toCharArray(""))
    };

    /**
     * Absolute column of b1, the reference-line change the coding line is compared with; it moves
     * only by adding or subtracting entries of runLengths, never by searching.
     */
    private int linePosition;
    /**
     * Index in runLengths of the next reference run to add to linePosition; advancePosition moves
     * it forward two at a time and codeVertical steps it back by one.
     */
    private int referenceIndex;

    /**
     * runLengths is the reference line for the row being decoded (the previous row's
     * changingElements), and referenceElements keeps the first decoded row for the getters and
     * stays null until initReferenceLine has run. Both hold run lengths alternating white and
     * black, starting with white.
     */
    private int[] runLengths = null, referenceElements;

    /**
     * referenceCount is how many entries of referenceElements are valid; referenceCountBackup
     * receives the entry count of the row that has just become the reference line.
     */
    private int referenceCount, referenceCountBackup;

    /**
     * Rows completed without an exception; finishDecoding stops once this reaches height.
     */
    private int rowsDecoded = 0;
    /**
     * Copied from the constructor's last argument; when true the constructor decodes the first row
     * up front and saves the cursor right after it.
     */
    private boolean trackState;
    /**
     * Coding line being built: run lengths alternating white and black with the first entry white,
     * so a row that starts black begins with a zero white run. Only the first changingCount
     * entries are valid and the rest is spare capacity.
     */
    private int[] changingElements;
    private int changingCount;
    /**
     * Pixels per row; the constructor always replaces the 1728 default with its lineWidth
     * argument.
     */
    private int columns = 1728;
    /**
     * Total rows finishDecoding decodes, the first row included.
     */
    private int height;

    /**
     * Absolute column a0 reached in the coding line: the sum of all recorded runs plus any
     * pass-mode advance. A row is complete when it reaches columns.
     */
    private int pixelsDecoded;
    /**
     * Number of bits in the current code; readBit increments it and resetModeCode clears it.
     */
    private int codeLength = 0;
    /**
     * Colour of the next run addChangingElement will record. Every recorded element flips it, and
     * decodeRow leaves it true at the end of each row, so each row starts white.
     */
    private boolean whiteRun = true;
    /**
     * Makeup lengths (multiples of 64) waiting to be added to the next terminating run of the same
     * colour.
     */
    private int pendingRun;
    /**
     * Pixels skipped by pass mode since the last recorded element; they belong to the run still
     * open and are folded into the next element.
     */
    private int passRun = 0;

    /**
     * Bit within data[byteOffset] to read next: 0 is the most significant bit (mask 128) and 7 the
     * least.
     */
    private int bitOffset = 0;

    /**
     * Maps a signed byte to 0..255, so (byte) 0x80, held as -128, becomes 128; every read of data
     * goes through here so that masks and shifts see unsigned values.
     */
    private int unsignedValue(byte value) {

        int tmp = value;
        return (tmp < 0) ? tmp + 256 : tmp;
    }

    /**
     * Looks for the end-of-line pattern at the end of the data, skipping trailing zeros.
     * If it is not found, all rows are decoded to find the end of the data.
     */
    private void locateEndOfData() {

        // Scans backwards from the last byte for the last non-zero one, also skipping the final
        // byte when ImageDecoder.enabled is set. The switch expects that byte to hold a single set
        // bit: the last 1 of a trailing 24-bit block of two end-of-line codes 000000000001.
        boolean enabled = ImageDecoder.enabled;
        int i = this.data.length - 1;
        if (enabled) {
            i--;
        }

        // Trailing zero bytes are padding after the last code, so they are stepped over before the
        // pattern is tested.
        while (this.data[i] == 0)
            i--;

        // Each case handles one position of the final 1 bit and compares the bytes before it with
        // the same 24-bit block shifted to that position. On a match the cursor is set to the
        // block's first bit; otherwise finishDecoding decodes all rows so that the cursor ends
        // after the last row. When the flag is clear, each case returns after its own test.
        switch (unsignedValue(this.data[i])) {
            case 1:
                // Final bit in the least significant position: the block fills exactly three
                // bytes, 0x00 0x10 0x01, which read as 000000000001 000000000001, so it starts at
                // bit 0 of byte i - 2.
                if (i <= 2 || this.data[i - 1] != 16 && this.data[i - 2] != 0) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 0;
                this.byteOffset = i - 2;
                if (!enabled) return;
            case 2:
                // Final bit one place higher: the block ends in 0x20 then 0x02 after a zero byte
                // and begins with the last bit of byte i - 3. That byte's lowest bit must
                // therefore be 0 (OR with 0xFE stays 0xFE only then), giving bitOffset 7.
                if (i <= 3 || this.data[i - 1] != 32 && this.data[i - 2] != 0
                        || (unsignedValue(this.data[i - 3]) | 0xFE) != 0xFE) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 7;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 4:
                // Shifted once more: the block starts at bit 6 of byte i - 3, whose two lowest
                // bits must be 0.
                if (i <= 3 || this.data[i - 1] != 64 && this.data[i - 2] != 0
                        || (unsignedValue(this.data[i - 3]) | 0xFC) != 0xFC) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 6;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 8:
                // The block starts at bit 5 of byte i - 3, whose three lowest bits must be 0; 128
                // is compared unsigned because it is negative as a Java byte.
                if (i <= 3 || unsignedValue(this.data[i - 1]) != 128 && this.data[i - 2] != 0
                        || (unsignedValue(this.data[i - 3]) | 0xF8) != 0xF8) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 5;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 16:
                // From this shift on, the second code's 1 falls in the last byte and the first
                // code's 1 in byte i - 2, so byte i - 1 is the zero byte; the block starts at bit
                // 4 of byte i - 3.
                if (i <= 3 || this.data[i - 1] != 0 && this.data[i - 2] != 1
                        || (unsignedValue(this.data[i - 3]) | 0xF0) != 0xF0) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 4;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 32:
                // Each further shift moves the starting bit one place up (3, then 2, then 1) and
                // requires one more low bit of byte i - 3 to be clear.
                if (i <= 3 || this.data[i - 1] != 0 && this.data[i - 2] != 2
                        || (unsignedValue(this.data[i - 3]) | 0xE0) != 0xE0) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 3;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 64:
                if (i <= 3 || this.data[i - 1] != 0 && this.data[i - 2] != 4
                        || (unsignedValue(this.data[i - 3]) | 0xC0) != 0xC0) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 2;
                this.byteOffset = i - 3;
                if (!enabled) return;
            case 128:
                // Highest shift: the block starts at bit 1 of byte i - 3, whose seven lowest bits
                // must be 0, and i is moved to that byte before it is stored.
                if (i <= 3 || this.data[i - 1] != 0 && this.data[i - 2] != 8
                        || (unsignedValue(this.data[i - 3]) | 0x80) != 0x80) {
                    finishDecoding();
                    if (!enabled) return;
                }
                this.bitOffset = 1;
                i -= 3;
                this.byteOffset = i;
                if (!enabled) return;
                finishDecoding();
                return;
            // Any other last byte cannot end such a block, so all rows are decoded to find where
            // the data stops.
            default:
                finishDecoding();
                return;
        }
    }

    /**
     * Order matters here: the first row is decoded and the cursor saved before locateEndOfData
     * moves the cursor, and the end is copied before the cursor is rewound. Example: with
     * passedParameter true, if row one ends at byte 40 bit 3 and a matching end block starts at
     * byte 900 bit 0, endByte and endBit become 900 and 0 and the cursor returns to 40 and 3.
     */
    CcittFaxDecoder2(byte compressedData[], int lineWidth, int lineHeight, boolean passedParameter) {

        this.data = compressedData;
        this.columns = lineWidth;
        this.height = lineHeight;
        this.trackState = passedParameter;
        // Needed here only when the first row and the cursor after it are wanted up front;
        // finishDecoding calls initReferenceLine itself when it has to decode.
        if (passedParameter) initReferenceLine();

        // Leaves byteOffset and bitOffset at the end of the coded data.
        locateEndOfData();

        this.endByte = this.byteOffset;
        this.endBit = this.bitOffset;

        // Rewinds to where copyToBuffer and readBits should begin: just after row one when
        // trackState is true, else byte 0 bit 0, because the saved fields were never written.
        this.byteOffset = this.savedByteOffset;
        this.bitOffset = this.savedBitOffset;
    }

    /**
     * Decodes the first row only once; later calls find referenceElements set and do nothing.
     */
    private void initReferenceLine() {
        if (this.referenceElements == null) {
            // An imaginary reference line above the first row, as the two-dimensional scheme
            // assumes: one white run covering every column followed by an empty black run.
            changingElements = new int[2];
            changingCount = 2;
            changingElements[0] = columns;
            changingElements[1] = 0;

            // Decodes row one against that line; the line becomes runLengths and the decoded row
            // becomes changingElements.
            decodeRow();

            // The first row is kept for getReferenceCount and getReferenceElement. decodeRow later
            // uses the same array as runLengths for row two, but only reads it and writes into a
            // fresh array, so these values stay as decoded.
            referenceElements = changingElements;
            referenceCount = changingCount;

            // The cursor now sits just after row one; saving it lets the constructor rewind to
            // this point.
            if (trackState) {
                this.savedByteOffset = this.byteOffset;
                this.savedBitOffset = this.bitOffset;
            }
        }
    }

    /**
     * Records the vertical-mode change a1 = b1 + offset, for offsets -3 to +3, as a run from a0 to
     * a1. pendingRun is subtracted because addChangingElement adds it back, and passRun added
     * there covers any pass-mode gap. Example: b1 = 10, a0 = 0 and offset -1 give a run of 9, and
     * a0 becomes 9.
     */
    private void codeVertical(int offset) {

        addChangingElement(linePosition - pixelsDecoded + offset - pendingRun);

        // The new element has flipped the coding colour, so b1 steps back one reference element to
        // keep the same colour parity; advancePosition then moves forward two elements at a time
        // until b1 lies past a0. Example: with reference runs 10, 5, 20, V(0) at 10 drops
        // linePosition to 0, and advancePosition adds 10 and 5 to reach 15, the next change back
        // to white.
        if (referenceIndex > 0) {
            linePosition -= this.runLengths[--referenceIndex];
            if (!ImageDecoder.enabled) return;
        }
        // Reached when referenceIndex is 0 or the flag is set: b1 moves forward by the next
        // reference run.
        linePosition += this.runLengths[referenceIndex++];
    }

    /**
     * Decodes rows until height rows are done, leaving the cursor just after the last one;
     * locateEndOfData relies on this when no end block is recognised.
     */
    private void finishDecoding() {

        // Ensures row one has been decoded against the imaginary white line and already counted in
        // rowsDecoded, so the loop decodes only the rows after it.
        initReferenceLine();

        if (ImageDecoder.enabled) this.decodeRow();
        // -- While we haven't decoded enough lines, keep decoding them
        while (this.rowsDecoded < this.height)
            this.decodeRow();
    }

    /**
     * Adds a makeup run and decodes the following run of the same color.
     */
    private void codeHorizontal(int length) {
        // Makeup codes extend the same colour, so their length is banked and whiteRun is not
        // flipped. Example: a white run of 1700 is coded as makeup 1664 followed by terminating 36
        // and ends up as a single element of 1700.
        pendingRun += length;
        // The code after a makeup code is a new run code, so the accumulator restarts at weight 1.
        resetModeCode();

        // Exactly one further code is read, from the table for the current colour; if it is
        // another makeup code, the table calls back here and pendingRun grows again. When the flag
        // is clear, a white run skips the black table.
        if (whiteRun) {
            decodeWhiteRun();
            if (!ImageDecoder.enabled) return;
        }
        decodeBlackRun();
    }

    /**
     * Decodes a line encoded in two-dimensional mode.
     */
    private void decodeRow() {
        // -- Set up the initial reference line
        this.runLengths = changingElements;
        // The previous row's elements become the reference line; for row one that is the imaginary
        // all-white line.
        this.referenceCountBackup = changingCount;
        this.referenceIndex = 1;
        // b1 starts where the reference line's first (white) run ends, its first change to black.
        this.linePosition = this.runLengths[0];

        // -- Set up the initial coding line
        this.changingElements = new int[16];
        // The count restarts with the fresh 16-entry array created just above; the old array must
        // stay intact because it is now runLengths.
        this.changingCount = 0;
        this.linePosition = this.runLengths[0];
        this.referenceIndex = 1;

        // a0 starts at column 0 for every row.
        this.pixelsDecoded = 0;

        // -- While there are still columns in the row, decode another column
        if (ImageDecoder.enabled) {
            decodeMode();
            advancePosition();
        }

        // Each pass reads one mode code and then moves b1 past the new a0. Pass mode can leave a0
        // short of the edge and horizontal mode adds two runs, so the loop runs until a0 reaches
        // or passes the width.
        while (this.pixelsDecoded < this.columns) {
            decodeMode();
            advancePosition();
        }

        // -- Close the row with an empty change element when the next run would be black
        if (!this.whiteRun) {
            // The zero-length black run flips whiteRun back to true, so the next row starts white,
            // and the row's element count comes out even.
            addChangingElement(0);
        }

        // -- If we didn't decode the correct number of columns, throw an exception
        if (this.pixelsDecoded != this.columns) {
            // Overshooting also fails here: a final run that ends past the right edge leaves
            // pixelsDecoded greater than columns.
            throw new ImageParsingException(errorMessages[1]);
        }

        // Counted only after the width check, so a row that throws is never counted.
        this.rowsDecoded++;
    }

    // -------------------------------------------------------------------------
    // Change elements (transitions)
    // -------------------------------------------------------------------------

    /**
     * Adds a change element (color transition) to the list.
     */
    private void addChangingElement(int offset) {

        // When full, the array grows to four times its length (16, then 64, then 256), keeping the
        // existing entries.
        if (this.changingCount >= this.changingElements.length) {
            int[] temp = new int[this.changingElements.length * 4];
            System.arraycopy(this.changingElements, 0, temp, 0, this.changingElements.length);
            this.changingElements = temp;
        }

        // The stored run spans a0 to a1, including banked makeup lengths and any pass-mode skip.
        // Example: a pass that moved a0 from 10 to 35 leaves passRun at 25; a following vertical
        // code with a1 at 40 calls this with offset 5 and stores 30, which is 40 - 10.
        this.changingElements[changingCount++] = passRun + pendingRun + offset;

        // passRun is left out here because decodePassMode has already moved pixelsDecoded by that
        // amount.
        this.pixelsDecoded += pendingRun + offset;
        // Both banks belong to the run just closed, so they are cleared before the next colour
        // starts.
        this.passRun = 0;
        this.pendingRun = 0;
        // Every recorded element switches colour, so runs keep alternating even when one of them
        // is 0 long.
        this.whiteRun = !this.whiteRun;
    }

    // -------------------------------------------------------------------------
    // Decoding CCITT codes
    // -------------------------------------------------------------------------

    /**
     * Advances the position to the next place we need to examine or end-of-line.
     */
    private void advancePosition() {

        // ----------------------------------------------------------------------
        //  While the position could end up somewhere we still need to examine
        //  (and we're not already at end-of-line), move up the line.
        // ----------------------------------------------------------------------

        while (this.linePosition <= this.pixelsDecoded && this.linePosition < this.columns) {

            // Reference elements are taken in pairs, so that b1 always lands on a change of the
            // same kind: the first addition crosses one run and the second crosses the run of the
            // other colour. The second step is skipped once b1 has reached the right edge, and the
            // loop stops there too.
            this.linePosition += runLengths[referenceIndex++];

            if (this.linePosition < this.columns) {
                this.linePosition += runLengths[referenceIndex++];
            }
        }
    }

    /**
     * Decodes the current mode; this can be VERTICAL, HORIZONTAL, PASS,
     * or EXTENSION. Bits are accumulated with the first bit read as the lowest value.
     */
    private void decodeMode() {

        // Each mode code starts afresh, with weight 1 for its first bit.
        resetModeCode();

        readBit();

        // bitsRead is 1 only when the single bit read was 1.
        if (bitsRead == 1) {
            // -- If the first bit is 1, we're VERTICAL(0)
            codeVertical(0);
        } else {
            // Two more bits make a three-bit code: bitsRead is 2 for 010, 4 for 001, 6 for 011 and
            // 0 for 000.
            readBit();
            readBit();

            switch (bitsRead) {

                // -- 010: VERTICAL(-1)
                case 2:
                    codeVertical(-1);
                    break;

                // -- 001: HORIZONTAL
                case 4:
                    decodeHorizontalMode();
                    break;

                // -- 011: VERTICAL(+1)
                case 6:
                    codeVertical(1);
                    break;

                // -- 000: something else
                default:
                    // Fourth bit: 0001 sets only the weight-8 bit, giving 8.
                    readBit();

                    // -- 0001: PASS mode
                    if (bitsRead == 8) {
                        decodePassMode();
                        break;
                    }

                    // Six bits: 000010 sets only weight 16, and 000011 sets 16 and 32, giving 48.
                    readBit();
                    readBit();

                    switch (bitsRead) {

                        // -- 000010: VERTICAL(-2), 000011: VERTICAL(+2)
                        case 16:
                            codeVertical(-2);
                            break;
                        case 48:
                            codeVertical(2);
                            break;

                        default:
                            // Seven bits: 0000010 gives 32 and 0000011 gives 32 + 64 = 96.
                            readBit();

                            switch (bitsRead) {

                                // -- 0000010: VERTICAL(-3)
                                case 32:
                                    codeVertical(-3);
                                    break;

                                // -- 0000011: VERTICAL(+3)
                                case 96:
                                    codeVertical(3);
                                    break;

                                // -- Otherwise only the extension code is accepted
                                default:
                                    // Ten bits in all; only 0000001111 (weights 64, 128, 256 and
                                    // 512, adding up to 960) is accepted, and any other value
                                    // throws errorMessages[0].
                                    readBit();
                                    readBit();
                                    readBit();

                                    if (bitsRead != 960) {
                                        throw new ImageParsingException(errorMessages[0]);
                                    }
                                    // skipEndOfLine rewinds the cursor to the start of data and
                                    // marks the row as full.
                                    skipEndOfLine();
                            }
                    }
            }
        }
    }

    /**
     * Horizontal mode carries two runs, first of the current colour and then of the other, each
     * read from its own table; addChangingElement flips whiteRun between them. When the flag is
     * clear, the white-first branch returns after its pair.
     */
    private void decodeHorizontalMode() {

        if (whiteRun) {
            decodeWhiteRun();
            decodeBlackRun();
            if (!ImageDecoder.enabled) return;
        }
        decodeBlackRun();
        decodeWhiteRun();
    }

    /**
     * Reads one white run code from shortest to longest: 4 bits first, then one bit more per
     * level. Terminating codes (0 to 63) record an element through addChangingElement, while
     * makeup codes (multiples of 64) go through codeHorizontal, which reads one more white code
     * and adds both together.
     */
    private void decodeWhiteRun() {

        resetModeCode();

        // The shortest white codes are 4 bits long, so four bits are read before the first lookup.
        // Example: the bits 1,0,0,0 give bitsRead 1, a white run of 3, and 0,1,1,1 give 14, a run
        // of 2.
        for (int i = 0; i < 4; i++)
            readBit();

        switch (bitsRead) {
            case 1:
                addChangingElement(3);
                break;
            case 3:
                addChangingElement(5);
                break;
            case 7:
                addChangingElement(6);
                break;
            case 13:
                addChangingElement(4);
                break;
            case 14:
                addChangingElement(2);
                break;
            case 15:
                addChangingElement(7);
                break;
            default:
                // Each default reads one more bit and tries the codes of that length; the run
                // codes form a prefix code, so a match at one length can never be the start of a
                // longer code.
                readBit();
                switch (bitsRead) {
                    case 2:
                        addChangingElement(11);
                        break;
                    case 5:
                        addChangingElement(9);
                        break;
                    case 9:
                        // Example: the bits 1,0,0,1,0 give 1 + 8 = 9, the makeup code for 128
                        // white pixels, which is banked before the following white code is read.
                        codeHorizontal(128);
                        break;
                    case 25:
                        addChangingElement(8);
                        break;
                    case 27:
                        codeHorizontal(64);
                        break;
                    case 28:
                        addChangingElement(10);
                        break;
                    default:
                        readBit();
                        switch (bitsRead) {
                            case 4:
                                addChangingElement(12);
                                break;
                            case 6:
                                codeHorizontal(1664);
                                break;
                            case 11:
                                addChangingElement(14);
                                break;
                            case 21:
                                addChangingElement(16);
                                break;
                            case 43:
                                addChangingElement(15);
                                break;
                            case 48:
                                addChangingElement(13);
                                break;
                            case 53:
                                addChangingElement(17);
                                break;
                            case 56:
                                addChangingElement(1);
                                break;
                            case 58:
                                codeHorizontal(192);
                                break;
                            default:
                                readBit();
                                switch (bitsRead) {
                                    case 8:
                                        addChangingElement(20);
                                        break;
                                    case 10:
                                        addChangingElement(24);
                                        break;
                                    case 12:
                                        addChangingElement(28);
                                        break;
                                    case 16:
                                        addChangingElement(23);
                                        break;
                                    case 18:
                                        addChangingElement(27);
                                        break;
                                    case 24:
                                        addChangingElement(19);
                                        break;
                                    case 96:
                                        addChangingElement(22);
                                        break;
                                    case 100:
                                        addChangingElement(26);
                                        break;
                                    case 106:
                                        addChangingElement(25);
                                        break;
                                    case 114:
                                        addChangingElement(18);
                                        break;
                                    case 116:
                                        addChangingElement(21);
                                        break;
                                    case 118:
                                        codeHorizontal(256);
                                        break;
                                    default:
                                        readBit();
                                        switch (bitsRead) {
                                            case 20:
                                                addChangingElement(39);
                                                break;
                                            case 22:
                                                codeHorizontal(576);
                                                break;
                                            case 26:
                                                addChangingElement(55);
                                                break;
                                            case 32:
                                                addChangingElement(45);
                                                break;
                                            case 36:
                                                addChangingElement(53);
                                                break;
                                            case 38:
                                                codeHorizontal(448);
                                                break;
                                            case 40:
                                                addChangingElement(35);
                                                break;
                                            case 42:
                                                addChangingElement(51);
                                                break;
                                            case 44:
                                                addChangingElement(63);
                                                break;
                                            case 52:
                                                addChangingElement(43);
                                                break;
                                            case 64:
                                                addChangingElement(29);
                                                break;
                                            case 72:
                                                addChangingElement(33);
                                                break;
                                            case 74:
                                                addChangingElement(49);
                                                break;
                                            case 76:
                                                addChangingElement(61);
                                                break;
                                            case 80:
                                                addChangingElement(47);
                                                break;
                                            case 82:
                                                addChangingElement(59);
                                                break;
                                            case 84:
                                                addChangingElement(41);
                                                break;
                                            case 88:
                                                addChangingElement(31);
                                                break;
                                            case 90:
                                                addChangingElement(57);
                                                break;
                                            case 104:
                                                addChangingElement(37);
                                                break;
                                            case 108:
                                                codeHorizontal(320);
                                                break;
                                            case 148:
                                                addChangingElement(40);
                                                break;
                                            case 154:
                                                addChangingElement(56);
                                                break;
                                            case 160:
                                                addChangingElement(46);
                                                break;
                                            case 164:
                                                addChangingElement(54);
                                                break;
                                            case 166:
                                                codeHorizontal(512);
                                                break;
                                            case 168:
                                                addChangingElement(36);
                                                break;
                                            case 170:
                                                addChangingElement(52);
                                                break;
                                            case 172:
                                                addChangingElement(0);
                                                break;
                                            case 180:
                                                addChangingElement(44);
                                                break;
                                            case 192:
                                                addChangingElement(30);
                                                break;
                                            case 200:
                                                addChangingElement(34);
                                                break;
                                            case 202:
                                                addChangingElement(50);
                                                break;
                                            case 204:
                                                addChangingElement(62);
                                                break;
                                            case 208:
                                                addChangingElement(48);
                                                break;
                                            case 210:
                                                addChangingElement(60);
                                                break;
                                            case 212:
                                                addChangingElement(42);
                                                break;
                                            case 216:
                                                addChangingElement(32);
                                                break;
                                            case 218:
                                                addChangingElement(58);
                                                break;
                                            case 230:
                                                codeHorizontal(640);
                                                break;
                                            case 232:
                                                addChangingElement(38);
                                                break;
                                            case 236:
                                                codeHorizontal(384);
                                                break;
                                            default:
                                                readBit();
                                                switch (bitsRead) {
                                                    case 50:
                                                        codeHorizontal(1472);
                                                        break;
                                                    case 54:
                                                        codeHorizontal(1216);
                                                        break;
                                                    case 86:
                                                        codeHorizontal(960);
                                                        break;
                                                    case 102:
                                                        codeHorizontal(704);
                                                        break;
                                                    case 150:
                                                        codeHorizontal(832);
                                                        break;
                                                    case 178:
                                                        codeHorizontal(1600);
                                                        break;
                                                    case 182:
                                                        codeHorizontal(1344);
                                                        break;
                                                    case 214:
                                                        codeHorizontal(1088);
                                                        break;
                                                    case 306:
                                                        codeHorizontal(1536);
                                                        break;
                                                    case 310:
                                                        codeHorizontal(1280);
                                                        break;
                                                    case 342:
                                                        codeHorizontal(1024);
                                                        break;
                                                    case 358:
                                                        codeHorizontal(768);
                                                        break;
                                                    case 406:
                                                        codeHorizontal(896);
                                                        break;
                                                    case 434:
                                                        codeHorizontal(1728);
                                                        break;
                                                    case 438:
                                                        codeHorizontal(1408);
                                                        break;
                                                    case 470:
                                                        codeHorizontal(1152);
                                                        break;
                                                    default:
                                                        // No white code is 10 bits long, so two bits are
                                                        // read at once to reach the 11-bit codes. These and
                                                        // the 12-bit codes below are the extended makeup
                                                        // codes for 1792 to 2560, which the black table also
                                                        // uses with the same values.
                                                        readBit();
                                                        readBit();
                                                        switch (bitsRead) {
                                                            case 128:
                                                                codeHorizontal(1792);
                                                                break;
                                                            case 384:
                                                                codeHorizontal(1856);
                                                                break;
                                                            case 1408:
                                                                codeHorizontal(1920);
                                                                break;
                                                            default:
                                                                readBit();
                                                                switch (bitsRead) {
                                                                    case 640:
                                                                        codeHorizontal(2112);
                                                                        break;
                                                                    case 896:
                                                                        codeHorizontal(2368);
                                                                        break;
                                                                    case 1152:
                                                                        codeHorizontal(1984);
                                                                        break;
                                                                    case 1664:
                                                                        codeHorizontal(2240);
                                                                        break;
                                                                    case 1920:
                                                                        codeHorizontal(2496);
                                                                        break;
                                                                    case 2688:
                                                                        codeHorizontal(2176);
                                                                        break;
                                                                    case 2944:
                                                                        codeHorizontal(2432);
                                                                        break;
                                                                    case 3200:
                                                                        codeHorizontal(2048);
                                                                        break;
                                                                    case 3712:
                                                                        codeHorizontal(2304);
                                                                        break;
                                                                    case 3968:
                                                                        codeHorizontal(2560);
                                                                        break;
                                                                    default:
                                                                        // No element is recorded for a code missing from the
                                                                        // table; the bits already read stay consumed.
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Reads one black run code, starting at 2 bits and adding one bit per level up to 13. Short
     * black runs have the shortest codes, so this table is deeper than the white one. Makeup codes
     * again go through codeHorizontal, which reads one more black code.
     */
    private void decodeBlackRun() {

        resetModeCode();

        // Example: the bits 1,1 give 3, a black run of 2, and 1,0 give 1, a black run of 3.
        for (int i = 0; i < 2; i++)
            readBit();

        switch (bitsRead) {
            case 1:
                addChangingElement(3);
                break;
            case 3:
                addChangingElement(2);
                break;
            default:
                readBit();
                switch (bitsRead) {
                    case 2:
                        addChangingElement(1);
                        break;
                    case 6:
                        addChangingElement(4);
                        break;
                    default:
                        readBit();
                        switch (bitsRead) {
                            case 4:
                                addChangingElement(6);
                                break;
                            case 12:
                                addChangingElement(5);
                                break;
                            default:
                                readBit();
                                switch (bitsRead) {
                                    case 24:
                                        addChangingElement(7);
                                        break;
                                    default:
                                        readBit();
                                        switch (bitsRead) {
                                            case 8:
                                                addChangingElement(9);
                                                break;
                                            case 40:
                                                addChangingElement(8);
                                                break;
                                            default:
                                                readBit();
                                                switch (bitsRead) {
                                                    case 16:
                                                        addChangingElement(10);
                                                        break;
                                                    case 80:
                                                        addChangingElement(11);
                                                        break;
                                                    case 112:
                                                        addChangingElement(12);
                                                        break;
                                                    default:
                                                        readBit();
                                                        switch (bitsRead) {
                                                            case 32:
                                                                addChangingElement(13);
                                                                break;
                                                            case 224:
                                                                addChangingElement(14);
                                                                break;
                                                            default:
                                                                readBit();
                                                                switch (bitsRead) {
                                                                    case 48:
                                                                        addChangingElement(15);
                                                                        break;
                                                                    default:
                                                                        readBit();
                                                                        switch (bitsRead) {
                                                                            case 64:
                                                                                addChangingElement(18);
                                                                                break;
                                                                            case 96:
                                                                                addChangingElement(17);
                                                                                break;
                                                                            case 928:
                                                                                addChangingElement(16);
                                                                                break;
                                                                            case 944:
                                                                                addChangingElement(0);
                                                                                break;
                                                                            case 960:
                                                                                // At 10 bits, 0000001111 (960) is the makeup code
                                                                                // for 64 black pixels; the code after it is read in
                                                                                // codeHorizontal with whiteRun still false.
                                                                                codeHorizontal(64);
                                                                                break;
                                                                            default:
                                                                                readBit();
                                                                                switch (bitsRead) {
                                                                                    case 128:
                                                                                        codeHorizontal(1792);
                                                                                        break;
                                                                                    case 160:
                                                                                        addChangingElement(23);
                                                                                        break;
                                                                                    case 176:
                                                                                        addChangingElement(20);
                                                                                        break;
                                                                                    case 192:
                                                                                        addChangingElement(25);
                                                                                        break;
                                                                                    case 384:
                                                                                        codeHorizontal(1856);
                                                                                        break;
                                                                                    case 432:
                                                                                        addChangingElement(21);
                                                                                        break;
                                                                                    case 1408:
                                                                                        codeHorizontal(1920);
                                                                                        break;
                                                                                    case 1840:
                                                                                        addChangingElement(19);
                                                                                        break;
                                                                                    case 1856:
                                                                                        addChangingElement(24);
                                                                                        break;
                                                                                    case 1888:
                                                                                        addChangingElement(22);
                                                                                        break;
                                                                                    default:
                                                                                        // From 12 bits on, the extended makeup values and
                                                                                        // their bitsRead labels match those in the white
                                                                                        // table.
                                                                                        readBit();
                                                                                        switch (bitsRead) {
                                                                                            case 304:
                                                                                                codeHorizontal(128);
                                                                                                break;
                                                                                            case 320:
                                                                                                addChangingElement(56);
                                                                                                break;
                                                                                            case 352:
                                                                                                addChangingElement(30);
                                                                                                break;
                                                                                            case 416:
                                                                                                addChangingElement(57);
                                                                                                break;
                                                                                            case 448:
                                                                                                addChangingElement(54);
                                                                                                break;
                                                                                            case 576:
                                                                                                addChangingElement(52);
                                                                                                break;
                                                                                            case 608:
                                                                                                addChangingElement(48);
                                                                                                break;
                                                                                            case 640:
                                                                                                codeHorizontal(2112);
                                                                                                break;
                                                                                            case 672:
                                                                                                addChangingElement(44);
                                                                                                break;
                                                                                            case 688:
                                                                                                addChangingElement(36);
                                                                                                break;
                                                                                            case 704:
                                                                                                codeHorizontal(384);
                                                                                                break;
                                                                                            case 816:
                                                                                                addChangingElement(28);
                                                                                                break;
                                                                                            case 832:
                                                                                                addChangingElement(60);
                                                                                                break;
                                                                                            case 864:
                                                                                                addChangingElement(40);
                                                                                                break;
                                                                                            case 896:
                                                                                                codeHorizontal(2368);
                                                                                                break;
                                                                                            case 1152:
                                                                                                codeHorizontal(1984);
                                                                                                break;
                                                                                            case 1184:
                                                                                                addChangingElement(50);
                                                                                                break;
                                                                                            case 1200:
                                                                                                addChangingElement(34);
                                                                                                break;
                                                                                            case 1328:
                                                                                                addChangingElement(26);
                                                                                                break;
                                                                                            case 1376:
                                                                                                addChangingElement(32);
                                                                                                break;
                                                                                            case 1440:
                                                                                                addChangingElement(61);
                                                                                                break;
                                                                                            case 1456:
                                                                                                addChangingElement(42);
                                                                                                break;
                                                                                            case 1632:
                                                                                                addChangingElement(62);
                                                                                                break;
                                                                                            case 1664:
                                                                                                codeHorizontal(2240);
                                                                                                break;
                                                                                            case 1696:
                                                                                                addChangingElement(46);
                                                                                                break;
                                                                                            case 1712:
                                                                                                addChangingElement(38);
                                                                                                break;
                                                                                            case 1920:
                                                                                                codeHorizontal(2496);
                                                                                                break;
                                                                                            case 2352:
                                                                                                codeHorizontal(192);
                                                                                                break;
                                                                                            case 2400:
                                                                                                addChangingElement(31);
                                                                                                break;
                                                                                            case 2464:
                                                                                                addChangingElement(58);
                                                                                                break;
                                                                                            case 2656:
                                                                                                addChangingElement(49);
                                                                                                break;
                                                                                            case 2688:
                                                                                                codeHorizontal(2176);
                                                                                                break;
                                                                                            case 2720:
                                                                                                addChangingElement(45);
                                                                                                break;
                                                                                            case 2736:
                                                                                                addChangingElement(37);
                                                                                                break;
                                                                                            case 2752:
                                                                                                codeHorizontal(448);
                                                                                                break;
                                                                                            case 2864:
                                                                                                addChangingElement(29);
                                                                                                break;
                                                                                            case 2912:
                                                                                                addChangingElement(41);
                                                                                                break;
                                                                                            case 2944:
                                                                                                codeHorizontal(2432);
                                                                                                break;
                                                                                            case 3200:
                                                                                                codeHorizontal(2048);
                                                                                                break;
                                                                                            case 3232:
                                                                                                addChangingElement(51);
                                                                                                break;
                                                                                            case 3248:
                                                                                                addChangingElement(35);
                                                                                                break;
                                                                                            case 3264:
                                                                                                codeHorizontal(320);
                                                                                                break;
                                                                                            case 3376:
                                                                                                addChangingElement(27);
                                                                                                break;
                                                                                            case 3392:
                                                                                                addChangingElement(59);
                                                                                                break;
                                                                                            case 3424:
                                                                                                addChangingElement(33);
                                                                                                break;
                                                                                            case 3488:
                                                                                                codeHorizontal(256);
                                                                                                break;
                                                                                            case 3504:
                                                                                                addChangingElement(43);
                                                                                                break;
                                                                                            case 3648:
                                                                                                addChangingElement(55);
                                                                                                break;
                                                                                            case 3680:
                                                                                                addChangingElement(63);
                                                                                                break;
                                                                                            case 3712:
                                                                                                codeHorizontal(2304);
                                                                                                break;
                                                                                            case 3744:
                                                                                                addChangingElement(47);
                                                                                                break;
                                                                                            case 3760:
                                                                                                addChangingElement(39);
                                                                                                break;
                                                                                            case 3776:
                                                                                                addChangingElement(53);
                                                                                                break;
                                                                                            case 3968:
                                                                                                codeHorizontal(2560);
                                                                                                break;
                                                                                            default:
                                                                                                readBit();
                                                                                                switch (bitsRead) {
                                                                                                    case 1216:
                                                                                                        codeHorizontal(1664);
                                                                                                        break;
                                                                                                    case 1344:
                                                                                                        codeHorizontal(1408);
                                                                                                        break;
                                                                                                    case 1472:
                                                                                                        codeHorizontal(1024);
                                                                                                        break;
                                                                                                    case 1600:
                                                                                                        codeHorizontal(768);
                                                                                                        break;
                                                                                                    case 1728:
                                                                                                        codeHorizontal(512);
                                                                                                        break;
                                                                                                    case 2368:
                                                                                                        codeHorizontal(1280);
                                                                                                        break;
                                                                                                    case 2496:
                                                                                                        codeHorizontal(896);
                                                                                                        break;
                                                                                                    case 2624:
                                                                                                        codeHorizontal(640);
                                                                                                        break;
                                                                                                    case 2880:
                                                                                                        codeHorizontal(1536);
                                                                                                        break;
                                                                                                    case 3520:
                                                                                                        codeHorizontal(1152);
                                                                                                        break;
                                                                                                    case 5312:
                                                                                                        codeHorizontal(1728);
                                                                                                        break;
                                                                                                    case 5440:
                                                                                                        codeHorizontal(1472);
                                                                                                        break;
                                                                                                    case 5568:
                                                                                                        codeHorizontal(1088);
                                                                                                        break;
                                                                                                    case 5696:
                                                                                                        codeHorizontal(832);
                                                                                                        break;
                                                                                                    case 5824:
                                                                                                        codeHorizontal(576);
                                                                                                        break;
                                                                                                    case 6464:
                                                                                                        codeHorizontal(1344);
                                                                                                        break;
                                                                                                    case 6592:
                                                                                                        codeHorizontal(960);
                                                                                                        break;
                                                                                                    case 6720:
                                                                                                        codeHorizontal(704);
                                                                                                        break;
                                                                                                    case 6976:
                                                                                                        codeHorizontal(1600);
                                                                                                        break;
                                                                                                    case 7616:
                                                                                                        codeHorizontal(1216);
                                                                                                        break;
                                                                                                    default:
                                                                                                        break;
                                                                                                }
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                                break;
                                                        }
                                                        break;
                                                }
                                                break;
                                        }
                                        break;
                                }
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Pass mode: a0 jumps to b2, the reference change after b1, without recording an element or
     * changing colour. Example: b1 = 15 and a next reference run of 20 give b2 = 35; from a0 = 10,
     * passRun grows by 25 and a0 becomes 35, and those pixels join the next recorded run.
     */
    private void decodePassMode() {
        int x = linePosition + runLengths[referenceIndex];
        passRun += x - pixelsDecoded;
        // advancePosition, which decodeRow calls next, then moves b1 past the new a0.
        pixelsDecoded = x;
    }

    /**
     * Handles the extension code: reading restarts at the beginning of the data
     * and a full row is counted as decoded.
     */
    private void skipEndOfLine() {
        // Reading restarts at data[0] bit 0, so the next code is taken from the start of the
        // array.
        this.byteOffset = 0;
        this.bitOffset = 0;
        // Adding a full width ends decodeRow's loop at once; the row passes the width check only
        // if a0 was 0, otherwise pixelsDecoded exceeds columns and decodeRow throws.
        this.pixelsDecoded += this.columns;
    }

    // -------------------------------------------------------------------------
    // Bit-level stream accessing
    // -------------------------------------------------------------------------

    private void readBit() {

        // Adds the weight of the bit at the cursor to bitsRead, then moves the cursor one bit on,
        // crossing to the next byte after bit 7. Example: reading 0,1,0 from a reset state adds 0,
        // then 2, then 0, for a total of 2.
        if (nextBitIsSet()) {
            this.bitsRead += this.bitMask;
        }

        this.bitOffset++;

        if (this.bitOffset == 8) {
            this.bitOffset = 0;
            byteOffset++;
        }

        // The k-th bit read since the last reset has weight 2 to the power k - 1.
        this.bitMask *= 2;
        this.codeLength++;
    }

    /**
     * Called before every mode code and every run code, so that weights restart at 1.
     */
    private void resetModeCode() {
        this.bitsRead = 0;
        this.codeLength = 0;
        this.bitMask = 1;
    }

// -------------------------------------------------------------------------
// Other methods
// -------------------------------------------------------------------------

    /**
     * Determines if bit-offset-th bit of byte-offset-th byte of "data" is set.
     */
    private boolean nextBitIsSet() {

        // Bit 0 is the most significant: offset 0 tests mask 128, offset 1 tests 64, down to
        // offset 7 testing 1; any offset outside 0 to 6 falls through to mask 1.
        switch (this.bitOffset) {
            case 0:
                return (unsignedValue(this.data[this.byteOffset]) & 128) == 128;
            case 1:
                return (unsignedValue(this.data[this.byteOffset]) & 64) == 64;
            case 2:
                return (unsignedValue(this.data[this.byteOffset]) & 32) == 32;
            case 3:
                return (unsignedValue(this.data[this.byteOffset]) & 16) == 16;
            case 4:
                return (unsignedValue(this.data[this.byteOffset]) & 8) == 8;
            case 5:
                return (unsignedValue(this.data[this.byteOffset]) & 4) == 4;
            case 6:
                return (unsignedValue(this.data[this.byteOffset]) & 2) == 2;
            default:
                return (unsignedValue(this.data[this.byteOffset]) & 1) == 1;
        }
    }

    // Decodes an obfuscated string.
    private static String decodeString(char a[]) {
        // XORs each character in place with one of five constants chosen by its index modulo 5 and
        // returns the interned result; the array passed in is overwritten.
        int arrayLength = a.length;
        for (int i = 0; arrayLength > i; i++) {
            char c = a[i];
            int j;
            switch (i % 5) {
                case 0:
                    j = 74;
                    break;
                default:
                    j = 20;
                    break;
                case 1:
                    j = 14;
                    break;
                case 2:
                    j = 117;
                    break;
                case 3:
                    j = 120;
                    break;
            }
            a[i] = (char) (c ^ j);
        }
        return new String(a).intern();
    }

    /**
     * Converts the string into a character array for decodeString.
     */
    private static char[] toCharArray(String chars) {
        // A single-character string gets an extra XOR with 20 before decodeString sees it; longer
        // strings pass through unchanged.
        char[] letters = chars.toCharArray();
        if (letters.length == 1) {
            letters[0] = (char) (letters[0] ^ 20);
        }
        return letters;
    }

    /**
     * Number of valid entries in referenceElements, the first decoded row; it is 0 when that row
     * was never decoded.
     */
    int getReferenceCount() {
        return this.referenceCount;
    }

    /**
     * Run length at the given index of the first decoded row, alternating white and black from a
     * white run; referenceElements is null until that row has been decoded.
     */
    int getReferenceElement(int number) {
        return this.referenceElements[number];
    }

    /**
     * Copies the coded bits from the current cursor up to endByte and endBit into dst at
     * byteIndex, packed from the most significant bit, and returns how many of the copied bits
     * count. The cursor itself does not move, and dst needs room for endByte - byteOffset + 1
     * bytes.
     */
    int copyToBuffer(byte dst[], int byteIndex) {

        int actualBits;

        // -- If our bit-offset is 0, fast bit copying is possible
        if (this.bitOffset == 0) {

            // -- Copy whole bytes
            int byteCount = this.endByte - this.byteOffset;
            // byteCount is 0 when the start and the end lie in the same byte.
            if (byteCount > 0) {
                System.arraycopy(this.data, this.byteOffset, dst, byteIndex, byteCount);
                byteIndex += byteCount;
            }

            // -- Copy the remaining bits into the highest-order bits
            if (this.endBit != 0) {
                // Keeps the endBit highest bits of the end byte, because the mask is 255 shifted
                // left by 8 - endBit; for example, endBit 3 keeps the bits under 0xE0.
                dst[byteIndex++] = (byte) (unsignedValue(this.data[this.endByte]) & 255 << 8 - this.endBit);
            }

            // Example: a start at byte 100 bit 0 and an end at byte 103 bit 3 give 3 whole bytes
            // plus 3 bits, which is 27 bits over 4 output bytes.
            actualBits = (byteCount) * 8 + this.endBit;
        } else {

            // -- Otherwise, we'll have to shift every byte
            int byteCount = this.endByte - this.byteOffset;
            // Each output byte takes the low 8 - bitOffset bits of one input byte, moved to the
            // top, and the high bitOffset bits of the next input byte, moved to the bottom.
            int toShift = this.bitOffset;
            int fromShift = 8 - this.bitOffset;
            int in = this.byteOffset;
            int out = byteIndex;

            if (ImageDecoder.enabled || in < this.endByte) {
                do {
                    // Example: bitOffset 3 gives (data[in] << 3) | (data[in + 1] >> 5), and the
                    // cast to byte drops whatever was shifted above bit 7; the reads go up to
                    // data[endByte].
                    dst[out++] = (byte) (unsignedValue(this.data[in]) << toShift | unsignedValue(this.data[in + 1]) >> fromShift);
                    in++;
                } while (in < this.endByte);
            }

            // The last output byte takes the end byte's remaining bits, shifted to the top; bits
            // after endBit are carried along but not counted in the result.
            dst[out++] = (byte) (unsignedValue(this.data[in]) << toShift);
            // This equals byteCount * 8 + endBit - bitOffset. Example: a start at byte 10 bit 3
            // and an end at byte 12 bit 5 give 16 + 5 - 3 = 18 bits, namely 5 from byte 10, 8 from
            // byte 11 and 5 from byte 12.
            actualBits = (byteCount) * 8 + this.endBit + fromShift - 8;
        }

        return actualBits;
    }

    /**
     * Reads count bits (1 to 8) at the cursor as an unsigned number, most significant first, and
     * advances the cursor; because the result is a byte, a count of 8 can come back negative. The
     * branches cover a read that ends exactly at a byte boundary, one that ends inside the current
     * byte, and one that runs into the next byte.
     */
    byte readBits(int count) {

        boolean enabled = ImageDecoder.enabled;
        // Moving the offset first turns bitOffset into the position where the read ends, which is
        // what selects the branch.
        this.bitOffset += count;
        int unshiftedValue;

        // The read ends at the byte's last bit: the whole byte holds the value, its low count bits
        // are kept, and the cursor moves to the next byte's bit 0.
        if (this.bitOffset == 8) {
            unshiftedValue = unsignedValue(this.data[this.byteOffset]);
            this.bitOffset = 0;
            this.byteOffset++;
            if (!enabled) return (byte) (unshiftedValue & 255 >> 8 - count);
        }

        // The read ends inside the byte, and shifting right by 8 - bitOffset drops the bits after
        // it. Example: from bit 2 with count 3, bitOffset becomes 5 and the value is the byte
        // shifted right by 3 and masked to 3 bits, which gives bits 2 to 4.
        if (this.bitOffset < 8) {
            unshiftedValue = unsignedValue(this.data[this.byteOffset]) >> 8 - this.bitOffset;
            if (!enabled) return (byte) (unshiftedValue & 255 >> 8 - count);
        }

        // The read crosses into the next byte, and bitOffset becomes the number of bits taken from
        // that byte.
        this.bitOffset -= 8;
        this.byteOffset++;
        // Joins the tail of the previous byte with the head of the current one. Example: from bit
        // 6 with count 4, bitOffset becomes 2 and the value is (previous << 2) | (current >> 6),
        // masked to 4 bits: the previous byte's bits 6 and 7 followed by the current byte's bits 0
        // and 1.
        unshiftedValue = unsignedValue(this.data[this.byteOffset]) >> 8 - this.bitOffset | unsignedValue(this.data[this.byteOffset - 1]) << this.bitOffset;

        // 255 >> (8 - count) keeps the low count bits, so a count of 4 masks with 0x0F.
        return (byte) (unshiftedValue & 255 >> 8 - count);
    }
}
