package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * EncodedString.java - container for encoded string data.
 */
class EncodedString
{
    /**
     * The string length.
     */
    private int length = 0x00;

    /**
     * The string value.
     */
    private String value;

    /**
     * Constructs the EncodedString container.
     */
    EncodedString()
    {
    }

    /**
     * Constructs the EncodedString container.
     *
     * @param value string value
     */
    EncodedString(String value)
    {
        this.value = value;
    }

    /**
     * Reads the encoded string from an input stream.
     *
     * @param inputStream the input stream
     */
    void readFrom(InputStream inputStream)
    {
        try
        {
            int typeCode = inputStream.read();
            if (typeCode > 0x00)
            {
                if (typeCode == 0x06)
                {
                    int dataLength = DerEncoder.readLength(inputStream);
                    byte[] data = new byte[dataLength];
                    inputStream.read(data, 0, dataLength);
                    this.value = new ObjectIdentifierCodec().toOidString(data);
                }
            }
        }
        catch (IOException exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Encodes the string value.
     *
     * @return encoded data.
     */
    byte[] encode()
    {
        ObjectIdentifierCodec bytesEncoder = new ObjectIdentifierCodec();
        byte[] keyBytes = bytesEncoder.fromOidString(this.value);
        byte[] returnData = SequenceEncoder.encode(keyBytes);

        return returnData;
    }

    /**
     * Gets the string value.
     *
     * @return string value.
     */
    String getValue()
    {
        return this.value;
    }
}
