/*
 * Keeps the list of files embedded in a PDF document and writes it as a name-tree object. Files
 * come either from another document's embedded-file dictionary or from add. A dictionary passed to
 * load is held in sourceTree until first use, and ensureLoaded, collectNames and addFromArray then
 * turn it into EmbeddedFile entries. embeddedFiles keeps insertion order, while fileMap, keyed by
 * spec text, serves name lookups and sets the write order; fileMap stays null while only one file
 * has been added through add. draw copies a still-pending source tree, or otherwise writes the
 * loaded files inside a single array.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObjectHolder;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class EmbeddedFileList extends Resource {
    /**
     * Four strings built once by the static block below: index 1 names the charset used by
     * containsName, indexes 0 and 3 feed GeneratorException messages, and index 2 is the tree key
     * compared in writeFileTree.
     */
    private static String[] strings;
    /**
     * Name written by draw just before the array of name/file pairs.
     */
    private static byte[]   emptyNames;
    /**
     * Null until ensureLoaded or load parses the tree; once set, holds files in the order they
     * were added or collected.
     */
    private ArrayList embeddedFiles = null;
    /**
     * Maps spec text to its EmbeddedFile; as a TreeMap its keys iterate in String order, which is
     * where writeEmbeddedFiles starts.
     */
    private TreeMap fileMap = null;
    /**
     * Embedded-file dictionary from a source document that is waiting to be parsed; it is set to
     * null once its entries are collected, and from then on draw no longer copies it.
     */
    private DictionaryObject sourceTree = null;
    /**
     * Set by add and read through getModifiedFlag.
     */
    private boolean modified = false;

    static {
        String[] encryptedStrings = {
                "",
                "", "",
                ""
            };
        // Each entry goes through toEncodedChars and then decryptChars; the order of the resulting
        // array is what the index notes on the field refer to.
        strings = new String[] {
                decryptChars(toEncodedChars(encryptedStrings[0])),
                decryptChars(toEncodedChars(encryptedStrings[1])),
                decryptChars(toEncodedChars(encryptedStrings[2])),
                decryptChars(toEncodedChars(encryptedStrings[3]))
            };
    
    }

    static {    
        emptyNames = new byte[] {78, 97, 109, 101, 115};
    }


    /**
     * Starts with nothing loaded and no pending tree, so draw writes an empty array until load or
     * add is called.
     */
    EmbeddedFileList() {
    }

    /**
     * Writes every file into the array that draw has already opened. Without fileMap, the list is
     * written in insertion order. Otherwise the keys are copied, re-sorted by their first
     * character with an adjacent-swap pass, and split into plain and marked groups; the plain
     * group is written before the marked one, each in sorted order.
     */
    private void writeEmbeddedFiles(DocumentWriter writer) {
boolean be = Enums.enabled;
        if (((fileMap == null) && (embeddedFiles != null))) {
            for (int i = 0; (be && i == 0) || (i < embeddedFiles.size()); i++) {
                ((EmbeddedFile)embeddedFiles.get(i)).writeTo(writer);
            }
            return;
        }
        // TreeMap keys come out in String order; the pass below reorders them by the first visible
        // character instead.
        Set containsTest = fileMap.keySet();
        ArrayList keys = new ArrayList();
        ArrayList unicodeKeys = new ArrayList();
        ArrayList plainKeys = new ArrayList();
        Iterator tempKey = containsTest.iterator();
        if (be || tempKey.hasNext()) {
            do {
                keys.add(tempKey.next());
            } while (tempKey.hasNext());
        }

        // k starts at size - 1 and stops before 0, and l runs from 0 to k - 1, so each outer round
        // moves the largest remaining key to position k; with three keys the rounds compare pairs
        // (0,1), (1,2) and then (0,1).
        for (int k = keys.size(); --k > 0; )
        for (int l = 0; (be && l == 0) || (l < k);) {
            String actualPdfString = "";
            String tempCompareKey = "";
            if (keys.get(l) instanceof String) {
                actualPdfString = keys.get(l).toString();
            }

            if (keys.get(l + 1) instanceof String) {
                tempCompareKey = keys.get(l + 1).toString();
            }

            char[] actualPdfByteArray = actualPdfString.toCharArray();
            char[] tempCompareByteArray = tempCompareKey.toCharArray();
            compare: {
                if ((actualPdfByteArray != null) && (tempCompareByteArray != null)) {
                    boolean unicodeFlagKeyA = (actualPdfByteArray[0] == '\u00fe') && (actualPdfByteArray[1] == '\u00ff');
                    boolean unicodeFlagKeyB = (tempCompareByteArray[0] == '\u00fe') && (tempCompareByteArray[1] == '\u00ff');
                    // Only one character per key is compared: index 0 for plain keys and index 3
                    // for marked ones. Example: plain "b" against a marked key whose index 3 is
                    // 'a' gives 'b' > 'a', so the two are swapped and the marked key goes first.
                    if (!unicodeFlagKeyA && !unicodeFlagKeyB) {
                        if (actualPdfByteArray[0] <= tempCompareByteArray[0]) {
                            break compare;
                        }
                        String tempObject = keys.get(l).toString();
                        keys.set(l, keys.get(l + 1));
                        keys.set(l + 1, tempObject);
                        if (!be) {
                            break compare;
                        }
                    }

                    if (!unicodeFlagKeyA && unicodeFlagKeyB) {
                        if (actualPdfByteArray[0] <= tempCompareByteArray[3]) {
                            break compare;
                        }
                        String tempObject = keys.get(l).toString();
                        keys.set(l, keys.get(l + 1));
                        keys.set(l + 1, tempObject);
                        if (!be) {
                            break compare;
                        }
                    }

                    if (unicodeFlagKeyA && !unicodeFlagKeyB) {
                        if (actualPdfByteArray[3] <= tempCompareByteArray[0]) {
                            break compare;
                        }
                        String tempObject = keys.get(l).toString();
                        keys.set(l, keys.get(l + 1));
                        keys.set(l + 1, tempObject);
                        if (!be) {
                            break compare;
                        }
                    }

                    // Both keys are marked here, so index 3 of each is compared.
                    if (actualPdfByteArray[3] > tempCompareByteArray[3]) {
                        String tempObject = keys.get(l).toString();
                        keys.set(l, keys.get(l + 1));
                        keys.set(l + 1, tempObject);
                    }

                }
            }

            l++;
        }

        // Splits the sorted keys: a BOM-marked key, or a file whose spec reports isHex, goes to
        // unicodeKeys, and any other key goes to plainKeys; both lists keep the sorted order.
        for (int i = 0; (be && i == 0) || (i < keys.size());) {
            EmbeddedFile ef = (EmbeddedFile)fileMap.get(keys.get(i));
            String nameText = "";
            if ((keys.get(i) instanceof String)) {
                nameText = keys.get(i).toString();
            }

            char[] nameCharArray = nameText.toCharArray();
            boolean unicodeFlag = (nameCharArray[0] == '\u00fe') && (nameCharArray[1] == '\u00ff');
            if ((unicodeFlag || ef.getSpec().isHex())) {
                unicodeKeys.add(keys.get(i).toString());
                if (be) {
                    plainKeys.add(keys.get(i).toString());
                }

            } else {
                plainKeys.add(keys.get(i).toString());
            }

            i++;
        }

        // Plain names are written first and the unicode group after them, so when both groups are
        // present the array is not in one overall sorted order.
        for (int i = 0; (be && i == 0) || (i < plainKeys.size());) {
            if (fileMap.containsKey(plainKeys.get(i))) {
                EmbeddedFile ef = (EmbeddedFile)fileMap.get(plainKeys.get(i));
                ef.writeTo(writer);
            }

            i++;
        }

        for (int i = 0; (be && i == 0) || (i < unicodeKeys.size());) {
            if (fileMap.containsKey(unicodeKeys.get(i))) {
                EmbeddedFile ef = (EmbeddedFile)fileMap.get(unicodeKeys.get(i));
                ef.writeTo(writer);
            }

            i++;
        }

    }

    /**
     * Copies a source name-tree dictionary into the writer entry by entry, drawing each key and,
     * for array values, each item. Referenced items are loaded from the source document. When the
     * entry key equals strings[2], they are written through writeReferenceUnique; otherwise they
     * are inlined as a dictionary and walked recursively. Direct dictionaries are inlined and
     * walked the same way, and any other item is drawn as it is.
     */
    private void writeFileTree(DocumentWriter writer, DictionaryObject embeddedFileDict) {
boolean be = Enums.enabled;
        ObjectNode temp = embeddedFileDict.getFirstEntry();
        if (be || (temp != null)) {
            do {
                temp.getToken().draw(writer);
                if ((temp.getValue().getType() == ObjectType.ARRAYOBJECT)) {
                    writer.writeArrayOpen();
                    PdfArray embeddedFileTree = (PdfArray)temp.getValue();
                    for (int j = 0; (be && j == 0) || (j < embeddedFileTree.size());) {
                        item: {
                            if ((embeddedFileTree.getItem(j).getType() == ObjectType.REFERENCEOBJECT)) {
                                ReferenceObject treeRO = (ReferenceObject)embeddedFileTree.getItem(j);
                                // The reference is resolved in its own document's object store,
                                // and the object is loaded with the content source of sourceTree's
                                // owner, so sourceTree must still be set; writeNames is called
                                // only from draw while it is.
                                PdfObjectHolder embeddedDictHolder = treeRO.getDocument().getObjectStore().getIndirectObject(treeRO.getObjectNumber());

                                DictionaryObject embeddedDict = (DictionaryObject)embeddedDictHolder.loadObject(sourceTree.getOwner().getDocument().getSource().getSourceObject());
                                if (embeddedDictHolder == null) {
                                    break item;
                                }
                                if (temp.getToken().getName().equals(strings[2])) {
                                    // The SecuredObjectResource wrapper lets the loaded dictionary
                                    // go out as a referenced object instead of being inlined.
                                    writer.writeReferenceUnique(new SecuredObjectResource(embeddedDict));
                                    if (!be) {
                                        break item;
                                    }
                                }
                                writer.writeDictionaryOpen();
                                writeFileTree(writer, embeddedDict);
                                writer.writeDictionaryClose();
                                if (!be) {
                                    break item;
                                }

                            }

                            if ((embeddedFileTree.getItem(j).getType() == ObjectType.DICTIONARYOBJECT)) {
                                writer.writeDictionaryOpen();
                                writeFileTree(writer, (DictionaryObject)embeddedFileTree.getItem(j));
                                writer.writeDictionaryClose();
                                if (be) {
                                    embeddedFileTree.getItem(j).draw(writer);
                                }
                            } else {
                                embeddedFileTree.getItem(j).draw(writer);
                            }
                        }

                        j++;
                    }

                    writer.writeArrayClose();
                }

                temp = temp.getNext();
            } while (temp != null);
        }

    }

    /**
     * Reads a flat array of name/value pairs, so j advances twice per pair: once for the name
     * string and once for the value, which is resolved against source. A name already present gets
     * appendNumber applied with 2, 3 and so on until containsName reports it free. Each resulting
     * MergedEmbeddedFile is appended to embeddedFiles and stored in fileMap under its spec text,
     * so both must exist before this runs.
     */
    private void addFromArray(PdfArray embeddedFilesArray, ContentSource source) {
boolean be = Enums.enabled;
        int count = embeddedFilesArray.size();
        for (int j = 0; (be && j == 0) || (j < count);) {
            PdfString fSpec;
            com.dravomex.dynamicpdf.merger.PdfString embeddedFileName = (com.dravomex.dynamicpdf.merger.PdfString)embeddedFilesArray.getItem(j++);
            // The first candidate keeps the name's raw bytes; only a clash switches to the decoded
            // text with a number appended.
            fSpec = new PdfString(embeddedFileName.getBytes());
            if (containsName(fSpec)) {
                PdfString decodedString = new PdfString(embeddedFileName.getText());
                int q = 2;
                for (; containsName(fSpec = decodedString.appendNumber(q++)); );
            }

            MergedEmbeddedFile temp = new MergedEmbeddedFile(fSpec, (DictionaryObject)embeddedFilesArray.getItem(j++).resolve(source), source);
            embeddedFiles.add(temp);
            fileMap.put(temp.getSpec().asText(), temp);
        }

    }

    /**
     * Requires sourceTree to be non-null; wraps the recursive copy in the outer dictionary
     * delimiters.
     */
    private void writeNames(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        writeFileTree(writer, sourceTree);
        writer.writeDictionaryClose();
    }

    /**
     * Looks only at the entries directly in this dictionary. An entry whose key hash equals the
     * constant below is read as a pair array by addFromArray, and every other entry is skipped.
     */
    private void collectNames(DictionaryObject names, ContentSource source) {
boolean be = Enums.enabled;
        ObjectNode temp = names.getFirstEntry();
        if (be || (temp != null)) {
            do {
                switch (temp.getToken().getHash()) {

                    case 243718515:
                        addFromArray((PdfArray)temp.getValue(), source);
                        break;

                }
                temp = temp.getNext();
            } while (temp != null);
        }

    }

    /**
     * Runs the parse at most once, on the first call that finds embeddedFiles null. With a pending
     * sourceTree, it creates fileMap and collects names using the source of the tree's owning
     * document; without one, fileMap stays null and the list starts empty.
     */
    private void ensureLoaded() {
        if ((embeddedFiles == null)) {
            embeddedFiles = new ArrayList();
            if ((sourceTree != null)) {
                fileMap = new TreeMap();
                ContentSource source = sourceTree.getOwner().getDocument().getSource().getSourceObject();
                collectNames(sourceTree, source);
                // The source is opened just for this collection pass and closed right after it.
                source.close();
            }
            // Cleared in both cases, so draw writes the collected files instead of copying the
            // original tree.
            sourceTree = null;
        }
    }

    /**
     * XORs each char in place with a mask chosen by its index modulo 5 and returns the interned
     * result.
     */
    private static String decryptChars(char[] encryptedChars) {
        int length = encryptedChars.length;
        for (int i = 0; length > i; i++) {
            char c = encryptedChars[i];
            int xorMask;
            switch (i % 5) {
            case 0: xorMask = 41; break;
            case 1: xorMask = 92; break;
            case 2: xorMask = 100; break;
            case 3: xorMask = 48; break;
            default: xorMask = 21; break;
            }
            encryptedChars[i] = (char)(c ^ xorMask);
        }
        return new String(encryptedChars).intern();
    }


    private static char[] toEncodedChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char string is changed here, by XOR with 0x15 before decryptChars runs;
        // longer strings pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x15;
        }
        return chars;
    }


    /**
     * Has three paths. With nothing loaded and no pending tree, the dictionary is only kept as
     * sourceTree and the parse is deferred. With a tree already pending, that tree is parsed with
     * its own document's source and then the new dictionary with the given source, so earlier
     * names win and later duplicates are renumbered. Once files are loaded, fileMap is created if
     * missing and the new names are collected into it.
     */
    public void load(DictionaryObject embeddedFiles, ContentSource source) {
boolean be = Enums.enabled;
        if ((this.embeddedFiles == null)) {
            if ((sourceTree == null)) {
                sourceTree = embeddedFiles;
                // lazy loading of the embedded files
                if( !be ) {
                    return;
                }
            }
            this.embeddedFiles = new ArrayList();
            fileMap = new TreeMap();
            ContentSource tempSource = sourceTree.getOwner().getDocument().getSource().getSourceObject();
            collectNames(sourceTree, tempSource);
            tempSource.close();
            collectNames(embeddedFiles, source);
            sourceTree = null;
            if( !be ) {
                return;
            }
        }
        if ((fileMap == null)) {
            fileMap = new TreeMap();
            // fileMap is null here only after a single add, so seeding it with that file lets
            // later clash checks see it.
            if ((this.embeddedFiles.size() == 1)) {
                fileMap.put(getEmbeddedFiles(0).getSpec().asText(), getEmbeddedFiles(0));
            }
        }
        collectNames(embeddedFiles, source);
    }


    /**
     * Returns true when the spec's text is already a fileMap key. It also returns true when a
     * stored spec's raw bytes begin with the 0xFE 0xFF mark and the rest decodes, in the charset
     * named by strings[1], to the same text, so a marked name and its plain twin count as one.
     * With exactly one file the specs are compared by equals, since fileMap may be null then. A
     * missing charset raises GeneratorException.
     */
    boolean containsName(PdfString fileSpec) {
        if ((sourceTree == null) & (embeddedFiles == null)) {
            return false;
        }
        if ((embeddedFiles.size() == 1)) {
            return fileSpec.equals(getEmbeddedFiles(0).getSpec());
        }
        if (((EmbeddedFile)fileMap.get(fileSpec.asText()) == null)) {
            Iterator containsTest = fileMap.keySet().iterator();
            while (containsTest.hasNext()) {
                byte[] fileSpecBytes = ((EmbeddedFile)fileMap.get(containsTest.next())).getSpec().getBytes();
                if ((fileSpecBytes.length > 1) && (fileSpecBytes[0] == -2) && (fileSpecBytes[1] == -1)) {
                    String tempString = new String();
                    try {
                        tempString = new String(fileSpecBytes, 2, fileSpecBytes.length - 2, strings[1]);
                    } catch (UnsupportedEncodingException e) {
                        throw new GeneratorException(strings[0] + e);
                    }
                    if (tempString.equals(fileSpec.asText())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Marks the list modified and loads any pending tree first. The first file is only appended.
     * The second throws GeneratorException if its spec equals the first; otherwise fileMap is
     * created holding both. From then on an exact text-key match throws, while a looser match
     * found by containsName renames the file with appendNumber from 2 upward before storing it.
     */
    public void add(EmbeddedFile f) {
boolean be = Enums.enabled;
        modified = true;
        ensureLoaded();
        sizeCheck : {
            switch (embeddedFiles.size()) {
            case 0:
                break;
            case 1:
                if (f.getSpec().equals(getEmbeddedFiles(0).getSpec())) {
                    throw new GeneratorException(strings[3]);
                } else {
                    fileMap = new TreeMap();
                    fileMap.put(getEmbeddedFiles(0).getSpec().asText(), getEmbeddedFiles(0));
                    embeddedFiles.add(f);
                    fileMap.put(f.getSpec().asText(), f);
                    if( be ) {
                        break;
                    }
                    return;
                } 
            default:
                break sizeCheck;
            }
            embeddedFiles.add(f);
            if( !be ) {
                return;
            }
        }
        if ((fileMap.containsKey(f.getSpec().asText()))) {
            throw new GeneratorException(strings[3]);
        }
        if ((containsName(f.getSpec()))) {
            PdfString spec = null;
            // Example: if "a.pdf" is stored in marked form and plain "a.pdf" is added, fileMap
            // misses but containsName matches, so appendNumber(2), then 3 and so on are tried
            // until one is free, and setSpec records the result.
            for (int i = 2; containsName(spec = f.getSpec().appendNumber(i++)); );
            f.setSpec(spec);
            embeddedFiles.add(f);
            fileMap.put(f.getSpec().asText(), f);
            if( !be ) {
                return;
            }
        }
        embeddedFiles.add(f);
        fileMap.put(f.getSpec().asText(), f);
    }


    /**
     * Writes one object. A pending source tree is rebuilt through writeNames when the source
     * document is encrypted or the output uses AES with embedded-file encryption, so referenced
     * dictionaries pass through writeFileTree; otherwise the tree is drawn unchanged. With no
     * loaded list, an empty array is written under emptyNames; otherwise writeEmbeddedFiles fills
     * the array.
     */
    @Override
    public void draw(DocumentWriter writer) {
boolean be = Enums.enabled;
        if ((sourceTree != null)) {
            writer.writeBeginObject();
            if ((sourceTree.getOwner().getDocument().getSecurityInfo() != null && sourceTree.getOwner().getDocument().getSecurityInfo().isEncrypted()) || (writer.getDocument().getSecurity() != null && writer.getDocument().getSecurity().getEncryptionMethod() == EncryptionAlgorithm.AES && writer.getDocument().getSecurity().encryptsEmbeddedFiles())) {
                writeNames(writer);
                if( be ) {
                    sourceTree.draw(writer);
                }
            } else {
                sourceTree.draw(writer);
            }
            writer.writeEndObject();
            if( !be ) {
                return;
            }
        }
        if ((embeddedFiles == null)) {
            writer.writeBeginObject();
            writer.writeDictionaryOpen();
            writer.writeName(emptyNames);
            writer.writeArrayOpen();
            writer.writeArrayClose();
            writer.writeDictionaryClose();
            writer.writeEndObject();
            if( !be ) {
                return;
            }
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(emptyNames);
        writer.writeArrayOpen();
        writeEmbeddedFiles(writer);
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /**
     * Triggers the lazy parse. The index is into insertion order, and ArrayList throws for an
     * index outside 0 to size - 1.
     */
    public EmbeddedFile getEmbeddedFiles(int index) {
        ensureLoaded();
        return (EmbeddedFile)embeddedFiles.get(index);
    }

    /**
     * Returns 1 once add has been called, otherwise 0.
     */
    int getModifiedFlag() {
        return modified ? 1 : 0;
    }

    /**
     * Loads first, so a pending tree is counted.
     */
    public int size() {
        ensureLoaded();
        return embeddedFiles == null ? 0 : embeddedFiles.size();
    }
}
