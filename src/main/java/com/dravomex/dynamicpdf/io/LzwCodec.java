/*
 * Supports LZW decoders by holding the 256 single-byte dictionary entries in a static table, which
 * the constructor fills. copyEntries returns a 4096-slot table with those entries preloaded, so
 * codes 256 and up start empty. decodeCount is a static counter that LzwDecoder increments and
 * reads.
 */
package com.dravomex.dynamicpdf.io;

public abstract class LzwCodec
{

    public LzwCodec()
    {
        int b = 0;
        do
        {
            baseEntries[b] = new byte[]
            {
                (byte) b
            };
        }
        while (++b < 256);
    }
    public abstract void decode(byte[] data, int bufferLength);

    static byte[][] copyEntries()
    {
        byte[][] entries = new byte[4096][];
        System.arraycopy(baseEntries, 0, entries, 0, baseEntries.length);
        return entries;
    }

    private static byte[][] baseEntries = new byte[256][];
    public static int decodeCount = 0;
}
