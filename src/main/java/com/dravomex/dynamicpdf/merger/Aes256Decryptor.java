/*
 * Derives a 32-byte file key for AES-protected PDF content from an encryption dictionary and a
 * password, then decrypts data buffers with it. The constructor collects the dictionary entries,
 * accepts only revision 5 or 6, checks a password hash against a stored entry, and unwraps the key
 * from another entry with aesDecrypt. A wrong revision or a hash mismatch throws MergerException.
 * computeKey later hands out that one fileKey, and decryptData reads a 16-byte IV from the front
 * of each buffer. The digest objects are created in the constructor and passed to the hashing
 * helpers, which reuse them across rounds.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encapsulates encryption handling for PDF documents with security revision 5 and 6.
 */
class Aes256Decryptor extends EncryptionHandler
{
	/**
	 * Indexed table of messages and algorithm names used below; each entry is built once, at class
	 * load, by toChars followed by decode.
	 */
	private static String[] strings = 
		{
			decode(toChars("")), decode(toChars("")), //0, 1
			decode(toChars("")), decode(toChars("")), //2,3 
			decode(toChars("")), decode(toChars("")), //4,5
			decode(toChars("")), decode(toChars("")), //6,7 
			decode(toChars("")), decode(toChars("")), //8,9 
			decode(toChars("")), decode(toChars("")), //10, 11
			decode(toChars("")), decode(toChars("")) //12, 13 
		};

	/**
	 * Stays true unless the dictionary holds the matching boolean entry.
	 */
	private boolean encryptMetadata = true;
	/**
	 * Set by whichever revision branch runs in the constructor; computeKey returns this same array
	 * for every object.
	 */
	byte[] fileKey;
	/**
	 * Written only through setUseFlag and read only through isEmptyFilter; the constructor does
	 * not touch it.
	 */
	private boolean authenticated = false;

