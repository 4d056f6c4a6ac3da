/*
 * Builds a DER SEQUENCE describing one signer: version 1, the certificate's issuer and serial, two
 * algorithm identifiers, the signature bytes and an optional extension tagged 0xa1. build() signs
 * the content with the certificate's private key the first time it runs and caches the result in
 * signature, so later calls reuse it. Algorithm names, OIDs and error prefixes come from the
 * strings table filled by the static initializer.
 */
package com.dravomex.dynamicpdf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;

class SignedDataBuilder2 {	

	/**
	 * Null until build() signs the content; once set it is reused by every later build() and
	 * returned by getSignature().
	 */
	private byte[] signature;
	private byte[] content;
	private byte[] extension;
	PrivateKey privateKey;
	private X509Certificate x509Certificate;

	private Certificate certificate;
	
	/**
	 * Filled once in the static initializer: indices 0 to 2 are error-message prefixes, 3 is the
	 * name given to Signature.getInstance, and 4 and 5 are the OID strings for the two algorithm
	 * identifiers.
	 */
	private static String[] strings;

	public SignedDataBuilder2(Certificate cert, byte[] input) {
		x509Certificate = cert.getCertificate();
		content = input; 
		certificate = cert; 
	}

	/**
	 * Returns a copy two bytes longer that ends in 0x05 0x00, a DER NULL; for example a 9-byte
	 * encoded OID becomes 11 bytes, serving as an algorithm identifier's empty parameters.
	 */
	private byte[] appendAsn1Null(byte[] buffer) {
		byte[] result = new byte[buffer.length + 2];

		System.arraycopy(buffer, 0, result, 0, buffer.length);

		result[result.length - 2] = 0x05;
		result[result.length - 1] = 0x00;

		return result;
	}


