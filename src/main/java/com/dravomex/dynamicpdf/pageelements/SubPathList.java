/*
 * Ordered collection of sub-paths that drawPaths renders in insertion order. Indexed reads, writes
 * and drawing turn IndexOutOfBoundsException into GeneratorException, with errorPrefix placed
 * before the original exception's text.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;
import java.util.Iterator;

public class SubPathList {

    /**
     * Built once in the static initializer through xorDecode.
     */
    private static String errorPrefix;
    private ArrayList paths;

    void drawPaths(PageWriter writer) {
        for (int i = 0; i < paths.size(); i++) {
            SubPath subPath = null;
            try {
                subPath = (SubPath)paths.get(i);
            }
            catch (IndexOutOfBoundsException ex) {
                throw new GeneratorException(errorPrefix + ex);
            }
            subPath.draw(writer);
        }
    }

    public SubPathList() {
        paths = new ArrayList();
    }

    /**
     * Returns the new element's index, which is the list size minus one after appending.
     */
    public int add(SubPath subPath) {
        paths.add(subPath);
        return paths.size() - 1;
    }

    /**
     * Iterator over the underlying list in insertion order.
     */
    public Iterator getEnumerator() {
        return paths.iterator();
    }

    public SubPath getSubPath(int index) {
        try {
            return (SubPath)paths.get(index);
        }
        catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(errorPrefix + ex);
        }
    }

    public void setSubPath(int index, SubPath subPath) {
        try {
            paths.set(index, subPath);
        }
        catch (IndexOutOfBoundsException ex) {
            throw new GeneratorException(errorPrefix + ex);
        }
    }

    public int size() {
        return paths.size();
    }

    static {
        errorPrefix = xorDecode(toCharArrayForDecode(""));
    }

    /**
     * XORs each character in place with one of five key characters, chosen by its index modulo 5
     * so the keys repeat every five characters, and returns the interned result.
     */
    private static String xorDecode(char[] chars) {
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0: {
                    c = (char)(c ^ '@');
                    break;
                }
                case 1: {
                    c = (char)(c ^ '\t');
                    break;
                }
                case 2: {
                    c = (char)(c ^ '\u001b');
                    break;
                }
                case 3: {
                    c = (char)(c ^ '^');
                    break;
                }
                default: {
                    c = (char)(c ^ 'N');
                    break;
                }
            }
            chars[i] = (char)c;
        }
        return new String(chars).intern();
    }

    /**
     * Converts the input to a char array; a one-character input has that character XORed with 'N'
     * before it is passed on.
     */
    private static char[] toCharArrayForDecode(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'N';
        }
        return chars;
    }
}