	Aes256Decryptor(DictionaryObject encryptDict, String password)
	{
		NumberObject rev = null;

		PdfString o = null;
		PdfString u = null;
		PdfString oe = null;
		PdfString ue = null;

		// Entries are matched by the hash of their key token; unmatched keys are ignored, and a
		// repeated key overwrites the earlier value.
		for (ObjectNode node = encryptDict.getFirstEntry(); node != null; node = node.getNext())
		{
			switch (node.getToken().getHash())
			{
				case 0x12:
					rev = (NumberObject)node.getValue();
					break;
				case 0x15:
					u = (PdfString)node.getValue();
					break;
				case 0xF:
					o = (PdfString)node.getValue();
					break;
				case 0x3C5:
					oe = (PdfString)node.getValue();
					break;
				case 0x545:
					ue = (PdfString)node.getValue();
					break;
				case 0x10:
					NumberObject p = (NumberObject)node.getValue();
						break;
				case 0xC96E9DC:
				{
					NumberObject numberEntry = (NumberObject)node.getValue();
					break;
				}
				case 0x14F8F8EC:
					encryptMetadata = ((BooleanObject)node.getValue()).getValue();
					break;
			}
		}

		// A dictionary without the revision entry leaves rev null, so this call throws
		// NullPointerException.
		int rNum = rev.getInt();
		if (rNum != 5 && rNum != 6)
		{
			throw new MergerException(strings[12]);
		}

		// One digest serves password hashing and key derivation; each digest() call resets it, so
		// every later update starts from an empty state.
		MessageDigest md = null;
		try
		{
			md = MessageDigest.getInstance(strings[10]);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new GeneratorException(strings[9] + e);
		}
		if (rNum == 5)
		{
			// Passing false takes the second branch of hashRevision5: the password, bytes 32 to 39
			// of o and the first 48 bytes of u are hashed, and the first 32 bytes of the result
			// are compared with u.
			byte[] hash = hashRevision5(md, passwordBytes(password), u.getBytes(), o.getBytes(), false);

			// Compare the hash to the user password.
			if (compareHashes(hash, u.getBytes()))
			{
				// Good
			}
			else
			{
				throw new MergerException(strings[11]);
			}

			// The 8-byte salt is taken from bytes 40 to 47 of u; for a 3-byte password keyInput is
			// 11 bytes, and the first 32 bytes of its digest become the AES key.
			byte[] keySalt = new byte[8];
			byte[] pwBytes = passwordBytes(password);
			byte[] keyInput = new byte[pwBytes.length + keySalt.length];
			System.arraycopy(pwBytes, 0, keyInput, 0, pwBytes.length);
			System.arraycopy(u.getBytes(), 40, keyInput, pwBytes.length, keySalt.length);
			md.update(keyInput);
			byte[] keyHash = md.digest();
			byte[] key = new byte[32];
			System.arraycopy(keyHash, 0, key, 0, key.length);
			// The key from ue is unwrapped with a zero IV; a null or empty ue throws inside
			// aesDecrypt.
			fileKey = aesDecrypt(ue.getBytes(), key);

		}
		else if (rNum == 6)
		{
			byte[] pwBytes = passwordBytes(password);
			// hashInput holds the password, bytes 32 to 39 of o and the first 48 bytes of u,
			// unhashed.
			byte[] hashInput = buildHashInput(pwBytes, u.getBytes(), o.getBytes());

			MessageDigest secondDigest = null;
			try
			{
				secondDigest = MessageDigest.getInstance(strings[7]);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new GeneratorException(strings[13] + e);
			}

			MessageDigest thirdDigest = null;
			try
			{
				thirdDigest = MessageDigest.getInstance(strings[6]);
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new GeneratorException(strings[8] + e);
			}
			// The same three digests are reused later for key derivation, so they must stay
			// created for the rest of this branch.
			byte[] hash = hashRevision6(md, secondDigest, thirdDigest, pwBytes, hashInput, u.getBytes());

			// Compare the hash to the owner password.
			if (compareHashes(hash, o.getBytes()))
			{
				// Good
			}
			else
			{
				throw new MergerException(strings[11]);
			}

			// keyInput is the password, bytes 40 to 47 of o and the first 48 bytes of u, so it is
			// the password length plus 56 bytes long.
			byte[] keySalt = new byte[8];
			byte[] keyInput = new byte[pwBytes.length + keySalt.length + 48];
			System.arraycopy(pwBytes, 0, keyInput, 0, pwBytes.length);
			System.arraycopy(o.getBytes(), 40, keyInput, pwBytes.length, keySalt.length);
			System.arraycopy(u.getBytes(), 0, keyInput, pwBytes.length + 8, 48);
			// The derived 32-byte value serves as the key that unwraps oe.
			byte[] key = hashRevision6(md, secondDigest, thirdDigest, pwBytes, keyInput, u.getBytes());
			fileKey = aesDecrypt(oe.getBytes(), key);
		}
	}
	private static int unsignedByte(byte b)
	{
		return b & 0xFF;
	}
	/**
	 * Starts from the first digest of keyInput and runs rounds in which k1 (password, current
	 * hash, first 48 bytes of userEntry) is repeated 64 times and AES-encrypted using hash bytes 0
	 * to 15 as key and 16 to 31 as IV. The remainder of the first 16 ciphertext bytes, read as an
	 * unsigned number, picks the digest for the next hash; any remainder other than 0, 1 or 2
	 * leaves hash unchanged. With a 3-byte password and 32-byte hash, k1 is 83 bytes and k1Full
	 * 5312.
	 */
	private byte[] hashRevision6(MessageDigest sha256, MessageDigest sha384, MessageDigest sha512, byte[] pwBytes, byte[] keyInput, byte[] userEntry)
	{
		sha256.update(keyInput);
		byte[] hash = sha256.digest();
		byte[] e = null;
		int i;
		// Exactly 64 rounds first; e keeps the last ciphertext for the check below.
		for (i = 0; i < 64; i++)
		{
			byte[] k1 = new byte[pwBytes.length + hash.length + 48];
			System.arraycopy(pwBytes, 0, k1, 0, pwBytes.length);
			System.arraycopy(hash, 0, k1, pwBytes.length, hash.length);
			System.arraycopy(userEntry, 0, k1, pwBytes.length + hash.length, 48);
			byte[] k1Full = new byte[k1.length * 64];
			for (int j = 0; j < 64; j++)
			{
				System.arraycopy(k1, 0, k1Full, k1.length * j, k1.length);
			}

			e = aesEncrypt(k1Full, hash);
			byte[] mod = new byte[16];
			System.arraycopy(e, 0, mod, 0, mod.length);
			BigInteger modBig = new BigInteger(1, mod);
			BigInteger remBig = modBig.remainder(new BigInteger(""));
			switch (remBig.intValue())
			{
				case 0:
					sha256.update(e);
					hash = sha256.digest();
					break;
				case 1:
					sha384.update(e);
					hash = sha384.digest();
					break;
				case 2:
					sha512.update(e);
					hash = sha512.digest();
					break;
			}
		}

		// i is 64 on entry, so extra rounds run while the last ciphertext byte exceeds 32, and the
		// threshold rises by one per round; a last byte of 40 keeps going until i reaches 72 or a
		// later byte is smaller.
		while (unsignedByte(e[e.length - 1]) > (i - 32))
		{
			byte[] k1 = new byte[pwBytes.length + hash.length + 48];
			System.arraycopy(pwBytes, 0, k1, 0, pwBytes.length);
			System.arraycopy(hash, 0, k1, pwBytes.length, hash.length);
			System.arraycopy(userEntry, 0, k1, pwBytes.length + hash.length, 48);
			byte[] k1Full = new byte[k1.length * 64];
			for (int j = 0; j < 64; j++)
			{
				System.arraycopy(k1, 0, k1Full, k1.length * j, k1.length);
			}

			e = aesEncrypt(k1Full, hash);
			byte[] mod = new byte[16];
			System.arraycopy(e, 0, mod, 0, mod.length);
			BigInteger modBig = new BigInteger(1, mod);
			BigInteger remBig = modBig.remainder(new BigInteger(""));
			switch (remBig.intValue())
			{
				case 0:
					sha256.update(e);
					hash = sha256.digest();
					break;
				case 1:
					sha384.update(e);
					hash = sha384.digest();
					break;
				case 2:
					sha512.update(e);
					hash = sha512.digest();
					break;
			}
			i++;
		}

		// Only the first 32 bytes are kept, whichever digest produced the final hash.
		byte[] f = new byte[32];
		System.arraycopy(hash, 0, f, 0, f.length);

		return f;
	}
	/**
	 * The owner branch hashes the password and bytes 32 to 39 of validation. The other branch
	 * hashes the password, bytes 32 to 39 of key and the first 48 bytes of validation. Either way,
	 * the first 32 bytes of the digest are returned.
	 */
	private byte[] hashRevision5(MessageDigest md, byte[] pwBytes, byte[] validation, byte[] key, boolean owner)
	{
		byte[] hash = null;

		if (owner)
		{
			byte[] validationSalt = new byte[8];
			hash = new byte[32];
			byte[] input = new byte[pwBytes.length + validationSalt.length];

			System.arraycopy(pwBytes, 0, input, 0, pwBytes.length);
			System.arraycopy(validation, 32, input, pwBytes.length, validationSalt.length);
			md.update(input);
			System.arraycopy(md.digest(), 0, hash, 0, hash.length);

		}
		else
		{
			byte[] keySalt = new byte[8];
			hash = new byte[32];
			byte[] input = new byte[pwBytes.length + keySalt.length + 48];
			System.arraycopy(pwBytes, 0, input, 0, pwBytes.length);
			System.arraycopy(key, 32, input, pwBytes.length, keySalt.length);
			System.arraycopy(validation, 0, input, pwBytes.length + keySalt.length, 48);
			md.update(input);
			System.arraycopy(md.digest(), 0, hash, 0, 32);
		}

		return hash;
	}

