/*
 * Pairs an integer index with a PDF string value. Both are fixed by the constructor, and the class
 * has only getters, so an instance does not change.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.PdfString;

class IndexedValue {

    private int index;
    private PdfString value;

    IndexedValue(int index, PdfString value) {
        this.index = index;
        this.value = value;
    }

    int getIndex() {
        return index;
    }

    PdfString getValue() {
        return value;
    }
}
