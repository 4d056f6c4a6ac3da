package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Container class for a certificate and its signed data.
 */
public class Config
{
    /**
     * The identification marker.
     */
    private static String tag = xorDecodeChars(toCharArray(""));

    /**
     * The certificate.
     */
    private Certificate certificate = null;        /* The certificate. */

    /**
     * The signed data builder.
     */
    private SignedDataBuilder signature = null;      /* The signed data builder. */

    /**
     * The data.
     */
    private byte[] data = null;                /* The data. */

    /**
     * A value that indicates whether the header is skipped.
     */
    public static boolean skipHeader; /* The skipHeader indicator. */

    /**
     * Constructs the default Config.
     */
    Config()
    {
    }

    /**
     * Constructs the Config.
     *
     * @param cert certificate
     * @param data data to be signed
     */
    public Config(Certificate cert, byte[] data)
    {
        this.certificate = cert;
        this.data = data;

        this.signature = new SignedDataBuilder(cert, data);
    }

    /**
     * Sets the extended data.
     *
     * @param data binary data
     */
    public void setPayload(byte[] data)
    {
        this.signature.setExtraData(data);
    }

    /**
     * Encodes the configuration.
     *
     * @return encoded data
     */
    public byte[] encode()
    {
        String tagString = Config.tag;
        new SequenceEncoder();
        ObjectIdentifierCodec bytesEncoder = new ObjectIdentifierCodec();
        DerEncoder attrEncoder = new DerEncoder();
        byte[] tagBytes = bytesEncoder.fromOidString(tagString);
        byte[] signBytes = attrEncoder.encode((byte) 0xA0, this.signature.build());

        byte[] encodedParamBytes = new byte[tagBytes.length + signBytes.length];
        System.arraycopy(tagBytes, 0, encodedParamBytes, 0, tagBytes.length);
        System.arraycopy(signBytes, 0, encodedParamBytes, tagBytes.length, signBytes.length);
        encodedParamBytes = SequenceEncoder.encode(encodedParamBytes);

        return encodedParamBytes;
    }

    /**
     * Reads the tagged data from the input stream and picks up the signed data.
     *
     * @param inputStream input stream
     */
    void readFrom(InputStream inputStream)
    {
        boolean skip = skipHeader;
        int b = 0;
        try
        {
            if (!skip)
            {
                b = inputStream.read();
                if (b <= 0x00)
                {
                    return;
                }
            }
            do
            {
                int length = DerEncoder.readLength(inputStream);

                if (b == 0xA0)
                {
                    while (true)
                    {
                        b = inputStream.read();
                        if (b <= 0x00)
                        {
                            break;
                        }
                        length = DerEncoder.readLength(inputStream);
                        // Tag 0x30 starts the signed data.
                        if (b == 0x30)
                        {
                            this.signature = new SignedDataBuilder();
                            this.signature.readFrom(inputStream);
                            if (!skip)
                            {
                                continue;
                            }
                        }

                        inputStream.read(new byte[length], 0, length);
                    }
                }
                else
                {
                    inputStream.read(new byte[length], 0, length);
                }
                b = inputStream.read();
            }
            while (b > 0x00);
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Gets the digest bytes.
     *
     * @return digest
     */
    public byte[] getDigest()
    {
        return this.signature.getHashBuilder().getSignature();
    }

    /**
     * Gets the signature.
     *
     * @return signature element.
     */
    SignedDataBuilder getSignature()
    {
        return this.signature;
    }

    /**
     * XOR-decodes an array of characters.
     *
     * @param array array of characters
     *
     * @return translated string
     */
    private static String xorDecodeChars(char[] array)
    {
        int length = array.length;
        for (int i = 0; i < length; i++)
        {
            int caesar = 0;
            switch (i % 5)
            {
                case 0:
                    caesar = 0x07;
                    break;
                case 1:
                    caesar = 0x1E;
                    break;
                case 2:
                    caesar = 0x5A;
                    break;
                case 3:
                    caesar = 0x1C;
                    break;
                case 4:
                    caesar = 0x34;
                    break;
            }
            array[i] = (char) (array[i] ^ caesar);
        }
        return new String(array).intern();
    }

    /**
     * Converts a string to a char array, XOR-ing the first char of a string shorter than two chars.
     *
     * @param str String array
     *
     * @return array of chars
     */
    private static char[] toCharArray(String str)
    {
        char[] dst = str.toCharArray();
        if (dst.length == 1)
        {
            dst[0] = (char) (dst[0] ^ 0x34);
        }
        return dst;
    }
}
