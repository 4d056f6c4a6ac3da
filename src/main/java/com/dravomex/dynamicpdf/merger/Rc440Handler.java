/*
 * Sets up 40-bit RC4 decryption for an encryption dictionary of revision 2. The constructor first
 * uses the password as given: the 5-byte key hashed from it with O, P and the ID must, when used
 * to RC4-encrypt the padding, match U. If not, the password RC4-decrypts O and the check is
 * repeated with that result, and the constructor throws when both attempts fail. computeKey
 * extends the accepted key for each object.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc440Handler extends EncryptionHandler {
    /**
     * Index 1 is the digest algorithm name and index 0 the prefix of the no-algorithm error, the
     * reverse of Rc4128Handler. Index 2 is the unsupported-revision message and 3 the
     * password-mismatch message.
     */
    private static String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    /**
     * Shared by all instances; the data array is passed first and the key second.
     */
    private static Rc4Cipher rc4 = new Rc4Cipher();
    /**
     * Five-byte file key fixed by the constructor; computeKey copies it into every per-object
     * input.
     */
    byte[] key;
    private String password;

    Rc440Handler(
        DictionaryObject d, 
        String password, 
        PdfString ID) {

        NumberObject r = null;
        NumberObject p = null;
        PdfString o = null;
        PdfString u = null;
        this.password = password;

        ObjectNode load = d.getFirstEntry();

        // Entries of the encryption dictionary are matched by their name hash.
        while (load != null) {
            switch (load.getToken().getHash()) {
                case 211216860:
                    NumberObject length = (NumberObject)load.getValue();
                    break;
                case 15:
                    o = (PdfString)load.getValue();
                    break;
                case 16:
                    p = (NumberObject)load.getValue();
                    break;
                case 18:
                    r = (NumberObject)load.getValue();
                    break;
                case 21:
                    u = (PdfString)load.getValue();
                    break;
            }
            load = load.getNext();
        }

        if (r.getInt() != 2) {
            throw new MergerException(strings[2]);
        }

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance(strings[1]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer(strings[0]).append(e).toString());
        }

        byte[] encPassword = this.padPassword(password);
        key = computeShortHash(md5, encPassword, ID.getBytes(), o.getBytes(), p.getInt());
        // The key is accepted when arraysEqual matches U against the padding encrypted with it.
        // Otherwise the hash is redone with the bytes recovered from O in place of the padded
        // password.
        if (!arraysEqual(u.getBytes(), this.buildPaddedKey(key))) {
            key = 
              computeShortHash(
                md5, 
                hashAndEncrypt(md5, encPassword, o.getBytes()), 
                ID.getBytes(), 
                o.getBytes(), 
                p.getInt());
        }

        if (!arraysEqual(u.getBytes(), this.buildPaddedKey(key))) {
            throw new MergerException(strings[3]);
        }
    }

    /**
     * Little-endian, lowest byte first, as in Rc4128Handler.
     */
    private byte[] intToBytes(
        int value) {

        byte[] bytes = new byte[4];

        for (int i = 3, n = 24; i >= 0; i--, n -= 8) {
            bytes[i] = (byte)((value >> n) & 0xff);
        }

        return bytes;
    }

    /**
     * The first 5 bytes of the padded password's MD5 key a single RC4 pass over a copy of O, so O
     * itself is not modified.
     */
    private byte[] hashAndEncrypt(
        MessageDigest md5, 
        byte[] passwordBytes, 
        byte[] o) {

        byte[] tempMd5Key = new byte[5];
        md5.update(passwordBytes);
        System.arraycopy(md5.digest(), 0, tempMd5Key, 0, 5);
        byte[] output = new byte[o.length];
        System.arraycopy(o, 0, output, 0, o.length);
        rc4.transform(output, tempMd5Key);
        return output;
    }

    /**
     * Hashes 84 bytes with MD5: 32 of the first argument, 32 of O, P little-endian and 16 of the
     * ID. The result is cut to 5 bytes, with no rehash loop and no metadata bytes.
     */
    private byte[] computeShortHash(
        MessageDigest md5, 
        byte[] bytePassword, 
        byte[] documentId, 
        byte[] ownerEntry, 
        int permissions) {

        byte[] output = new byte[5];
        byte[] tempKey  = new byte[84];
        System.arraycopy(bytePassword, 0, tempKey, 0, 32);
        System.arraycopy(ownerEntry, 0, tempKey, 32, 32);
        System.arraycopy(intToBytes(permissions), 0, tempKey, 64, 4);
        System.arraycopy(documentId, 0, tempKey, 68, 16);
        md5.update(tempKey);
        System.arraycopy(md5.digest(), 0, output, 0, 5);
        return output;
    }

    /**
     * Copies the padding into 32 bytes and RC4-transforms it with key; the constructor compares
     * the result with U.
     */
    private byte[] buildPaddedKey(byte[] key) {
        byte[] paddedKey = new byte[32];
        System.arraycopy(getPadding(), 0, paddedKey, 0, getPadding().length);
        rc4.transform(paddedKey, key);
        return paddedKey;
    }

    /**
     * Applies a position-mod-5 XOR in place and interns the result.
     */
    private static String decode(char[] string) {
        int l = string.length;
        int c;
        int o = 0;

        for (int i = 0; l > i; i++) {
            c = string[i];

            switch (i % 5) {
                case 0:
                    o = 0x04;
                    break;
                case 1:
                    o = 0x09;
                    break;
                case 2:
                    o = 0x1f;
                    break;
                case 3:
                    o = 0x01;
                    break;
                default:
                    o = 0x72;
                    break;
            }
            string[i] = (char)(o ^ c);
        }

        return new String(string).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)0x72;
        }
        return chars;
    }
    
    @Override
    SecurityInfo getSecurityInfo() {
        return SecurityInfo.RC440;
    }

    /**
     * Builds ten bytes: the 5-byte key, then the low 3 bytes of objectNumber and the low 2 of
     * objectNumber2, least significant first. Object 7 with second number 0 gives the key, 07 00
     * 00, then 00 00. The first 10 digest bytes overwrite the buffer, which is returned as the
     * key.
     */
    @Override
    public byte[] computeKey(
        int objectNumber, 
        int objectNumber2) {

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance(strings[1]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer(strings[0]).append(e).toString());
        }

        int length = 10;
        
        byte[] buffer = new byte[length];
        System.arraycopy(key, 0, buffer, 0, key.length);
        System.arraycopy(intToBytes(objectNumber), 0, buffer, 5, 3);
        System.arraycopy(intToBytes(objectNumber2), 0, buffer, 8, 2);

        byte[] digest = null;

        md5.update(buffer);
        digest = md5.digest();

        System.arraycopy(digest, 0, buffer, 0, length);

        return buffer;
    }
}
