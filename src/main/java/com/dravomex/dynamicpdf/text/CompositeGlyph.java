/*
 * Reads one glyph record from a CompositeGlyphTable's data and, when its contour count is
 * negative, walks the chained component records to collect the glyph indices it is built from.
 * markUsedGlyphs turns those indices into flags in a caller's array, following nested composites
 * through the owner's glyph array. setOffset records how far the record moves when it is placed
 * elsewhere.
 */
package com.dravomex.dynamicpdf.text;

class CompositeGlyph {
    private CompositeGlyphTable owner;
    private int glyphIndex;
    private int baseOffset;
    private int offsetDelta;
    private short contourCount;
    private short componentCount;
    private char[] componentGlyphs;

    CompositeGlyph(CompositeGlyphTable owner, char idx, int offset) {
        boolean guard = PdfStream.guardFlag;
        this.componentCount = 0;
        this.owner = owner;
        this.glyphIndex = idx;
        this.baseOffset = offset;
        this.contourCount = (short)owner.readUShort(offset);
        // Ten bytes hold the contour count and four 16-bit bounding-box values, so ptr lands on
        // the first component's flags.
        int ptr = offset + 10;
        if(this.isComposite()) {
            this.componentGlyphs = new char[2];

            short flags;
            // Each record holds flags, a glyph index, arguments and an optional scale; flag bit 5
            // says another record follows.
            do {
                flags = (short)owner.readUShort(ptr);
                ptr += 2;
                char glyphIndex = (char)(short)owner.readUShort(ptr);
                ptr += 2;
                this.addComponent(glyphIndex);
                // Flag bit 0 makes both arguments 16-bit (4 bytes); otherwise they take 2 bytes.
                if((flags & 1) == 1) {
                    ptr += 4;
                    if(guard) {
                        ptr += 4;
                        ptr += 2;
                    }
                } else {
                    ptr += 2;
                }

                // Bits 3, 6 and 7 mark a 2-, 4- or 8-byte scale; continue in a do-while jumps to
                // the loop test, so with guard false only the first of these bits that is set is
                // skipped over.
                if((flags & 8) == 8) {
                    ptr += 2;
                    if(!guard) {
                        continue;
                    }
                }

                if((flags & 64) == 64) {
                    ptr += 2;
                    ptr += 2;
                    if(!guard) {
                        continue;
                    }
                }

                if((flags & 128) == 128) {
                    ptr += 2;
                    ptr += 2;
                    ptr += 2;
                    ptr += 2;
                }
            } while((flags & 32) == 32);
        }

    }

    private void addComponent(char component) {
        // Grows by doubling from two slots: the third component makes it 4, the fifth makes it 8.
        if(this.componentCount >= this.componentGlyphs.length) {
            char[] tmpGlyphs = new char[this.componentGlyphs.length * 2];
            System.arraycopy(this.componentGlyphs, 0, tmpGlyphs, 0, this.componentGlyphs.length);
            this.componentGlyphs = tmpGlyphs;
        }

        this.componentGlyphs[this.componentCount++] = component;
    }

    void setOffset(int loca) {
        // A record read at 100 and placed at 340 gets a delta of 240.
        this.offsetDelta = loca - this.baseOffset;
    }

    void markUsedGlyphs(boolean[] usedGlyphs) {
        int j = 0;
        // A simple glyph has no components and no array, so with guard false nothing runs; each
        // component index must fit both usedGlyphs and the owner's glyph array.
        if(PdfStream.guardFlag || j < this.componentCount) {
            do {
                CompositeGlyph csg = this.owner.getGlyphs()[this.componentGlyphs[j]];
                usedGlyphs[this.componentGlyphs[j]] = true;
                csg.markUsedGlyphs(usedGlyphs);
                ++j;
            } while(j < this.componentCount);
        }

    }

    boolean isComposite() {
        return this.contourCount < 0;
    }

    int getGlyphIndex() {
        return this.glyphIndex;
    }

    int getBaseOffset() {
        return this.baseOffset;
    }

    int getOffsetDelta() {
        return this.offsetDelta;
    }
}
