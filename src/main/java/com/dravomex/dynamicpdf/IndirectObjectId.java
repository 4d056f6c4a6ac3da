/*
 * Identifies a PDF object by object number and generation and orders identifiers by object number
 * alone. Its other members report fixed answers (direct, not free, not empty, not a stream, no
 * dictionary, next free -1), writeTo always throws GeneratorException, and position stays -1 until
 * setPosition is called.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class IndirectObjectId implements Comparable {
    private int objectNumber = 0;
    private int generation = 0;
    private int position = -1;

    /**
     * Exception text for writeTo, built once at class load by decode.
     */
    private static String message = decode(toChars(""));


    public IndirectObjectId(int objNumber, int genNumber) {
        objectNumber = objNumber;
        generation = genNumber;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result.
     */
    private static String decode(char[] encodedChars) {
        for (int i = 0, len = encodedChars.length; len > i; i++) {
            encodedChars[i] = (char) (encodedChars[i] ^ (char) (i % 5 == 0 ? 'P' : i % 5 == 1 ? 'X' : i % 5 == 2 ? '5' : i % 5 == 3 ? 'Y' : 'B'));
        }
        return (new String(encodedChars)).intern();
    }

    /**
     * A one-character input is first XORed with a single key character; other lengths pass through
     * unchanged.
     */
    private static char[] toChars(String s) {
        char[] k = s.toCharArray();
        if (k.length == 1) {
            k[0] = (char) (k[0] ^ 'B');
        }
        return k;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public void setObjectNumber(int number) {
        objectNumber = number;
    }

    public void writeTo(DocumentWriter w, int pos) {
        throw new GeneratorException(message);
    }

    public void setDirty(boolean value) {
    }

    public int getGeneration() {
        return generation;
    }

    public void setGeneration(int genId) {
        generation = genId;
    }

    public void setCompressed(boolean b) {
    }

    public void setLength(int length) {
    }

    public boolean isDirect() {
        return true;
    }

    /**
     * Generation is ignored, so objects 5 0 and 5 2 compare equal; an argument that is not an
     * IndirectObjectId throws ClassCastException at the cast.
     */
    @Override
    public int compareTo(Object arg0) {
        IndirectObjectId o = (IndirectObjectId) arg0;
        if (objectNumber > o.objectNumber) {
            return 1;
        } else if (objectNumber < o.objectNumber) {
            return -1;
        } else {
            return 0;
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isFree() {
        return false;
    }

    public int getNextFree() {
        return -1;
    }

    public boolean isEmpty() {
        return false;
    }

    public boolean isStream() {
        return false;
    }

    public com.dravomex.dynamicpdf.merger.ReferenceObject getDictionary() {
        return null;
    }

    public int getPosition() {
        return this.position;
    }
}
