/*
 * Builds the encryption settings for a document secured with 256-bit AES keys. getEncrypter makes
 * a random 32-byte file key, derives 48-byte hashed password entries and 32-byte wrapped-key
 * entries for the user and owner passwords plus a 16-byte encrypted permission block, and hands
 * them all to an AesEncrypter2. draw writes the encryption dictionary, choosing its crypt filter
 * entries from the documentComponents setting. The permission accessors map onto differently named
 * base-class flags, and several branches read the shared static EncryptDocumentComponents.flag, so
 * behaviour depends on that value at call time.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.AesEncrypter2;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aes256Security extends Security
{

    /**
     * Strings decoded once by the static initializer and looked up by index as digest, cipher,
     * key-spec and charset names and as exception message prefixes, so reordering the array
     * changes which algorithm each call uses.
     */
    private static String[] algorithmNames;
    /**
     * Raw name tokens passed to writer.writeName; draw is the only reader of all twelve arrays, so
     * any change must be matched to the order in which draw writes them.
     */
    private static byte[] attachmentsKeyName;
    private static byte[] userKeyName;
    private static byte[] embeddedFileFilterName;
    private static byte[] emptyName;
    private static byte[] cryptFilterName;
    private static byte[] cryptFilterDictName;
    private static byte[] lengthKeyName;
    private static byte[] filterKeyName;
    private static byte[] ownerKeyName;
    private static byte[] streamFilterName;
    private static byte[] stringFilterName;
    private static byte[] metadataKeyName;

    /**
     * One SecureRandom per instance supplies the file key and every salt, for all getEncrypter
     * calls on this object.
     */
    private Random random;
    /**
     * Starts as ALL in every constructor and is changed only through setDocumentComponents.
     */
    private EncryptDocumentComponents documentComponents;

    static
    {
        // Each entry is decoded by decrypt, which XORs the characters in place and interns the
        // result.
        algorithmNames = new String[] { decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")),
                decrypt(toKeyChars("")) };
        attachmentsKeyName = new byte[] {69, 70, 79, 112, 101, 110};
        userKeyName = new byte[] {65, 69, 83, 86, 51};
        embeddedFileFilterName = new byte[] { (byte) 69, (byte) 70, (byte) 70 };
        emptyName = new byte[] {73, 100, 101, 110, 116, 105, 116, 121};
        cryptFilterName = new byte[] { (byte) 67, (byte) 70 };
        cryptFilterDictName = new byte[] {83, 116, 100, 67, 70};
        lengthKeyName = new byte[] {65, 117, 116, 104, 69, 118, 101, 110, 116};
        filterKeyName = new byte[] {68, 111, 99, 79, 112, 101, 110};
        ownerKeyName = new byte[] {67, 70, 77};
        streamFilterName = new byte[] {83, 116, 109, 70};
        stringFilterName = new byte[] {83, 116, 114, 70};
        metadataKeyName = new byte[] {69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97};
    }

    /**
     * Maps a signed byte to 0..255, e.g. (byte) 0xF0, which is -16, becomes 240; the hash loops
     * need this so their stopping test compares the last ciphertext byte as unsigned.
     */
    private static int toUnsigned(byte b)
    {
        int i = b;

        if (i < 0)
        {
            i += 256;
        }
        return i;
    }

    /**
     * Creates a new <code>Aes256Security</code> object.
     *
     */
    public Aes256Security()
    {
        random = new SecureRandom();
        documentComponents = EncryptDocumentComponents.ALL;
    }

    /**
     * Creates a new <code>Aes256Security</code> object.
     */
    public Aes256Security(String userPassword)
    {
        super(userPassword);
        random = new SecureRandom();
        documentComponents = EncryptDocumentComponents.ALL;
    }

    /**
     * Creates a new <code>Aes256Security</code> object.
     */
    public Aes256Security(String userPassword, String ownerPassword)
    {
        // The base constructor receives the owner password first and the user password second.
        super(ownerPassword, userPassword);
        random = new SecureRandom();
        documentComponents = EncryptDocumentComponents.ALL;
    }

    /**
     * Fills the caller's arrays in place: anU and anO need at least 48 bytes, ue and oe at least
     * 32, and key is the 32-byte file key. The user entries must be built first, because the owner
     * hashes take the finished 48-byte anU as input.
     */
    private void computeUserAndOwnerEntries(MessageDigest aMD5, byte[] anU,
            byte[] ue, byte[] anO, byte[] oe, byte[] key)
    {
        MessageDigest lMD256;
        MessageDigest lMD384;
        byte[] lRandomPassword;
        byte[] lPasswordBytes;
        byte[] lTemp;
        byte[] lHash;

        try
        {
            // Missing digest names become a GeneratorException whose message starts with a prefix
            // from algorithmNames.
            lMD256 = MessageDigest.getInstance(algorithmNames[8]);
        }
        catch (NoSuchAlgorithmException lException)
        {
            throw new GeneratorException(algorithmNames[7] + lException);
        }

        try
        {
            lMD384 = MessageDigest.getInstance(algorithmNames[10]);
        }
        catch (NoSuchAlgorithmException lException)
        {
            throw new GeneratorException(algorithmNames[9] + lException);
        }

        // Bytes 0-7 act as the validation salt and bytes 8-15 as the key salt; all 16 are stored
        // after the hash.
        lRandomPassword = new byte[16];
        random.nextBytes(lRandomPassword);
        lPasswordBytes = toPasswordBytes(getUserPassword());
        // Buffer holds the password followed by an 8-byte salt slot, e.g. a 5-byte password gives
        // a 13-byte buffer.
        lTemp = new byte[lPasswordBytes.length + 8];
        System.arraycopy(lPasswordBytes, 0, lTemp, 0, lPasswordBytes.length);
        System.arraycopy(lRandomPassword, 0, lTemp, lPasswordBytes.length, 8);

        lHash = computeHash(aMD5, lMD256, lMD384, lPasswordBytes, lTemp);
        // Resulting layout of anU: bytes 0-31 are the hash, bytes 32-47 are the 16 random bytes.
        System.arraycopy(lHash, 0, anU, 0, 32);
        System.arraycopy(lRandomPassword, 0, anU, 32, 16);
        // Reuses the buffer by overwriting only the salt slot with the key salt, so the second
        // hash covers password plus key salt.
        System.arraycopy(lRandomPassword, 8, lTemp, lPasswordBytes.length, 8);

        lHash = computeHash(aMD5, lMD256, lMD384, lPasswordBytes, lTemp);
        // The hash is the AES key here and the file key is the data; the first 32 bytes of the
        // ciphertext become ue.
        lHash = encryptWithAlgorithm(key, lHash, algorithmNames[4]);

        System.arraycopy(lHash, 0, ue, 0, 32);

        // When both passwords are equal, the owner entries are derived from the same password
        // bytes as the user entries.
        if (!getUserPassword().equals(getOwnerPassword()))
        {
            lPasswordBytes = toPasswordBytes(getOwnerPassword());
        }

        // Owner input is password, 8 salt bytes, then all 48 bytes of anU, e.g. a 5-byte password
        // gives a 61-byte buffer.
        lTemp = new byte[lPasswordBytes.length + 8 + 48];
        // Fresh random bytes give the owner entry its own salts; anO gets the same hash-then-salts
        // layout as anU.
        random.nextBytes(lRandomPassword);
        System.arraycopy(lPasswordBytes, 0, lTemp, 0, lPasswordBytes.length);
        System.arraycopy(lRandomPassword, 0, lTemp, lPasswordBytes.length, 8);
        System.arraycopy(anU, 0, lTemp, lPasswordBytes.length + 8, 48);

        lHash = computeHashWithOwner(aMD5, lMD256, lMD384, lPasswordBytes,
                lTemp, anU);
        System.arraycopy(lHash, 0, anO, 0, 32);
        System.arraycopy(lRandomPassword, 0, anO, 32, 16);
        // Swaps in the owner key salt before the second owner hash.
        System.arraycopy(lRandomPassword, 8, lTemp, lPasswordBytes.length, 8);
        System.arraycopy(anU, 0, lTemp, lPasswordBytes.length + 8, 48);

        lHash = computeHashWithOwner(aMD5, lMD256, lMD384, lPasswordBytes,
                lTemp, anU);

        // Wraps the file key with the owner key hash in the same way as ue.
        lHash = encryptWithAlgorithm(key, lHash, algorithmNames[4]);
        System.arraycopy(lHash, 0, oe, 0, 32);
    }

    /**
     * Writes the value low byte first, e.g. 0xFFFFFFFC becomes FC FF FF FF.
     */
    private byte[] intToBytes(int value)
    {
        byte[] lResult = new byte[4];

        for (int lIndex = 3, lOffset = 24; lIndex >= 0; lIndex--, lOffset -= 8)
        {
            lResult[lIndex] = (byte) ((value >> lOffset) & 0xFF);
        }

        return lResult;
    }

    /**
     * Lays out a 16-byte block: bytes 0-3 hold the permissions low byte first, bytes 4-7 are 0xFF,
     * byte 8 depends on the component setting, bytes 9-15 are fixed. The block is then encrypted
     * with the file key.
     */
    private byte[] buildPermissionEntry(int permissions, byte[] key)
    {
        byte[] lResult = new byte[16];
        byte[] lPermissionBytes = intToBytes(permissions);
        int lIndex;

        System.arraycopy(lPermissionBytes, 0, lResult, 0,
                lPermissionBytes.length);

        for (lIndex = 4; lIndex < 8; lIndex++)
        {
            lResult[lIndex] = (byte) 255;
        }

        // Byte 8 is 70 only for ALLEXCEPTMETADATA while flag is 0; every other case writes 84.
        if (getDocumentComponents() ==
            EncryptDocumentComponents.ALLEXCEPTMETADATA)
        {
            lResult[8] = (byte) 70;

            if (EncryptDocumentComponents.flag != 0)
            {
                lResult[8] = (byte) 84;
            }
        }

        else
        {
            lResult[8] = (byte) 84;
        }

        lResult[9] = (byte) 97;
        lResult[10] = (byte) 100;
        lResult[11] = (byte) 98;
        lResult[12] = (byte) 1;
        lResult[13] = (byte) 2;
        lResult[14] = (byte) 3;
        lResult[15] = (byte) 4;

        // The block is the data and the file key is the key; the algorithmNames[0] branch of
        // encryptWithAlgorithm builds its cipher without an IV.
        lResult = encryptWithAlgorithm(lResult, key, algorithmNames[0]);
        return lResult;
    }

    /**
     * Encodes with the platform default charset, reads those bytes back as a String in the charset
     * named by algorithmNames[11], re-encodes with the default charset and keeps at most 127
     * bytes. Any failure, including a null password, surfaces as GeneratorException; an empty
     * password yields an empty array.
     */
    private byte[] toPasswordBytes(String password)
    {
        byte[] lResult;
        String lValue = null;
        byte[] lTemp;

        try
        {
            lValue = new String(password.getBytes(), algorithmNames[11]);
            lTemp = lValue.getBytes();
        }
        catch (Exception lException)
        {
            throw new GeneratorException(lException.getMessage());
        }

        // Longer encodings are cut, e.g. 200 bytes become the first 127.
        int lLength = (lTemp.length > 127 ? 127 : lTemp.length);

        lResult = new byte[lLength];
        System.arraycopy(lTemp, 0, lResult, 0, lResult.length);
        return lResult;
    }

    /**
     * Iterated hash: 64 rounds, then further rounds while the last byte of
     * the encrypted block exceeds the round count minus 32.
     */
    private byte[] computeHash(MessageDigest aMD5, MessageDigest aM1,
            MessageDigest aM2, byte[] aKey, byte[] aKeyBytes)
    {

        byte[] lResult;
        byte[] lTemp;
        byte[] lKeyBytes;
        byte[] lKeyBytes2;
        int lI;
        int lJ;
        int lCount;
        int lRounds = 0;

        // The starting hash comes from aMD5 over the whole input; it must be at least 32 bytes,
        // since each round reads a key and an IV from it.
        aMD5.update(aKeyBytes);
        lTemp = aMD5.digest();

        // Each round repeats (password + previous hash) 64 times, e.g. 5 + 32 bytes gives 2368
        // bytes; any length times 64 is a multiple of 16, so the buffer always fills whole cipher
        // blocks.
        for (lCount = 0, lKeyBytes2 = lTemp; lCount < 64; lCount++)
        {
            lTemp = new byte[aKey.length + lKeyBytes2.length];
            System.arraycopy(aKey, 0, lTemp, 0, aKey.length);
            System.arraycopy(lKeyBytes2, 0, lTemp, aKey.length,
                    lKeyBytes2.length);

            lKeyBytes = new byte[lTemp.length * 64];

            for (lJ = 0; lJ < 64; lJ++)
            {
                System.arraycopy(lTemp, 0, lKeyBytes, lTemp.length * lJ,
                        lTemp.length);
            }

            // Bytes 0-15 of the previous hash are the AES key and bytes 16-31 the IV.
            lKeyBytes = encryptAesCbc(lKeyBytes, lKeyBytes2);
            byte[] lData = new byte[16];
            System.arraycopy(lKeyBytes, 0, lData, 0, 16);
            // The first 16 ciphertext bytes are read as a non-negative integer, and its remainder
            // selects which digest produces the next hash.
            lI =
                    new BigInteger(1, lData).remainder(new BigInteger(""))
                            .intValue();

            // With flag 0 each case runs a single digest; otherwise cases 0 and 1 fall through, so
            // the later digests overwrite the hash and aM2 wins. The default case keeps the
            // previous hash.
            switch (lI)
            {

            case 0:

                aMD5.update(lKeyBytes);
                lKeyBytes2 = aMD5.digest();
                if (EncryptDocumentComponents.flag == 0)
                    break;

            case 1:

                aM1.update(lKeyBytes);
                lKeyBytes2 = aM1.digest();
                if (EncryptDocumentComponents.flag == 0)
                    break;

            case 2:

                aM2.update(lKeyBytes);
                lKeyBytes2 = aM2.digest();
                break;

            default:
                break;
            }

            lRounds++;

            // lRounds reaches 64 only on the final pass of the for loop, so the extra rounds run
            // once at the end. The limit rises by one per round, so the loop stops by round 287 at
            // the latest, when 255 is no longer greater than 287 - 32.
            if (lRounds >= 64)
            {
                while (toUnsigned(lKeyBytes[lKeyBytes.length - 1]) > (lRounds - 32))
                {
                    lTemp = new byte[aKey.length + lKeyBytes2.length];
                    System.arraycopy(aKey, 0, lTemp, 0, aKey.length);
                    System.arraycopy(lKeyBytes2, 0, lTemp, aKey.length,
                            lKeyBytes2.length);
                    lKeyBytes = new byte[lTemp.length * 64];

                    for (lJ = 0; lJ < 64; lJ++)
                    {
                        System.arraycopy(lTemp, 0, lKeyBytes, lTemp.length * lJ,
                                lTemp.length);
                    }

                    lKeyBytes = encryptAesCbc(lKeyBytes, lKeyBytes2);
                    lData = new byte[16];
                    System.arraycopy(lKeyBytes, 0, lData, 0, 16);
                    lI =
                            new BigInteger(1, lData)
                                    .remainder(new BigInteger("")).intValue();

                    switch (lI)
                    {

                    case 0:
                        aMD5.update(lKeyBytes);
                        lKeyBytes2 = aMD5.digest();
                        if (EncryptDocumentComponents.flag == 0)
                            break;

                    case 1:
                        aM1.update(lKeyBytes);
                        lKeyBytes2 = aM1.digest();
                        if (EncryptDocumentComponents.flag == 0)
                            break;

                    case 2:
                        aM2.update(lKeyBytes);
                        lKeyBytes2 = aM2.digest();
                        break;

                    default:
                        break;
                    }

                    lRounds++;
                }
            }
        }

        // Only the first 32 bytes of the last hash are returned, whichever digest produced it.
        lResult = new byte[32];
        System.arraycopy(lKeyBytes2, 0, lResult, 0, 32);
        return lResult;
    }

    /**
     * Same as computeHash, with the 48 bytes of the given base hash appended
     * to each round's input.
     */
    private byte[] computeHashWithOwner(MessageDigest aMD5, MessageDigest aM1,
            MessageDigest aM2, byte[] aKey, byte[] aKeyBytes, byte[] aBaseHash)
    {

        byte[] lResult;
        byte[] lTemp;
        byte[] lKeyBytes;
        byte[] lKeyBytes2;
        int lI;
        int lJ;
        int lCount;
        int lRounds = 0;

        aMD5.update(aKeyBytes);
        lTemp = aMD5.digest();

        for (lCount = 0, lKeyBytes2 = lTemp; lCount < 64; lCount++)
        {
            // The buffer also carries 48 bytes of aBaseHash, which must be at least that long,
            // e.g. 5 + 32 + 48 = 85 bytes repeated 64 times gives 5440.
            lTemp = new byte[aKey.length + lKeyBytes2.length + 48];
            System.arraycopy(aKey, 0, lTemp, 0, aKey.length);
            System.arraycopy(lKeyBytes2, 0, lTemp, aKey.length,
                    lKeyBytes2.length);
            System.arraycopy(aBaseHash, 0, lTemp, aKey.length
                    + lKeyBytes2.length, 48);

            lKeyBytes = new byte[lTemp.length * 64];

            for (lJ = 0; lJ < 64; lJ++)
            {
                System.arraycopy(lTemp, 0, lKeyBytes, lTemp.length * lJ,
                        lTemp.length);
            }

            lKeyBytes = encryptAesCbc(lKeyBytes, lKeyBytes2);
            byte[] lData = new byte[16];
            System.arraycopy(lKeyBytes, 0, lData, 0, 16);
            lI =
                    new BigInteger(1, lData).remainder(new BigInteger("")).intValue();

            switch (lI)
            {

            case 0:

                aMD5.update(lKeyBytes);
                lKeyBytes2 = aMD5.digest();
                if (EncryptDocumentComponents.flag == 0)
                    break;

            case 1:

                aM1.update(lKeyBytes);
                lKeyBytes2 = aM1.digest();
                if (EncryptDocumentComponents.flag == 0)
                    break;

            case 2:

                aM2.update(lKeyBytes);
                lKeyBytes2 = aM2.digest();
                break;

            default:
                break;
            }

            lRounds++;

            // Same stopping rule as computeHash: extra rounds continue while the last ciphertext
            // byte exceeds the round count minus 32.
            if (lRounds >= 64)
            {
                while (toUnsigned(lKeyBytes[lKeyBytes.length - 1]) > (lRounds - 32))
                {
                    lTemp = new byte[aKey.length + lKeyBytes2.length + 48];
                    System.arraycopy(aKey, 0, lTemp, 0, aKey.length);
                    System.arraycopy(lKeyBytes2, 0, lTemp, aKey.length,
                            lKeyBytes2.length);
                    System.arraycopy(aBaseHash, 0, lTemp, aKey.length
                            + lKeyBytes2.length, 48);
                    lKeyBytes = new byte[lTemp.length * 64];

                    for (lJ = 0; lJ < 64; lJ++)
                    {
                        System.arraycopy(lTemp, 0, lKeyBytes, lTemp.length * lJ,
                                lTemp.length);
                    }

                    lKeyBytes = encryptAesCbc(lKeyBytes, lKeyBytes2);
                    lData = new byte[16];
                    System.arraycopy(lKeyBytes, 0, lData, 0, 16);
                    lI =
                            new BigInteger(1, lData)
                                    .remainder(new BigInteger("")).intValue();

                    switch (lI)
                    {

                    case 0:
                        aMD5.update(lKeyBytes);
                        lKeyBytes2 = aMD5.digest();
                        if (EncryptDocumentComponents.flag == 0)
                            break;

                    case 1:
                        aM1.update(lKeyBytes);
                        lKeyBytes2 = aM1.digest();
                        if (EncryptDocumentComponents.flag == 0)
                            break;

                    case 2:
                        aM2.update(lKeyBytes);
                        lKeyBytes2 = aM2.digest();
                        break;

                    default:
                        break;
                    }

                    lRounds++;
                }
            }
        }

        lResult = new byte[32];
        System.arraycopy(lKeyBytes2, 0, lResult, 0, 32);
        return lResult;
    }

    /**
     * keyBytes2 must have at least 32 bytes: the first 16 form the key and the next 16 the IV, and
     * keyBytes is encrypted in a single doFinal call.
     */
    private byte[] encryptAesCbc(byte[] keyBytes, byte[] keyBytes2)
    {
        byte[] lCipherKey = new byte[keyBytes.length];
        byte[] lCipherIV = new byte[16];
        byte[] lCipherTemp = new byte[16];

        System.arraycopy(keyBytes2, 0, lCipherTemp, 0, 16);
        System.arraycopy(keyBytes2, 16, lCipherIV, 0, 16);

        Cipher lCipher;
        try
        {
            lCipher = Cipher.getInstance(algorithmNames[3]);
            lCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(lCipherTemp,
                    algorithmNames[6]), new IvParameterSpec(lCipherIV));
            return lCipher.doFinal(keyBytes);

        }
        catch (Exception lException)
        {
            // Keeps only the message of the underlying exception.
            throw new GeneratorException(lException.getMessage());
        }
    }

    /**
     * Chooses the cipher by comparing algorithm with algorithmNames[4] or algorithmNames[0]; if it
     * matches neither, a zero-filled array as long as data is returned. The [4] branch uses a
     * 16-byte IV with every byte zero.
     */
    private byte[] encryptWithAlgorithm(byte[] data, byte[] key, String algorithm)
    {
        byte[] lTemp = new byte[data.length];
        byte[] lIV = new byte[16];

        try
        {
            if (algorithm.equals(algorithmNames[4]))
            {
                Cipher lCipher = Cipher.getInstance(algorithmNames[3]);
                lCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key,
                        algorithmNames[6]), new IvParameterSpec(lIV));
                lTemp = lCipher.doFinal(data);
            }

            if (algorithm.equals(algorithmNames[0]))
            {
                Cipher lCipher = Cipher.getInstance(algorithmNames[5]);
                lCipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key,
                        algorithmNames[6]));
                lTemp = lCipher.doFinal(data);
            }

            return lTemp;
        }
        catch (Exception lException)
        {
            throw new GeneratorException(lException.getMessage());
        }

    }

    private int getPermissionFlags()
    {
        // Starts with every bit set except the lowest two. Each disallowed permission then clears
        // one bit, e.g. denying print and copy gives 0xFFFFFFF8 & 0xFFFFFFEF = 0xFFFFFFE8.
        int lResult = 0xFFFFFFFC;

        if (!getAllowPrint())
        {
            // Plain assignment instead of &= gives the same result here, because this is the first
            // change to the starting value.
            lResult = 0xFFFFFFF8;
        }

        if (!getAllowEdit())
        {
            lResult &= 0xFFFFFFF7;
        }

        if (!getAllowCopy())
        {
            lResult &= 0xFFFFFFEF;
        }

        if (!getAllowUpdateAnnotsAndFields())
        {
            lResult &= 0xFFFFFFDF;
        }

        if (!getAllowFormFilling())
        {
            lResult &= 0xFFFFFEFF;
        }

        if (!getAllowAccessibility())
        {
            lResult &= 0xFFFFFDFF;
        }

        if (!getAllowDocumentAssembly())
        {
            lResult &= 0xFFFFFBFF;
        }

        if (!getAllowHighResolutionPrinting())
        {
            lResult &= 0xFFFFF7FF;
        }

        return lResult;
    }

    /**
     * XORs each character with a key that cycles 15, 3, 80, 33, 83 by position, changing the
     * passed array in place; an empty array yields an empty string.
     */
    private static String decrypt(char[] chars)
    {
        for (int lIndex = 0, lLength = chars.length; lIndex < lLength; lIndex++)
        {
            int lKey = 0;

            switch (lIndex % 5)
            {

            case 0:

                lKey = 15;
                break;

            case 1:

                lKey = 3;
                break;

            case 2:

                lKey = 80;
                break;

            case 3:

                lKey = 33;
                break;

            default:

                lKey = 83;
                break;

            }

            int lBase = chars[lIndex];
            chars[lIndex] = (char) (lBase ^ lKey);
        }

        return new String(chars).intern();
    }

    /**
     * A one-character input is first XORed with 83, so after decrypt applies 15 at position 0 it
     * has been XORed with both values.
     */
    private static char[] toKeyChars(String tokbytes)
    {
        char[] lChars = tokbytes.toCharArray();

        if (lChars.length == 1)
        {
            lChars[0] ^= 83;
        }
        return lChars;
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter)
    {
        // Names and values are written in pairs inside the dictionary, so any added key needs its
        // value written right after it.
        writer.writeDictionaryOpen();

        writer.writeName(text_Filter);
        writer.writeName(text_Standard);

        // Opens the crypt-filter dictionary, which holds one nested filter entry whose Length is
        // 32.
        writer.writeName(cryptFilterName);

        writer.writeDictionaryOpen();
        writer.writeName(cryptFilterDictName);
        writer.writeDictionaryOpen();
        writer.writeName(text_Length);
        writer.writeNumber(32);

        // In attachments-only mode the value is attachmentsKeyName, and when flag is nonzero the
        // shared Resource.counter is also incremented and filterKeyName is written. Every other
        // mode writes filterKeyName.
        writer.writeName(lengthKeyName);
        if (getDocumentComponents() ==
            EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
            writer.writeName(attachmentsKeyName);
            if (EncryptDocumentComponents.flag != 0)
            {
                Resource.counter++;
                writer.writeName(filterKeyName);
            }
        }

        else
        {
            writer.writeName(filterKeyName);
        }
        writer.writeName(ownerKeyName);
        writer.writeName(userKeyName);
        writer.writeDictionaryClose();
        writer.writeDictionaryClose();

        // name "R"
        writer.writeName((byte) 82);
        // Writes R 6, then V 5 and a 256-bit Length.
        writer.writeNumber(6);

        // name "V"
        writer.writeName((byte) 86);
        writer.writeNumber(5);

        writer.writeName(text_Length);
        writer.writeNumber(256);

        // Only ALLEXCEPTMETADATA writes this key with the value false.
        if (getDocumentComponents() ==
            EncryptDocumentComponents.ALLEXCEPTMETADATA)
        {
            writer.writeName(metadataKeyName);
            writer.writeBoolean(false);
        }

        // Attachments-only mode points embedded files at the crypt filter and streams and strings
        // at emptyName. With flag 0 it closes the dictionary and returns here; otherwise it goes
        // on and also writes the pairs below.
        if (getDocumentComponents() ==
            EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
            writer.writeName(embeddedFileFilterName);
            writer.writeName(cryptFilterDictName);
            writer.writeName(streamFilterName);
            writer.writeName(emptyName);
            writer.writeName(stringFilterName);
            writer.writeName(emptyName);
            if (EncryptDocumentComponents.flag == 0)
            {
                encrypter.draw(writer);
                writer.writeDictionaryClose();
                return;
            }

        }

        // Streams and strings use the crypt filter named in the dictionary above.
        writer.writeName(streamFilterName);
        writer.writeName(cryptFilterDictName);

        writer.writeName(stringFilterName);
        writer.writeName(cryptFilterDictName);
        // The encrypter writes its own entries, so this must come before the dictionary closes.
        encrypter.draw(writer);

        writer.writeDictionaryClose();
    }

    /**
     * These getters, and the matching setters further down, read and write base-class flags under
     * other names, e.g. document assembly is stored as getAllowAnnotations.
     */
    public boolean getAllowAccessibility()
    {
        return super.getAllowAccessibility2();
    }

    public boolean getAllowDocumentAssembly()
    {
        return super.getAllowAnnotations();
    }

    public boolean getAllowFormFilling()
    {
        return super.getAllowAssembly();
    }

    public boolean getAllowHighResolutionPrinting()
    {
        return super.getAllowDegradedPrint();
    }

    public EncryptDocumentComponents getDocumentComponents()
    {
        return documentComponents;
    }

    @Override
    public Encrypter getEncrypter(byte[] documentID)
    {
        MessageDigest lMD5 = null;
        byte[] lEncryptedKeyO;
        byte[] lEncryptedKeyU;
        byte[] lHashO;
        byte[] lHashU;
        byte[] lEncryptionKey;
        byte[] lEncryptedPermissions;
        int lPermissions;

        try
        {
            // The digest named by algorithmNames[2] serves as aMD5 in both hash routines, for the
            // starting hash and for case 0.
            lMD5 = MessageDigest.getInstance(algorithmNames[2]);
        }
        catch (NoSuchAlgorithmException lException)
        {
            throw new GeneratorException(algorithmNames[1] + lException);
        }
        lHashO = new byte[48];
        lEncryptedKeyO = new byte[32];
        lHashU = new byte[48];
        lEncryptedKeyU = new byte[32];
        lEncryptionKey = new byte[32];
        lPermissions = getPermissionFlags();

        // A new file key and new salts are drawn on each call, so two calls on the same object
        // give encrypters with different keys.
        random.nextBytes(lEncryptionKey);
        // Both the password entries and the permission entry need the file key, so it must be
        // filled before either call.
        computeUserAndOwnerEntries(lMD5, lHashU, lEncryptedKeyU, lHashO,
                lEncryptedKeyO, lEncryptionKey);

        lEncryptedPermissions = buildPermissionEntry(lPermissions,
                lEncryptionKey);

        return new AesEncrypter2(lHashO, lHashU, lEncryptionKey, lPermissions,
                lEncryptedKeyU, lEncryptedKeyO, lEncryptedPermissions);
    }

    @Override
    public EncryptionAlgorithm getEncryptionMethod()
    {
        return EncryptionAlgorithm.AES;
    }

    public void setAllowAccessibility(boolean allow)
    {
        super.setAllowAccessibility2(allow);
    }

    public void setAllowDocumentAssembly(boolean allow)
    {
        super.setAllowAnnotations(allow);
    }

    public void setAllowFormFilling(boolean allow)
    {
        super.setAllowAssembly(allow);
    }

    public void setAllowHighResolutionPrinting(boolean allow)
    {
        super.setAllowDegradedPrint(allow);
    }

    /**
     * Stores the setting, then adjusts the base flags: ALLEXCEPTMETADATA turns form fill and
     * high-quality print off, ONLYFILEATTACHMENTS turns both on, and ALL turns form fill on and
     * high-quality print off. A null setting is stored without changing either flag.
     */
    public void setDocumentComponents(EncryptDocumentComponents components)
    {

        documentComponents = components;

        if (components == EncryptDocumentComponents.ALLEXCEPTMETADATA)
        {
            super.setAllowFormFill(false);
            super.setAllowHighQualityPrint(false);
            // With flag 0 this returns early; with any other value the later checks still compare
            // against the same setting, so no further branch matches.
            if (EncryptDocumentComponents.flag == 0)
            {
                return;
            }
        }

        if (components == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
        {
            super.setAllowHighQualityPrint(true);
            super.setAllowFormFill(true);
            if (EncryptDocumentComponents.flag == 0)
            {
                return;
            }
        }

        if (components == EncryptDocumentComponents.ALL)
        {
            super.setAllowFormFill(true);
            super.setAllowHighQualityPrint(false);
        }
    }
}
