/*
 * Builds the standard-security encryption setup for a PDF written with 128-bit AES. From the owner
 * and user passwords, the permission flags and the file identifier, it derives an owner entry, a
 * 16-byte key and a user entry, and passes them to an AesEncrypter. getEncrypter runs these steps
 * in a fixed order, because the key hash includes the owner entry and the user entry is encrypted
 * with the key. draw writes the encryption dictionary, choosing filter names by the
 * documentComponents setting, and then lets the encrypter add its own entries. A single
 * MessageDigest is reused across the steps, since each digest() call resets it.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.AesEncrypter;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.EncryptionAlgorithm;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Aes128Security extends Security {
  
  /**
   * Element 0 is the MessageDigest algorithm name looked up in getEncrypter, and element 1 is the
   * error message prefix used if that lookup fails. Both are decoded once, when the class loads.
   */
  private static String[] digestNames = {
    decrypt(toKeyChars("")),
    decrypt(toKeyChars(""))
  };
  
  /**
   * Static, so every instance shares this cipher for the RC4 rounds of the owner and user entries.
   */
  private static Rc4Cipher cipher = new Rc4Cipher();
  /**
   * These byte arrays are written as names by draw.
   */
  private static byte[] userKey = new byte[] {67, 70, 77};
  private static byte[] ownerKeyName = new byte[] {65, 69, 83, 86, 50};
  private static byte[] encryptMetadataKey = new byte[] {69, 110, 99, 114, 121, 112, 116, 77, 101, 116, 97, 100, 97, 116, 97};
  private static byte[] embeddedFilesFilterName = {69,70,70};
  private static byte[] cryptFilterName = {67,70};
  private static byte[] strFilterName = new byte[] {83, 116, 114, 70};
  private static byte[] stmFilterName = new byte[] {83, 116, 109, 70};
  private static byte[] standardCryptFilterName = new byte[] {83, 116, 100, 67, 70};
  private static byte[] streamFilterKey = new byte[] {65, 117, 116, 104, 69, 118, 101, 110, 116};
  private static byte[] stringFilterKey = new byte[] {68, 111, 99, 79, 112, 101, 110};
  private static byte[] identityName = new byte[] {73, 100, 101, 110, 116, 105, 116, 121};
  private static byte[] attachmentFilter = new byte[] {69, 70, 79, 112, 101, 110};
  /**
   * Defaults to ALL. Both computeEncryptionKey and draw read it, so it must be set before
   * getEncrypter and draw are called, or the key and the written dictionary will not match.
   */
  private EncryptDocumentComponents documentComponents = EncryptDocumentComponents.ALL;
  
  public Aes128Security() {
    super();
  }
  
  /**
   * @param anOwnerPassword the owner password for the final output
   */
  public Aes128Security(String anOwnerPassword) {
    super(anOwnerPassword);
  }
  
  /**
   * @param anOwnerPassword the owner password for the final output
   * @param anUserPassword the user password for the final output
   */
  public Aes128Security(String anOwnerPassword, String anUserPassword) {
    super(anOwnerPassword, anUserPassword);
  }
  
  /**
   * Converts an int to 4 bytes, least significant byte first.
   */
  private byte[] intToBytes(int i) {
    byte[] byteArray = new byte[4];

    // Example: 0xfffffffc becomes FC FF FF FF, with byte 0 holding the low eight bits.
    for (int k=3, j=24; k >= 0; k--, j -= 8) {  
      //mask the byte with 0xff
      byteArray[k] = (byte) ((i >> j) & 0xff);
    }    
    return byteArray;
  }
  
  /**
   * Computes the owner entry: the padded user password RC4-encrypted with a key derived from the owner password.
   */
  private byte[] computeOwnerEntry(MessageDigest md) {
    // Hashes the owner password bytes, then re-hashes the digest 50 more times.
    md.update(binPassword(getOwnerPassword()));
    byte[] digest = md.digest();
    for (int i = 0; i < 50; i++) {
      digest = md.digest(digest);
    }
    
    // The first 16 bytes of the final digest form the RC4 key.
    byte[] ownerEntry = new byte[16];
    System.arraycopy(digest, 0, ownerEntry, 0, 16);
    
    // The user password bytes are encrypted with that key, then 19 more times with the key xor-ed
    // with 1 through 19. The same array goes to every crypt call and is returned, so the result
    // relies on crypt changing it in place.
    byte[] b1 = binPassword(getUserPassword());
    
    cipher.crypt(b1, ownerEntry);
    
    for (byte i = 1; i < 20; i++) {
      byte[] xorKey = xorBytes(ownerEntry, i);
      cipher.crypt(b1, xorKey);
    }

    return b1;
  }
  
  /**
   * Computes the user entry from the file identifier and the encryption key.
   */
  private byte[] computeUserEntry(MessageDigest md, byte[] f, byte[] key) {
    byte nul = 0;
    byte[] userEntry = new byte[32];
    
    byte[] initalDigest;
    byte[] t = new byte[48];
    
    // The 48-byte buffer holds the filler at offset 0 and the file identifier from offset 32, so f
    // may be at most 16 bytes and the filler at most 32.
    System.arraycopy(Security.getFiller(), 0, t, 0, Security.getFiller().length);
    System.arraycopy(f, 0, t, 32, f.length);
    // Discards any pending input, so the next hash covers only t.
    md.digest();
    initalDigest = md.digest(t);
    
    // Uses the same RC4 sequence as computeOwnerEntry: one pass with the key, then 19 with the key
    // xor-ed with 1 through 19.
    cipher.crypt(initalDigest, key);
    
    for (nul = 1; nul < 20; nul++) {
      byte[] xorKey = xorBytes(key, nul);
      cipher.crypt(initalDigest, xorKey);
    }
    
    // Only the first 16 bytes hold the encrypted hash. The last 16 come from the filler, which
    // therefore must be at least 16 bytes long.
    System.arraycopy(initalDigest, 0, userEntry, 0, 16);
    System.arraycopy(Security.getFiller(), 0, userEntry, 16, 16);
    
    return userEntry;
  }
  
  /**
   * Computes the 16 byte encryption key.
   */
  private byte[] computeEncryptionKey(MessageDigest md, byte[] f, byte[] secondEntry, int pp) {
    byte[] hash;
    // The hash input is 84 bytes, or 88 when metadata is left unencrypted; in that case four 0xff
    // bytes are appended.
    byte[] ret = new byte[16];
    if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
          hash = new byte[88];
    } else {
        hash = new byte[84];
    }
    
    int j = 0;
    
    // Layout: bytes 0-31 hold the user password, 32-63 the owner entry, 64-67 the permission flags
    // low byte first, and 68-83 the file identifier. Each source must supply at least the copied
    // length, or arraycopy throws.
    System.arraycopy(binPassword(getUserPassword()), 0, hash, 0, 32);
    System.arraycopy(secondEntry, 0, hash, 32, 32);
    System.arraycopy(intToBytes(pp), 0, hash, 64, 4);
    System.arraycopy(f, 0, hash, 68, 16);
    if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
      hash[84] = (byte)255;
      hash[85] = (byte)255;
      hash[86] = (byte)255;
      hash[87] = (byte)255;
    }
        
    md.update(hash);
    hash = md.digest();
    // Runs 50 further hash rounds, each over the previous digest; only the first 16 bytes of the
    // result are kept as the key.
    while(true) {
      if(j >= 50) break;

      hash = md.digest(hash);
      ++j;
    }

    System.arraycopy(hash, 0, ret, 0, 16);
    
    return ret;
  }
   
  /**
   * Returns a copy of key with every byte xor-ed with n.
   */
  private byte[] xorBytes( byte[] key, byte n ) {
  
    // Working on a copy leaves the caller's key unchanged, so the loops that call this with 1 to
    // 19 always start from the original key.
    byte[] newKey = new byte[key.length];
    System.arraycopy(key,0,newKey,0,key.length);
    
    int i = 0;
    while (true) {
      if(i >= key.length) break;
      else {
        newKey[i] ^= n;
        i++;
      }
    }
    return newKey;
  }
  
  /**
   * Builds the permission flags from the allowed operations.
   */
  private int computePermissionFlags() { 
    // Starts with every bit set except the two lowest, and each denied operation clears one more
    // bit. Example: denying edit and copy gives 0xfffffffc & 0xfffffff7 & 0xffffffef = 0xffffffe4.
    // The print test assigns rather than masks, but because it runs first it only clears bit 2.
    int ret = 0xfffffffc;
    if(!this.getAllowPrint()) {
        ret = 0xfffffff8;
    }
    if(!this.getAllowEdit()) {
        ret &= 0xfffffff7;
    }
    if(!this.getAllowCopy()) {
        ret &= 0xffffffef;
    }
    if(!this.getAllowUpdateAnnotsAndFields()) {
        ret &= 0xffffffdf;
    }
    if(!this.getAllowFormFilling()) {
        ret &= 0xfffffeff;
    }
    if(!this.getAllowAccessibility()) {
        ret &= 0xfffffdff;
    }
    if(!this.getAllowDocumentAssembly()) {
        ret &= 0xfffffbff;
    }
    if(!this.getAllowHighResolutionPrinting()) {
        ret &= 0xfffff7ff;
    }
    return ret;
  }
  
  /**
   * XORs each character in place with one of five constants, chosen by its index modulo 5, and
   * returns the interned string.
   */
  private static String decrypt(char[] cArray) {
    int len = cArray.length;
    for (int i = 0; len > i; i++) {
      char c = cArray[i];
      switch(i % 5) {
        case 0:
          c = (char)(86 ^ c);
          break;
        case 1:
          c = (char)(21 ^ c);
          break;
        case 2:
          c = (char)(22 ^ c);
          break;
        case 3:
          c = (char)(121 ^ c);
          break;
        default:
          c = (char)(80 ^ c);
          break;
      }
      cArray[i] = c;
    }
    return new String(cArray).intern();
  }
  
  /**
   * A one-character input gets an extra xor with 80 before it reaches decrypt.
   */
  private static char[] toKeyChars(String s) {
    char[] cArray = s.toCharArray();
    if (cArray.length == 1) {
      cArray[0] ^= (char)80;
    }
    return cArray;
  }
  
  /**
   * Draws the encryption dictionary on to the pdf
   * @param dw
   * @param encrypter
   */
  @Override
  public void draw(DocumentWriter dw, Encrypter encrypter) {    
    // Opens the outer dictionary, then a nested one holding a sub-dictionary named by
    // standardCryptFilterName. That sub-dictionary gets length 16 and names chosen by
    // documentComponents.
    dw.writeDictionaryOpen();
    dw.writeName(Security.text_Filter);
    dw.writeName(Security.text_Standard);
    dw.writeName(cryptFilterName);
    dw.writeDictionaryOpen();
    dw.writeName(standardCryptFilterName);
    dw.writeDictionaryOpen();
    dw.writeName(Security.text_Length);
    dw.writeNumber(16);
    dw.writeName(streamFilterKey);
    if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
        dw.writeName(attachmentFilter);
    } else {
        dw.writeName(stringFilterKey);
    }
    dw.writeName(userKey);
    dw.writeName(ownerKeyName);
    dw.writeDictionaryClose();
    
    dw.writeDictionaryClose();
    
    
    // Writes two single-byte names, each followed by 4, then a key length of 128.
    dw.writeName((byte)0x52);
    dw.writeNumber(4);
    dw.writeName((byte)0x56);
    dw.writeNumber(4);
    dw.writeName(Security.text_Length);
    dw.writeNumber(128);
    if(this.getDocumentComponents() == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
        dw.writeName(encryptMetadataKey);
        dw.writeBoolean(false);
    }
    // With ONLYFILEATTACHMENTS, only the embedded-file filter uses the standard crypt filter,
    // while streams and strings get the identity name. Otherwise streams and strings both use the
    // standard crypt filter.
    if (this.getDocumentComponents() == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
        dw.writeName(embeddedFilesFilterName);
        dw.writeName(standardCryptFilterName);
        dw.writeName(stmFilterName);
        dw.writeName(identityName);
        dw.writeName(strFilterName);
        dw.writeName(identityName);
    } else {
        dw.writeName(stmFilterName);
        dw.writeName(standardCryptFilterName);
        dw.writeName(strFilterName);
        dw.writeName(standardCryptFilterName);
    }
    // The encrypter writes its own entries before the outer dictionary closes.
    encrypter.draw(dw);
    dw.writeDictionaryClose();
    if(Resource.defaultCounter != 0)
      EncryptDocumentComponents.flag += 1;
  }
  
  /**
   * These accessors read base-class flags exposed under other names; for example,
   * getAllowDocumentAssembly reads getAllowAnnotations. Each getter pairs with the setter below
   * that calls the matching super setter.
   */
  public boolean getAllowAccessibility() {
    return super.getAllowAccessibility2();
  }

  public boolean getAllowDocumentAssembly() {
    return super.getAllowAnnotations();
  }

  public boolean getAllowFormFilling() {
    return super.getAllowAssembly();
  }

  public boolean getAllowHighResolutionPrinting() {
    return super.getAllowDegradedPrint();
  }

  public EncryptDocumentComponents getDocumentComponents() {
    return documentComponents;
  }

  @Override
  public Encrypter getEncrypter(byte[] arrayOfByteOfID) {
    MessageDigest md;
    try {
      // A lookup failure is rethrown as a GeneratorException, with the exception text after the
      // message prefix.
      md = MessageDigest.getInstance(digestNames[0]);
    } catch(NoSuchAlgorithmException ex) {
      throw new GeneratorException(new StringBuffer().append(digestNames[1]).append(ex).toString());
    }
    
    int pp = computePermissionFlags();
    
    // The order matters: the key hash needs the owner entry, and the user entry is encrypted with
    // the key.
    byte[] secondEntry = computeOwnerEntry(md);
    byte[] key = computeEncryptionKey(md, arrayOfByteOfID, secondEntry, pp);
    byte[] userEntry = computeUserEntry(md, arrayOfByteOfID, key);
    
    return new AesEncrypter(secondEntry, userEntry, key, pp, getDocumentComponents()); 
  }

  @Override
  public EncryptionAlgorithm getEncryptionMethod() {
    return EncryptionAlgorithm.AES;
  }

  public void setAllowAccessibility(boolean allowAccessibility) {
    super.setAllowAccessibility2(allowAccessibility);
  }

  public void setAllowDocumentAssembly(boolean allowDocumentAssembly) {
    super.setAllowAnnotations(allowDocumentAssembly);
  }


  public void setAllowFormFilling(boolean allowFormFilling) {
    super.setAllowAssembly(allowFormFilling);
  }

  public void setAllowHighResolutionPrinting(boolean allowHighResolutionPrinting) {
    super.setAllowDegradedPrint(allowHighResolutionPrinting);
  }

  /**
   * Stores the choice and presets the base flags behind setAllowFormFill and
   * setAllowHighQualityPrint. Any other value, including null, is only stored, and later calls to
   * those setters can change the flags again.
   */
  public void setDocumentComponents(EncryptDocumentComponents dc) {
    documentComponents = dc;
    if(dc == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
      super.setAllowFormFill(false);
      super.setAllowHighQualityPrint(false);
    } else if(dc == EncryptDocumentComponents.ONLYFILEATTACHMENTS) {
          super.setAllowHighQualityPrint(true);
          super.setAllowFormFill(true);
    } else if(dc == EncryptDocumentComponents.ALL) {
      super.setAllowFormFill(true);
      super.setAllowHighQualityPrint(false);
    }
  }

}
