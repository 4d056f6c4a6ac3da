package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents the encrypter applied via the various drivers.
 */
public class Encrypter
{
    private static String[] encryptionStrings = { decodeChars(prepareChars("")), decodeChars(prepareChars("")) };
    int[] rc4State;
    byte[] ownerKey = null;
    byte[] userKey = null;
    byte[] fileId = null;
    int permissions = 0;
    int currentObjectNumber = 0;
    int rc4Value = 0;
    int rc4Scratch = 0;
    int rc4I = 0;
    int rc4J = 0;
    byte[] outputBuffer = new byte[512];
    byte[] keyBuffer;
    /**
     * Creates a new instance of <see cref="Encrypter"/> class.
     * @param o_key The owner key.
     * @param u_key The user key.
     * @param id The file identifier, used to build the key of each object.
     * @param p PDF Permissions
     */
    public Encrypter(byte[] o_key, byte[] u_key, byte[] id, int p) {
        ownerKey = o_key;
        userKey = u_key;
        fileId = id;
        permissions = p;
        int keyLength = id.length + 5;
        keyBuffer = new byte[keyLength <= 16? keyLength : 16];
    }
    //-----------------------------------------------------------------------
    //   Private Methods
    //-----------------------------------------------------------------------

    /**
     * Initializes the Rc4 state and indexers.
     */
    private void initRc4State() {
        rc4Value = rc4Scratch = rc4I = rc4J = 0;
        int temp = 0;
        int j =0;
        rc4State = new int[256];
        for (int i = 0; i < 256; ++i) {
            rc4State[i] = i;
        }
        for (int i = 0; i < 256; ++i)
        {
            temp = rc4State[i];
            j = (j + temp + keyBuffer[i % keyBuffer.length]) & 0xFF;
            rc4State[i] = rc4State[j];
            rc4State[j] = temp;
        }
    }
    /**
     * Resolves encrypted resource string information.
     */
    private static String decodeChars(char[] xxx) {
        int len = xxx.length;
        for (int i = 0; len > i ; ++i) {
            xxx[i] = (char)(xxx[i] ^ (i % 5 == 0 ? 127 : i % 5 == 1 ? 51 : i % 5 == 2?
                74 : i % 5 == 3 ? 44 : 46));
        }
        return new String(xxx).intern();
    }
    /**
     * Converts the string to characters for decoding.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 46;
        }
        return chars;
    }
    public EncryptionAlgorithm getAlgorithm() {
        return EncryptionAlgorithm.NONE;
    }

    void writeChunks(OutputStream output, byte[][] data, int step, int n, int answer, int offset) {
    }

    void writeChunksWithKeys(OutputStream output, byte[][] data, int step, int n, int key, int answer, int[] keys) {
    }
    /**
     * Draws the encryption.
     * @param writer The <see cref="DocumentWriter"/> to draw to.
     */
    public void draw(DocumentWriter writer) {
        writer.writeName((byte)'O');
        writer.writeTextWithoutEncryption(ownerKey);
        writer.writeName((byte)'U');
        writer.writeTextWithoutEncryption(userKey);
        writer.writeName((byte)'P');
        writer.writeNumber(permissions);
    }
    /**
     * Encrypts the data.
     * @param b The byte to encrypt.
     * @return the encrypted byte.
     */
    public byte encrypt(byte b) {
        rc4I = (rc4I + 1) & 0xFF;
        rc4Value = rc4State[rc4I];
        rc4J = (rc4J + rc4Value) & 0xFF;
        rc4Scratch = rc4State[rc4J];
        rc4State[rc4I] = rc4Scratch;
        rc4State[rc4J] = rc4Value;
        return (byte)(b ^ rc4State[(rc4Value + rc4Scratch) & 0xFF]);
    }
    /**
     * Encrypts a range of bytes and writes the result to the stream.
     * @param output The stream to write to.
     * @param data The bytes to encrypt.
     * @param off The offset of the first byte.
     * @param len The number of bytes.
     */
    public void encrypt(OutputStream output, byte[] data, int off, int len) {
        boolean loopGuard = DocumentWriter.loopGuard;
        int i = 0;
        int outIndex = 0;
        if (loopGuard || i < len) {
            do {
                if (outIndex == outputBuffer.length) {
                    try {
                        output.write(outputBuffer, 0, outIndex);
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    outIndex = 0;
                }
                rc4I = (rc4I + 1) & 0xFF;
                rc4Value = rc4State[rc4I];
                rc4J = (rc4J + rc4Value) & 0xFF;
                rc4Scratch = rc4State[rc4J];
                rc4State[rc4I] = rc4Scratch;
                rc4State[rc4J] = rc4Value;
                outputBuffer[outIndex] = (byte)(data[off] ^ rc4State[(rc4Value + rc4Scratch) & 0xFF]);
                ++i;
                ++outIndex;
                ++off;
            } while (i < len);
        }
        try {
            output.write(outputBuffer, 0, outIndex);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Does not encrypt in this class.
     * @param data Byte array.
     * @return {@code null}.
     */
    public byte[] encrypt(byte[] data) {
// Do nothing.
        return null;
    }
    /**
     * Resets the encryption cache according to the <c>objectNumber</c> supplied.
     * @param objectNumber The object number to use in generating the key.
     */
    public void reset(int objectNumber) {
        if (currentObjectNumber != objectNumber) {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance(encryptionStrings[0]);
            }
            catch (NoSuchAlgorithmException ex) {
                throw new GeneratorException(encryptionStrings[1]+ex);
            }
            byte[] appendedBytes = new byte[fileId.length + 5];
            System.arraycopy(fileId, 0, appendedBytes, 0, fileId.length);
            byte[] digestBytes = new byte[4];
            int shiftAmt = 24;
            for (int i = 3; i >= 0; --i) {
                digestBytes[i] = (byte)((objectNumber >> shiftAmt) & 0xFF);
                shiftAmt -= 8;
            }
            System.arraycopy(digestBytes, 0, appendedBytes, fileId.length, 3);
            md.update(appendedBytes);
            digestBytes = md.digest();
            System.arraycopy(digestBytes, 0, keyBuffer, 0, keyBuffer.length);
            currentObjectNumber = objectNumber;
        }
        initRc4State();
    }
}
