/*
 * Implements the RC4 stream cipher. keySchedule builds the 256-entry state from the key, and the
 * transform methods XOR data with the keystream, either in place or into a new array. Every call
 * restarts the keystream, so encrypting and decrypting are the same call, but one stream cannot be
 * split across calls.
 */
package com.dravomex.dynamicpdf.merger;

public class Rc4Cipher
{
	public void transformRange(byte[] data, int start, int count, byte[] key)
	{
	    int[] states = this.keySchedule(key);
	    int result = start + count;
        int x=0, y=0, t;
		if(start >= result)
		{
			return;
		}
		do
		{
			x = (x + 1) & 0xFF;
			t = states[x];
			y = (y + t) & 0xFF;
			states[x] = states[y];
			states[y] = t;
			data[start] = (byte)((byte)states[(t + states[x]) & 0xFF] ^ data[start]);
		}
		while(result > ++start);
	}

	public void transform(byte[] data, byte[] key)
	{
		this.transformRange(data, 0, data.length, key);
	}

	/**
	 * key needs at least one byte, because key[0] is read in the first round.
	 */
	int[] keySchedule(byte[] key)
	{
		int key_b;
		int[] value = new int[256];
		int len = key.length;
		int index = 0;

		do
		{
			value[index] = index++;
		}
		while(256 > index);

		int i = 0;
		int x = 0;
		int y = 0;
		while(256 > i)
		{
			y = (y + value[i] + (int)(key[x])) & 0xFF;
			key_b = value[i];
			value[i] = value[y];
			value[y] = key_b;
			if(++x >= len) x = 0;

			++i;
		}
		return value;
	}

	/**
	 * Leaves data unchanged and returns count new bytes.
	 */
	byte[] transformCopyRange(byte[] data, int start, int count, byte[] key)
	{
        int count_b = count;
		int[] states = this.keySchedule(key);
		byte[] value = new byte[count];
		int x = 0;
		int y = 0;
		int t;

		while(count_b >= 1)
		{
			x = (x + 1) & 0xFF;
			t = states[x];
			y = (y + t) & 0xFF;
			states[x] = states[y];
			states[y] = t;
			value[count - count_b] = (byte)(states[(t + states[x]) & 0xFF] ^ data[start]);
			--count_b;
			++start;
		}
		return value;
	}

	byte[] transformCopy(byte[] data, byte[] key)
	{
		return this.transformCopyRange(data, 0, data.length, key);
	}

}
