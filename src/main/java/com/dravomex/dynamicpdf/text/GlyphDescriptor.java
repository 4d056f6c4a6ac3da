/*
 * Parses one glyph's header from the data of the IndexedGlyphTable it is given and, for a
 * composite glyph, collects the glyph indices of its components. The constructor walks the
 * component records once. markUsed later follows the collected lists of this and other descriptors
 * from the same table to flag every glyph reachable through components. setRelativeOffset records
 * where the glyph sits relative to its start offset.
 */
package com.dravomex.dynamicpdf.text;

import java.util.ArrayDeque;

class GlyphDescriptor {
	private int glyphStart;
	private int relativeOffset;
	private short numberOfContours;
	private IndexedGlyphTable locaTable;
	private char[] componentGlyphs;
	private int glyphIndex;
	private short componentCount = 0;

	GlyphDescriptor(IndexedGlyphTable locaTable, char glyphIndex, int glyphStart) {
		int value = OpenTypeFontProgram.guardValue;
		this.locaTable = locaTable;
		this.glyphIndex = glyphIndex;
		this.glyphStart = glyphStart;
		this.numberOfContours = (short) this.locaTable.readShort(glyphStart);
		// Component records begin after the 10-byte glyph header, which holds the contour count
		// and four bounding-box values.
		int index = glyphStart + 10;
		if (isComposite()) {
			componentGlyphs = new char[2];
			short flags;
			do {
				flags = (short) locaTable.readShort(index);
				addComponent((char) locaTable.readShort(index + 2));
				// Skip the component record: flags, glyph index, arguments and optional scale data
				if ((flags & 1) == 1) {
					// With bit 0 set the two arguments are 16-bit, so the record is 8 bytes
					// (flags, glyph index, two words); otherwise it is 6 bytes.
					index += 8;
					if (value != 0)
						index += 6;
				} else
					index += 6;
				if ((flags & 8) == 8) {
					index += 2;
					if (value == 0)
						continue;
				}
				if ((flags & 0x40) == 64) {
					index += 4;
					if (value == 0)
						continue;
				}
				// Bit 0x08 adds one two-byte scale value, 0x40 adds two and 0x80 adds four; 0x20
				// means another record follows. For example, flags 0x21 advance 8 bytes and loop
				// again.
				if ((flags & 0x80) == 128)
					index += 8;
			} while ((flags & 0x20) == 32);
		}
	}

	private void addComponent(char glyph) {
		// Capacity starts at 2 and doubles, so the third component grows the array to 4.
		if (componentCount >= componentGlyphs.length) {
			char[] grown = new char[componentGlyphs.length * 2];
			System.arraycopy(componentGlyphs, 0, grown, 0, componentGlyphs.length);
			componentGlyphs = grown;
		}
		componentGlyphs[(componentCount++)] = glyph;
	}

	void setRelativeOffset(int offset) {
		relativeOffset = (offset - glyphStart);
	}

	void markUsed(boolean[] glyphsUsed) {
		if (componentCount <= 0)
			return;
		GlyphDescriptor[] glyphs = locaTable.getGlyphs();
		boolean[] visited = new boolean[glyphs.length];
		ArrayDeque<GlyphDescriptor> pending = new ArrayDeque<GlyphDescriptor>();
		// The walk is iterative with a visited set, so nested or cyclic component references end;
		// only components are marked, never this glyph itself.
		pending.push(this);
		while (!pending.isEmpty()) {
			GlyphDescriptor glyph = pending.pop();
			for (int i = 0; i < glyph.componentCount; i++) {
				int component = glyph.componentGlyphs[i];
				// Component indices past the end of either array are ignored rather than marked.
				if (component >= glyphs.length || component >= glyphsUsed.length)
					continue;
				glyphsUsed[component] = true;
				if (!visited[component] && glyphs[component] != null) {
					visited[component] = true;
					pending.push(glyphs[component]);
				}
			}
		}
	}

	boolean isComposite() {
		return numberOfContours < 0;
	}

	int getGlyphIndex() {
		return glyphIndex;
	}

	int getGlyphStart() {
		return glyphStart;
	}

	int getRelativeOffset() {
		return relativeOffset;
	}

}