	/**
	 * Concatenates the DER issuer name with the serial as a DER INTEGER but adds no outer
	 * SEQUENCE, which build() supplies. BigInteger.toByteArray keeps a sign byte, so serial 128
	 * becomes 0x00 0x80 before wrapping.
	 */
	private byte[] issuerAndSerial() {
		byte[] encodedIssuer = x509Certificate.getIssuerX500Principal().getEncoded();
		byte[] encodedSerial = x509Certificate.getSerialNumber().toByteArray();
		AsnIntegerCodec derIntegerEncoder = new AsnIntegerCodec();
		encodedSerial = derIntegerEncoder.wrapDer(encodedSerial);

		byte[] result = new byte[encodedIssuer.length + encodedSerial.length];

		System.arraycopy(encodedIssuer, 0, result, Flags.ZERO, encodedIssuer.length);
		System.arraycopy(encodedSerial, 0, result, encodedIssuer.length, encodedSerial.length);

		return result;
	}
    static {
    	strings = new String[] {decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray("")),
    			decode(toCharArray(""))};
    }
    /**
     * Only a one-character input is XORed with 117 here; any other length passes through unchanged
     * to decode.
     */
    private static char[] toCharArray(String in)
    {
    	char[] charArray = in.toCharArray();
    	if (charArray.length == 1)
    	{
    		charArray[0] ^= 117;
    	}
    	return charArray;
    }
	/**
	 * XORs each char in place with a key picked by position modulo 5 (43, 15, 50, 25, 117); for
	 * example index 7 uses key 50. The result is interned.
	 */
	private static String decode(char[] in){
		for(int x = Flags.ZERO, y = in.length; y > x; x++){
			char c = in[x];
			int flag;
			switch(x % 5){
				case 0:
					 flag = 43;
					 break;
				case 1:
					flag = 15;
					break;
				case 2:
					flag = 50;
					break;
				case 3:
					flag = 25;
					break;
				default:
					flag = 117;
			}
			in[x] = (char)(c ^ flag);
		}
		return new String(in).intern();
	}
	byte[] build() {		
	    // This flag's only effect is to increment Resource.defaultCounter once the result is
	    // built.
	    boolean flag = Config.skipHeader;
		
		byte[] version;
		byte[] issuerAndSerial, digestAlgorithmIdentifier;
		byte[] digestEncryptionAlgorithm;
		byte[] additionalAttributes;
		
		String digestAlgorithmOid = strings[4];
		String digestEncryptionAlgorithmOid=strings[5];
		
		AsnIntegerCodec derIntegerEncoder = new AsnIntegerCodec();
		
		//0
		version = derIntegerEncoder.encodeInteger(Flags.ONE);
		
		//1
		issuerAndSerial = issuerAndSerial();
		
		SequenceEncoder derSequenceEncoder = new SequenceEncoder();
		issuerAndSerial = derSequenceEncoder.encode(issuerAndSerial);
		
		//2
		ObjectIdentifierCodec derObjectIdentifierEncoder = new ObjectIdentifierCodec();
		byte[] oidTemp = derObjectIdentifierEncoder.fromOidString(digestAlgorithmOid);
		oidTemp = appendAsn1Null(oidTemp);
		// Wraps the OID plus NULL in a SEQUENCE to form the algorithm identifier; the encryption
		// identifier below is built the same way.
		digestAlgorithmIdentifier = derSequenceEncoder.encode(oidTemp);
		
		//3
		oidTemp = derObjectIdentifierEncoder.fromOidString(digestEncryptionAlgorithmOid);
		oidTemp = appendAsn1Null(oidTemp);
		digestEncryptionAlgorithm = derSequenceEncoder.encode(oidTemp);

		//4
		byte[] signatureHash;
		OctetStringEncoder derOctetStringEncoder = new OctetStringEncoder();
		try {
			Signature sig;
			// Signing happens only when no signature is cached, so a second build() skips it and
			// reuses the stored bytes.
			if (signature == null) {
				
				sig = Signature.getInstance(strings[3]);
				sig.initSign(certificate.getPrivateKey());
				sig.update(content);
				signature = sig.sign();
			}
            signatureHash = derOctetStringEncoder.encode(signature);
		}
		catch (InvalidKeyException e) {
			// Each signing failure becomes a GeneratorException, which must be unchecked since
			// build() declares no throws. Its message is a table prefix followed by the exception
			// text.
			throw new GeneratorException(new StringBuffer().append(strings[1]).append(e).toString());
		}
		catch (SignatureException e) {
			throw new GeneratorException(new StringBuffer().append(strings[0]).append(e).toString());
		}
		catch (NoSuchAlgorithmException e) {
			throw new GeneratorException(new StringBuffer().append(strings[2]).append(e).toString());
		}
		
		int start = Flags.ZERO;
		
		// Both branches copy the same five parts in the same order, advancing start by each part's
		// length. For example, with a 3-byte version and a 40-byte issuer block, the digest
		// identifier starts at offset 43. Only this branch appends the extension.
		if (extension != null) {
			
			byte[] extAttr = new DerEncoder().encode((byte)0xa1, extension);
			
			additionalAttributes = new byte[version.length + issuerAndSerial.length +  digestAlgorithmIdentifier.length 
			                       + digestEncryptionAlgorithm.length + signatureHash.length + extAttr.length];
			
			System.arraycopy(version, 0, additionalAttributes, start, version.length);
			
			start+=version.length;
			System.arraycopy(issuerAndSerial, 0, additionalAttributes, start, issuerAndSerial.length);
			
			start+=issuerAndSerial.length;
			System.arraycopy(digestAlgorithmIdentifier, 0, additionalAttributes, start, digestAlgorithmIdentifier.length);
			
			start+=digestAlgorithmIdentifier.length;
			System.arraycopy(digestEncryptionAlgorithm, 0, additionalAttributes, start, digestEncryptionAlgorithm.length);
			
			start+=digestEncryptionAlgorithm.length;
			System.arraycopy(signatureHash, 0, additionalAttributes, start, signatureHash.length);
			
			start+=signatureHash.length;
			System.arraycopy(extAttr, 0, additionalAttributes, start, extAttr.length);
		} else {
						
			additionalAttributes = new byte[version.length + issuerAndSerial.length + digestAlgorithmIdentifier.length 
			                       + digestEncryptionAlgorithm.length + signatureHash.length];
			
			System.arraycopy(version, 0, additionalAttributes, start, version.length);
			
			start+=version.length;
			System.arraycopy(issuerAndSerial, 0, additionalAttributes, start, issuerAndSerial.length);
			
			start+=issuerAndSerial.length;
			System.arraycopy(digestAlgorithmIdentifier, 0, additionalAttributes, start, digestAlgorithmIdentifier.length);
			
			start+=digestAlgorithmIdentifier.length;
			System.arraycopy(digestEncryptionAlgorithm, 0, additionalAttributes, start, digestEncryptionAlgorithm.length);
			
			start+=digestEncryptionAlgorithm.length;
			System.arraycopy(signatureHash, 0, additionalAttributes, start, signatureHash.length);
		}
		
		byte[] b = derSequenceEncoder.encode(additionalAttributes);
        if (flag) {
            Resource.defaultCounter++;
        }
		return b;
		
	}
	
	/**
	 * Must be called before build() for the extension to be included.
	 */
	void setExtension(byte[] extensions) {
		this.extension=extensions;
	}
	byte[] getSignature() {
		return this.signature;
	}
}
