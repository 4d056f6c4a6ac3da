/*
 * Checks a signature by raising it to a shared public exponent modulo one of three key moduli. It
 * compares the result with a block built from the hash of the signed data. Each getter builds its
 * key once from a Base64 string in encodedStrings and keeps it in a static field. verify then runs
 * digestToInteger and modPow.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class PublicKeyVerifier
{
	/**
	 * Decoded at class load: index 3 names the MessageDigest algorithm and index 2 begins its
	 * failure message. Indexes 1, 4 and 0 hold the Base64 moduli for the first, second and third
	 * keys.
	 */
	private static String[] encodedStrings = new String[]
	{
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};
	private static BigInteger exponent = new BigInteger(1,Base64Codec.decode(decodeString(stringToChars("")))); 
	private static byte[] digestPrefix = new byte[]{}; 
	
	private static PublicKeyVerifier firstKey = null;
	private static PublicKeyVerifier secondKey = null;
	private static PublicKeyVerifier thirdKey = null;

	/**
	 * Built from the bytes as unsigned big-endian, so a leading byte of 0x80 or more does not make
	 * it negative.
	 */
	private BigInteger modulus;
	PublicKeyVerifier(byte[] modulus)
	{
		this.modulus = new BigInteger(1,modulus);
	}
	public static PublicKeyVerifier getFirstKey()
	{
		if(firstKey==null)
		{
			String keyB64 = encodedStrings[1];
			firstKey = new PublicKeyVerifier(Base64Codec.decode(keyB64));
		}
		return firstKey;
	}
	/**
	 * Hashes the given bytes itself, then copies the hash into a 64-byte block after digestPrefix,
	 * starting at offset 48. The hash must therefore be at most 16 bytes, and any bytes between
	 * the prefix and offset 48 stay zero.
	 */
	private BigInteger digestToInteger(byte[] digest)
	{
		byte[] paddedDigest = new byte[64];
	
		System.arraycopy(digestPrefix, 0, paddedDigest, 0, digestPrefix.length);
		
		MessageDigest m = null;
		try
		{
			m = MessageDigest.getInstance(encodedStrings[3]);
		}
		catch(NoSuchAlgorithmException e)
		{
			throw new GeneratorException(encodedStrings[2] + e);
		}
		digest = m.digest(digest); 

		System.arraycopy(digest, 0, paddedDigest, 48, digest.length);
	
		return new BigInteger(1,paddedDigest);
	}
	public static PublicKeyVerifier getSecondKey()
	{
		if(secondKey==null)
		{
			String keyB64 = encodedStrings[4];
			secondKey = new PublicKeyVerifier(Base64Codec.decode(keyB64));
		}
		return secondKey;
	}
	public static PublicKeyVerifier getThirdKey()
	{
		if(thirdKey==null)
		{
			String keyB64 = encodedStrings[0];
			thirdKey = new PublicKeyVerifier(Base64Codec.decode(keyB64));
		}
		return thirdKey;
	}
	private static String decodeString(char[] toDecode)
	{
		char mask;
		for(int i=0,n=toDecode.length;n>i;i++)
		{
			switch(i%5)
			{
			case 0:
				mask = 27;
				break;
			case 1:
				mask = 48;
				break;
			case 2:
				mask = 93;
				break;
			case 3:
				mask = 7;
				break;
			default:
				mask = 19;
				break;
			}
			toDecode[i] ^= mask;
		}
		return new String(toDecode).intern();
	}
	private static char[] stringToChars(String toConvert)
	{
		char[] chars = toConvert.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 19;
		}
		return chars;
	}
	boolean verify(byte[] digest, byte[] signature)
	{
		BigInteger integerDigest = digestToInteger(digest);
		BigInteger integerSignature = new BigInteger(1,signature);
		
		// Reads the signature as unsigned big-endian; the check passes only when the two integers
		// are exactly equal.
		return integerDigest.equals(integerSignature.modPow(exponent,modulus));
	}
}
