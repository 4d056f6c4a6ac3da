/*
 * Resolves an object whose bytes sit directly in the file at a known byte offset. Once setLength
 * has fixed how many bytes belong to the object, loadPdfObject and loadResourceDict seek into the
 * source, read the raw bytes, find where the data begins after the obj keyword, and parse it.
 * Without document security they use a pass-through decrypter. With security, the number just
 * before the keyword is parsed and handed to an ObjectDecryptor. Dictionaries marked as streams
 * come back wrapped in a DecodedStream bound to the source.
 */
package com.dravomex.dynamicpdf.merger;

class InUseXRefEntry extends PdfObjectHolder {
    private int offset;
    /**
     * Stays -1 until setLength runs. loadPdfObject and the unencrypted branch of loadResourceDict
     * read nothing while it is not positive.
     */
    private int length = -1;

    InUseXRefEntry(
        int pageNumber, 
        PdfDocument doc, 
        int offset) {

        super(pageNumber, doc);

        this.offset = offset;
    }

    /**
     * Maps a signed byte to 0..255, so -3 becomes 253. This makes bytes above 127 compare as high
     * values instead of falling below space or '0'.
     */
    private int toUnsignedInt(byte a) {
        int val = a;
        return val < 0 ? val + 256 : val;
    }

    /**
     * Scans forward for the first 'o', taken as the start of the obj keyword. The scan starts at
     * index 1, or 2 when PdfObject.parseFlag is set. If no 'o' follows, indexing past the end
     * throws ArrayIndexOutOfBoundsException.
     */
    private int findObjKeyword(byte[] object) {
        int i = 1;

        if (PdfObject.parseFlag != 0) {
            i++;
        }

        while (object[i] != 'o') {
            i++;
        }

        return i;
    }

    /**
     * Reads the number ending just before till by walking backwards. It skips bytes below '0',
     * then adds digits right to left with growing powers of ten, so '12 obj' gives 2 + 1*10 = 12.
     * A lone '0' at the start, or after a byte up to 32, returns 0.
     */
    private int parseNumberBefore(
        byte[] object, 
        int till) {

        int i = till - 1;

        if (PdfObject.parseFlag != 0) {
            i--;
        }

        while (toUnsignedInt(object[i]) < '0') {
            i--;
        }

        int number = 0;

        if (object[i] == '0' && (i == 0 || toUnsignedInt(object[i - 1]) <= 32)) {
            return 0;
        }

        int mult = 1;

        if (PdfObject.parseFlag != 0 || i >= 0 && toUnsignedInt(object[i]) > '0') {
            while (true) {
                number += (toUnsignedInt(object[i--]) - '0') * mult;
                mult *= 10;

                if (i >= 0 && toUnsignedInt(object[i]) > '0') {
                    continue;
                }

                break;
            }
        }

        return number;
    }

    /**
     * Finds the first 'j', the last letter of obj, and returns the index of the first data byte
     * after it, past whitespace and comments.
     */
    private int findDataStart(byte[] object) {
        int i = 0;
        
        if (PdfObject.parseFlag != 0) {
            i++;
        }

        while (object[i] != 'j') {
            i++;
        }

        return skipSpaceAndComments(object, i + 1);
    }

    /**
     * Skips bytes up to 32. If a '%' comment starts, it skips to the next CR or LF and recurses,
     * so several comment lines in a row are all passed over.
     */
    private int skipSpaceAndComments(byte[] object, int i) {
        while (toUnsignedInt(object[i]) <= 32) {
            i++;
        }

        if (object[i] == '%') {
            i++;

            if (PdfObject.parseFlag != 0) {
                i++;
            }

            while (object[i] != '\n' && object[i] != '\r') {
                i++;
            }

            return skipSpaceAndComments(object, i);
        }

        return i;
    }

