package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Document-level encryption using 128-bit RC4.
 */
public class HighSecurity extends Security {
	private static String[] strings;
	private static Rc4Cipher rc4;
	static {
		strings = new String[]{decrypt(toKeyChars("")), decrypt(toKeyChars(""))};
		rc4 = new Rc4Cipher();
	}

	/**
	 * Creates document-level encryption with no passwords.
	 */
	public HighSecurity() {
	}

	/**
	 * Creates document-level encryption with a user password.
	 * @param userPswd The user password.
	 */
	public HighSecurity(String userPswd) {
		super(userPswd);
	}

	/**
	 * Creates document-level encryption with a user password and an owner password.
	 * @param userPswd The user password.
	 * @param ownerPswd The owner password.
	 */
	public HighSecurity(String userPswd, String ownerPswd) {
		super(ownerPswd, userPswd);
	}

	/**
	 * Computes the owner password value from the owner and user passwords.
	 */
	private byte[] computeOwnerKey(MessageDigest hash) {
		boolean enabled = Enums.enabled;
		byte[] ownerKey = new byte[16];
		byte[] md5;
		int i;
		byte[] truncUserPwd;
		byte[] ctrMd5;
		byte[] truncOwnerPwd = binPassword(getOwnerPassword());
		hash.update(truncOwnerPwd);
		md5 = hash.digest();
		i = 0;
		if(enabled || 50 > i) {
			do {
				hash.update(md5);
				md5 = hash.digest();
				++i;
			} while(50 > i);
		}
		System.arraycopy(md5, 0, ownerKey, 0, 16);
		truncUserPwd = binPassword(getUserPassword());
		rc4.crypt(truncUserPwd, ownerKey);
		i = 1;
		if(enabled || 20 > i) {
			do {
				ctrMd5 = xorBytes(ownerKey, (byte)i);
				rc4.crypt(truncUserPwd, ctrMd5);
				++i;
			} while(20 > i);
		}
		return truncUserPwd;
	}

	/**
	 * Computes the user password value from the document ID and the file key.
	 */
	private byte[] computeUserValue(MessageDigest hash, byte[] ID, byte[] fileKey) {
		byte[] userValue = new byte[32];
		byte[] hashData = new byte[48];
		byte[] ctrMd5;
		byte[] rand16 = getFiller();
		System.arraycopy(rand16, 0, hashData, 0, rand16.length);
		System.arraycopy(ID, 0, hashData, 32, ID.length);
		hash.update(hashData);
		byte[] md5 = hash.digest();
		rc4.crypt(md5, fileKey);
		int i = 1;
		boolean enabled = Enums.enabled;
		if(enabled || 20 > i) {
			do {
				ctrMd5 = xorBytes(fileKey, (byte)i);
				rc4.crypt(md5, ctrMd5);
				++i;
			} while(20 > i);
		}
		System.arraycopy(md5, 0, userValue, 0, 16);
		System.arraycopy(rand16, 0, userValue, 16, 16);
		return userValue;
	}

	/**
	 * Computes the file encryption key from the user password, owner value, permissions and document ID.
	 */
	private byte[] computeFileKey(MessageDigest hash, byte[] ID, byte[] ownerValue, int permFlags) {
		boolean enabled = Enums.enabled;
		byte[] fileKey = new byte[16];
		byte[] md5;
		int i;
		byte[] hashData = new byte[84];
		System.arraycopy(binPassword(getUserPassword()), 0, hashData, 0, 32);
		System.arraycopy(ownerValue, 0, hashData, 32, 32);
		// Permission flags, low-order byte first
		byte[] permData = new byte[4];
		i = 3;
		if(enabled || 0 <= i) {
			do {
				permData[i] = (byte)(0xff & permFlags >> 8 * i);
				--i;
			} while(0 <= i);
		}
		System.arraycopy(permData, 0, hashData, 64, 4);
		System.arraycopy(ID, 0, hashData, 68, 16);
		hash.update(hashData);
		md5 = hash.digest();
		i = 0;
		if(enabled || 50 > i) {
			do {
				hash.update(md5);
				md5 = hash.digest();
				++i;
			} while(50 > i);
		}
		System.arraycopy(md5, 0, fileKey, 0, 16);
		return fileKey;
	}

	private byte[] xorBytes(byte[] src, byte mask) {
		int i = 0;
		byte[] dest = new byte[src.length];
		System.arraycopy(src, 0, dest, 0, src.length);
		boolean enabled = Enums.enabled;
		if(enabled || i < src.length) {
			do {
				dest[i] = (byte)(dest[i] ^ mask);
				++i;
			} while(i < src.length);
		}
		return dest;
	}

