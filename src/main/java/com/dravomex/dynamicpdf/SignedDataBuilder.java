/*
 * Builds and parses a DER-encoded structure around an X.509 certificate. The constructor keeps the
 * certificate and the signed bytes and creates a SignedDataBuilder2 over them. build encodes a
 * version integer, two identifiers, the certificate under context tag 160 and the
 * SignedDataBuilder2 output in a set, then wraps all of it in one sequence. readFrom walks
 * tag-length elements from a stream and keeps only the SigningInfo found under tag 160 inside a
 * sequence.
 */
package com.dravomex.dynamicpdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

class SignedDataBuilder {

	/**
	 * Two OID strings made once at class load; build uses index 1 for the identifier placed in a
	 * set and index 0 for the one placed in a plain sequence.
	 */
	private static String[] decodedNames = {
		SignedDataBuilder.unscramble( 
			SignedDataBuilder.toScrambledChars( "")),
		SignedDataBuilder.unscramble( 
			SignedDataBuilder.toScrambledChars( ""))
	};

	private X509Certificate x509Certificate = null;
	private SignedDataBuilder2 hashBuilder = null;
	/**
	 * When set before build, the hash builder receives these bytes as an extension and is built a
	 * second time, and both outputs go into the final set.
	 */
	private byte[] extraData = null;
	private byte[] encodedCertificate;
	private byte[] signedData;
	private SigningInfo signingInfo = null;
	private Certificate certificate = null;

	SignedDataBuilder() {
		super();
	}

	public SignedDataBuilder(Certificate certificate, byte[] signedData) {
		super();

		this.certificate = certificate;
		this.signedData = signedData;
		this.x509Certificate = certificate.getCertificate();
		this.hashBuilder = new SignedDataBuilder2( this.certificate, signedData);
	}

	/**
	 * Appends the bytes 5 and 0, the DER encoding of NULL, after an encoded identifier; a 7-byte
	 * input becomes 9 bytes.
	 */
	private byte[] appendTrailer(byte[] b1) {
		byte[] b2 = new byte[b1.length + 2];
		System.arraycopy( b1, 0, b2, 0, b1.length);
		b2[b2.length - 2] = 5;
		b2[b2.length - 1] = 0;
		return b2;
	}

	/**
	 * XORs each char in place with a key that cycles every five positions and returns the result
	 * interned.
	 */
	private static String unscramble(char[] chars) {
		int len = chars.length;
		int i = 0;

		while (len > i) {
			char c = chars[i];
			int key;

			switch (i % 5) {
			
				case 0 : {
					key = 36;	
					break;
				}
			
				case 1 : {
					key = 112;	
					break;
				}
				case 2 : {
					key = 99;	
					break;
				}
			
				case 3 : {
					key = 42;	
					break;
				}
			
				default :
					key = 67;
				
			}

			chars[i] = (char)(key ^ c);
			i++;
		} 

		return new String( chars).intern();
	}

