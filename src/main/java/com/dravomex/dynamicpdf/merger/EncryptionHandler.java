/*
 * Chooses and builds the security handler for an encrypted PDF from its encryption dictionary, and
 * holds helpers that the concrete handlers share. createHandler scans the dictionary for a filter
 * entry and a version entry and hands the version to createHandlerFor, which maps it to an RC4 or
 * AES handler. For versions 4 and 5 that method first calls readFilters, which fills the static
 * method fields, and then readCryptParam to look up the chosen crypt filter's method. Subclasses
 * supply computeKey and getSecurityInfo, and padPassword builds a 32-byte password from the shared
 * padding array.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

public abstract class EncryptionHandler {

    /**
     * Messages and names decoded once at class load and picked by index in the lookups and
     * exceptions below.
     */
    private static String[] strings;

    static
    {
        strings = new String[] 
        {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
        };
    }

    /**
     * Crypt filter name that version 4 and 5 dictionaries must use for their methods;
     * getCryptFilter returns it.
     */
    private static final String cryptFilter = decode(toChars(""));
    
    /**
     * Static, so every handler creation shares them; readFilters overwrites only the entries its
     * dictionary holds, and createHandlerFor reads them right after.
     */
    private static String streamMethod, stringMethod, fileMethod;

    // the password padding string of the standard security handler (PDF 1.7, 7.6.3.3, Algorithm 2)
    private static byte[] padding = new byte[] {
        (byte)0x28, (byte)0xBF, (byte)0x4E, (byte)0x5E, (byte)0x4E, (byte)0x75, (byte)0x8A, (byte)0x41,
        (byte)0x64, (byte)0x00, (byte)0x4E, (byte)0x56, (byte)0xFF, (byte)0xFA, (byte)0x01, (byte)0x08,
        (byte)0x2E, (byte)0x2E, (byte)0x00, (byte)0xB6, (byte)0xD0, (byte)0x68, (byte)0x3E, (byte)0x80,
        (byte)0x2F, (byte)0x0C, (byte)0xA9, (byte)0xFE, (byte)0x64, (byte)0x53, (byte)0x69, (byte)0x7A };

    EncryptionHandler()
    {
    }

    /**
     * Entries may come in either order, and whichever of the version entry (hash 22) and the
     * filter entry is met second triggers creation. The filter name must hash to 0x13D00700, or
     * strings[2] is thrown, and a walk that ends without both entries throws strings[3].
     */
    public static EncryptionHandler createHandler(DictionaryObject encDict, String id, PdfString owner, ContentSource src)
    {
        NumberObject version = null;
        boolean setV = false;
        for (ObjectNode n = encDict.getFirstEntry(); n != null; n = n.getNext())
        {
            switch (n.getToken().getHash())
            {
                case 22:
                {
                    version = (NumberObject)n.getValue();
                    if (setV) return createHandlerFor(version, id, owner, encDict);
                    break;
                }
                case 0x6A6CD17:
                {
                    NameToken filter = (NameToken)n.getValue();
                    if (filter.getHash() != 0x13D00700) throw new MergerException(strings[2]);
                    if (version != null) return createHandlerFor(version, id, owner, encDict);
                    setV = true;
                    break;
                }
            }
        }
        throw new MergerException(strings[3]);
    }

    /**
     * Version 1 gives Rc440Handler and version 2 gives Rc4128Handler directly. Versions 4 and 5
     * depend on the filter methods, and any other version, or a layout neither branch matches,
     * ends in strings[6].
     */
    public static EncryptionHandler createHandlerFor(NumberObject version, String id, PdfString owner, DictionaryObject encDict)
    {
        switch (version.getInt())
        {
            case 1: return new Rc440Handler(encDict, id, owner);
            case 2: return new Rc4128Handler(encDict, id, owner);
            case 4:
            {
                readFilters(encDict);
                // Stream and string methods both name cryptFilter: Rc4128Handler is returned when
                // its method equals strings[9], and Aes128SecurityHandler when it equals
                // strings[10].
                if (streamMethod.equals(stringMethod) && stringMethod.equals(cryptFilter))
                {
                    if (readCryptParam(encDict, cryptFilter).equals(strings[9]))
                        return new Rc4128Handler(encDict, id, owner);
                    if (readCryptParam(encDict, cryptFilter).equals(strings[10]))
                        return new Aes128SecurityHandler(encDict, id, owner);
                    throw new MergerException(strings[6]);
                }
                // Otherwise stream and string must both equal strings[8] while only the file
                // method names cryptFilter; only AES-128 is accepted here, and the handler gets
                // setUseFlag(true).
                if (streamMethod.equals(stringMethod) && streamMethod.equals(strings[8]) && fileMethod.equals(cryptFilter))
                {
                    if (readCryptParam(encDict, fileMethod).equals(strings[10]))
                    {
                        Aes128SecurityHandler sh = new Aes128SecurityHandler(encDict, id, owner);
                        sh.setUseFlag(true);
                        return sh;
                    }
                    throw new MergerException(strings[6]);
                }
                break;
            }
            case 5:
            {
                readFilters(encDict);
                // Same two layouts as version 4, but strings[7] is the only accepted method and
                // the handler is Aes256Decryptor, which takes no owner string.
                if (streamMethod.equals(stringMethod) && stringMethod.equals(cryptFilter))
                {
                    if (readCryptParam(encDict, cryptFilter).equals(strings[7]))
                        return new Aes256Decryptor(encDict, id);
                    throw new MergerException(strings[6]);
                }
                if (streamMethod.equals(stringMethod) && streamMethod.equals(strings[8]) && fileMethod.equals(cryptFilter))
                {
                    if (readCryptParam(encDict, fileMethod).equals(strings[7]))
                    {
                        Aes256Decryptor sh = new Aes256Decryptor(encDict, id);
                        sh.setUseFlag(true);
                        return sh;
                    }
                    throw new MergerException(strings[6]);
                }
                break;
            }
        }
        throw new MergerException(strings[6]);
    }

    /**
     * Finds the entry named strings[1], then its sub-entry named filterName, and returns the name
     * stored under hash 0x318D; it throws strings[0] if either of the last two is missing.
     */
    private static String readCryptParam(DictionaryObject dict, String filterName)
    {
        DictionaryObject filter = null;
        for (ObjectNode n = dict.getFirstEntry(); n != null; n = n.getNext())
        {
            if (n.getToken().getName().equals(strings[1]))
            {
                filter = (DictionaryObject)n.getValue();
                break;
            }
        }
        for (ObjectNode n = filter.getFirstEntry(); true; n = n.getNext())
        {
            if (n == null) throw new MergerException(strings[0]);
            if (n.getToken().getName().equals(filterName))
            {
                for (n = ((DictionaryObject)n.getValue()).getFirstEntry(); n != null; n = n.getNext())
                {
                    switch (n.getToken().getHash())
                    {
                        case 0x0000318D:
                        {
                            return ((NameToken)n.getValue()).getName();
                        }
                    }
                }
                throw new MergerException(strings[0]);
            }
        }
    }

    /**
     * Walks every entry once and keeps the name for each of the three recognised hashes; with
     * duplicates the last one wins.
     */
    private static void readFilters(DictionaryObject dict)
    {
        ObjectNode n = dict.getFirstEntry();
        if (n != null)
        {
            do
            {
                switch (n.getToken().getHash())
                {
                    case 0x004F4C86:
                    {
                        streamMethod = ((NameToken)n.getValue()).getName();
                        break;
                    }
                    case 0x004F4B46:
                    {
                        stringMethod = ((NameToken)n.getValue()).getName();
                        break;
                    }
                    case 0x00005186:
                    {
                        fileMethod = ((NameToken)n.getValue()).getName();
                        break;
                    }
                }
                n = n.getNext();
            }
            while (n != null);
        }
    }

    public void setUseFlag(boolean val)
    {
    }

    public abstract byte[] computeKey(int objectNumber, int generation);

    /**
     * Does nothing by default and leaves the buffer unchanged; ObjectDecryptor calls it for any
     * handler that is not one of the RC4 ones.
     */
    public void decryptData(byte[] buff, int offset, int length, byte[] key)
    {
    }

    abstract SecurityInfo getSecurityInfo();

    /**
     * Keeps at most 32 encoded bytes and fills the rest from the start of padding. For example, a
     * 5-byte password gives bytes 0-4 from the password and 5-31 from padding[0..26], while a
     * 40-byte one is cut to its first 32 bytes.
     */
    byte[] padPassword(String password)
    {
        byte[] result = new byte[32];
        byte[] raw;
        try
        {
            // When strings[5] has length 0, the platform default charset is used; an unknown
            // charset becomes a GeneratorException.
            raw = (strings[5].length() == 0 ? password.getBytes() : password.getBytes(strings[5]));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new GeneratorException(strings[4] + e);
        }

        int length = Math.min(raw.length, result.length);
        System.arraycopy(raw, 0, result, 0, length);
        System.arraycopy(padding, 0, result, length, result.length - length);
        return result;
    }

    /**
     * Compares only the first src.length bytes, so dst must be at least that long; an empty src
     * returns true.
     */
    boolean arraysEqual(byte[] src, byte[] dst)
    {
        for (int i = 0; i < src.length; i++)
        {
            if (src[i] != dst[i]) return false;
        }
        return true;
    }

    public boolean usesCrypt()
    {
        return true;
    }

    public boolean isEmptyFilter()
    {
        return false;
    }

    public String getCryptFilter()
    {
        return cryptFilter;
    }

    public boolean getEncryptMetadata()
    {
        return true;
    }

    /**
     * Returns the shared array itself, so writing into it changes it for every handler.
     */
    static byte[] getPadding()
    {
        return padding;
    }

    /**
     * XORs each char in place with one of five masks chosen by i % 5, then interns the result so
     * that equal strings share one instance.
     */
    private static String decode(char[] src)
    {
        int lim = src.length;
        for (int i = 0; i < lim; i++)
        {
            int m;
            switch (i % 5)
            {
                case 0: { m = 0x75; break; }
                case 1: { m = 0x5E; break; }
                case 2: { m = 0x18; break; }
                case 3: { m = 0x02; break; }
                default: { m = 0x0B; break; }
            }
            src[i] ^= (char)m;
        }
        
        return new String(src).intern();
    }

    /**
     * Only a one-char string is XORed with 0x0B first; other strings pass through unchanged.
     */
    private static char[] toChars(String s)
    {
        char[] a = s.toCharArray();
        if (a.length != 1) return a;
        a[0] ^= 0x0B;
        return a;
    }
}
