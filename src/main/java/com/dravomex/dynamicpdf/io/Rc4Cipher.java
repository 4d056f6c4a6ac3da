/*
 * RC4 stream cipher: keySchedule builds a 256-entry permutation from the key, and the processing
 * methods run the keystream generator over the data and XOR each byte with it. rc4Process and
 * crypt change the caller's array in place, while process and processToArray return a new array
 * and leave the input alone. Every call builds a fresh schedule, so each starts the keystream from
 * the beginning and the same call both encrypts and decrypts.
 */
package com.dravomex.dynamicpdf.io;

/**
    This class is used to encrypt the Pdf document using the Rc4 algorithm.
*/
public class Rc4Cipher
{
    /**
     * XORs length bytes from offset in place.
     */
    void rc4Process(byte bytes[], int offset, int length, byte[] key)
    {
        int[] keySchedule = keySchedule(key);
        int j = 0;
        int val = 0;
        int end = offset + length;
        int index = 0;
        if (DocumentWriter.skipChecks || offset < end)
        {
            do
            {
                index = (index + 1) & 255;
                val = keySchedule[index];
                j = (j + val) & 255;
                keySchedule[index] = keySchedule[j];
                keySchedule[j] = val;
                bytes[offset]
                    ^= (byte)keySchedule[(keySchedule[index] + val) & 255];
            }
            while (++offset < end);
        }
    }

    byte[] process(byte[] bytes, byte[] key)
    {
        return processToArray(bytes, 0, bytes.length, key);
    }

    /**
     * Java bytes are signed, so the & 255 mask keeps index within 0 to 255 even for negative key
     * bytes; k wraps so the key is reused cyclically.
     */
    int[] keySchedule(byte[] key)
    {
        int[] keySchedule = new int[256];
        for (int i = 0; i < keySchedule.length;
             i++)
            keySchedule[i] = i;
        int val = 0;
        int index = 0;
        int k = 0;
        int keyLength = key.length;
        for (int i = 0; i < keySchedule.length;
             i++)
        {
            index = ((index + keySchedule[i]) + key[k]) & 255;
            val = keySchedule[i];
            keySchedule[i] = keySchedule[index];
            keySchedule[index] = val;
            k++;
            if (k >= keyLength)
            {
                k = 0;
            }
        }
        return keySchedule;
    }

    /**
     * Reads from bytes starting at offset and writes to newBytes from 0, so the result holds
     * exactly length bytes.
     */
    byte[] processToArray(
        byte[] bytes, int offset, int length, byte[] key)
    {
        int i = 0;
        int j = 0;
        int val = 0;
        int index = 0;
        int[] keySchedule = keySchedule(key);
        byte[] newBytes = new byte[length];
        while (i < length)
        {
            index = (index + 1) & 255;
            val = keySchedule[index];
            j = (j + val) & 255;
            keySchedule[index] = keySchedule[j];
            keySchedule[j] = val;
            newBytes[i] =
                (byte)(bytes[offset]
                       ^ (byte)keySchedule[(keySchedule[index] + val) & 255]);
            i++;
            offset++;
        }
        return newBytes;
    }

    public void crypt(byte bytes[], byte[] key)
    {
        rc4Process(bytes, 0, bytes.length, key);
    }
}
