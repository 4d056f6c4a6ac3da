/*
 * Builds RC4 password security with 5-byte (40-bit) keys. getEncrypter turns the passwords, the
 * permission flags and the file identifier into the owner key, the encryption key and the user
 * key, and draw writes the matching encryption dictionary. The steps must run in that order: the
 * owner key feeds the encryption key, and the encryption key encrypts the padded filler to form
 * the user key. One MessageDigest is reused across the steps, which works because each digest()
 * call resets it.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StandardSecurity extends Security
{
	private static String[] errorMessages = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars(""))
	};
	/**
	 * One cipher object is shared by all instances of this class.
	 */
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();
	
	public StandardSecurity()
	{
		super();
	}
	
	public StandardSecurity(String ownerPassword)
	{
		super(ownerPassword);
	}
	
	public StandardSecurity(String ownerPassword, String userPassword)
	{
		super(ownerPassword, userPassword);
	}
	
	/**
	 * Hashes the padded owner password and takes the first 5 digest bytes as a key. It returns the
	 * 32-byte padded user password after rc4Cipher.crypt has run on it with that key.
	 */
	private byte[] computeOwnerKey(MessageDigest md5)
	{
		byte[] ownerKey = new byte[5];
		md5.update(binPassword(super.getOwnerPassword()));
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, ownerKey, 0, 5);
		byte[] ownerPassword = binPassword(super.getUserPassword());
		rc4Cipher.crypt(ownerPassword, ownerKey);
		return ownerPassword;
	}
	
	private byte[] computeEncryptionKey(MessageDigest md5, byte[] fileId, byte[] ownerKey, int permissions)
	{
		byte[] key = new byte[5];
		// The 84 bytes are 32 of padded user password, 32 of owner key, 4 of permissions and 16 of
		// file identifier, so fileId must hold at least 16 bytes.
		byte[] keyData = new byte[84];
		System.arraycopy(binPassword(getUserPassword()), 0, keyData, 0, 32);
		System.arraycopy(ownerKey, 0, keyData, 32, 32);
		byte[] p = new byte[4];
		// permissions are stored low byte first
		for(int i=4,b=24;i-->0;b-=8)
		{
			p[i] = (byte)((permissions >> b) & 0xff);
		}
		System.arraycopy(p, 0, keyData, 64, 4);
		System.arraycopy(fileId, 0, keyData, 68, 16);
		md5.update(keyData);
		byte[] digest = md5.digest();
		System.arraycopy(digest, 0, key, 0, 5);
		return key;
	}
	
	private byte[] computeUserKey(byte[] encryptionKey)
	{
		byte[] userKey = new byte[32];
		byte[] filler = getFiller();
		System.arraycopy(filler, 0, userKey, 0, filler.length);
		rc4Cipher.crypt(userKey, encryptionKey);
		return userKey;
	}
	
	private int computePermissions()
	{
		// all permission bits set except the two lowest
		int permissions = 0xFFFFFFFC;
		if(!getAllowPrint())
			permissions -= 0x04;
		if(!getAllowEdit())
			permissions -= 0x08;
		if(!getAllowCopy())
			permissions -= 0x10;
		if(!getAllowUpdateAnnotsAndFields())
			permissions -= 0x20;
		return permissions;
	}

	private static String decrypt(char[] keyChars) {
		for(int i = 0, len = keyChars.length; i < len; i++) {
			keyChars[i] ^= ( i % 5 == 0 ?69:i % 5 == 1 ?64:i % 5 == 2 ?73:i % 5 == 3 ?122:i % 5 == 4 ?119:'w');
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String key){
		char[] keyChars = key.toCharArray();

		if (keyChars.length == 1){
			keyChars[0] ^= 119;
		}

		return keyChars;
	}

	@Override
	public void draw(DocumentWriter writer, Encrypter encrypter)
	{
		writer.writeDictionaryOpen();
		writer.writeName(text_Filter);
		writer.writeName(text_Standard);

		writer.writeName((byte)'R');
		writer.writeNumber(2);

		writer.writeName((byte)'V');
		writer.writeNumber1();

		writer.writeName(text_Length);
		writer.writeNumber(40);
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}
	
	@Override
	public Encrypter getEncrypter(byte[] fileId)
	{
		int permissions = computePermissions();
		MessageDigest md5;
		try
		{
			md5 = MessageDigest.getInstance(errorMessages[1]);
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new GeneratorException(errorMessages[0] + ex);
		}
		byte[] ownerKey = computeOwnerKey(md5);
		byte[] encryptionKey = computeEncryptionKey(md5, fileId, ownerKey, permissions);
		byte[] userKey = computeUserKey(encryptionKey);
		return new Encrypter(ownerKey, userKey, encryptionKey, permissions);
	}
	
	@Override
	public PdfVersion getPdfVersion()
	{
		return PdfVersion.v1_4;
	}
	
	@Override
	public EncryptionAlgorithm getEncryptionMethod()
	{
		return EncryptionAlgorithm.RC4;
	}
}
