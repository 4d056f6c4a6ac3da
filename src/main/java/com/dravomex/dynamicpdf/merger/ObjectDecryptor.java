/*
 * Decrypts the bytes of one indirect object with a key that the document's security handler
 * computes from the object and generation numbers; the key is fetched on the first decrypt call
 * and then cached.
 */
package com.dravomex.dynamicpdf.merger;

class ObjectDecryptor extends PassthroughDecrypter {

	private byte[] key = null;
	private int objectNumber, generation;
	/**
	 * One RC4 cipher shared by every instance and given the per-object key on each call.
	 */
	private static Rc4Cipher cipher = new Rc4Cipher();

	ObjectDecryptor(PdfDocument doc, int objectNumber, int generation)
	{
		super(doc);
		this.objectNumber = objectNumber;
		this.generation = generation;
	}

	private void loadKey()
	{
		key = getDocument().getSecurity().computeKey(objectNumber, generation);
	}

	boolean isEncrypted()
	{
		return true;
	}

	public void decrypt(byte[] buffer, int offset, int count)
	{
		if (key == null) loadKey();
		// RC4 handlers are served by the shared cipher, and other handlers decrypt through their
		// own decryptData.
		if (getDocument().getSecurity() instanceof Rc4128Handler 
			|| getDocument().getSecurity() instanceof Rc440Handler)
		{
			cipher.transformRange(buffer, offset, count, key);
			if (PdfObject.parseFlag == 0) return;
		}
		getDocument().getSecurity().decryptData(buffer, offset, count, key);
	}
}
