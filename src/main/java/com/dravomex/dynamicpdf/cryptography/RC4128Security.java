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
 * Represents an RC4 128 bit security handler.
 */
public class RC4128Security extends Security {
	private static String[] digestAlgorithmNames = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars("")) };
	private static Rc4Cipher rc4Cipher = new Rc4Cipher();
	private static byte[] cfmName = { (byte)'V', (byte)'2' };
	private static byte[] stdCfName = { (byte)'C', (byte)'F' };
	private static byte[] noValue = {83, 116, 100, 67, 70};
	private static byte[] filterKeyA = {65, 117, 116, 104, 69, 118, 101, 110, 116};
	private static byte[] filterKeyB = {68, 111, 99, 79, 112, 101, 110};
	private static byte[] filterKeyC = {67, 70, 77};
	private static byte[] lengthKey = {83, 116, 109, 70};
	private static byte[] filterKeyD = {83, 116, 114, 70};
	private static byte[] encryptMetadataKey = {69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97};

	/**
	 * Constructs a <code>RC4128Security</code> object.
	 */
	public RC4128Security() {
	}

	/**
	 * Constructs a <code>RC4128Security</code> object from a user password.
	 * @param userPassword The user password.
	 */
	public RC4128Security(String userPassword) {
		super(userPassword);
	}

	/**
	 * Constructs a <code>RC4128Security</code> object from a user password and
	 * an owner password.
	 * @param userPassword The user password.
	 * @param ownerPassword The owner password.
	 */
	public RC4128Security(String userPassword, String ownerPassword) {
		super(ownerPassword, userPassword);
	}

	private byte[] intToBytes(int num) {
		byte[] arr = new byte[4];
		for (int i = 3, bitSelector = 24; i >= 0; i--, bitSelector -= 8) {
			arr[i] = (byte) ((num >> bitSelector) & 0xFF);
		}
		return arr;
	}

	private byte[] computeUserKey(MessageDigest msgDigest) {
		byte[] userKey = new byte[16];
		msgDigest.update(binPassword(getOwnerPassword()));
		byte[] digested = msgDigest.digest();
		for (int i = 0; i < 50; ++i) {
			digested = msgDigest.digest(digested);
		}
		System.arraycopy(digested, 0, userKey, 0, 16);
		digested = binPassword(getUserPassword());
		rc4Cipher.crypt(digested, userKey);
		for (int i = 1; i < 20; ++i) {
			byte[] key = xorWith(userKey, (byte) i);
			rc4Cipher.crypt(digested, key);
		}
		return digested;
	}

	private byte[] computeUserHash(MessageDigest msgDigest, byte[] fileId, byte[] objectKey) {
		byte[] encryptedFiller = new byte[32];
		byte[] input = new byte[48];
		System.arraycopy(Security.getFiller(), 0, input, 0, Security.getFiller().length);
		System.arraycopy(fileId, 0, input, 32, fileId.length);
		msgDigest.update(input);
		byte[] key = msgDigest.digest();
		rc4Cipher.crypt(key, objectKey);
		for (int i = 1; i < 20; ++i) {
			byte[] newKey = xorWith(objectKey, (byte) i);
			rc4Cipher.crypt(key, newKey);
		}
		System.arraycopy(key, 0, encryptedFiller, 0, 16);
		System.arraycopy(Security.getFiller(), 0, encryptedFiller, 16, 16);
		return encryptedFiller;
	}

	private byte[] computeObjectKey(MessageDigest msgDigest, byte[] fileId,
			byte[] userKey, int permissions) {
		final int basicLength = 32 + 32 + 4 + 16;
		if (getUseCryptFilter()) {
			int filler;
			byte[] objectKey = new byte[16];
			if (getEncryptMetadata()) {
				filler = 0;
			} else {
				filler = 4;
			}
			byte[] ownerPassword = new byte[basicLength + filler];
			System.arraycopy(binPassword(getUserPassword()), 0, ownerPassword, 0, 32);
			System.arraycopy(userKey, 0, ownerPassword, 32, 32);
			System.arraycopy(intToBytes(permissions), 0, ownerPassword, 64, 4);
			System.arraycopy(fileId, 0, ownerPassword, 68, 16);
			if (!getEncryptMetadata()) {
				ownerPassword[84] = (byte) 0xFF;
				ownerPassword[85] = (byte) 0xFF;
				ownerPassword[86] = (byte) 0xFF;
				ownerPassword[87] = (byte) 0xFF;
			}
			msgDigest.update(ownerPassword);
			byte[] newObjectKey = msgDigest.digest();
			for (int i = 0; i < 50; ++i) {
				newObjectKey = msgDigest.digest(newObjectKey);
			}
			System.arraycopy(newObjectKey, 0, objectKey, 0, 16);
			return objectKey;
		} else {
			byte[] objectKey = new byte[16];
			byte[] ownerPassword = new byte[basicLength];
			System.arraycopy(binPassword(getUserPassword()), 0, ownerPassword, 0, 32);
			System.arraycopy(userKey, 0, ownerPassword, 32, 32);
			System.arraycopy(intToBytes(permissions), 0, ownerPassword, 64, 4);
			System.arraycopy(fileId, 0, ownerPassword, 68, 16);
			msgDigest.update(ownerPassword);
			byte[] newObjectKey = msgDigest.digest();
			for (int i = 0; i < 50; ++i) {
				newObjectKey = msgDigest.digest(newObjectKey);
			}
			System.arraycopy(newObjectKey, 0, objectKey, 0, 16);
			return objectKey;
		}
	}

	private byte[] xorWith(byte[] key, byte xBy) {
		byte[] newKey = new byte[key.length];
		System.arraycopy(key, 0, newKey, 0, key.length);
		for (int i = 0; i < key.length; ++i) {
			newKey[i] = (byte) (newKey[i] ^ xBy);
		}
		return newKey;
	}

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
		if (!getAllowFormFilling()) {
			p &= -257;
		}
		if (!getAllowAccessibility()) {
			p &= -513;
		}
		if (!getAllowDocumentAssembly()) {
			p &= -1025;
		}
		if (!getAllowHighResolutionPrinting()) {
			p &= -2049;
		}
		return p;
	}

	private static String decrypt(char charray[]) {
		final int xorArray[] = { 53, 18, 23, 1, 34 };
		int ptLen = charray.length;
		for (int i = 0; ptLen > i; ++i) {
			final int arrIdx = i % xorArray.length;
			final char xchar = charray[i];
			charray[i] = (char) (xchar ^ xorArray[arrIdx]);
		}
		return (new String(charray)).intern();
	}

	private static char[] toKeyChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 34;
		}
		return chars;
	}

	/**
	 * Draws the encryption dictionary element into the specified 
	 * document.
	 * @param writer The <code>DocumentWriter</code> to write the encryption 
	 * dictionary information to.
	 * @param encrypter The <code>Encrypter</code> for the current document.
	 */
	@Override
	public void draw (DocumentWriter writer, Encrypter encrypter) {
		if (getUseCryptFilter()) {
			writer.writeDictionaryOpen();
			writer.writeName(Security.text_Filter);
			writer.writeName(Security.text_Standard);
			writer.writeName(stdCfName);
			writer.writeDictionaryOpen();
			writer.writeName(noValue);
			writer.writeDictionaryOpen();
			writer.writeName(Security.text_Length);
			writer.writeNumber(16);
			writer.writeName(filterKeyA); 
			writer.writeName(filterKeyB);
			writer.writeName(filterKeyC);
			writer.writeName(cfmName);
			writer.writeDictionaryClose();
			writer.writeDictionaryClose();
			writer.writeName((byte) 'R');
			writer.writeNumber(4);
			writer.writeName((byte) 'V');
			writer.writeNumber(4);
			writer.writeName(Security.text_Length);
			writer.writeNumber(128);
			writer.writeName(lengthKey);
			writer.writeName(noValue);
			writer.writeName(filterKeyD);
			writer.writeName(noValue);
			if (!getEncryptMetadata()) {
				writer.writeName(encryptMetadataKey);
				writer.writeBoolean(false);
			}
			encrypter.draw(writer);
			writer.writeDictionaryClose();
		} else {
			writer.writeDictionaryOpen();
			writer.writeName (Security.text_Filter);
			writer.writeName (Security.text_Standard);
			writer.writeName((byte) 'R');
			writer.writeNumber(3);
			writer.writeName((byte) 'V');
			writer.writeNumber(2);
			writer.writeName(Security.text_Length);
			writer.writeNumber(128);
			encrypter.draw(writer);
			writer.writeDictionaryClose();
		}
	}

	/**
	 * Gets a value that indicates whether the document's
	 * accessibility permissions are set. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @return A <code>boolean</code> value indicating if the
	 * document's accessibility permissions are set.
	 */
	public boolean getAllowAccessibility() {
		return super.getAllowAccessibility2();
	}

	/**
	 * Gets a value that indicates whether the document's assembly
	 * permissions are set. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @return A <code>boolean</code> value indicating if the
	 * document's assembly permissions are set.
	 */
	public boolean getAllowDocumentAssembly() {
		return super.getAllowAnnotations();
	}

	/**
	 * Gets a value that indicates whether the document's form
	 * fill permissions are set. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @return A <code>boolean</code> value indicating if the
	 * document's form fill permissions are set.
	 */
	public boolean getAllowFormFilling() {
		return super.getAllowAssembly();
	}

	/**
	 * Gets a value that indicates whether the document's degraded
	 * print permissions are set. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @return A <code>boolean</code> value indicating if the
	 * document's degraded print permissions are set.
	 */
	public boolean getAllowHighResolutionPrinting() {
		return super.getAllowDegradedPrint();
	}

	/**
	 * Gets a value that indicates whether the document's metadata
	 * is encrypted. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @return A <code>boolean</code> value indicating if the
	 * document's metadata is encrypted.
	 */
	public boolean getEncryptMetadata() {
		return super.getAllowFormFill();
	}

	/**
	 * Gets an encrypter for the document to be encrypted.
	 * @param fileId The document's unique identifier.
	 * @return An <code>Encrypter</code> that returns encrypted objects.
	 */
	@Override
	public Encrypter getEncrypter(byte[] fileId) {
		MessageDigest msgDigest1;
		try {
			msgDigest1 = MessageDigest.getInstance(digestAlgorithmNames[0]);
		} catch(NoSuchAlgorithmException nsae) {
			throw new GeneratorException(digestAlgorithmNames[1] + nsae);
		}
		final int permissions = computePermissions();
		final byte[] userKey = computeUserKey(msgDigest1);
		final byte[] objectKey = computeObjectKey(msgDigest1, fileId, userKey, permissions);
		final byte[] userHash = computeUserHash(msgDigest1, fileId, objectKey);
		return new Encrypter(userKey, userHash, objectKey, permissions);
	}

	/**
	 * Gets a value that indicates whether crypt filters
	 * are used. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @return A <code>boolean</code> value indicating if crypt
	 * filters are used.
	 */
	public boolean getUseCryptFilter() {
		return super.getEncryptMetadata2();
	}

	/**
	 * Gets the PDF specification version to apply to a document
	 * using this security method.  The value of 
	 * <code>PdfVersion</code> will depend on the value of the
	 * <code>useCryptFilter</code> property.
	 * @return The <code>PdfVersion</code> for the encryption method.
	 */
	@Override
	public PdfVersion getPdfVersion() {
		return getUseCryptFilter() ? super.getPdfVersion() : PdfVersion.v1_4;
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

	/** 
	 * Sets a value that indicates whether the document's
	 * accessibility permissions are set. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @param value A <code>boolean</code> value indicating
	 * if the document's accessibility permissions are set.
	 */
	public void setAllowAccessibility(boolean value) {
		super.setAllowAccessibility2(value);
	}

	/**
	 * Sets a value that indicates whether the document's
	 * assembly permissions are set. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @param value A <code>boolean</code> value indicating
	 * if the document's assembly permissions are set.
	 */
	public void setAllowDocumentAssembly(boolean value) {
		super.setAllowAnnotations(value);
	}

	/**
	 * Sets a value that indicates whether the document's
	 * form fill permissions are set. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @param value A <code>boolean</code> value indicating
	 * if the document's form fill permissions are set.
	 */
	public void setAllowFormFilling(boolean value) {
		super.setAllowAssembly(value);
	}

	/**
	 * Sets a value that indicates whether the document's
	 * degraded print permissions are set. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @param value A <code>boolean</code> value indicating
	 * if the document's degraded print permissions are set.
	 */
	public void setAllowHighResolutionPrinting(boolean value) {
		super.setAllowDegradedPrint(value);
	}

	/**
	 * Sets a value that indicates whether the document's
	 * metadata is encrypted. Used in conjunction
	 * with RC4 128-bit encryption.
	 * @param value A <code>boolean</code> value indicating
	 * if the document's metadata is encrypted.
	 */
	public void setEncryptMetadata(boolean value) {
		super.setAllowFormFill(value);
	}

	/**
	 * Sets a value that indicates whether crypt filters
	 * are used. Used in conjunction with RC4 128-bit
	 * encryption.
	 * @param value A <code>boolean</code> representing crypt
	 * filters.
	 */
	public void setUseCryptFilter(boolean value) {
		super.setEncryptMetadata2(value);
	}
}
