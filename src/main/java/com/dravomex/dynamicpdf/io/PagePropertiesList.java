/*
 * Collects page resources written under the Properties key and assigns each uid a numbered name in
 * the page content stream. add emits that name at the point of use and records the resource when
 * its uid is new. writeDictionary later writes the Properties dictionary through drawEntries, one
 * name-to-reference pair per stored resource. Numbering on both sides starts from
 * startingNameNumber, which therefore has to be set before adding and kept until output.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.util.ArrayList;
import java.util.Hashtable;

public class PagePropertiesList {
    private static String errorPrefix = decode(toXorChars(""));

    private static byte[] namePrefix = new byte[2];
    private static byte[] emptyName;
    static {
        namePrefix[0] = 47;
        namePrefix[1] = 77;
        emptyName = new byte[] {'P', 'r', 'o', 'p', 'e', 'r', 't', 'i', 'e', 's'};
    }

    // Unmasks a string stored XOR-ed with a five-value repeating key.
    private static String decode(char[] data) {
        // Works directly on the array it is given, so the caller's array ends up holding the
        // unmasked characters.
        char[] chars = data;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            char c = chars[i];
            switch (i % 5) {
                case 0:
                    c ^= 69;
                    break;
                case 1:
                    c ^= 54;
                    break;
                case 2:
                    c ^= 67;
                    break;
                case 3:
                    c ^= 21;
                    break;
                default:
                    c ^= 26;
                    break;
            }
            chars[i] = c;
        }
        // intern hands back the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        if (len == 1) {
            chars[0] = (char)(chars[0] ^ 26);
        }
        return chars;
    }


    /**
     * Created together on the first add; a list that is still null means no entry is written and
     * size reports 0.
     */
    private ArrayList resources = null;
    private Hashtable indexByUid = null;

    private int startingNameNumber= 0;

    PagePropertiesList() {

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
        pageStream.write(namePrefix);
        Long uid = new Long(resource.getUid());

        try {
            Integer index;

            // A known uid writes its recorded number, so repeated use on a page yields one name.
            // The method then returns unless DocumentWriter.loopGuard is set.
            if (indexByUid.containsKey(uid)) {
                index = (Integer) indexByUid.get(uid);
                pageStream.write(index.intValue());
                if (!DocumentWriter.loopGuard) {
                    return;
                }
            }
            resources.add(resource);
            // With startingNameNumber 0, the first three distinct resources are numbered 0, 1 and
            // 2.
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
        // This counter walks in step with list order, reproducing the numbers add assigned as long
        // as the offset was not changed in between.
        int name = startingNameNumber;
        for (int i = 0; i < resources.size(); i++) {
            Resource resource = (Resource) resources.get(i);
            out.writeName((byte)77, name++);
            out.writeReference(resource);
        }
    }
    public void setStartingNameNumber(int startingNameNumber) {
        this.startingNameNumber = startingNameNumber;
    }
    public int size() {
        return (resources == null) ? 0 : resources.size();
    }
}
