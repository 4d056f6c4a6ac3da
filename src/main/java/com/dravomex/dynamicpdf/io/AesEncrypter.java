/*
 * Encrypts PDF content with AES, always writing or returning a fresh random 16-byte IV followed by
 * the ciphertext. reset derives a per-object key into keyBuffer by hashing fileId, the object
 * number and a fixed salt. When only file attachments are encrypted, it copies fileId into
 * keyBuffer instead. Both encrypt overloads use keyBuffer, so reset for the right object must come
 * before them. writeChunks and writeChunksWithKeys first gather a byte range that spans several
 * chunk buffers, then encrypt it with fileId directly as the key.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a PDF document using the AES algorithm.
 */
public class AesEncrypter extends Encrypter
{
    /**
     * Chooses which parts of the document are encrypted; defaults to all and is replaced by the
     * constructor argument. In this class only the ONLYFILEATTACHMENTS value changes behaviour, in
     * reset.
     */
    private EncryptDocumentComponents components = EncryptDocumentComponents.ALL;

    /**
     * Initializes the <code>AesEncrypter</code> object.
     * 
     * 
     * @param ownerPassword The owner password.
     * 
     * @param userPassword The user password.
     * 
     * @param instanceId The instance id to be associated with this document
     *            used to generate the encryption key.
     * 
     * @param permission The permission associated with this encryption key.
     * 
     * @param encryptDocCompo An enumeration used to tell if we need to encrypt
     *            only the file attachments, everything etc
     */
    public AesEncrypter(byte[] ownerPassword, byte[] userPassword, byte[] instanceId, int permission, EncryptDocumentComponents encryptDocCompo)
    {
        super(ownerPassword, userPassword, instanceId, permission);
        components = encryptDocCompo;
    }

    /**
     * Converts an integer into a byte array.
     * 
     * 
     * @param ref The integer to be converted.
     * 
     * @returns A byte[] version of the integer.
     */
    private byte[] intToBytes(int ref)
    {
        // Fills the array from the last index down while the shift rises, so the least significant
        // byte ends up first: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
        int shift = 24;
        byte[] asBytes = new byte[4];

        for (int i = (asBytes.length - 1); i >= 0; i--, shift -= 8)
        {
            asBytes[i] = (byte) ((ref >> shift) & 0xff);
        }

        return asBytes;
    }

