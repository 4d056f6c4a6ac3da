/*
 * Writes buffered stream content as a PDF stream body, framing it with "stream\n" and
 * "\nendstream" and passing the bytes through the document's encrypter. setEncrypter must run
 * before getLength or writeTo, because both use the encrypter it stores. writeTo resets the
 * encrypter with the stored index before each write.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedStreamData extends ContentSource implements Encryptable
{
    private int encrypterIndex;
    private Encrypter encrypter;
    private BufferedData data;
    /**
     * The 7 prefix bytes and the 10 suffix bytes make up the 17 added in getLength.
     */
    private static byte[] prefixBytes = {'s', 't', 'r', 'e', 'a', 'm', '\n'};
    private static byte[] suffixBytes = {'\n', 'e', 'n', 'd', 's', 't', 'r', 'e', 'a', 'm'};
    EncryptedStreamData(BufferedData data)
    {
        encrypterIndex = -1;
        encrypter = null;
        this.data = data;
    }

    /**
     * XORs each character in place with a key cycling every five positions (23, 110, 52, 36, 5)
     * and returns the interned string.
     */
    private static String decodeString(char[] obfuscatedString)
    {
        char[] string = obfuscatedString;
        int strLength = string.length;
        int xorValue;
        for (int charIndex = 0; strLength > charIndex; charIndex++)
        {
            switch (charIndex % 5)
            {
                case 0:
                    xorValue = 23;
                    break;

                case 1:
                    xorValue = 110;
                    break;

                case 2:
                    xorValue = 52;
                    break;

                case 3:
                    xorValue = 36;
                    break;

                default:
                    xorValue = 5;
                    break;
            }
            string[charIndex] ^= xorValue;
        }
        return new String(string).intern();
    }
    /**
     * XORs a lone character with 5 first; strings of any other length pass through unchanged.
     */
    private static char[] toXorChars(String value)
    {
        char[] x = value.toCharArray();

        if (x.length == 1)
            x[0] ^= 5;
        return x;
    }

    /**
     * Prepended to the text of any IOException that writeTo wraps in a GeneratorException.
     */
    private static String errorPrefix = decodeString(toXorChars(""));
    /**
     * For AES, the data is padded up to the next multiple of 16, and a full 16 bytes are added
     * when it is already aligned. Another 16 bytes and the 17 framing bytes are then added. For
     * example, 20 bytes give 20 + 16 + 12 + 17 = 65, and 32 bytes give 32 + 16 + 16 + 17 = 81.
     * Other algorithms add only the framing.
     */
    @Override
    int getLength()
    {
        if (encrypter.getAlgorithm() == EncryptionAlgorithm.AES)
        {
            int remains = 16 - data.size() % 16;
            return (data.size() + 16 + (remains)) + 17;
        }
        return data.size() + 17;
    }
    @Override
    void writeTo(OutputStream os)
    {
        try
        {
            os.write(prefixBytes, 0, prefixBytes.length);
            encrypter.reset(encrypterIndex);
            data.writeTo(os, encrypter);
            os.write(suffixBytes, 0, suffixBytes.length);
        }
        catch (IOException ex)
        {
            throw new GeneratorException(errorPrefix + ex);
        }
    }
    @Override
    public void setEncrypter(PdfDocumentWriter writer, int index)
    {
        encrypter = writer.getEncrypter();
        encrypterIndex = index;
    }
}
