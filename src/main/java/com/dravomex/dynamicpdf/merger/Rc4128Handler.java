/*
 * Sets up RC4 decryption for an encryption dictionary of revision 3 or 4, then produces per-object
 * keys. The constructor reads the dictionary entries and rejects other revisions. It hashes the
 * padded password, uses the result to RC4-decrypt the O entry, and hashes that with O, P and the
 * document ID to get the file key. The password is accepted only when the first 16 bytes that
 * buildOwnerEntry computes from that file key match the U entry. computeKey then mixes the file
 * key with an object number and a second number.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Rc4128Handler extends EncryptionHandler {
    /**
     * Key length in bytes, the Length entry divided by 8, so 128 gives 16.
     */
    private int keyLength;
    /**
     * Set by the constructor to min(keyLength + 5, 16) bytes. computeKey starts every per-object
     * key input with it.
     */
    private byte[] fileKey;

    /**
     * Built once at class load. Index 0 is the digest algorithm name, 1 the prefix of the
     * no-algorithm error, 2 the unsupported-revision message and 3 the password-mismatch message.
     */
    private static String[] strings = new String[]{
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    /**
     * Shared by all instances. Callers pass the data first and the key second, then read the
     * result back from the data array.
     */
    private static Rc4Cipher rc4 = new Rc4Cipher();
    /**
     * Defaults to true. Only a dictionary entry can clear it, and revision 3 sets it back to true.
     */
    boolean encryptMetadata = true;

    Rc4128Handler(
        DictionaryObject d, 
        String password, 
        PdfString id) {

        NumberObject n = null;
        NumberObject r = null;
        NumberObject p = null;
        PdfString o = null;
        PdfString u = null;

        ObjectNode load = d.getFirstEntry();

        // Entries of the encryption dictionary are matched by their name hash.
        while (load != null) {
            switch (load.getToken().getHash()) {
                case 211216860:
                    n = (NumberObject)load.getValue();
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
                case 351860972:
                    encryptMetadata = ((BooleanObject)load.getValue()).getValue();
                    break;
            }
            load = load.getNext();
        }

        if ((r.getInt() != 3) && (r.getInt() != 4)) {
            throw new MergerException(strings[2]);
        }

        // Revision 3 always encrypts metadata.
        if (r.getInt() == 3) {
            encryptMetadata = true;
        }

        keyLength = n.getInt() / 8;

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance(strings[0]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer(strings[1]).append(e).toString());
        }

        byte[] encPassword = this.padPassword(password);

        byte[] fileKeyLessEncryption = 
          deriveHash(md5, encPassword, id.getBytes(), o.getBytes(), p.getInt());

        // Uses the supplied password as the key to the O entry. The 32 bytes hashBaseKey recovers
        // from O take the padded password's place when the file key is derived.
        byte[] baseKey = 
           hashBaseKey(md5, encPassword, o.getBytes());

        fileKey = 
           deriveHash(md5, baseKey, id.getBytes(), o.getBytes(), p.getInt());

        // Only the first 16 bytes are compared, because bytes 16 to 31 of the computed value are
        // padding.
        byte[] tempOE = buildOwnerEntry(md5, id.getBytes(), fileKey);
        
        if (!matchesPrefix(u.getBytes(), tempOE)) {
            throw new MergerException(strings[3]);
        }

        if (Resource.flowCounter != 0) {
            PdfDocument.flowFlag++;
        }

    }

    /**
     * Little-endian split: bytes[0] holds the lowest 8 bits, so -4 (0xFFFFFFFC) becomes FC FF FF
     * FF.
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
     * The MD5 of the padded password is rehashed 50 more times and truncated to keyLength bytes to
     * form the RC4 key. O is copied into a 32-byte buffer and RC4-transformed 20 times, with that
     * key XORed by 19, 18 and so on down to 0. An O longer than 32 bytes throws.
     */
    private byte[] hashBaseKey(
        MessageDigest md5, 
        byte[] encryptedPassword, 
        byte[] ownerEntry) {

        md5.update(encryptedPassword);

        byte[] digest = md5.digest();

        for (int i = 0; i < 50; i++) {
            digest = md5.digest(digest);
        }

        byte[] baseKey = new byte[keyLength];
        System.arraycopy(digest, 0, baseKey, 0, keyLength);

        byte[] fileKey = new byte[32];
        System.arraycopy(ownerEntry, 0, fileKey, 0, ownerEntry.length);

        byte[] xored = null;

        for (int i = 19; i >= 0; i--) {
            xored = xorBytes(baseKey, (byte)i);
            rc4.transform(fileKey, xored);
        }

        return fileKey;
    }

    /**
     * Lays out 84 bytes: 32 of the first argument, 32 of O, P from intToBytes, and 16 of the
     * document ID. Four 0xff bytes are appended, for 88 in total, when metadata is not encrypted.
     * The MD5 is rehashed 50 times and truncated to keyLength + 5 capped at 16, so Length 128
     * gives 16 bytes and Length 40 gives 10.
     */
    private byte[] deriveHash(
        MessageDigest md5, 
        byte[] U, 
        byte[] documentId, 
        byte[] O, 
        int P) {

        byte[] hashOut = new byte[(keyLength + 5) > 16 ? 16 : keyLength + 5];

        byte[] buffer = null;

        if (!encryptMetadata) {
            buffer = new byte[88];
        }
        else {
            buffer = new byte[84];
        }

        System.arraycopy(U, 0, buffer, 0, 32);
        System.arraycopy(O, 0, buffer, 32, 32);
        System.arraycopy(intToBytes(P), 0, buffer, 64, 4);
        System.arraycopy(documentId, 0, buffer, 68, 16);

        if (!encryptMetadata) {
            byte[] metadata = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff};
            System.arraycopy(metadata, 0, buffer, 84, 4); 
        }

        md5.update(buffer);
        byte[] digest = md5.digest();

        for (int i = 0; i < 50; i++) {
            digest = md5.digest(digest);
        }

        System.arraycopy(digest, 0, hashOut, 0, hashOut.length);

        return hashOut;
    }

    /**
     * Returns a copy with every byte XORed by value. The input is left unchanged, so baseKey can
     * be reused in each round.
     */
    private byte[] xorBytes(byte[] bytes, byte value) {
        byte[] results = new byte[bytes.length];
        System.arraycopy(bytes, 0, results, 0, bytes.length);

        for (int i = 0; i < bytes.length; i++) {
            results[i] ^= (value);
        }

        return results;
    }
    
    /**
     * Compares only indices 0 to 15, so both arrays need at least 16 bytes.
     */
    private boolean matchesPrefix(
        byte[] b1,
        byte[] b2) {

        for (int i = 0; i < 16; i++) {
            if (b1[i] != b2[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Hashes the padding followed by the document ID with MD5. That digest gets one RC4 pass keyed
     * by the file key, then 19 more with the key XORed by 1 to 19. Its first 16 bytes are followed
     * by the first 16 padding bytes to fill 32. The ID is copied whole at offset 32, so an ID
     * longer than 16 bytes throws.
     */
    private byte[] buildOwnerEntry(
        MessageDigest md5, 
        byte[] documentId, 
        byte[] fileKey) {

        int keyLen = 16;

        byte[] output = new byte[32];

        byte[] buffer = new byte[48];

        System.arraycopy(getPadding(), 0, buffer, 0, getPadding().length);
        System.arraycopy(documentId, 0, buffer, 32, documentId.length);

        md5.update(buffer);
        byte[] key = md5.digest();

        rc4.transform(key, fileKey);

        byte[] xored = null;

        for (int i = 1; i < 20; i++) {
            xored = xorBytes(fileKey, (byte)i);
            rc4.transform(key, xored);
        }

        System.arraycopy(key, 0, output, 0, keyLen);
        System.arraycopy(getPadding(), 0, output, 16, 16);

        return output;
    }

    /**
     * Uses the same scheme as FlowState with different constants: a position-mod-5 XOR applied in
     * place, then interned.
     */
    private static String decode(char[] string) {
        int l = string.length;
        int c;
        int o;

        for (int i = 0; l > i; i++) {
            c = string[i];

            switch (i % 5) {
                case 0:
                    o = 0x33;
                    break;
                case 1:
                    o = 0x6D;
                    break;
                case 2:
                    o = 0x22;
                    break;
                case 3:
                    o = 0x47;
                    break;
                default:
                    o = 0x26;
                    break;
            }
            string[i] = (char)(o ^ c);
        }

        return new String(string).intern();
    }

    /**
     * Alters only a one-character input, with an extra XOR before decode runs.
     */
    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= (char)0x26;
        }
        return chars;
    }

    @Override
    SecurityInfo getSecurityInfo() {
        return SecurityInfo.RC4128;
    }

    /**
     * Builds the input from the file key, then the low 3 bytes of objectNumber and the low 2 of
     * objectNumber2, least significant first. With a 16-byte file key, object 12 and second number
     * 0 give 21 bytes: the key, 0C 00 00, then 00 00. The MD5 result is cut to keyLength + 5
     * bytes, at most 16.
     */
    @Override
    public byte[] computeKey(
        int objectNumber, 
        int objectNumber2) {

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance(strings[0]);
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(new StringBuffer(strings[1]).append(e).toString());
        }

        int length = keyLength + 5;

        byte[] buffer = new byte[length];

        System.arraycopy(fileKey, 0, buffer, 0, fileKey.length);
        System.arraycopy(intToBytes(objectNumber), 0, buffer, keyLength, 3);
        System.arraycopy(intToBytes(objectNumber2), 0, buffer, keyLength + 3, 2);

        byte[] digest = null;

        md5.update(buffer);
        digest = md5.digest();
 
        length = length > 16 ? 16 : length;
        byte[] output = new byte[length];
        System.arraycopy(digest, 0, output, 0, length);

        return output;
    }

    /**
     * Forced true for revision 3. For revision 4 it follows the dictionary and defaults to true.
     */
    @Override
    public boolean getEncryptMetadata() {
        return encryptMetadata;
    }
}
