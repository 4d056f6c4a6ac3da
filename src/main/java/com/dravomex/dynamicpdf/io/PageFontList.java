/*
 * Collects the fonts used on one page and gives each uid a numbered name in the page content
 * stream. add writes the name at the point of use and records the font the first time its uid
 * appears. It also marks a license requirement on the page writer for some font kinds.
 * writeDictionary later emits the Font dictionary through drawEntries, pairing each name with a
 * font reference. Names on both sides count from startingNameNumber, so it must be set before the
 * first add and stay unchanged until the dictionary is written.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.Type1Font;

import java.util.ArrayList;
import java.util.Hashtable;

public class PageFontList {
    private static String errorPrefix = decode(toXorChars(""));

    /**
     * Its second byte matches the one drawEntries uses in writeName, so each number written to the
     * page stream names a dictionary entry.
     */
    private static byte[] namePrefix = new byte[2];
    private static byte[] emptyName;
    static {
        namePrefix[0] = 47;
        namePrefix[1] = 70;
        emptyName = new byte[] {'F', 'o', 'n', 't'};
    }

    // Unmasks a string stored XOR-ed with a five-value repeating key.
    private static String decode(char[] data) {
        // Changes the array passed in, in place, then returns it as a pooled string.
        char[] chars = data;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 56;
                    break;
                case 1:
                    c ^= 19;
                    break;
                case 2:
                    c ^= 21;
                    break;
                case 3:
                    c ^= 9;
                    break;
                default:
                    c ^= 97;
                    break;
            }
            chars[i] = c;
        }
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len == 1) {
            chars[0] = (char)(chars[0] ^ 97);
        }
        return chars;
    }


    /**
     * Left null until the first add, which is what lets writeDictionary write nothing and size
     * return 0 for a page with no fonts.
     */
    private ArrayList resources = null;
    private Hashtable indexByUid = null;

    private int startingNameNumber= 0;

    PageFontList() {

    }
    void writeDictionary(DocumentWriter generatorOutputStream) {
        if (resources != null) {
            generatorOutputStream.writeName(emptyName);
            generatorOutputStream.writeDictionaryOpen();
            drawEntries(generatorOutputStream);
            generatorOutputStream.writeDictionaryClose();

        }

    }
    public void add(Resource resource,PageWriter pageStream) {
        if (resources == null) {
            resources = new ArrayList();
            indexByUid = new Hashtable();
        }

        // OpenType and Type1 fonts request license level 1 from the page writer before their name
        // is written.
        if (resource instanceof OpenTypeFont || resource instanceof Type1Font) {
            pageStream.requireLicense(1);
        }else if (resource instanceof OpenTypeFont) {
            pageStream.requireLicense(1);
        }

        pageStream.write(namePrefix);
        Long uid = new Long(resource.getUid());

        try {
            Integer index;

            // Repeated uids write their earlier number. They return without appending unless
            // DocumentWriter.loopGuard is set.
            if (indexByUid.containsKey(uid)) {
                index = (Integer) indexByUid.get(uid);
                pageStream.write(index.intValue());
                if (!DocumentWriter.loopGuard) {
                    return;
                }
            }
            resources.add(resource);
            // For example, with startingNameNumber 5 and two fonts already stored, a new font gets
            // 5 + 2 = 7.
            int n = resources.size() - 1;
            n += startingNameNumber;
            indexByUid.put(uid, new Integer(n));

            pageStream.write(n);
        }
        catch (NullPointerException ex) {
            throw new GeneratorException(errorPrefix + ex);
        }
    }
    public void drawEntries(DocumentWriter out) {
        int name = startingNameNumber;
        for (int i = 0; i < resources.size(); i++) {
            Resource resource = (Resource) resources.get(i);
            out.writeName((byte)70, name++);
            // Only resources whose type value is 112 get a font reference written. Any other
            // resource leaves just its name in the dictionary.
            if (resource.getResourceType().getValue() == 112) {
                ((Font)resource).writeFontReference(out);
            }
       }
    }
    public void setStartingNameNumber(int startingNameNumber) {
        this.startingNameNumber = startingNameNumber;
    }
    public int size() {
        return (resources == null) ? 0 : resources.size();
    }

}
