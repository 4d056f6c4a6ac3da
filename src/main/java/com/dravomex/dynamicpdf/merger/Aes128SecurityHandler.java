/*
 * Opens an encrypted document for merging. The constructor reads the encryption dictionary and
 * derives a file key from the user password, the owner entry, the permissions and the file
 * identifier. It rejects the password unless a 16-byte check value built from that key matches the
 * user entry. computeKey then turns the file key into a per-object key, unless setUseFlag(true)
 * has been called. decryptData uses that key to decrypt a region in place through a javax.crypto
 * Cipher, reading the region's first 16 bytes as the IV.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class Aes128SecurityHandler extends EncryptionHandler 
{
	/**
	 * Indexed by use: 0 prefixes printed decrypt errors, 1 names the key algorithm, 2 the cipher
	 * transformation, 3 prefixes the missing-digest error, 4 names the digest, and 5 and 6 are the
	 * revision and password failure messages.
	 */
	private static String[] strings = 
	    {
		    decode(toChars("")),decode( toChars("")),decode(toChars("")),
		    decode(toChars("")),decode(toChars("")),decode(toChars("")),
		    decode(toChars(""))
	    };
	private boolean encryptMetadata = true;
	/**
	 * Set through setUseFlag and reported by isEmptyFilter; while true, computeKey returns the
	 * file key without per-object derivation.
	 */
	private boolean authenticated = false;
	/**
	 * Set once by the constructor and holds min(keyLength + 5, 16) bytes, for example 16 for a
	 * 128-bit length.
	 */
	byte[] fileKey;
	/**
	 * Static, so this one instance is shared by every handler.
	 */
	private static com.dravomex.dynamicpdf.io.Rc4Cipher rc4 = new com.dravomex.dynamicpdf.io.Rc4Cipher();
	/**
	 * Key size in bytes: the dictionary length in bits divided by 8, so 128 gives 16.
	 */
	private int keyLength;

	Aes128SecurityHandler(DictionaryObject encryptionEntries, String userPassword, PdfString fileIdentifier) 
	{
		NumberObject revision = null;  
		PdfString ownerKey = null, userKey = null;  
		NumberObject permissions = null; 
		NumberObject length = null; 
		ObjectNode node = encryptionEntries.getFirstEntry(); 
		MessageDigest hasher;  
		// Walks the dictionary's linked entries and keeps only the six token hashes below; other
		// entries are ignored, and a repeated key keeps its last value.
		while (node != null) 
		{  
			// entries of the encryption dictionary, by key id
			switch(node.getToken().getHash()) 
			{  
				case 15: 
					ownerKey = (PdfString) node.getValue(); 
					break;  
				case 21: 
					userKey = (PdfString) node.getValue(); 
					break;  
				case 351860972: 
					this.encryptMetadata = ((BooleanObject)node.getValue()).getValue(); 
					break;  
				case 16: 
					permissions = (NumberObject) node.getValue(); 
					break;  
				case 18: 
					revision = (NumberObject) node.getValue(); 
					break;  
				case 211216860: 
					length = (NumberObject) node.getValue(); 
					break;  
			}  
			node = node.getNext(); 
		}  
		// Only revision 4 is accepted.
		if (revision.getInt() != 4) 
		{  
			throw new MergerException(strings[5]); 
		}  
		keyLength = length.getInt() / 8; 
		try 
		{  
			hasher = MessageDigest.getInstance(strings[4]); 
		}  
		catch(NoSuchAlgorithmException e) 
		{  
			throw new com.dravomex.dynamicpdf.GeneratorException(strings[3] + e); 
		}   
		// deriveKey copies keyLength bytes out of one digest, so the key may not be longer than
		// the digest.
		if (keyLength <= 0 || keyLength > hasher.getDigestLength()) 
		{  
			throw new MergerException("Unsupported encryption key length."); 
		}  
		// The file identifier is passed in the parameter that computeFileKey calls the user key.
		fileKey = computeFileKey(hasher, deriveKey(hasher, padPassword(userPassword), ownerKey.getBytes()), fileIdentifier.getBytes(), ownerKey.getBytes(), permissions.getInt());  
		// The password is accepted only when the first 16 bytes of the user entry equal the check
		// value built from the file key.
		if (!matchesHash(userKey.getBytes(), computeHashCheck(hasher, fileIdentifier.getBytes(), fileKey))) 
		{  
			throw new MergerException(strings[6]); 
		}  
	}

	
	/**
	 * Hashes the padded password and rehashes 50 more times, then keeps the first keyLength bytes.
	 * It then calls rc4.crypt 20 times on a zero-padded 32-byte copy of ownerKey, using that key
	 * XORed by 19, then 18, down to 0. An ownerKey longer than 32 bytes makes the copy throw.
	 */
	private byte[] deriveKey(MessageDigest hasher, byte[] paddedPassword, byte[] ownerKey) 
	{ 
		hasher.update(paddedPassword); 
		byte[] hashValue = hasher.digest();   
		for (int i = 0; i < 50; i++ ) 
		{   
			hasher.update(hashValue);  
			hashValue = hasher.digest(); 
		}  
		byte[] tempKey = new byte[keyLength];  
		System.arraycopy(hashValue, 0, tempKey, 0, keyLength);  
		byte[] xorKey = new byte[32];  
		System.arraycopy(ownerKey, 0, xorKey, 0, ownerKey.length);   
		for (int i = 19; i >= 0; i-- ) 
		{  
			byte[] xorCodes = xorWith(tempKey, (byte)i);  
			rc4.crypt(xorKey, xorCodes); 
		}  
		return xorKey; 
	}  

	/**
	 * Hash input layout: bytes 0-31 are the derived key, 32-63 the owner entry, 64-67 the
	 * permissions with the low byte first, and 68-83 the first 16 identifier bytes. Unencrypted
	 * metadata adds 0xFF at 84-87. The input is hashed once and rehashed 50 times, and the leading
	 * bytes become the file key.
	 */
	private byte[] computeFileKey(MessageDigest hasher, byte[] rc4ResultOfOwnerKey, byte[] rc4ResultOfUserKey, byte[] ownerKey, int permissions)  
	{    
		byte[] fileKey = new byte[keyLength + 5 > 16 ? 16 : keyLength + 5];    
		byte[] buffer = encryptMetadata ? new byte[84] : new byte[88]; 
		System.arraycopy(rc4ResultOfOwnerKey, 0, buffer, 0, 32);    
		System.arraycopy(ownerKey, 0, buffer, 32, 32);     
		byte[] temp = new byte[4];    
		// Permissions of -4 (0xFFFFFFFC) are stored as FC FF FF FF.
		for (int i = 3, shift = 24; i >= 0; i--, shift -= 8) 
		{     
			temp[i] = (byte)((permissions >> shift) & 255);    
		}    
		System.arraycopy(temp, 0, buffer, 64, 4);    
		System.arraycopy(rc4ResultOfUserKey, 0, buffer, 68, 16);     
		if (!encryptMetadata) 
		{      
			System.arraycopy(new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff}, 0, buffer, 84, 4);    
		}    
		hasher.update(buffer);    
		byte[] hashCode = hasher.digest();    
		for (int n = 0; n < 50; n++ ) 
		{     
			hasher.update(hashCode);     
			hashCode = hasher.digest();    
		}     
		System.arraycopy(hashCode, 0, fileKey, 0, fileKey.length);    
		return fileKey;   
	}  

	
	/**
	 * Returns a copy, so the caller's key is reused unchanged in each round.
	 */
	private byte[] xorWith(byte[] bytes, byte xorOn) 
	{ 
		byte[] temp = new byte[bytes.length]; 
		System.arraycopy(bytes, 0, temp, 0, bytes.length); 
		for (int i = 0; i < bytes.length; i++) 
		{  
			temp[i] = (byte)(temp[i] ^ xorOn); 
		}  
		return temp; 
	}   
	
	/**
	 * Only the first 16 bytes are compared; an entry shorter than 16 bytes throws.
	 */
	private boolean matchesHash(byte[] currentHash, byte[] hashOfResult) 
	{  
		for (int i = 0; i < 16; i++) 
		{  
			if (currentHash[i] != hashOfResult[i]) 
			{  
				return false; 
			}  
		}  
		return true; 
	}   
	
	/**
	 * Hashes 48 bytes, with the padding at 0 and the file identifier at 32. It then calls
	 * rc4.crypt on that hash, first with the key unchanged and then with the key XORed by 1
	 * through 19. The first 16 result bytes are followed by 16 padding bytes.
	 */
	private byte[] computeHashCheck(MessageDigest hasher, byte[] fileId, byte[] rc4ResultOfUserKey) 
	{  
		byte[] hashValues = new byte[32]; 
		byte[] padAndId = new byte[48];  
		byte[] padBytes = com.dravomex.dynamicpdf.merger.EncryptionHandler.getPadding(); 
		System.arraycopy(padBytes, 0, padAndId, 0, padBytes.length);  
		System.arraycopy(fileId, 0, padAndId, 32, fileId.length);  
		hasher.update(padAndId);    
		byte[] hashCode = hasher.digest();  
		rc4.crypt(hashCode, rc4ResultOfUserKey);  
		for (int i = 1; i < 20; i++) 
		{   
			byte[] xKey = xorWith(rc4ResultOfUserKey, (byte)i);   
			rc4.crypt(hashCode, xKey);  
		}  
		System.arraycopy(hashCode, 0, hashValues, 0, 16);  
		System.arraycopy(padBytes, 0, hashValues, 16, 16);  
		return hashValues; 
	}  
	
	/**
	 * XORs each char in place with one of five constants, chosen by its position modulo 5, then
	 * interns the result.
	 */
	private static String decode(char[] input) 
	{
		int len = input.length; 
		for (int i = 0; i < len; i++) 
		{ 
			int x;  
			switch(i % 5) 
			{  
				case 0: 
					x = 25; 
					break;  
				case 1: 
					x = 127; 
					break;  
				case 2: 
					x = 52; 
					break;  
				case 3: 
					x = 7; 
					break;  
				default: 
					x = 95; 
			}  
			input[i] = (char) (input[i] ^ x); 
		}  
		return new String(input).intern(); 
	}  
	
	/**
	 * Only a one-char input is changed, by XOR with 0x5f.
	 */
	private static char[] toChars(String input) 
	{ 
		char[] output = input.toCharArray(); 
		if (output.length == 1) 
		{  
			output[0] = (char)(output[0] ^ 0x5f); 
		}  
		return output; 
	} 
	
	@Override
	SecurityInfo getSecurityInfo() 
	{ 
		return SecurityInfo.Aes128; 
	} 
	
	@Override
	public void setUseFlag(boolean flag) 
	{  
		this.authenticated = flag; 
	} 
	
	@Override
	public void decryptData(byte[] input, int position, int length, byte[] objectKey) 
	{ 
		// Null or empty input, an empty key or a non-positive length leaves the buffer as it is.
		if (input == null || input.length <= 0) 
		{  
			return; 
		}  
		if (objectKey == null || objectKey.length <= 0) 
		{  
			return; 
		}  
		if (length <= 0) 
		{  
			return; 
		}  
		// A region no longer than the IV holds no ciphertext, so it is zeroed.
		if (length <= 16) 
		{
			System.arraycopy(new byte[length], 0, input, position, length);
			return;
		}  
		// The region is the 16-byte IV followed by the ciphertext; a length of 48 gives a 32-byte
		// ciphertext.
		byte[] output = new byte[length - 16]; 
		byte[] temp = new byte[length]; 
		byte[] ivBytes = new byte[16];  
		System.arraycopy(input, position, ivBytes, 0, 16);  
		try 
		{  
			Cipher cipher = Cipher.getInstance(strings[2]); 
			SecretKeySpec skeySpec = new SecretKeySpec(objectKey, strings[1]); 
			IvParameterSpec ivSpec = new IvParameterSpec(ivBytes); 
			System.arraycopy(input, position + 16, output, 0, length - 16);  
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec); 
			byte[] outputResult = cipher.doFinal(output); 
			// temp starts zeroed and the plaintext is shorter than length, so every byte after the
			// plaintext, up to position + length, is written as zero.
			System.arraycopy(outputResult, 0, temp, 0, outputResult.length);  
			System.arraycopy(temp, 0, input, position, length);   
		}  
		catch (Exception e) 
		{  
			System.out.println(strings[0] + e.getMessage()); 
			// input stays untouched
		}  
	}   
	
	@Override
	public byte[] computeKey(int objectNumber, int generation) 
	{
		// After setUseFlag(true), every object uses the file key itself.
		if (isEmptyFilter()) 
		{
			return fileKey;
		}   
		MessageDigest hasher;  
		try 
		{  
			hasher = MessageDigest.getInstance(strings[4]); 
		}  
		catch(NoSuchAlgorithmException e) 
		{  
			throw new com.dravomex.dynamicpdf.GeneratorException(strings[3] + e); 
		}   
		// keyLength, three object-number bytes, two generation bytes and four salt bytes; for
		// keyLength 16 this gives 16 + 9 = 25.
		int tempLength = keyLength + 5 + 1 + 1 + 2;  
		byte[] tempKey = new byte[tempLength];  
		System.arraycopy(fileKey, 0, tempKey, 0, fileKey.length);   
		byte[] temp = new byte[4];  
		for (int i = 3, j = 24; i >= 0; i--, j -= 8)
		{  
			temp[i] = (byte)((objectNumber >> j) & 255); 
		}  
		// Copies the low three bytes, low byte first, at offset keyLength; object 0x012345 becomes
		// 45 23 01.
		System.arraycopy(temp, 0, tempKey, keyLength, 3);  
		temp = new byte[4]; 
		for (int i = 3, j = 24; i >= 0; i--, j -= 8) 
		{   
			temp[i] = (byte)((generation >> j) & 255); 
		}  
		System.arraycopy(temp, 0, tempKey, keyLength + 3, 2);  
		System.arraycopy(new byte[] {0x73, 0x41, 0x6C, 0x54}, 0, tempKey, keyLength + 5, 4); // "sAlT", PDF 1.7, 7.6.2, Algorithm 1  
		hasher.update(tempKey);  
		byte[] temp2 = hasher.digest();  
		// The key is the digest prefix capped at 16 bytes, so 25 becomes 16.
		tempLength = tempLength > 16 ? 16 : tempLength;   
		byte[] tempKey2 = new byte[tempLength];  
		System.arraycopy(temp2, 0, tempKey2, 0, tempLength);  
		return tempKey2;  
	}  
	
	@Override
	public boolean isEmptyFilter() 
	{  
		return this.authenticated; 
	}  
	
	@Override
	public boolean getEncryptMetadata() 
	{  
		return encryptMetadata; 
	} 
}
