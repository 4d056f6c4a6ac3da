/*
 * Wraps a font dictionary as a FONT resource and marks the first entry whose key hash equals a
 * fixed value as not visible.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.ResourceType;

class FontResource extends TypedResource {
    FontResource(DictionaryObject content) {
        super(content, ResourceType.FONT);
        ObjectNode current = content.getFirstEntry();
        if (PdfObject.parseFlag != 0 || current != null) {
            do {
                // Stops at the first matching entry, so any later entry with the same hash stays
                // visible.
                if (current.getToken().getHash() == 3808101) {
                    current.setVisible(false);
                    if (PdfObject.parseFlag == 0) {
                        return;
                    }
                }
                current = current.getNext();
            } while (current != null);
        }
    }
}
