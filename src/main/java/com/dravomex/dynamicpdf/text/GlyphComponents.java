/*
 * Reads a subtable header of version, revision and format, each 16-bit unsigned. When the format's
 * high byte is zero it reads a count and that many GlyphMetrics entries; any other format raises a
 * GeneratorException. The shared IntWrapper is advanced past everything read, so the caller can
 * carry on from the next byte.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.IntWrapper;

/**
 * <p>Reads a subtable header followed by its entries; only format 0 is supported.</p>
 */

public class GlyphComponents {
    /**
     * Built once at class load by running decodeString over its char array.
     */
    private static String errorMessage = decodeString(stringToChars(""));
    GlyphMetrics[] components;
    private int tableVersion;
    private int revision;
    private int format;

    GlyphComponents(LookupTable2 metricsTable, int baseOffset, IntWrapper offset) {
        this.components = null;
        this.tableVersion = metricsTable.readUShort(offset.value);
        offset.value += 2;
        this.revision = metricsTable.readUShort(offset.value);
        offset.value += 2;
        this.format = metricsTable.readUShort(offset.value);
        offset.value += 2;
        // Only the high byte is tested: 0x0001 shifts to 0 and is read, while 0x0100 shifts to 1
        // and is rejected.
        if(this.format >> 8 == 0) {
            offset.value = this.readComponents(metricsTable, baseOffset, offset.value);
            if(OpenTypeFontProgram.guardValue == 0) {
                return;
            }
        }
        throw new GeneratorException(errorMessage);
    }

    private int readComponents(LookupTable2 metricsTable, int baseOffset, int tablePos) {
        int nComponents = metricsTable.readUShort(tablePos);
        tablePos += 2;
        // six bytes after the count are not used
        tablePos += 6;
        // With a count of zero, components stays null, and getComponents returns that null.
        if(nComponents > 0) {
            this.components = new GlyphMetrics[nComponents];
        }

        // Each GlyphMetrics constructor advances this wrapper, so entries are read back to back
        // and its final value is the position just after the last one.
        IntWrapper componentOffset = new IntWrapper(tablePos);
        int i = 0;
        if(OpenTypeFontProgram.guardValue != 0 || i < nComponents) {
            do {
                this.components[i] = new GlyphMetrics(metricsTable, baseOffset, componentOffset);
            } while(++i < nComponents);
        }

        return componentOffset.value;
    }

    private static String decodeString(char[] value) {
        int length = value.length;
        // Each char is XORed with a key picked by its index modulo 5, and the result is interned.
        for(int j = 0; length > j; j++) {
            char c = value[j];
            int key;
            switch(j % 5) {
            case 0:
                key = 54;
                break;
            case 1:
                key = 104;
                break;
            case 2:
                key = 60;
                break;
            case 3:
                key = 38;
                break;
            default:
                key = 36;
                break;
            }
            value[j] = (char)(key ^ c);
        }
        return new String(value).intern();
    }

    private static char[] stringToChars(String b) {
        char[] value = b.toCharArray();
        if(value.length == 1) {
            value[0] ^= 0x24;
        }
        return value;
    }

    GlyphMetrics[] getComponents() {
        return this.components;
    }
}
