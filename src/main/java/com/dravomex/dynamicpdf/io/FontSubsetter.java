package com.dravomex.dynamicpdf.io;

/**
 * Records the glyphs of a font that a document uses, so that only those are embedded.
 */
public class FontSubsetter {

    private boolean[] glyphsUsed;

    public FontSubsetter(int glyphCount) {
        this.glyphsUsed = new boolean[glyphCount];
        // glyph 0 (.notdef) is always kept
        if (glyphCount > 0) {
            this.glyphsUsed[0] = true;
        }
    }

    public void glyphUsed(char glyph) {
        // Glyph ids at or beyond glyphCount are ignored.
        if (glyph < this.glyphsUsed.length) {
            this.glyphsUsed[glyph] = true;
        }
    }

    public boolean[] getGlyphsUsed() {
        // The array itself is returned, so later glyphUsed calls show in it.
        return this.glyphsUsed;
    }
}
