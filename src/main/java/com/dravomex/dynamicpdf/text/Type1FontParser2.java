/*
 * Scans the clear-text header of a Type 1 font byte by byte, takes the font name, bounding box and
 * some numeric entries from recognised keys, and stops where the eexec marker starts the encrypted
 * section. Comments are passed over by skipLine and parenthesised strings by skipOperand, while
 * readToken2 hands the text after a slash to the inherited readToken. A second pass walks back
 * from the end of the data, counting '0' bytes to find how long the encrypted section is. All of
 * this runs inside the constructor, so the getters hold final values once it returns.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

/**
 * <p>Parser for the clear-text part of a Type 1 font.</p>
 */

class Type1FontParser2 extends Type1Tokenizer {
    /**
     * Built at class load: index 0 prefixes the encoding error message and index 1 names the
     * charset used to decode the font name.
     */
    private static String[] strings = {decodeString(stringToChars("")), decodeString(stringToChars(""))};
    private String fontName;
    private int bboxLlx;
    private int bboxUrx;
    private int bboxUry;
    private int bboxLly;
    private int uniqueId;
    private int strokeWidth;
    private float fontMatrixScale;
    private final Type1Font font3;
    /**
     * Both stay -1 when no marker, or too few trailing zeros, is found.
     */
    private int encryptedStart;
    private int encryptedLength;

    /**
     * <p>Constructor with data.</p>
     * @param font3 type 1 font
     * @param data font data
     */
    Type1FontParser2(Type1Font font3, byte[] data) {
        super(font3, data);
        this.font3 = font3;
        // The sentinels must be set before parse, because its main loop runs only while
        // encryptedStart is -1.
        this.encryptedStart = -1;
        this.encryptedLength = -1;
        this.parse();
    }

    private void parse() {
        int length = 0;
        boolean guard = Encoder.legacyLineBreaks;

        // Everything before the first '%' (37) is stepped over.
        while(this.hasMore() && this.peek() != 37) {
            this.setPos(this.getPos() + 1);
        }

        while(this.hasMore() && this.encryptedStart == -1) {
            advance: {
                eexecCheck: {
                    operand: {
                        // Dispatch on the current byte: '%' skips the line, '(' skips a string,
                        // '/' reads a key, 'e' tests for the marker, and any other byte is stepped
                        // over by one.
                        switch(this.peek()) {
                        case 37:
                            break;
                        case 40:
                            break operand;
                        case 47:
                            keyDone: {
                                readBBox: {
                                    readMatrixScale: {
                                        readStrokeWidth: {
                                            // readToken2 steps over the slash and returns the code
                                            // readToken computes; the case codes choose the field
                                            // the following value is stored in. An unknown key
                                            // goes to keyDone, and the value after it is then
                                            // stepped over one byte at a time.
                                            switch(this.readToken2()) {
                                            case 113047147: {
                                                // Steps over one byte after the key, then collects
                                                // the name up to the end of data, a byte for which
                                                // Type1Font.unsignedOf gives 32 or less, or one of (
                                                // < [ { / %.
                                                this.setPos(this.getPos() + 1);
                                                int start = this.getPos();
                                                boolean cont = !guard;

                                                while(true) {
                                                    if(!cont) {
                                                        this.setPos(this.getPos() + 1);
                                                        cont = true;
                                                        continue;
                                                    }

                                                    if(!this.hasMore() || Type1Font.unsignedOf(this.font3, this.peek()) <= 32 || this.peek() == 40 || this.peek() == 60 || this.peek() == 91 || this.peek() == 123 || this.peek() == 47 || this.peek() == 37) {
                                                        try {
                                                            this.fontName = new String(this.getData(), start, this.getPos() - start, strings[1]);
                                                        } catch (UnsupportedEncodingException e) {
                                                            // An unknown charset name surfaces as a
                                                            // GeneratorException carrying the caught exception's
                                                            // text after the prefix.
                                                            throw new GeneratorException(strings[0] + e);
                                                        }

                                                        this.skipWhitespace();
                                                        if(!guard) {
                                                            break keyDone;
                                                        }
                                                        break;
                                                    }

                                                    cont = false;
                                                }
                                                break;
                                            }
                                            case 113166074:
                                                break readBBox;
                                            case 297322043:
                                                break readStrokeWidth;
                                            case 382875365:
                                                break;
                                            case 718598880:
                                                break readMatrixScale;
                                            default:
                                                break keyDone;
                                            }
                                            // With guard false, each numeric key stores one value
                                            // read by the inherited readers and then leaves
                                            // through keyDone.
                                            this.uniqueId = this.readInt();
                                            if(!guard) {
                                                break keyDone;
                                            }
                                        }
                                        this.strokeWidth = this.readInt();
                                        if(!guard) {
                                            break keyDone;
                                        }
                                    }
                                    this.fontMatrixScale = this.readFloat();
                                    if(!guard) {
                                        break keyDone;
                                    }
                                }
                                // The box is one opening byte, optional whitespace and four
                                // integers in llx lly urx ury order, and then one more byte is
                                // stepped over; for example {-10 -200 1000 900} gives llx -10, lly
                                // -200, urx 1000 and ury 900.
                                this.setPos(this.getPos() + 1);
                                this.skipWhitespace();
                                this.bboxLlx = this.readInt();
                                this.bboxLly = this.readInt();
                                this.bboxUrx = this.readInt();
                                this.bboxUry = this.readInt();
                                this.setPos(this.getPos() + 1);
                            }
                            // With guard false the loop resumes at the byte after the value just
                            // read, without skipping the rest of that line.
                            if(guard) {
                                break;
                            }
                            continue;
                        case 101:
                            break eexecCheck;
                        default:
                            break advance;
                        }
                        this.skipLine();
                        if(!guard) {
                            continue;
                        }
                    }
                    this.skipOperand();
                    if(!guard) {
                        continue;
                    }
                }
                // The position is on the first 'e', and the next four bytes must spell exec;
                // otherwise control falls through and the byte is stepped over like any other.
                if(this.getData()[this.getPos() + 1] == 101 && this.getData()[this.getPos() + 2] == 120 && this.getData()[this.getPos() + 3] == 101 && this.getData()[this.getPos() + 4] == 99) {
                    // Skips the five marker bytes, then a CR, an LF, or CR followed by LF, so
                    // encryptedStart lands on the byte after the line break; setting it ends the
                    // scan loop.
                    this.setPos(this.getPos() + 5);
                    if(this.peek() == 13) {
                        this.setPos(this.getPos() + 1);
                    }

                    if(this.peek() == 10) {
                        this.setPos(this.getPos() + 1);
                    }

                    this.encryptedStart = this.getPos();
                    if(!guard) {
                        continue;
                    }
                }
            }
            this.setPos(this.getPos() + 1);
        }

        // walk back from the end of the data, counting the trailing zeros
        this.setPos(this.getData().length - 11);
        boolean cont = !guard;

        // The window runs from length-11 down to length-1039, 1029 bytes, and every '0' byte in it
        // counts, whether or not the zeros are consecutive. Example: with encryptedStart at 2000
        // and the 512th zero met at 50000, encryptedLength becomes 48000.
        while(true) {
            if(!cont) {
                if(this.peek() == 48) {
                    ++length;
                }

                if(length == 512) {
                    this.encryptedLength = this.getPos() - this.encryptedStart;
                    if(!guard) {
                        break;
                    }
                }

                this.setPos(this.getPos() - 1);
                cont = true;
                continue;
            }

            if(this.getPos() <= this.getData().length - 1040) {
                break;
            }

            cont = false;
        }
    }

