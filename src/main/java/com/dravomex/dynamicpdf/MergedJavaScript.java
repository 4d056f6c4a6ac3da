/*
 * Document-level script whose text is read lazily from a dictionary of an existing PDF. While
 * source is set, getJavaScript reloads the text on each call and drawReference writes the source
 * dictionary as it stands; setJavaScript detaches from the source so the new text is used for
 * both.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

class MergedJavaScript extends DocumentJavaScript {
    private com.dravomex.dynamicpdf.merger.DictionaryObject source;

    /**
     * Two strings decoded at class load: index 0 prefixes the error message and index 1 names the
     * charset for streams that begin with a byte-order mark.
     */
    private static String[] decodedStrings = {decodeChars(toKeyChars("")), decodeChars(toKeyChars(""))};


    MergedJavaScript(PdfString name, com.dravomex.dynamicpdf.merger.DictionaryObject dictionary) {
        super(name);
        source = dictionary;
    }

    /**
     * Takes the value of the last entry with hash 659 and turns it into text: a string is used
     * directly, a reference is resolved through a newly opened content source that is closed
     * afterwards, a decoded stream's bytes are converted, and anything else gives an empty script
     * and drops the source. It calls super.setJavaScript rather than the override so a successful
     * load keeps the source attached.
     */
    private void loadJavaScript() {
        com.dravomex.dynamicpdf.merger.PdfObject js = null;
        com.dravomex.dynamicpdf.merger.ObjectNode node = source.getFirstEntry();
        while (node != null) {
            switch (node.getToken().getHash()) {
                case 659: // the entry holding the script
                    js = node.getValue();
                    break;
            }
            node = node.getNext();
        }
        if (js.getType() == com.dravomex.dynamicpdf.merger.ObjectType.STRINGOBJECT) {
            super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString) js).getText());
        } else {
            if (js.getType() == com.dravomex.dynamicpdf.merger.ObjectType.REFERENCEOBJECT) {
                com.dravomex.dynamicpdf.merger.ContentSource tokenizer = source.getOwner().getDocument().getSource().getSourceObject();
                js = js.resolve(tokenizer);
                tokenizer.close();
            }
            if (js.getType() == com.dravomex.dynamicpdf.merger.ObjectType.STRINGOBJECT) {
                super.setJavaScript(((com.dravomex.dynamicpdf.merger.PdfString) js).getText());
            } else if (js instanceof com.dravomex.dynamicpdf.merger.DecodedStream) {
                byte[] data = ((com.dravomex.dynamicpdf.merger.DecodedStream) js).decodeData();
                // Leading bytes FE FF are the big-endian UTF-16 byte-order mark; they are dropped
                // and the rest decoded with the charset named in decodedStrings[1], while other
                // data goes through PdfEncoding.decodeBytes.
                if ((data.length > 1) && (data[0] == (byte) 0xFE) && (data[1] == (byte) 0xFF)) {
                    try {
                        super.setJavaScript(new String(data, 2, data.length - 2, decodedStrings[1]));
                    } catch (UnsupportedEncodingException e) {
                        throw new GeneratorException(decodedStrings[0] + e);
                    }
                } else {
                    super.setJavaScript(com.dravomex.dynamicpdf.merger.PdfEncoding.decodeBytes(data));
                }
            } else {
                super.setJavaScript("");
                // detach from the source so that it is not read again
                source = null;
            }
        }
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeChars(char[] encodedChars) {
        for (int i = 0, len = encodedChars.length; len > i; i++) {
            encodedChars[i] = (char) (encodedChars[i] ^ (char) (i % 5 == 0 ? 'c' : i % 5 == 1 ? 2 : i % 5 == 2 ? 'D' : i % 5 == 3 ? ':' : 'r'));
        }
        return (new String(encodedChars)).intern();
    }

    /**
     * A single character is XORed with one key character; longer input is unchanged.
     */
    private static char[] toKeyChars(String s) {
        char[] k = s.toCharArray();
        if (k.length == 1) {
            k[0] = (char) (k[0] ^ 'r');
        }
        return k;
    }

    @Override
    public void drawReference(DocumentWriter w) {
        if (source != null) {
            w.writeReferenceUnique(new DictionaryResource(source));
            if (!Enums.enabled) {
                return;
            }
        }
        super.drawReference(w);
    }

    /**
     * While attached, each call re-reads the dictionary, which for a referenced script opens and
     * closes a content source.
     */
    @Override
    public String getJavaScript() {
        if (source != null) {
            loadJavaScript();
        }
        return super.getJavaScript();
    }

    @Override
    public void setJavaScript(String js) {
        super.setJavaScript(js);
        // we are detaching from source and writing existing dictionary will not be carried out
        source = null;
    }
}
