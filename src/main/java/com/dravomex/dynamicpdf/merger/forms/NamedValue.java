/*
 * Pairs a name token with an optional PDF string value; the one-argument constructor leaves the
 * value null. getText returns the value's text when there is one and otherwise falls back to the
 * token's own name.
 */
package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.PdfString;

class NamedValue {
    private NameToken key;
    private PdfString value;

    NamedValue(NameToken key) {
        this(key, null);
    }

    NamedValue(NameToken key, PdfString value) {
        this.key = key;
        this.value = value;
    }

    NameToken getKey() {
        return key;
    }

    PdfString getValue() {
        return value;
    }

    String getText() {
        if (value == null)
            return key.getName();
        else
            return value.getText();
    }
}