    private void skipLine() {
        while(this.hasMore() && this.peek() != 10 && this.peek() != 13) {
            this.setPos(this.getPos() + 1);
        }

        this.skipWhitespace();
    }

    private void skipOperand() {
        boolean guard = Encoder.legacyLineBreaks;
        // A parenthesised operand is skipped by tracking nesting depth: '(' raises it and ')'
        // lowers it, except when the byte before is a backslash. Example: (a(b)c) goes 1, 2, 1, 0
        // and stops just past the last ')'.
        if(this.peek() == 40) {
            int depth = 1;
            this.setPos(this.getPos() + 1);

            if(guard || this.hasMore() && depth > 0) {
                do {
                    nested: {
                        if(this.peek() == 40 && this.getData()[this.getPos() - 1] != 92) {
                            depth++;
                            if(!guard) {
                                break nested;
                            }
                        }
                        if(this.peek() == 41 && this.getData()[this.getPos() - 1] != 92) {
                            depth--;
                        }
                    }
                    this.setPos(this.getPos() + 1);
                } while(this.hasMore() && depth > 0);
            }
        } else {
            // Any other operand is stepped over up to the next '>' byte.
            while(this.hasMore() && this.peek() != 62) {
                this.setPos(this.getPos() + 1);
            }
        }

        // After the operand, one more byte and any whitespace are stepped over.
        this.setPos(this.getPos() + 1);
        this.skipWhitespace();
    }

    private static String decodeString(char[] value) {
        // Uses the same scheme as the other decodeString routines, with XOR by a key picked by
        // index modulo 5 and then interning, but with its own keys.
        int length = value.length;
        for(int j = 0; length > j; j++) {
            char c = value[j];
            int key;
            switch(j % 5) {
            case 0:
                key = 105;
                break;
            case 1:
                key = 30;
                break;
            case 2:
                key = 9;
                break;
            case 3:
                key = 4;
                break;
            default:
                key = 3;
                break;
            }
            value[j] = (char)(key ^ c);
        }
        return new String(value).intern();
    }

    private static char[] stringToChars(String b) {
        char[] value = b.toCharArray();
        if(value.length == 1) {
            value[0] ^= 3;
        }
        return value;
    }

    String getFontName() {
        return this.fontName;
    }

    int getBboxLlx() {
        return this.bboxLlx;
    }

    int getBboxUrx() {
        return this.bboxUrx;
    }

    int getBboxUry() {
        return this.bboxUry;
    }

    int getBboxLly() {
        return this.bboxLly;
    }

    float getFontMatrixScale() {
        return this.fontMatrixScale;
    }

    int getEncryptedStart() {
        return this.encryptedStart;
    }

    int getEncryptedLength() {
        return this.encryptedLength;
    }

    int readToken2() {
        // Steps over the byte under the cursor, which is the '/' that sent parse here, before
        // reading the token.
        this.setPos(this.getPos() + 1);
        return this.readToken();
    }
}
