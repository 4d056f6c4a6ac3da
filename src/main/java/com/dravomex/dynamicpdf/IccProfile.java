package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.FileInputStream;
import java.util.zip.Deflater;

/**
 * An ICC profile specification for the color spaces ColorSpace.CalRgb and ColorSpace.IccBased.
 */
public class IccProfile extends Resource {
	private static String[] strings;
	static {
		strings = new String[]{decode(splitChars("")), decode(splitChars("")), decode(splitChars("")), decode(splitChars(""))};
	}
	private byte[] compressedData;
	private int components;

	/**
	 * Creates an ICC profile from the byte contents of a file.
	 * @param fis A valid stream.
	 * @throws GeneratorException If I/O fails or the profile header validation fails.
	 */
	public IccProfile(FileInputStream fis) {
		int navail;
		byte[] bprof;
		try {
			navail = fis.available();
			bprof = new byte[navail];
			fis.read(bprof, 0, navail);
		} catch (Exception e) {
			throw new GeneratorException((new StringBuffer()).append(strings[0]).append(e.toString()).toString());
		}
		parseProfile(bprof);
	}

	/**
	 * Creates an ICC profile from binary data in a file.
	 * @param path The path to the file containing the data.
	 * @throws GeneratorException If I/O fails or the profile header validation fails.
	 */
	public IccProfile(String path) {
		int navail;
		byte[] bprof;
		try {
			FileInputStream fis = new FileInputStream(path);
			navail = fis.available();
			bprof = new byte[navail];
			fis.read(bprof, 0, navail);
			fis.close();
		} catch (Exception e) {
			throw new GeneratorException((new StringBuffer()).append(strings[0]).append(e.toString()).toString());
		}
		parseProfile(bprof);
	}

	/**
	 * Creates an ICC profile from binary date in a byte array.
	 * @param bprof A byte array that contains an ICC profile.
	 * @throws GeneratorException If the profile header validation fails.
	 */
	public IccProfile(byte[] bprof) {
		this.parseProfile(bprof);
	}

	private int readInt(byte[] input, int pos) {
		return input[pos++] << 24 | input[pos++] << 16 | input[pos++] << 8 | input[pos++];
	}

	/**
	 * Profile header validation.
	 * @param bprof The data to validate.
	 * @throws GeneratorException If the profile data does not validate.
	 */
	private void parseProfile(byte[] bprof) {
		boolean enabled = Enums.enabled;
		if(200 > bprof.length || 1633907568 != readInt(bprof, 36)) {
			throw new GeneratorException(strings[3]);
		}
		// Profile device class
		switch(readInt(bprof, 12)) {
			case 1835955314: 
			case 1886549106: 
			case 1935896178: 
			case 1936744803: {
				if(!enabled) break;
				throw new GeneratorException(strings[2]);
			}
			default: {
				throw new GeneratorException(strings[2]);
			}
		}
		// Data color space decides the number of components
		switch(readInt(bprof, 16)) {
			case 1380401696: 
			case 1281450528: {
				this.components = 3;
				break;
			}
			case 1196573017: {
				this.components = 1;
				break;
			}
			case 1129142603: {
				this.components = 4;
				break;
			}
			default: {
				throw new GeneratorException(strings[1]);
			}
		}
		Deflater osis = new Deflater();
		osis.setInput(bprof, 0, bprof.length);
		osis.finish();
		byte[] b1 = new byte[(int)(1.002f * (float)bprof.length + 12.0f)];
		int defLen = osis.deflate(b1);
		this.compressedData = new byte[defLen];
		System.arraycopy(b1, 0, this.compressedData, 0, defLen);
	}

	private static String decode(char[] cobf) {
		int clen = cobf.length;
		for(int i = 0;clen > i;i++) {
			char c = cobf[i];
			switch(i % 5) {
				case 0: {
					cobf[i] = (char)(c ^ 117);
					break;
				}
				case 1: {
					cobf[i] = (char)(c ^ 71);
					break;
				}
				case 2: {
					cobf[i] = (char)(c ^ 38);
					break;
				}
				case 3: {
					cobf[i] = (char)(c ^ 55);
					break;
				}
				default: {
					cobf[i] = (char)(c ^ 124);
				}
			}
		}
		return new String(cobf).intern();
	}

	private static char[] splitChars(String str) {
		char[] cbuffer = str.toCharArray();
		if(1 == cbuffer.length) {
			int n = 0;
			cbuffer[n] = (char)(cbuffer[n] ^ 124);
		}
		return cbuffer;
	}

	@Override
	public void draw(DocumentWriter document) {
		document.writeBeginObject();
		document.writeDictionaryOpen();
		document.writeName((byte)78);
		document.writeNumber(this.components);
		document.writeName(Resource.text_Length);
		document.onSectionIndex(this.compressedData.length);
		document.writeName(Resource.text_Filter);
		document.writeName(Resource.text_FlateDecode);
		document.writeDictionaryClose();
		document.writeStream(this.compressedData, this.compressedData.length);
		document.writeEndObject();
	}

}