	private int computePermissions() {
		int permFlags = -4;
		if(!getAllowPrint()) {
			permFlags -= 4;
		}
		if(!getAllowEdit()) {
			permFlags -= 8;
		}
		if(!getAllowCopy()) {
			permFlags -= 16;
		}
		if(!getAllowUpdateAnnotsAndFields()) {
			permFlags -= 32;
		}
		if(!getAllowFormFilling()) {
			permFlags -= 256;
		}
		if(!getAllowAccessibility()) {
			permFlags -= 512;
		}
		if(!getAllowDocumentAssembly()) {
			permFlags -= 1024;
		}
		if(!getAllowHighResolutionPrinting()) {
			permFlags -= 2048;
		}
		return permFlags;
	}

	private static String decrypt(char[] cobf) {
		int clen = cobf.length;
		for(int i = 0;clen > i;i++) {
			char c = cobf[i];
			switch(i % 5) {
			case 0:
				cobf[i] = (char) (c ^ 54);
				break;
			case 1:
				cobf[i] = (char) (c ^ 28);
				break;
			case 2:
				cobf[i] = (char) (c ^ 47);
				break;
			case 3:
				cobf[i] = (char) (c ^ 76);
				break;
			default:
				cobf[i] = (char) (c ^ 25);
				break;
			}
		}
		return new String(cobf).intern();
	}

	private static char[] toKeyChars(String str) {
		char[] cbuffer = str.toCharArray();
		if(1 == cbuffer.length) {
			cbuffer[0] ^= 25;
		}
		return cbuffer;
	}

	@Override
	public void draw(DocumentWriter document, Encrypter encrypter) {
		document.writeDictionaryOpen();
		document.writeName(Security.text_Filter);
		document.writeName(Security.text_Standard);
		document.writeName((byte)82);
		document.writeNumber(3);
		document.writeName((byte)86);
		document.writeNumber(2);
		document.writeName(Security.text_Length);
		document.writeNumber(128);
		encrypter.draw(document);
		document.writeDictionaryClose();
	}

	/**
	 * Returns true if screen readers are allowed.
	 * @return True if screen readers are allowed.
	 */
	public boolean getAllowAccessibility() {
		return super.getAllowAccessibility2();
	}

	/**
	 * Returns true if document assembly is allowed.
	 * @return True if document assembly is allowed.
	 */
	public boolean getAllowDocumentAssembly() {
		return super.getAllowAnnotations();
	}

	/**
	 * Returns true if filling in form fields and signing an existing signature field is allowed.
	 * @return True if filling in form fields and signing an existing signature field is allowed.
	 */
	public boolean getAllowFormFilling() {
		return super.getAllowAssembly();
	}

	/**
	 * Return true if printing is allowed at a high resolution.
	 * @return True if printing is allowed at a high resolution.
	 */
	public boolean getAllowHighResolutionPrinting() {
		return super.getAllowDegradedPrint();
	}

	@Override
	public Encrypter getEncrypter(byte[] ID) {
		MessageDigest hash;
		int permFlags = this.computePermissions();
		try {
			hash = MessageDigest.getInstance(strings[1]);
		} catch (NoSuchAlgorithmException e) {
			throw new GeneratorException((new StringBuffer()).append(strings[0]).append(e.toString()).toString());
		}
		byte[] ownerValue = computeOwnerKey(hash);
		byte[] fileKey = computeFileKey(hash, ID, ownerValue, permFlags);
		byte[] userValue = computeUserValue(hash, ID, fileKey);
		Encrypter encrypter = new Encrypter(ownerValue, userValue, fileKey, permFlags);
		return encrypter;
	}

	@Override
	public PdfVersion getPdfVersion() {
		return PdfVersion.v1_4;
	}

	@Override
	public EncryptionAlgorithm getEncryptionMethod() {
		return EncryptionAlgorithm.RC4;
	}

	/**
	 * Sets if screen readers are allowed.
	 * @param allowAccessibility True to allow these devices.
	 */
	public void setAllowAccessibility(boolean allowAccessibility) {
		super.setAllowAccessibility2(allowAccessibility);
	}

	/**
	 * Sets if document assembly is allowed.
	 * @param allowDocumentAssembly True to allow document assembly.
	 */
	public void setAllowDocumentAssembly(boolean allowDocumentAssembly) {
		super.setAllowAnnotations(allowDocumentAssembly);
	}

	/**
	 * Sets if filling in form fields and signing is allowed.
	 * @param allowFormFilling True to allow filling in form fields and signing.
	 */
	public void setAllowFormFilling(boolean allowFormFilling) {
		super.setAllowAssembly(allowFormFilling);
	}

	/**
	 * Sets if printing is allowed at a high resolution.
	 * @param allowHighResolutionPrinting True to allow high resolution printing.
	 */
	public void setAllowHighResolutionPrinting(boolean allowHighResolutionPrinting) {
		super.setAllowDegradedPrint(allowHighResolutionPrinting);
	}

}
