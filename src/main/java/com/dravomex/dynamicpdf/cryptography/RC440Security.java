/*
 * Builds the 40-bit RC4 values for a PDF: getEncrypter digests the owner password, RC4-encrypts
 * the user password bytes with 5 digest bytes, hashes that result with the user password,
 * permissions and file identifier into a 5-byte object key, then encrypts the filler with it. draw
 * writes the dictionary around the Encrypter's own entries. Every instance shares one static
 * cipher.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PdfVersion;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Represents an RC4 40 bit security handler.
 */
public class RC440Security extends Security {
	/**
	 * Unmasked once at class load; getEncrypter uses entry 1 for the lookup and entry 0 in its
	 * error message.
	 */
	private static String[] digestAlgorithmNames = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")) };
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();

	/**
	 * Constructs a <code>RC440Security</code> object.
	 */
	public RC440Security() {
	}

	/**
	 * Constructs a <code>RC440Security</code> object from a user password.
	 * @param userPassword The user password.
	 */
	public RC440Security(String userPassword) {
		super(userPassword);
	}

	/**
	 * Constructs a <code>RC440Security</code> object from a user password and
	 * an owner password.
	 * @param userPassword The user password.
	 * @param ownerPassword The owner password.
	 */
	public RC440Security(String userPassword, String ownerPassword) {
		super(ownerPassword, userPassword);
	}

	/**
	 * Little-endian: -20 (0xFFFFFFEC) becomes EC FF FF FF.
	 */
	private byte[] intToBytes(int num) {
		byte[] arr = new byte[4];
		for (int i = 3, bitSelector = 24; i >= 0; i--, bitSelector -= 8) {
			arr[i] = (byte) ((num >> bitSelector) & 0xFF);
		}
		return arr;
	}

	/**
	 * Calling digest resets msgDigest, so getEncrypter can pass the same object on to
	 * computeObjectKey.
	 */
	private byte[] computeUserKey(MessageDigest msgDigest) {
		byte[] userKey = new byte[5];
		msgDigest.update(binPassword(super.getOwnerPassword()));
		System.arraycopy(msgDigest.digest(), 0, userKey, 0, 5);
		byte[] filler = binPassword(super.getUserPassword());
		rc4Cipher.crypt(filler, userKey);
		return filler;
	}

	private byte[] computeObjectKey(MessageDigest msgDigest, byte[] fileId, 
			byte[] userKey, int permissions) {
		final int basicLength = 32 + 32 + 4 + 16;
		byte[] objectKey = new byte[5];
		// Layout: user password bytes at 0–31, userKey at 32–63, permissions at 64–67, fileId at
		// 68–83; a userKey under 32 bytes or a fileId under 16 makes arraycopy throw.
		byte[] userPassword = new byte[basicLength];
		System.arraycopy(binPassword(getUserPassword()), 0, userPassword, 0, 32);
		System.arraycopy(userKey, 0, userPassword, 32, 32);
		System.arraycopy(intToBytes(permissions), 0, userPassword, 64, 4);
		System.arraycopy(fileId, 0, userPassword, 68, 16);
		// digest(byte[]) updates and finishes in one call; its first 5 bytes are the 40-bit key.
		System.arraycopy(msgDigest.digest(userPassword), 0, objectKey, 0, 5);
		return objectKey;
	}

	private byte[] computeEncryptedFiller(byte[] objectKey) {
		byte[] encryptedFiller = new byte[32];
		// A filler longer than 32 bytes would make this copy throw.
		System.arraycopy(Security.getFiller(), 0, encryptedFiller, 0, Security.getFiller().length);
		rc4Cipher.crypt(encryptedFiller, objectKey);
		return encryptedFiller;
	}

	/**
	 * Each denied right clears one bit from the start value: print allowed and copy denied gives
	 * -4 & -17 = -20.
	 */
	private int computePermissions() {
		int p;
		if (getAllowPrint()) {
			p = -4;
		} else {
			p = -8;
		}
		if (!getAllowEdit()) {
			p &= -9;
		}
		if (!getAllowCopy()) {
			p &= -17;
		}
		if (!getAllowUpdateAnnotsAndFields()) {
			p &= -33;
		}
		return p;
	}

	/**
	 * Each char is XORed with the five values in turn, wrapping after the fifth.
	 */
	private static String decrypt(char charray[]) {
		final int xorArray[] = { 46, 1, 66, 68, 39 };
		int ptLen = charray.length;
		for (int i = 0; ptLen > i; ++i) {
			final int arrIdx = i % xorArray.length;
			final char xchar = charray[i];
			charray[i] = (char) (xchar ^ xorArray[arrIdx]);
		}
		return (new String(charray)).intern();
	}

	/**
	 * Only a one-char string gets this extra XOR before decrypt.
	 */
	private static char[] toKeyChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 39;
		}
		return chars;
	}

	@Override
	public void draw (DocumentWriter writer, Encrypter encrypter) {
		// The Encrypter's entries are written inside this same dictionary, before the close.
		writer.writeDictionaryOpen();
		writer.writeName(Security.text_Filter);
		writer.writeName (Security.text_Standard);
		writer.writeName((byte) 'R');
		writer.writeNumber(2);
		writer.writeName((byte) 'V');
		writer.writeNumber1();
		writer.writeName(Security.text_Length);
		writer.writeNumber(40);
		encrypter.draw(writer);
		writer.writeDictionaryClose();
	}

	@Override
	public Encrypter getEncrypter(byte[] fileId) {
		MessageDigest msgDigest1;
		try {
			msgDigest1 = MessageDigest.getInstance(RC440Security.digestAlgorithmNames[1]);
		} catch(NoSuchAlgorithmException nsae) {
			throw new GeneratorException(RC440Security.digestAlgorithmNames[0] + nsae);		
		}
		// Order matters: permissions and the user key feed the object key, which then encrypts the
		// filler.
		final int permissions = computePermissions();
		final byte[] userKey = computeUserKey(msgDigest1);
		final byte[] objectKey = computeObjectKey(msgDigest1, fileId, userKey, permissions);
		final byte[] userHash = computeEncryptedFiller(objectKey);
		return new Encrypter(userKey, userHash, objectKey, permissions);
	}

	/**
	 * Gets the PDF specification version to apply to a document
	 * using this security method.  
	 * @return The <code>PdfVersion</code> for the encryption method.
	 */
	@Override
	public PdfVersion getPdfVersion () {
		return PdfVersion.v1_4;
	}

	/**
	 * Gets the type of encryption used by the handler.
	 * @return The <code>EncryptionAlgorithm</code> for the
	 * encryption method.  The value of <code>EncryptionAlgorithm</code> will
	 * always be <code>EncryptionAlgorithm.RC4</code>.
	 */
	@Override
	public EncryptionAlgorithm getEncryptionMethod() {
		return EncryptionAlgorithm.RC4;
	}
}
