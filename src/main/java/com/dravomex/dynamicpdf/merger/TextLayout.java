/*
 * Rebuilds readable text from runs grouped into numbered blocks. setContent registers a decoder
 * for each font resource under a key made of the resource name plus version. buildText later
 * decodes each run of a block with the font found under the run's font name plus the block index.
 * Between runs it compares offsets with the font ascenders and descenders, scaled to the run's
 * size, to choose between a space and a newline. When the shared control flag is zero, each
 * matched branch stops after its own step.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

import java.util.Hashtable;

class TextLayout {
    /**
     * Five subtype names, built at class load by xorDecode; registerFonts compares a font's
     * subtype against them to choose its decoder class.
     */
    private static String[] typeNames = new String[]{
            xorDecode(toCharArray("")),
            xorDecode(toCharArray("")),
            xorDecode(toCharArray("")),
            xorDecode(toCharArray("")),
            xorDecode(toCharArray(""))};
    /**
     * Maps each font name to its decoder; fontKeys maps resource name plus version to that font
     * name, so one decoder can serve several keys.
     */
    private Hashtable fonts = new Hashtable();
    private Hashtable fontKeys = new Hashtable();
    private String[] styleNames = null;
    private int version = 0;
    /**
     * Holds one run list per block, all created up front by the constructor.
     */
    private ObjectList[] blocks = null;

    TextLayout(int count) {
        this.blocks = new ObjectList[count];

        for (int index = 0; index < count; ++index) {
            this.blocks[index] = new ObjectList();
        }

    }

    /**
     * Float.MIN_VALUE marks an unset metric here. For a bold run with max spacing 3, an offset of
     * 20 and leading 14, the offset becomes 17. A run that is not italic then returns 17, while an
     * italic run with a set min width adds it to previousOffset, so 100 becomes 117.
     */
    private float adjustOffset(float offset, float previousOffset, float leading, TextRunInfo run) {
        int flag = PdfDocument.controlFlag;
        adjust:
        {
            if (run.isBold()) {
                if (run.getMaxSpacing() != Float.MIN_VALUE) {
                    if (offset > 0.0F && run.getMaxSpacing() == -1.0F) {
                        if (offset == Float.MIN_VALUE) {
                            return offset;
                        }

                        offset -= leading;
                        if (flag == 0) {
                            break adjust;
                        }
                    }

                    if (offset == Float.MIN_VALUE) {
                        return offset;
                    }

                    offset -= run.getMaxSpacing();
                    if (flag == 0) {
                        break adjust;
                    }
                }

                // With max spacing unset, a negative offset loses the leading and any other offset
                // gains it.
                if (offset < 0.0F) {
                    if (offset == Float.MIN_VALUE) {
                        return offset;
                    }

                    offset -= leading;
                    if (flag == 0) {
                        break adjust;
                    }
                }

                if (offset == Float.MIN_VALUE) {
                    return offset;
                }

                offset += leading;
            }
        }

        // An italic run whose min width is unset leaves previousOffset unchanged.
        if (run.isItalic()) {
            if (run.getMinWidth() != Float.MIN_VALUE) {
                previousOffset += offset;
            }
        } else {
            previousOffset = offset;
        }

        return previousOffset;
    }

    /**
     * Reads the last char of text, so text must not be empty. The tests run in order, and the
     * first that holds adds a single space, skipped when text already ends in one; if none holds,
     * a newline is added for non-empty decoded text.
     */
    private void appendSeparator(float offset, String decoded, float previousOffset, float previousAscender, float previousDescender, TextRunInfo run, String key, StringBuffer text) {
        int flag = PdfDocument.controlFlag;
        // Metrics are taken at size 12 unless the run's spacing is above 1, in which case the
        // spacing is the size.
        float fontSize = 12.0F;
        if (run.getSpacing() > 1.0F) {
            fontSize = run.getSpacing();
        }

        float ascender = ((ByteUtil) this.fonts.get(this.fontKeys.get(key))).getFont().getAscender(fontSize);
        float descender = ((ByteUtil) this.fonts.get(this.fontKeys.get(key))).getFont().getDescender(fontSize);
        // For example, offset 100 with an ascender of 10 gives a threshold of 104.5.
        float threshold = offset + 0.45F * ascender;

        // Offsets that agree in their integer part, such as 700.4 and 700.9, count as the same
        // line.
        if (offset == 0.0F || (int) offset == (int) previousOffset) {
            if (text.charAt(text.length() - 1) == ' ') {
                return;
            }

            text.append(' ');
            if (flag == 0) {
                return;
            }
        }

        // A taller font whose threshold lies within one ascender of the previous offset plus this
        // descender still gets a space.
        if (ascender > previousAscender && (int) (previousOffset + descender) <= Math.round(threshold) && threshold - (previousOffset + descender) <= ascender) {
            if (text.charAt(text.length() - 1) == ' ') {
                return;
            }

            text.append(' ');
            if (flag == 0) {
                return;
            }
        }

        // Adds a space when this offset is larger but still within the previous run's ascender.
        if (previousOffset < offset && (int) (previousOffset + previousAscender) >= (int) offset && (int) (descender + offset) <= (int) (previousOffset + previousAscender)) {
            if (text.charAt(text.length() - 1) == ' ') {
                return;
            }

            text.append(' ');
            if (flag == 0) {
                return;
            }
        }

        // Adds a space when this offset is smaller and lies within half a descender or half an
        // ascender of the previous one.
        if (previousOffset > offset && ((int) (previousDescender / 2.0F + previousOffset) <= (int) offset || (int) (ascender / 2.0F + offset) >= (int) previousOffset)) {
            if (text.charAt(text.length() - 1) == ' ') {
                return;
            }

            text.append(' ');
            if (flag == 0) {
                return;
            }
        }

        if (!decoded.equals("") || decoded.equals(" ") && run.getText() != null) {
            text.append("\n");
        }
    }

    /**
     * Only reference-valued entries are resolved, and each takes the next name from names, so
     * names must list one name per reference entry in entry order; other entries are skipped. A
     * name already in fonts keeps its first decoder, and a subtype matching no entry of typeNames
     * stores none.
     */
    private void registerFonts(DictionaryObject resources, ContentSource source, String[] names) {
        int flag = PdfDocument.controlFlag;
        ObjectNode entry = resources.getFirstEntry();
        String name = null;

        for (int nameIndex = 0; entry != null; entry = entry.getNext()) {
            DictionaryObject fontDictionary = null;
            if (entry.getValue().getType() == ObjectType.REFERENCEOBJECT) {
                fontDictionary = (DictionaryObject) entry.getValue().resolve(source);
                name = names[nameIndex++];
            }

            if (fontDictionary != null) {
                if (!this.fonts.containsKey(name)) {
                    ObjectNode fontEntry = fontDictionary.getFirstEntry();
                    String subtype = null;

                    // Takes the name from the first entry whose key hash matches and stops there.
                    while (fontEntry != null) {
                        switch (fontEntry.getToken().getHash()) {
                            case 332800284:
                                subtype = ((NameToken) fontEntry.getValue()).getName();
                                break;
                            default:
                                break;
                        }

                        fontEntry = fontEntry.getNext();
                        if (subtype != null) {
                            break;
                        }
                    }

                    create:
                    {
                        if (subtype.equals(typeNames[4]) || subtype.equals(typeNames[2])) {
                            SimpleFontDecoder simpleDecoder = new SimpleFontDecoder();
                            simpleDecoder.readFontResources(source, entry);
                            this.fonts.put(name, simpleDecoder);
                            if (flag == 0) {
                                break create;
                            }
                        }

                        if (subtype.equals(typeNames[3])) {
                            FontTextDecoder2 textDecoder2 = new FontTextDecoder2();
                            textDecoder2.readFontResources(source, entry);
                            this.fonts.put(name, textDecoder2);
                            if (flag == 0) {
                                break create;
                            }
                        }

                        if (subtype.equals(typeNames[1])) {
                            FontEncoding encoding = new FontEncoding();
                            encoding.parseFontEntry(source, entry);
                            this.fonts.put(name, encoding);
                            if (flag == 0) {
                                break create;
                            }
                        }

                        if (subtype.equals(typeNames[0])) {
                            FontTextDecoder textDecoder = new FontTextDecoder();
                            textDecoder.readFontDictionary(source, entry);
                            this.fonts.put(name, textDecoder);
                        }
                    }
                }

                // The key joins the resource name and version, so F1 with version 2 gives F12; an
                // existing key keeps its first mapping.
                if (!this.fontKeys.containsKey(entry.getToken().getName() + "" + String.valueOf(this.version))) {
                    this.fontKeys.put("" + entry.getToken().getName() + "" + String.valueOf(this.version), name);
                }
            }
        }

    }

    /**
     * Uses the same scheme as PdfObjectParser.xorDecode with its own keys: index modulo 5 picks 4,
     * 11, 86, 108, then 1, so index 6 uses 11.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char current = chars[index];
            int key = 1;
            switch (index % 5) {
                case 0:
                    key = 4;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 108;
            }

            chars[index] = (char) (current ^ key);
        }

        return (new String(chars)).intern();
    }

    /**
     * A one-char input is XORed with 1 before xorDecode runs.
     */
    private static char[] toCharArray(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 1);
        }

        return chars;
    }

    /**
     * Runs whose font key is not registered add no text and leave the previous offset and metrics
     * unchanged, so the next run is compared with the last run that printed. With the flag at
     * zero, an empty block returns an empty String.
     */
    String buildText(int blockIndex) {
        int flag = PdfDocument.controlFlag;
        float previousOffset = 0.0F;
        float previousAscender = 0.0F;
        float previousDescender = 0.0F;
        StringBuffer text = new StringBuffer();

        int index = 0;
        if (flag != 0 || index < this.blocks[blockIndex].getItems().size()) {
            do {
                TextRunInfo run = (TextRunInfo) this.blocks[blockIndex].getItems().get(index);
                float minWidth = run.getMinWidth();
                float leading = 0.0F;
                // Uses the block index as the key suffix, so fonts are found only if setContent
                // ran with that same number as its version.
                String key = run.getFontName() + "" + String.valueOf(blockIndex);
                float ascender = 0.0F;
                float descender = 0.0F;
                String decoded = null;
                if (this.fontKeys.get(key) != null) {
                    float fontSize = 12.0F;
                    if (run.getSpacing() > 1.0F) {
                        fontSize = run.getSpacing();
                    }

                    Font font = ((ByteUtil) this.fonts.get(this.fontKeys.get(key))).getFont();
                    ascender = font.getAscender(fontSize);
                    descender = font.getDescender(fontSize);
                    leading = font.getDefaultLeading(fontSize);
                    if (this.fonts.get(this.fontKeys.get(key)) != null) {
                        decoded = ((ByteUtil) this.fonts.get(this.fontKeys.get(key))).decodeString(run);
                    }
                }

                float offset = this.adjustOffset(minWidth, previousOffset, leading, run);
                separator:
                {
                    // An explicit TRUE forces a newline and sets the offset to the previous offset
                    // minus the leading, while FALSE forces a space. Only INHERIT, from the second
                    // run on, lets the offsets decide.
                    if (run.getInheritable() != InheritableBoolean.INHERIT) {
                        if (run.getInheritable() == InheritableBoolean.TRUE) {
                            offset = previousOffset - leading;
                            text.append("\n");
                            if (flag == 0) {
                                break separator;
                            }
                        }

                        text.append(' ');
                        if (flag == 0) {
                            break separator;
                        }
                    }

                    if (index > 0) {
                        // An equal or unset offset counts as the same line, so a plain space is
                        // added.
                        if (offset != Float.MIN_VALUE && previousOffset != offset) {
                            if (this.fontKeys.get(key) != null && this.fonts.get(this.fontKeys.get(key)) != null) {
                                this.appendSeparator(offset, decoded, previousOffset, previousAscender, previousDescender, run, key, text);
                                if (flag != 0) {
                                    text.append(' ');
                                }
                            }
                        } else {
                            text.append(' ');
                        }
                    }
                }

                if (this.fontKeys.get(key) != null && this.fonts.get(this.fontKeys.get(key)) != null) {
                    text.append(decoded);
                    // Only runs that produced text move the reference point, and a zero or unset
                    // offset keeps the old previousOffset.
                    if (!decoded.equals("")) {
                        if (offset != Float.MIN_VALUE && offset != 0.0F) {
                            previousOffset = offset;
                        }

                        previousDescender = descender;
                        previousAscender = ascender;
                    }
                }

                ++index;
            } while (index < this.blocks[blockIndex].getItems().size());
        }

        return text.toString();
    }

    /**
     * A null resources argument leaves fonts and version untouched, but names is stored either
     * way.
     */
    void setContent(String[] names, DictionaryObject resources, ContentSource source, int version) {
        if (resources != null) {
            this.version = version;
            this.registerFonts(resources, source, names);
        }

        this.styleNames = names;
    }

    /**
     * Returns the live list; buildText casts every item in it to TextRunInfo.
     */
    ObjectList getBlock(int index) {
        return this.blocks[index];
    }
}