    /**
     * Works like findDataStart but scans from a given index, so the search for 'j' begins at the
     * keyword found by findObjKeyword.
     */
    private int findDataStartAfter(byte[] object, int i) {
        if (PdfObject.parseFlag != 0) {
            i++;
        }

        while (object[i] != 'j') {
            i++;
        }

        return skipSpaceAndComments(object, i + 1);
    }

    @Override
    DecodedStream loadResourceDict(ContentSource source) {
        RandomAccessSource stream = source.getStream();

        DecodedStream stm = super.loadResourceDict(source);

        if (stm == null) {
            if (getDocument().getSecurity() == null) {
                // Without security the read starts six bytes past the offset and spans length
                // bytes. For example, offset 100 and next offset 180 give length 75, so bytes 106
                // to 180 are read.
                stream.seek(offset + 6);

                if (length > 0) {
                    byte[] bytes = new byte[length];
                    stream.read(bytes, 0, length);
                    DictionaryObject dic = 
                      new DictionaryObject(
                        new PassthroughDecrypter(getDocument()), 
                        bytes, 
                        this.findDataStart(bytes));
                     stm = new DecodedStream(dic, source);
                }
            }
            else {
                // With security the read starts only two bytes in, so the number before obj lies
                // inside the buffer and can be parsed for the ObjectDecryptor. The buffer holds
                // four bytes beyond the length that is read.
                stream.seek(offset + 2);
                byte[] bytes = new byte[length + 4];
                stream.read(bytes, 0, length);
                int i = findObjKeyword(bytes);
                int number = this.parseNumberBefore(bytes, i);
                ObjectDecryptor dec = new ObjectDecryptor(getDocument(), getPageIndex(), number);
                DictionaryObject dic = 
                  new DictionaryObject(dec, bytes, findDataStart(bytes));
                stm = new DecodedStream(dic, source);
            }
        }

        return stm;
    }

    void setLength(
        int nextOffset) {

        // Derives the byte count from the next object's offset minus five. It must run after the
        // offset is final, because setOffset does not recompute it.
        length = (nextOffset - offset) - 5;
    }

    void setOffset(
        int offset) {

        this.offset = offset;
    }

    int getOffset() {
        return offset;
    }

    int getLength() {
        return length;
    }

    @Override
    public PdfObject loadPdfObject(ContentSource source) {
        RandomAccessSource stream = source.getStream();
        PdfObject p = null;

        // Unencrypted objects need a nonzero offset and a positive length, otherwise null is
        // returned.
        if (getDocument().getSecurity() == null) {
            if (offset != 0 && length > 0) {
                stream.seek(offset + 6);
                byte[] object = new byte[length];
                stream.read(object, 0, length);
                p = 
                  PdfObject.parseObject(
                    new PassthroughDecrypter(getDocument()), 
                    object, 
                    this.findDataStart(object));

                if (p.getType() == ObjectType.DICTIONARYOBJECT && 
                    ((DictionaryObject)p).isStream()) {
                    p = new DecodedStream((DictionaryObject)p, source);
                }
            }
        }
        else {
            if (length > 0) {
                stream.seek(offset + 2);
                // Reads length + 4 bytes starting two past the offset, so it ends where the
                // unencrypted read ends. With offset 100 and length 75 that is bytes 102 to 180.
                byte[] object = new byte[length + 4];
                stream.read(object, 0, object.length);
                int start = findObjKeyword(object);
                int number = this.parseNumberBefore(object, start);

                // The data start is searched from the keyword index. The decryptor is built from
                // this holder's page index and the parsed number.
                p = 
                   PdfObject.parseObject(
                     new ObjectDecryptor(getDocument(), getPageIndex(), number), 
                     object, 
                     this.findDataStartAfter(object, start));

                if (p.getType() == ObjectType.DICTIONARYOBJECT && 
                    ((DictionaryObject)p).isStream()) {
                    p = new DecodedStream((DictionaryObject)p, source);
                }
            }
        }

        return p;
    }
}
