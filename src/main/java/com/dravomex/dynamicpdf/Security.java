package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.Encrypter;

import java.io.UnsupportedEncodingException;

public abstract class Security
{
	private static String[] errorMessages = {
		decrypt(toKeyChars("")),
		decrypt(toKeyChars(""))
	};
	private static byte[] filler = {(byte) 0x28, (byte) 0xBF, (byte) 0x4E, (byte) 0x5E, (byte) 0x4E, (byte) 0x75, (byte) 0x8A, (byte) 0x41, (byte) 0x64, (byte) 0x00, (byte) 0x4E, (byte) 0x56, (byte) 0xFF, (byte) 0xFA, (byte) 0x01, (byte) 0x08, (byte) 0x2E, (byte) 0x2E, (byte) 0x00, (byte) 0xB6, (byte) 0xD0, (byte) 0x68, (byte) 0x3E, (byte) 0x80, (byte) 0x2F, (byte) 0x0C, (byte) 0xA9, (byte) 0xFE, (byte) 0x64, (byte) 0x53, (byte) 0x69, (byte) 0x7A};
	protected static byte[] text_Filter = {70, 105, 108, 116, 101, 114};
	protected static byte[] text_Standard = {83, 116, 97, 110, 100, 97, 114, 100};
	protected static byte[] text_Length = {76, 101, 110, 103, 116, 104};
	private boolean allowAssembly = false;
	private boolean allowAccessibility = true;
	private boolean allowAnnotations = false;
	private boolean allowDegradedPrint = true;
	private boolean allowHighQualityPrint = false;
	private String ownerPassword = "";
	private String userPassword = "";
	private boolean allowPrint = true;
	private boolean allowEdit = true;
	private boolean allowCopy = true;
	private boolean allowUpdateAnnotsAndFields = true;
	private boolean allowFormFill = true;
	private boolean encryptMetadata = false;
	
	protected static byte[] getFiller()
	{
		return filler;
	}

	private static String decrypt(char[] keyChars) {
		for(int i = 0, len = keyChars.length; i < len; i++) {
			keyChars[i] ^= ( i % 5 == 0 ?101:i % 5 == 1 ?73:i % 5 == 2 ?20:i % 5 == 3 ?76:i % 5 == 4 ?109:'m');
		}
		return new String(keyChars).intern();
	}

	private static char[] toKeyChars(String key){
		char[] keyChars = key.toCharArray();

		if (keyChars.length == 1){
			keyChars[0] ^= 109;
		}

		return keyChars;
	}

	protected Security() { }
	
	protected Security(String ownerPassword)
	{
		this.ownerPassword = ownerPassword;
		this.userPassword = ownerPassword;
	}
	
	protected Security(String ownerPassword, String userPassword)
	{
		this.ownerPassword = ownerPassword;
		this.userPassword = userPassword;
	}
	
	public boolean getEncryptMetadata2()
	{
		return encryptMetadata;
	}
	
	public void setEncryptMetadata2(boolean encryptMetadata)
	{
		this.encryptMetadata = encryptMetadata;
	}
	
	public boolean getAllowAccessibility2() {
		return allowAccessibility;
	}

	public void setAllowAccessibility2(boolean allowAcc) {
		allowAccessibility = allowAcc;
	}
	
	/**
	 * Indicates whether or not to allow document assembly
	 * 
	 * @param allowAssembly Indicates whether document assembly is allowed
	 */
	public void setAllowAssembly(boolean allowAssembly) {
		this.allowAssembly = allowAssembly;
	}

	/**
	 * Gets whether or not to allow document assembly
	 * 
	 * @return Indicates whether document assembly is allowed
	 */
	public boolean getAllowAssembly() {
		return allowAssembly;
	}
	
	/**
	 * Gets whether or not annotation editing is allowed.
	 * 
	 * @return Indicates whether or not annotation editing is allowed.
	 */
	public boolean getAllowAnnotations() {
		return allowAnnotations;
	}
	
	/**
	 * Indicates whether or not to allow annotation editing.
	 * 
	 * @param allowAnnot Indicates whether or not annotation editing is allowed.
	 */
	public void setAllowAnnotations(boolean allowAnnot) {
		allowAnnotations = allowAnnot;
	}

	protected byte[] binPassword(String password)
	{
		byte[] pw = new byte[32];
		byte[] pwBin;
		try
		{
			pwBin = (errorMessages[1].length() == 0 ? password.getBytes() : password.getBytes(errorMessages[1]));
		}
		catch(UnsupportedEncodingException ex)
		{
			throw new GeneratorException(errorMessages[0] + ex);
		}
		// passwords are truncated or padded to 32 bytes
		int length = Math.min(pwBin.length, 32);
		System.arraycopy(pwBin, 0, pw, 0, length);
		System.arraycopy(filler, 0, pw, length, 32 - length);
		return pw;
	}
	
	/**
	 * Indicates whether or not to allow degraded printing.
	 * 
	 * @param allow Indicates whether or not to allow degraded printing.
	 */
	public void setAllowDegradedPrint(boolean allow)
	{
		allowDegradedPrint = allow;
	}
	
	/**
	 * Gets whether or not degraded printing is allowed.
	 * 
	 * @return Indicates whether or not degraded printing is allowed.
	 */
	public boolean getAllowDegradedPrint()
	{
		return allowDegradedPrint;
	}
	
	/**
	 * Indicates whether or not to allow form fill-in.
	 * 
	 * @param allow Indicates whether or not to allow form fill-in.
	 */
	public void setAllowFormFill(boolean allow)
	{
		allowFormFill = allow;
	}
	
	/**
	 * Gets whether or not form fill-in is allowed.
	 * 
	 * @return Indicates whether or not form fill-in is allowed.
	 */
	public boolean getAllowFormFill()
	{
		return allowFormFill;
	}
	
