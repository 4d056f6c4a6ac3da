package com.dravomex.dynamicpdf;

/**
 * A container for a text string and a byte array.
 */
public class EncodedPair
{
    /**
     * The encoded text string.
     */
    private String text = null;          /* The text string. */

    /**
     * The encoded data.
     */
    private byte[] data = null;            /* The encoded data. */

    /**
     * Constructs the EncodedPair.
     *
     * @param text the encoded string
     * @param data the encoded data
     */
    public EncodedPair(String text, byte[] data)
    {
        this.text = text;
        this.data = data;
    }

    /**
     * Encodes the text and the data.
     *
     * @return encoded bytes
     */
    public byte[] encode()
    {
        ObjectIdentifierCodec bytesEncoder = new ObjectIdentifierCodec();
        byte[] keyBytes = bytesEncoder.fromOidString(this.text);

        new SequenceEncoder();
        new SetEncoder();
        byte[] encodedBytes = SetEncoder.encode(SequenceEncoder.encode(this.data));
        byte[] returnBytes = new byte[keyBytes.length + encodedBytes.length];

        System.arraycopy(keyBytes, 0, returnBytes, 0, keyBytes.length);
        System.arraycopy(encodedBytes, 0, returnBytes, keyBytes.length, encodedBytes.length);

        SequenceEncoder hashEncoder = new SequenceEncoder();
        returnBytes = hashEncoder.encode(returnBytes);

        return returnBytes;
    }
}
