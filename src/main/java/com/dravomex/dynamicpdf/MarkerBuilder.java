package com.dravomex.dynamicpdf;

/**
 * Marker Builder class.
 */
class MarkerBuilder
{
    /**
     * Constructs the marker.
     */
    MarkerBuilder()
    {
    }

    /**
     * Gets the marker payload.
     *
     * @param hash hash
     * @return payload bytes.
     */
    byte[] buildPayload(boolean hash)
    {
        byte[] payload = new byte[1];
        payload[0] = (byte) 0xFF;

        return new DerEncoder().encode((byte) 0x01, payload);
    }
}
