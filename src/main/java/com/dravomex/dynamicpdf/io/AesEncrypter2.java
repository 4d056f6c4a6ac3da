/*
 * Encrypts PDF byte data with a javax.crypto Cipher keyed by the inherited fileId bytes, writing a
 * fresh random 16-byte IV ahead of every ciphertext so each encrypted piece carries its own IV.
 * The two chunk writers first gather a byte range spread over several chunk arrays into one
 * contiguous array and then encrypt it in a single doFinal call, while the encrypt methods work on
 * one array. draw extends the base encryption dictionary with UE, OE and Perms entries. Exceptions
 * from the cipher steps are caught and printed to standard output, not rethrown, so callers see no
 * failure.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
    This class is used to encrypt the Pdf document using the AES algorithm.
*/
public class AesEncrypter2 extends Encrypter {

    /**
     * Built once at class load; entries 0, 3 and 4 prefix the printed error messages, entry 1 is
     * passed to Cipher.getInstance and entry 2 names the SecretKeySpec algorithm.
     */
    private static String strings[] =
    {
        decodeChars(prepareChars("")),
        decodeChars(prepareChars("")), 
        decodeChars(prepareChars("")), 
        decodeChars(prepareChars("")), 
        decodeChars(prepareChars(""))
    };

    /**
     * PDF name bytes for the three extra dictionary keys that draw writes after the base entries.
     */
    private static byte[] ueKeyName = {(byte)'U',(byte)'E'};
    private static byte[] oeKeyName = {(byte)'O',(byte)'E'};
    private static byte[] permsName = {'P', 'e', 'r', 'm', 's'};
    /**
     * Values that draw writes under UE, OE and Perms; the constructor replaces these default
     * arrays with the caller's arrays as given.
     */
    private byte[] userKey2 = new byte[32];
    private byte[] ownerKey2 = new byte[32];
    private byte[] perms = new byte[16];
    
    /**
     * Hands the standard key material to Encrypter and keeps the three extra arrays for draw;
     * nothing here checks them for null or length.
     */
    public AesEncrypter2(byte[] ownerKey, byte[] userKey,
                         byte[] fileId, int permissions,
                         byte[] userKey2, byte[] ownerKey2, byte[] perms)
    {
        super(ownerKey, userKey, fileId, permissions);
        this.userKey2 = userKey2;
        this.ownerKey2 = ownerKey2;
        this.perms = perms;
    }

    /**
     * XORs each char in place with a value picked by its position modulo 5, then returns the
     * interned String of the result.
     */
    private static String decodeChars(char[] trsChars)
    {
        int charsLen = trsChars.length;         
        for (int i = 0; charsLen > i; i++)
        {
            switch(i % 5)
            {
                case 0: trsChars[i] ^= (char)57;
                    break;
                case 1: trsChars[i] ^= (char)99;
                    break;
                case 2: trsChars[i] ^= (char)86;
                    break;
                case 3: trsChars[i] ^= (char)57;
                    break;
                default: trsChars[i] ^= (char)99;
            }
        }
        return new String(trsChars).intern();
    }

    /**
     * Converts the string to a char array, first XORing the char when the string has exactly one.
     */
    private static char[] prepareChars(String trsChars)
    {
        char[] preparedChars = trsChars.toCharArray();
        if (preparedChars.length == 1)
        {
            preparedChars[0] ^= (char)99;
        }
        return preparedChars;
    }

    @Override
    public EncryptionAlgorithm getAlgorithm()
    {
        return EncryptionAlgorithm.AES;
    }