	/**
	 * Indicates whether or not to allow high quality printing.
	 * 
	 * @param allow Indicates whether or not to allow high quality printing.
	 */
	public void setAllowHighQualityPrint(boolean allow)
	{
		allowHighQualityPrint = allow;
	}
	
	/**
	 * Gets whether or not high quality printing is allowed.
	 * 
	 * @return Indicates whether or not high quality printing is allowed.
	 */
	public boolean getAllowHighQualityPrint()
	{
		return allowHighQualityPrint;
	}
	
	public abstract void draw(DocumentWriter writer, Encrypter encrypter);
	
	/**
	 * Gets whether or not copying of text and graphics is allowed
	 * @return Indicates whether or not copy is allowed
	 */
	public boolean getAllowCopy()
	{
		return allowCopy;
	}
	/**
	 * Gets whether or not modification commands as described on {@link #setAllowEdit(boolean) setAllowEdit} are allowed
	 * @return Indicates whether or not editing commands are allowed
	 */
	public boolean getAllowEdit()
	{
		return allowEdit;
	}
	
	/**
	 * Gets whether or not printing is permitted
	 * @return True if printing is allowed; false if printing is not allowed
	 */
	public boolean getAllowPrint()
	{
		return allowPrint;
	}
	/**
	 * Indicates whether or not to allow updating of annotations and form fields.
	 * @return Indicates whether or not annotations and fields can be modified.
	 */
	public boolean getAllowUpdateAnnotsAndFields() { return allowUpdateAnnotsAndFields; }
	
	public abstract Encrypter getEncrypter(byte[] output);
	/**
	 * Gets the password required for changing security
	 * @return Current owner password
	 */
	public String getOwnerPassword()
	{
		return ownerPassword;
	}
	/**
	 * Gets the password required for opening a file
	 * @return Current user password
	 */
	public String getUserPassword()
	{
		return userPassword;
	}
	
	/**
	 * Gets the PDF version required by the encryption
	 * @return The PDF version
	 */
	public PdfVersion getPdfVersion()
	{
		return PdfVersion.v1_5;
	}
	/**
	 * Gets the encryption algorithm used for encryption
	 * @return The encryption algorithm
	 */
	public EncryptionAlgorithm getEncryptionMethod()
	{
		return EncryptionAlgorithm.NONE;
	}
	/**
	 * Gets the parts of the document that are encrypted.
	 * @return All parts, unless a subclass encrypts less.
	 */
	public EncryptDocumentComponents getDocumentComponents()
	{
		return EncryptDocumentComponents.ALL;
	}
	/**
	 * Tests if the security encrypts at all.
	 * @return true unless the algorithm is NONE.
	 */
	public boolean isEnabled()
	{
		return getEncryptionMethod() != EncryptionAlgorithm.NONE;
	}
	/**
	 * Tests if the security leaves the document unencrypted.
	 * @return true if the algorithm is NONE.
	 */
	public boolean isUnencrypted()
	{
		return getEncryptionMethod() == EncryptionAlgorithm.NONE;
	}
	/**
	 * Tests if the security is AES that leaves the document's streams as they are (only file
	 * attachments encrypted), so that a stream's length is written unchanged; an AES-encrypted
	 * stream is longer by its 16-byte IV and its padding.
	 * @return true for AES that encrypts only file attachments.
	 */
	public boolean isAes()
	{
		return getEncryptionMethod() == EncryptionAlgorithm.AES && isSelfEncrypting();
	}
	/**
	 * Tests if only the embedded files are encrypted, by their own resources, so that the
	 * document writer writes everything else unencrypted.
	 * @return true when only file attachments are encrypted.
	 */
	public boolean isSelfEncrypting()
	{
		return getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
	}
	/**
	 * Tests if embedded file streams take the embedded file crypt filter.
	 * @return true when only file attachments are encrypted.
	 */
	public boolean useExtraFilter()
	{
		return getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS;
	}
	/**
	 * Tests if the embedded files are encrypted.
	 * @return true when the security encrypts.
	 */
	public boolean encryptsEmbeddedFiles()
	{
		return isEnabled();
	}
	/**
	 * Tests if the document's metadata is encrypted.
	 * @return true when all parts are encrypted.
	 */
	public boolean encryptsMetadata()
	{
		return getDocumentComponents() == EncryptDocumentComponents.ALL;
	}
	/**
	 * Indicates whether or not to allow the copying of text and graphics
	 * @param allowCopy Indicates whether copying text and graphics is allowed
	 */
	public void setAllowCopy(boolean allowCopy)
	{
		this.allowCopy = allowCopy;
	}
	/**
	 * Indicates whether or not to allow editing a document.
	 * @param allowEdit Indicates whether editing a document is allowed
	 */
	public void setAllowEdit(boolean allowEdit)
	{
		this.allowEdit = allowEdit;
	}
	/**
	 * Indicates whether or not to allow printing
	 * @param allowPrint Indicates whether printing is allowed
	 */
	public void setAllowPrint(boolean allowPrint) {
		this.allowPrint = allowPrint;
	}
	/**
	 * Indicates whether or not to allow updating annotations and form fields.
	 * @param update Indicates whether modifying annotations is allowed
	 */
	public void setAllowUpdateAnnotsAndFields(boolean update) { allowUpdateAnnotsAndFields = update; }
	/**
	 * Sets the a new password to be required to change document security.
	 * @param ownerPassword Current password required to change security
	 */
	public void setOwnerPassword(String ownerPassword)
	{
		this.ownerPassword = ownerPassword;
	}
	/**
	 * Sets a new password to be required to open the document.
	 * @param userPassword Current password required to open a file
	 */
	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}
}