	private static byte[] readBytes(InputStream in, int len) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid length: " + len);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[Math.min(len, 8192)];
		int remaining = len;

		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(chunk.length, remaining));

			if (n < 0) {
				break;
			}

			out.write(chunk, 0, n);
			remaining -= n;
		}

		return out.toByteArray();
	}

	private static char[] toScrambledChars(String decoded) {
		char[] chars = decoded.toCharArray();

		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 67);
		}

		return chars;
	}

	/**
	 * When Config.skipHeader is set, the first tag is not read and stays 0, so the first element
	 * is skipped by its length instead of being parsed.
	 */
	void readFrom(InputStream in) {
		boolean bypass = Config.skipHeader;
		int tag = 0;

		try {
			if (!bypass) {
				tag = in.read();

				if (tag <= 0) {
					
					return;
				}
			}

			while (true) {
				int len = DerEncoder.readLength(in);

				// Inside a sequence, inner elements are read until the stream ends: tag 160 is
				// parsed as SigningInfo, and any other inner element is skipped by its length.
				if (tag == 48) {
					while (true) {
						int innerTag = in.read();

						if (innerTag <= 0) {
							break;
						}

						int innerLen = DerEncoder.readLength(in);

						if (innerTag == 160) {
							this.signingInfo = new SigningInfo();
							this.signingInfo.readFrom(in);

							if (!bypass) {
								continue;
							}
						}

						SignedDataBuilder.readBytes(in, innerLen);
					}
				}
				else {
					SignedDataBuilder.readBytes(in, len);
				}

				tag = in.read();

				if (tag <= 0) {
					
					break;
				}
			} 

		} catch (IOException ioex) {

			ioex.printStackTrace();
		}
	}

	byte[] build() {
		boolean bypass = Config.skipHeader;
		
		String digestAlgOid = SignedDataBuilder.decodedNames[1];
		String signAlgOid = SignedDataBuilder.decodedNames[0];
		new SetEncoder();
		byte[] version = new AsnIntegerCodec().encodeInteger( 1);

		try {
			// If encoding fails, the exception is only printed and encodedCertificate stays unset
			// on first use.
			this.encodedCertificate = this.x509Certificate.getEncoded();

		} catch (CertificateEncodingException ceex) {

			ceex.printStackTrace();
		}

		DerEncoder derEncoder = new DerEncoder();
		ObjectIdentifierCodec oidCodec = new ObjectIdentifierCodec();
		new SequenceEncoder();
		byte[] digestAlgOidEncoded = oidCodec.fromOidString(digestAlgOid);
		digestAlgOidEncoded = this.appendTrailer(digestAlgOidEncoded);
		digestAlgOidEncoded = SequenceEncoder.encode(digestAlgOidEncoded);
		digestAlgOidEncoded = SetEncoder.encode(digestAlgOidEncoded);
		byte[] signatureAlgOidEncoded = oidCodec.fromOidString(signAlgOid);
		signatureAlgOidEncoded = SequenceEncoder.encode(signatureAlgOidEncoded);
		byte[] encodedCert = derEncoder.encode((byte)160,this.encodedCertificate);
		// digestData is built before any extension is set on the hash builder.
		byte[] digestData = this.hashBuilder.build();
		byte[] signatureData = null;

		if (this.extraData != null) {
			this.hashBuilder.setExtension(this.extraData);
			signatureData = this.hashBuilder.build();
		}

		byte[] allData = null;

		if (this.extraData != null) {
			allData = new byte[digestData.length + signatureData.length];
		}
		else {
			allData = new byte[digestData.length];
		}

		System.arraycopy(digestData, 0, allData, 0, digestData.length);

		if (this.extraData != null) {
			System.arraycopy(signatureData, 0, allData, digestData.length, signatureData.length);
		}

		allData = SetEncoder.encode(allData);
		// Concatenates the version, the identifier set, the identifier sequence, the tagged
		// certificate and the data set in that order; each offset is the running sum of the
		// earlier lengths.
		byte[] out = new byte[version.length + digestAlgOidEncoded.length + signatureAlgOidEncoded.length + encodedCert.length + allData.length];
		System.arraycopy( version, 0, out, 0, version.length);
		System.arraycopy(digestAlgOidEncoded, 0, out, version.length + 0, digestAlgOidEncoded.length);
		System.arraycopy(signatureAlgOidEncoded, 0, out, 0 + version.length + digestAlgOidEncoded.length, signatureAlgOidEncoded.length);
		System.arraycopy(encodedCert, 0, out, 0 + version.length + digestAlgOidEncoded.length + signatureAlgOidEncoded.length, encodedCert.length);
		System.arraycopy(allData, 0, out, 0 + version.length + digestAlgOidEncoded.length + signatureAlgOidEncoded.length + encodedCert.length, allData.length);
				
		out = SequenceEncoder.encode(out);			
			
		// A non-zero Resource.counter flips Config.skipHeader, which changes how later readFrom
		// calls here and in StreamEntry treat their first tag.
		if (Resource.counter != 0) {
			Config.skipHeader = !bypass;
		}

		return out;
	}

	SignedDataBuilder2 getHashBuilder() {
		return this.hashBuilder;
	}

	void setExtraData(byte[] value) {
		this.extraData = value;
	}

	SigningInfo getSigningInfo() {
		return this.signingInfo;
	}
}