	/**
	 * Same byte layout as the non-owner branch of hashRevision5, but returned without hashing so
	 * the caller can feed it to hashRevision6.
	 */
	private byte[] buildHashInput(byte[] pwBytes, byte[] userEntry, byte[] ownerEntry)
	{
		byte[] keySalt = new byte[8];
		byte[] input = new byte[pwBytes.length + keySalt.length + 48];
		System.arraycopy(pwBytes, 0, input, 0, pwBytes.length);
		System.arraycopy(ownerEntry, 32, input, pwBytes.length, keySalt.length);
		System.arraycopy(userEntry, 0, input, pwBytes.length + keySalt.length, 48);

		return input;
	}

	/**
	 * The password's default-charset bytes are reread with the charset named in the table and
	 * encoded again; an unknown charset becomes a MergerException. The result is cut to 127 bytes,
	 * so a 200-byte password keeps its first 127.
	 */
	private byte[] passwordBytes(String pw)
	{
		byte[] pwBytes = null;
		try
		{
			String pwHex = new String(pw.getBytes(), strings[0]);
			pwBytes = pwHex.getBytes();
		}
		catch (Exception ex)
		{
			throw new MergerException(ex.getMessage());
		}

		int length = pwBytes.length;

		if (length > 127)
		{
			length = 127;
		}

		byte[] bytes = new byte[length];
		System.arraycopy(pwBytes, 0, bytes, 0, bytes.length);

		return bytes;
	}

