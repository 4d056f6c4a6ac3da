/*
 * Embedded file whose name, description, modification date and data come from a dictionary read
 * from an existing PDF. The constructor walks that dictionary at once through loadFileSpec, which
 * descends into nested dictionaries via loadStreamEntries; a stream's decoded bytes are compressed
 * again with Deflater before being stored. fileName and getDescription repeat the load when it has
 * not completed, and drawReference writes the source dictionary itself whenever one is present
 * instead of the superclass output.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.zip.Deflater;

class MergedEmbeddedFile extends EmbeddedFile {
    /**
     * Source file-specification dictionary; when null nothing is loaded and drawReference falls
     * back to the superclass.
     */
    private com.dravomex.dynamicpdf.merger.DictionaryObject dictionary;
    /**
     * Content source used to resolve indirect references found while loading.
     */
    private com.dravomex.dynamicpdf.merger.ContentSource trailer = null;

    /**
     * Set only after loadFileSpec has walked a non-null dictionary; with a null dictionary it
     * stays false and each lazy reload does nothing.
     */
    private boolean loaded = false;
    /**
     * Pattern for parsing the modification-date entry, decoded once at class load.
     */
    private static String dateFormatPattern = decodeString(toChars(""));


    MergedEmbeddedFile(PdfString name, com.dravomex.dynamicpdf.merger.DictionaryObject streamObject, com.dravomex.dynamicpdf.merger.ContentSource tokenizer) {
        super(name);
        dictionary = streamObject;
        this.trailer = tokenizer;
        loadFileSpec(tokenizer);
    }

    /**
     * Recursively copies data and the modification date from a dictionary. Entries are matched by
     * token hash: 230575108 sets the modification date, 6 is followed only when its value is an
     * indirect reference, resolved through trailer, 277293150 only when its value is a direct
     * dictionary, and all other entries are skipped.
     */
    private void loadStreamEntries(com.dravomex.dynamicpdf.merger.DictionaryObject dictionary) {
        com.dravomex.dynamicpdf.merger.ObjectNode node;
        String value;
        DateFormat dateFormat;
        // A stream is decoded and then deflated again, so setData receives compressed bytes.
        if (dictionary.isStream()) {
            byte[] data = ((com.dravomex.dynamicpdf.merger.DecodedStream) dictionary).decodeData();
            super.setData(deflate(data, 0, ((com.dravomex.dynamicpdf.merger.DecodedStream) dictionary).decodeData().length));
        }
        node = dictionary.getFirstEntry();
        if (Enums.enabled || (node != null)) {
            do {
                nextEntry:
                {
                    nestedDictionary:
                    {
                        switch (node.getToken().getHash()) {
                            case 6:
                                break;
                            case 230575108: {
                                // modification date
                                value = ((com.dravomex.dynamicpdf.merger.PdfString) node.getValue()).getText();
                                dateFormat = new SimpleDateFormat(dateFormatPattern);
                                try {
                                    // substring drops two characters at each end before parsing,
                                    // so the text must be at least four characters long.
                                    super.setModificationDate(dateFormat.parse(value.substring(2, value.length() - 2)));
                                    break nextEntry;
                                } catch (ParseException e) {
                                    // A date that does not parse is reported on standard error and
                                    // the entry is skipped, leaving the modification date
                                    // unchanged.
                                    e.printStackTrace();
                                    if (Enums.enabled) {
                                        break;
                                    }
                                    break nextEntry;
                                }
                            }
                            case 277293150:
                                break nestedDictionary;
                            default:
                                break nextEntry;
                        }
                        // an indirectly referenced dictionary
                        if (!(node.getValue() instanceof com.dravomex.dynamicpdf.merger.ReferenceObject)) {
                            break nextEntry;
                        }
                        // The resolved object is cast to DictionaryObject, so the reference must
                        // point to a dictionary.
                        loadStreamEntries((com.dravomex.dynamicpdf.merger.DictionaryObject) node.getValue().resolve(trailer));
                        if (!Enums.enabled) {
                            break nextEntry;
                        }
                    }
                    // Reached through hash 277293150; a direct dictionary is walked in place and
                    // any other value is ignored.
                    if (node.getValue() instanceof com.dravomex.dynamicpdf.merger.DictionaryObject) {
                        loadStreamEntries((com.dravomex.dynamicpdf.merger.DictionaryObject) node.getValue());
                    }
                }
                node = node.getNext();
            }
            while (node != null);
        }
    }

    /**
     * Walks the top-level entries: hash 1350 sets the file name, 1203427 sets the description, 326
     * is passed to loadStreamEntries only when its value is a dictionary, and all others are
     * skipped.
     */
    private void loadFileSpec(com.dravomex.dynamicpdf.merger.ContentSource tokenizer) {
        com.dravomex.dynamicpdf.merger.ObjectNode node;
        com.dravomex.dynamicpdf.merger.PdfString value;

        if (dictionary != null) {
            for (node = dictionary.getFirstEntry(); node != null; node = node.getNext()) {
                description:
                {
                    switch (node.getToken().getHash()) {
                        case 326:
                            break;
                        case 1350: {
                            // file name
                            value = (com.dravomex.dynamicpdf.merger.PdfString) node.getValue();
                            if (value != null) {
                                super.setFileName(((com.dravomex.dynamicpdf.merger.PdfString) value).getText());
                                if (Enums.enabled) {
                                    break;
                                }
                            }
                            continue;
                        }
                        case 1203427:
                            break description;
                        default:
                            continue;
                    }
                    if (node.getValue().getType() != com.dravomex.dynamicpdf.merger.ObjectType.DICTIONARYOBJECT) {
                        continue;
                    }
                    loadStreamEntries((com.dravomex.dynamicpdf.merger.DictionaryObject) node.getValue());
                    if (!Enums.enabled) {
                        continue;
                    }
                }
                // Reached only for the hash 1203427 entry; a null value leaves the description
                // unchanged.
                value = (com.dravomex.dynamicpdf.merger.PdfString) node.getValue();
                if (value != null) {
                    super.setDescription((value).getText());
                }
            }

            loaded = true;
        }
    }

    /**
     * Compresses length bytes from offset in one deflate call into a buffer of length * 1.002 + 12
     * bytes, so 1000 input bytes get a 1014-byte buffer, then returns a copy trimmed to the byte
     * count deflate reports.
     */
    private static byte[] deflate(byte[] data, int offset, int length) {
        Deflater def = new Deflater();
        def.setInput(data, offset, length);
        def.finish();
        byte[] compressed = new byte[(int) (length * 1.002f + 12)];
        int fixedLength = def.deflate(compressed);
        byte[] newCompressed = new byte[fixedLength];
        System.arraycopy(compressed, 0, newCompressed, 0, fixedLength);
        return newCompressed;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decodeString(char[] encodedChars) {
        for (int i = 0, len = encodedChars.length; len > i; i++) {
            encodedChars[i] = (char) (encodedChars[i] ^ (char) (i % 5 == 0 ? '>' : i % 5 == 1 ? 'c' : i % 5 == 2 ? 'I' : i % 5 == 3 ? ',' : '`'));
        }
        return (new String(encodedChars)).intern();
    }

    /**
     * Only a single-character input is XORed with a key character first; longer input is
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] k = s.toCharArray();
        if (k.length == 1) {
            k[0] = (char) (k[0] ^ '`');
        }
        return k;
    }

    /**
     * With a source dictionary it writes a unique reference to a SecuredObjectResource wrapping
     * that dictionary and returns, so the superclass output is used only when there is none.
     */
    @Override
    public void drawReference(DocumentWriter w) {
        if (dictionary != null) {
            w.writeReferenceUnique(new SecuredObjectResource(dictionary));
            if (!Enums.enabled) {
                return;
            }
        }
        super.drawReference(w);
    }

    /**
     * Loads from the dictionary first when loading has not completed, so the name reflects the
     * source.
     */
    @Override
    public String fileName() {
        if (!loaded) {
            loadFileSpec(trailer);
        }
        return super.fileName();
    }

    @Override
    public String getDescription() {
        if (!loaded) {
            loadFileSpec(trailer);
        }
        return super.getDescription();
    }
}