    /**
     * Looked up by index below: [0] is the key algorithm name and [1] the cipher transformation,
     * both passed to the JCE. [2] prefixes printed write errors, [3] names the message digest, and
     * [4] prefixes the missing-digest error.
     */
    private static String[] strings = new String[]
    {
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
        decode(prepareChars("")),
    };

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int key;
            switch (i % 5)
            {
            case 0:
                key = 88;
                break;
            case 1:
                key = 63;
                break;
            case 2:
                key = 19;
                break;
            case 3:
                key = 50;
                break;
            default:
                key = 15;
                break;
            }
            chars[i] = (char) (key ^ c);
        }
        return new String(chars).intern();
    }

    private static char[] prepareChars(String pw)
    {
        char[] chars = pw.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    /**
     * Gets the AES algorithm.
     * 
     * 
     * @returns Returns {@link EncryptionAlgorithm#AES}
     */
    @Override
    public EncryptionAlgorithm getAlgorithm()
    {
        return EncryptionAlgorithm.AES;
    }

    /**
     * Encrypts one byte range spread over chunkMap and writes it to stream, using each chunk
     * array's full length as its valid size.
     */
    @Override
    void writeChunks(OutputStream stream, byte[][] chunkMap, int firstChunkIndex, int lastChunkIndex, int intraChunkOffset, int lastChunkLength)
    {
        // The range is the first chunk from intraChunkOffset to its end, every whole chunk
        // strictly between first and last, and the first lastChunkLength bytes of the last chunk.
        // Example: chunks of 10 bytes, first 0, last 2, offset 4 and last length 3 give 6 + 10 + 3
        // = 19.
        int length = chunkMap[firstChunkIndex].length - intraChunkOffset;
        int i = firstChunkIndex + 1;
        if (DocumentWriter.loopGuard || i < lastChunkIndex)
        {
            do
            {
                length += chunkMap[i].length;
            }
            while (++i < lastChunkIndex);
        }
        length += lastChunkLength;

        byte[] payload = new byte[length];

        // Copies the same three pieces in the same order into one contiguous payload, with offset
        // tracking where the next piece starts.
        System.arraycopy(chunkMap[firstChunkIndex], intraChunkOffset, payload, 0, chunkMap[firstChunkIndex].length - intraChunkOffset);
        int offset = chunkMap[firstChunkIndex].length - intraChunkOffset;
        int j = firstChunkIndex + 1;
        if (DocumentWriter.loopGuard || j < lastChunkIndex)
        {
            do
            {
                System.arraycopy(chunkMap[j], 0, payload, offset, chunkMap[j].length);

                offset += chunkMap[j].length;
            }
            while (++j < lastChunkIndex);
        }
        System.arraycopy(chunkMap[lastChunkIndex], 0, payload, offset, lastChunkLength);

        byte[] padding = new byte[(16 - (length % 16)) + length];

        // Each call draws a new IV, and it is written before the ciphertext so a reader can take
        // the first 16 bytes as the IV.
        byte[] ivBytes = new byte[16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(ivBytes);

        try
        {
            Cipher cipher = Cipher.getInstance(strings[1]);

            // The key here is fileId, not the per-object keyBuffer, so reset has no effect on this
            // path.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[0]), new IvParameterSpec(ivBytes));

            byte[] newPayload = cipher.doFinal(payload, 0, payload.length);

            stream.write(ivBytes, 0, ivBytes.length);
            stream.write(newPayload, 0, newPayload.length);
        }
        catch (Exception e)
        {
            // Failures are only printed, not thrown, so the caller goes on and the stream may lack
            // this range's bytes.
            System.out.println(strings[2] + e.getMessage());
        }
    }

    /**
     * Same as writeChunks, except that each chunk's valid length comes from chunkMapLengths rather
     * than the array length, so chunks may be partly filled buffers. The last chunk's length still
     * comes from lastChunkLength.
     */
    @Override
    void writeChunksWithKeys(OutputStream stream, byte[][] chunkMap, int firstChunkIndex, int lastChunkIndex, int intraChunkOffset, int lastChunkLength, int[] chunkMapLengths)
    {
        int length = chunkMapLengths[firstChunkIndex] - intraChunkOffset;
        int i = firstChunkIndex + 1;
        if (DocumentWriter.loopGuard || i < lastChunkIndex)
        {
            do
            {
                length += chunkMapLengths[i];
            }
            while (++i < lastChunkIndex);
        }
        length += lastChunkLength;

        byte[] payload = new byte[length];

        System.arraycopy(chunkMap[firstChunkIndex], intraChunkOffset, payload, 0, chunkMapLengths[firstChunkIndex] - intraChunkOffset);
        int offset = chunkMapLengths[firstChunkIndex] - intraChunkOffset;
        int j = firstChunkIndex + 1;
        if (DocumentWriter.loopGuard || j < lastChunkIndex)
        {
            do
            {
                System.arraycopy(chunkMap[j], 0, payload, offset, chunkMapLengths[j]);

                offset += chunkMapLengths[j];
            }
            while (++j < lastChunkIndex);
        }
        System.arraycopy(chunkMap[lastChunkIndex], 0, payload, offset, lastChunkLength);

        byte[] padding = new byte[(16 - (length % 16)) + length];

        byte[] ivBytes = new byte[16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(ivBytes);

        try
        {
            Cipher cipher = Cipher.getInstance(strings[1]);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileId, strings[0]), new IvParameterSpec(ivBytes));

            byte[] newPayload = cipher.doFinal(payload, 0, payload.length);

            stream.write(ivBytes, 0, ivBytes.length);
            stream.write(newPayload, 0, newPayload.length);
        }
        catch (Exception e)
        {
            System.out.println(strings[2] + e.getMessage());
        }
    }

    /**
     * Encrypts payload from offset for length bytes with keyBuffer and writes the IV then the
     * ciphertext. Unlike writeChunks, a failure becomes a GeneratorException that carries only the
     * original message.
     */
    @Override
    public void encrypt(OutputStream stream, byte[] payload, int offset, int length)
    {
        byte[] padding = new byte[(16 - (length % 16)) + length];

        byte[] ivBytes = new byte[16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(ivBytes);

        try
        {
            Cipher cipher = Cipher.getInstance(strings[1]);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBuffer, strings[0]), new IvParameterSpec(ivBytes));

            byte[] newPayload = cipher.doFinal(payload, offset, length);

            stream.write(ivBytes, 0, ivBytes.length);
            stream.write(newPayload, 0, newPayload.length);
        }
        catch (Exception e)
        {
            throw new GeneratorException(e.getMessage());
        }
    }

    /**
     * Encrypts a byte array.
     * 
     * 
     * @param bytes The bytes to be encrypted.
     * 
     * @returns Returns the IV followed by the encrypted bytes.
     */
    @Override
    public byte[] encrypt(byte[] bytes)
    {
        byte[] ivBytes = new byte[16];
        SecureRandom sr = new SecureRandom();
        sr.nextBytes(ivBytes);

        byte[] paddedBytes = new byte[bytes.length + (16 - (bytes.length % 16))];

        // Sized for the IV plus the input rounded up to the next multiple of 16, with a whole
        // extra block when the input is already a multiple: 20 bytes give 16 + 32 = 48 and 32
        // bytes give 16 + 48 = 64.
        byte[] result = new byte[bytes.length + (16 - (bytes.length % 16)) + 16];

        try
        {
            Cipher cipher = Cipher.getInstance(strings[1]);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBuffer, strings[0]), new IvParameterSpec(ivBytes));

            byte[] newBytes = cipher.doFinal(bytes);

            System.arraycopy(newBytes, 0, result, 16, newBytes.length);
        }
        catch (Exception e)
        {
            throw new GeneratorException(e.getMessage());
        }

        // The IV goes into the first 16 bytes only after encryption succeeds; the ciphertext was
        // already placed from index 16.
        System.arraycopy(ivBytes, 0, result, 0, ivBytes.length);
        return result;
    }

    /**
     * Derives the key for the given object number.
     * 
     * 
     * @param objInstanceId The object number the key is derived for.
     */
    @Override
    public void reset(int objInstanceId)
    {
        // Repeating a call with the current object number does nothing, so the derived key stays
        // in keyBuffer until a different object is requested.
        if (currentObjectNumber != objInstanceId)
        {
            // When only file attachments are encrypted, the file key is used unchanged
            if (components == EncryptDocumentComponents.ONLYFILEATTACHMENTS)
            {
                // Copies keyBuffer.length bytes, so fileId must be at least as long as keyBuffer.
                System.arraycopy(fileId, 0, keyBuffer, 0, keyBuffer.length);
                currentObjectNumber = objInstanceId;
                // Returns here unless DocumentWriter.loopGuard is set; in that case the hash
                // derivation below runs as well and overwrites keyBuffer.
                if (!DocumentWriter.loopGuard)
                    return;
            }
            MessageDigest md5;

            try
            {
                md5 = MessageDigest.getInstance(strings[3]);
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new GeneratorException(strings[4] + e);
            }

            // The hash input is fileId, then the three low bytes of the object number (least
            // significant first), two zero bytes and the 4-byte salt. With a 16-byte fileId and
            // object 5, that is 25 bytes: 05 00 00 at 16 to 18, zeros at 19 and 20, and the salt
            // at 21 to 24.
            byte[] bytesToHash = new byte[fileId.length + 9];
            System.arraycopy(fileId, 0, bytesToHash, 0, fileId.length);
            byte[] scObj = intToBytes(objInstanceId);
            System.arraycopy(scObj, 0, bytesToHash, fileId.length, 3);
            System.arraycopy(new byte[] {'s', 'A', 'l', 'T'}, 0, bytesToHash, fileId.length + 5, 4);

            byte[] hashBytes = md5.digest(bytesToHash);
            // Copies the whole digest, so keyBuffer must be at least the digest length.
            System.arraycopy(hashBytes, 0, keyBuffer, 0, hashBytes.length);

            currentObjectNumber = objInstanceId;
        }
    }
}