	/**
	 * Needs a key of at least 32 bytes: bytes 0 to 15 are the AES key and bytes 16 to 31 the IV.
	 */
	private byte[] aesEncrypt(byte[] input, byte[] key)
	{
		byte[] or = new byte[input.length];
		byte[] IV = new byte[16];
		byte[] realKey = new byte[16];

		System.arraycopy(key, 0, realKey, 0, realKey.length);
		System.arraycopy(key, 16, IV, 0, IV.length);

		try
		{
			Cipher cipher = Cipher.getInstance(strings[4]);
			SecretKeySpec keySpec = new SecretKeySpec(realKey, strings[1]);
			IvParameterSpec paramSpec = new IvParameterSpec(IV);
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, paramSpec);
			return cipher.doFinal(input);
		}
		catch (Exception ex)
		{
			throw new MergerException(ex.getMessage());
		}
	}

	/**
	 * Uses the whole key and an all-zero IV; empty input or key is rejected before any cipher is
	 * created.
	 */
	private byte[] aesDecrypt(byte[] input, byte[] key)
	{
		if (input == null || input.length <= 0)
		{
			throw new MergerException(strings[5]);
		}
		else if (key == null || key.length <= 0)
		{
			throw new MergerException(strings[3]);
		}

		byte[] or = new byte[input.length];

		byte[] IV = new byte[16];

		try
		{
			Cipher cipher = Cipher.getInstance(strings[4]);
			SecretKeySpec keySpec = new SecretKeySpec(key, strings[1]);
			IvParameterSpec paramSpec = new IvParameterSpec(IV);
			cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
			return cipher.doFinal(input);
		}
		catch (Exception ex)
		{
			throw new MergerException(ex.getMessage());
		}
	}

	/**
	 * Only the first 32 bytes are compared, so both arrays need at least 32 bytes or indexing
	 * throws.
	 */
	private boolean compareHashes(byte[] testHash, byte[] modelHash)
	{
		boolean e = false;
		for (int i = 0; i < 32; i++)
		{
			if (testHash[i] != modelHash[i])
			{
				return e;
			}
		}

		return true;
	}
	/**
	 * Each char is XORed with a value chosen by its position modulo 5, and the result is interned.
	 */
	private static String decode(char[] s)
	{
		int t = s.length;
		for (int i = 0; t > i; i++)
		{
			char c = s[i];
			int slot = 0;
			switch (i % 5)
			{
				case 0: slot = 0x15; break;
				case 1: slot = 0x4A; break;
				case 2: slot = 0x44; break;
				case 3: slot = 0x02; break;
				default: slot = 0x79; break;
			}
			s[i] = (char)(c ^ slot);
		}
		return (new String(s)).intern();
	}
	/**
	 * A one-character string gets one extra XOR before decode runs.
	 */
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(0x79 ^ chars[0]);
		return chars;
	}

	@Override
	SecurityInfo getSecurityInfo()
	{
		return SecurityInfo.Aes256;
	}

	@Override
	public void setUseFlag(boolean use)
	{
		authenticated = use;
	}

	/**
	 * Buffers of 16 bytes or fewer are left untouched. Otherwise the first 16 bytes at offset are
	 * the IV and the rest is decrypted. The plaintext is written back from offset, and the
	 * remaining bytes up to length are zeroed. For length 48, 32 bytes are deciphered and the
	 * output fills the front of the 48-byte region.
	 */
	@Override
	public void decryptData(byte[] data, int offset, int length, byte[] key)
	{
		if (data != null && data.length > 0 && key != null && key.length > 0 && length > 0 && length > 16)
		{
			byte[] tempOut = new byte[length - 16];
			byte[] out = new byte[length];
			byte[] IV = new byte[16];
			System.arraycopy(data, offset, IV, 0, 16);
			try
			{
				Cipher cipher = Cipher.getInstance(strings[2]);
				SecretKeySpec keySpec = new SecretKeySpec(key, strings[1]);
				IvParameterSpec paramSpec = new IvParameterSpec(IV);
				System.arraycopy(data, offset + 16, tempOut, 0, length - 16);
				cipher.init(Cipher.DECRYPT_MODE, keySpec, paramSpec);
				byte[] temp = cipher.doFinal(tempOut);

				System.arraycopy(temp, 0, out, 0, temp.length);
				System.arraycopy(out, 0, data, offset, length);
			}
			catch (Exception ex)
			{
				throw new MergerException(ex.getMessage());
			}
		}
	}

	/**
	 * Object number and generation are ignored; every object uses the single file key.
	 */
	@Override
	public byte[] computeKey(int objectNumber, int generation)
	{
		return fileKey;
	}

	@Override
	public boolean isEmptyFilter()
	{
		return authenticated;
	}

	@Override
	public boolean getEncryptMetadata()
	{
		return encryptMetadata;
	}
}