    /**
     * Encrypts the bytes from offset in chunks[startIndex], all of every chunk between, and the
     * first end bytes of chunks[endIndex]. Example: three chunks of 10 bytes, startIndex 0,
     * endIndex 2, offset 4, end 3 gives len 6 + 10 + 3 = 19.
     */
    @Override
    void writeChunks(OutputStream os,
                            byte[][] chunks,
                            int startIndex,
                            int endIndex,
                            int offset,
                            int end)
    {
        // A first pass sums the range length so pack can be allocated once at its exact size.
        int len = chunks[startIndex].length - offset;
        int i = startIndex + 1;
        if (DocumentWriter.skipChecks || i < endIndex)
        {
            do
            {
                len += chunks[i].length;
            }
            while (++i < endIndex);
        }
        len += end;
        byte[] pack = new byte[len];
        System.arraycopy(chunks[startIndex], offset, pack, 0,
                         chunks[startIndex].length - offset);
        // The second pass copies the same ranges in the same order; startPos tracks where the next
        // chunk lands in pack.
        int startPos = chunks[startIndex].length - offset;
        i = startIndex + 1;
        if (DocumentWriter.skipChecks || i < endIndex)
        {
            do
            {
                System.arraycopy(chunks[i], 0, pack, startPos, chunks[i].length);
                startPos += chunks[i].length;
            }
            while (++i < endIndex);
        }
        System.arraycopy(chunks[endIndex], 0, pack, startPos, end);
        byte[] eptext = new byte[len + 16 - (len % 16)];
        byte[] iv = new byte[16];
        // A new random IV for every call, so equal plaintexts give different output.
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        try
        {
            Cipher ecipher;
            ecipher = Cipher.getInstance(strings[1]);
            ecipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[2]),
                         new IvParameterSpec(iv));
            // IV and ciphertext are written only after doFinal succeeds, so a cipher failure
            // writes nothing to os.
            eptext = ecipher.doFinal(pack, 0, len);
            os.write(iv, 0, iv.length);
            os.write(eptext, 0, eptext.length);
        }
        catch (Exception e)
        {
            System.out.println(strings[0]
                                + e.getMessage());
        }
    }

    /**
     * Same as writeChunks except that keys[i] gives how many bytes of chunks[i] are in use, so
     * chunks may be partly filled buffers. Example: keys {8, 5, 9}, startIndex 0, endIndex 2,
     * offset 2, end 4 gives len 6 + 5 + 4 = 15.
     */
    @Override
    void writeChunksWithKeys(OutputStream os,
                                    byte[][] chunks,
                                    int startIndex,
                                    int endIndex,
                                    int offset,
                                    int end,
                                    int[] keys)
    {
        int len = keys[startIndex] - offset;
        int i = startIndex + 1;
        if (DocumentWriter.skipChecks || i < endIndex)
        {
            do
            {
                len += keys[i];
            }
            while (++i < endIndex);
        }
        len += end;
        byte[] pack = new byte[len];
        System.arraycopy(chunks[startIndex], offset, pack, 0,
                         keys[startIndex] - offset);
        int startPos = keys[startIndex] - offset;
        i = startIndex + 1;
        if (DocumentWriter.skipChecks || i < endIndex)
        {
            do
            {
                System.arraycopy(chunks[i], 0, pack, startPos, keys[i]);
                startPos += keys[i];
            }
            while (++i < endIndex);
        }
        System.arraycopy(chunks[endIndex], 0, pack, startPos, end);
        byte[] eptext = new byte[len + 16 - (len % 16)];
        byte[] iv = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        try
        {
             Cipher ecipher;
             ecipher = Cipher.getInstance(strings[1]);
             ecipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[2]),
                         new IvParameterSpec(iv));
             eptext = ecipher.doFinal(pack, 0, len);
             os.write(iv, 0, iv.length);
             os.write(eptext, 0, eptext.length);
        }
        catch (Exception e)
        {
            System.out.println(strings[0]
                                + e.getMessage());
        }
    }

    /**
     * Base dictionary entries come first; the three extra values go through
     * writeTextWithoutEncryption so they are not encrypted with the document key.
     */
    @Override
    public void draw(DocumentWriter w)
    {
        super.draw(w);
        w.writeName(ueKeyName);
        w.writeTextWithoutEncryption(userKey2);
        w.writeName(oeKeyName);
        w.writeTextWithoutEncryption(ownerKey2);
        w.writeName(permsName);
        w.writeTextWithoutEncryption(perms);
    }

    /**
     * Encrypts length bytes of bytes from offset and writes the IV, then the ciphertext, to os.
     */
    @Override
    public void encrypt(OutputStream os, byte[] bytes, int offset, int length)
    {
        byte[] eptext = new byte[length + 16 - (length % 16)];
        byte[] iv = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        try
        {
             Cipher ecipher;
             ecipher = Cipher.getInstance(strings[1]);
             ecipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[2]),
                         new IvParameterSpec(iv));
             eptext = ecipher.doFinal(bytes, offset, length);
             os.write(iv, 0, iv.length);
             os.write(eptext, 0, eptext.length);
        }
        catch (Exception e)
        {
             System.out.println(strings[4]
                                + e.getMessage());
        }

    }

    /**
     * Returns IV followed by ciphertext in one array of bytes.length rounded up past the next
     * multiple of 16, plus 16; a length already a multiple of 16 still gains a block, so 32 bytes
     * give 32 + 16 + 16 = 64 and 20 bytes give 20 + 12 + 16 = 48.
     */
    @Override
    public byte[] encrypt(byte[] bytes)
    {
        byte[] iv = new byte[16];
        SecureRandom rand = new SecureRandom();
        rand.nextBytes(iv);
        byte[] eptext = new byte[bytes.length + (16 - (bytes.length % 16))];
        byte[] retbytes = new byte[
            bytes.length + (16 - (bytes.length % 16)) + 16];
        try
        {
            Cipher ecipher = Cipher.getInstance(strings[1]);
            ecipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[2]),
                         new IvParameterSpec(iv));
            eptext = ecipher.doFinal(bytes);
            // The ciphertext goes after the first 16 bytes, which the IV fills below.
            System.arraycopy(eptext, 0, retbytes, iv.length, eptext.length);
        }
        catch (Exception e)
        {
            System.out.println(strings[3]
                                + e.getMessage());
        }
        // The IV is copied into the result even when encryption threw.
        System.arraycopy(iv, 0, retbytes, 0, iv.length);
        return retbytes;
    }

    /**
     * Reloads keyBuffer from fileId only when the object number changes, so repeated calls for the
     * same object do nothing; keyBuffer's length bounds how many bytes are copied.
     */
    @Override
    public void reset(int objectNumber)
    {
        if (currentObjectNumber != objectNumber)
        {
            System.arraycopy(fileId, 0, keyBuffer, 0, keyBuffer.length);
            currentObjectNumber = objectNumber;
        }
    }
}
