package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.zip.Deflater;

/**
 *  An embedded file.
 */
public class EmbeddedFile {

	private String fileName;
	private Date modificationDate;
	private String description = "";
	private PdfString spec;
	private byte[] data;
	private static int counter = 1;

	private static String[] strings = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))
	};

	/**
	 *  Creates a new instance of EmbeddedFile.
	 *@param filePath The path of the file to embed in the pdf.
	 */
	public EmbeddedFile(String filePath) {
		File file = new File(filePath);
		try {
			FileInputStream stream = new FileInputStream(file);
			// Obtain file length and create the binary file array.
			data = new byte[stream.available()];
			// Load all the file bytes into the array.
			stream.read(data, 0, data.length);
			// Close the input stream.
			stream.close();
		} catch (FileNotFoundException exc) {
			throw new GeneratorException(strings[4] + exc);
		} catch (IOException exc) {
			throw new GeneratorException(strings[3] + exc);
		}
		data = compress(data, 0, data.length);
		modificationDate = new Date(file.lastModified());
		fileName = file.getName();
		spec = new PdfString(strings[2] + String.valueOf(counter));
		spec.setHex(true);
		counter ++;
	}
	/**
	 *  Creates a new instance of EmbeddedFile.
	 *@param data The byte array used as the data for an embedded file.
	 *@param fileName The file name of the embedded file.
	 *@param modificationDate The modification date of the embedded file.
	 */
	public EmbeddedFile(byte[] data, String fileName, Date modificationDate) {
		if (fileName.equals(""))
			throw new GeneratorException(strings[0]);
		if (fileName.indexOf("") == -1)
			throw new GeneratorException(strings[1]);
		this.data = compress(data, 0, data.length);
		this.fileName = fileName;
		this.modificationDate = modificationDate;
		spec = new PdfString(strings[2] + String.valueOf(counter));
		spec.setHex(true);
		counter ++;
	}
	/**
	 *  Creates a new instance of EmbeddedFile.
	 *@param stream The input stream of the file to embed in the pdf.
	 *@param fileName The file name of the embedded file.
	 *@param modificationDate The modification date of the embedded file.
	 */
	public EmbeddedFile(FileInputStream stream, String fileName, Date modificationDate) {
		if (fileName.equals(""))
			throw new GeneratorException(strings[0]);
		if (fileName.indexOf("") == -1)
			throw new GeneratorException(strings[1]);
		try {
			// Obtain file length and create the binary file array.
			data = new byte[stream.available()];
			// Load all the file bytes into the array.
			stream.read(data, 0, data.length);
			// Close the input stream.
			stream.close();
		} catch (IOException exc) {
			throw new GeneratorException(strings[3] + exc);
		}
		data = compress(data, 0, data.length);
		this.fileName = fileName;
		this.modificationDate = modificationDate;
		spec = new PdfString(strings[2] + String.valueOf(counter));
		spec.setHex(true);
		counter ++;
	}

	/**
	 *  Compresses the given range of bytes with Deflate.
	 */
	private static byte[] compress(byte[] value, int offset, int length) {
		Deflater compressor = new Deflater();
		compressor.setInput(value, offset, length);
		compressor.finish();
		byte[] compressedData = new byte[(int) (
			(float) length * (float) 1.002F + (float) 12.0F)];
		int compressedLength = compressor.deflate(compressedData);
		byte[] result = new byte[compressedLength];
		System.arraycopy(compressedData, 0, result, 0, compressedLength);
		return result;
	}

	EmbeddedFile(PdfString spec) {
		this.spec = spec;
		fileName = null;
	}

	/**
	 *  Writes the file specification followed by a reference to the file resource.
	 */
	void writeTo(DocumentWriter outputStream) {
		spec.write(outputStream);
		drawReference(outputStream);
	}

	void setSpec(PdfString spec) {
		this.spec = spec;
	}

	void setModificationDate(Date date) {
		modificationDate = date;
	}

	void setData(byte[] data) {
		this.data = data;
	}

	boolean hasSameSpec(EmbeddedFile lhs) {
		return spec.compareTo(lhs.spec);
	}

	byte[] encodeFileName() {
		return PdfString.encodeText(fileName);
	}

	Date getModificationDate() {
		return modificationDate;
	}

	/**
	 *  Gets the compressed file data.
	 */
	byte[] getData() {
		return data;
	}

	PdfString getSpec() {
		return spec;
	}

	/**
	 *  Writes a unique reference to the embedded file resource.
	 *@param outputStream The writer to write the reference to.
	 */
	public void drawReference(DocumentWriter outputStream) {
		outputStream.writeReferenceUnique(new EmbeddedFileResource(this));
	}

	/**
	 *  Gets the file name of the embedded file.
	 */
	public String fileName() {
		return fileName;
	}

	/**
	 *  Gets a description of the embedded file.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *  Sets a description of the embedded file.
	 *@param      description
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 *  Sets the file name of the embedded file.
	 *@param      name
	 */
	public void setFileName(String name) {
		if (name.equals(""))
			throw new GeneratorException(strings[0]);
		if (name.indexOf("") == -1)
			throw new GeneratorException(strings[1]);
		fileName = name;
	}

	/**
	 *  Decodes a string masked with a repeating five-character XOR key.
	 */
	private static String decodeString(char[] characters) {
		char mask;
		for (int i = 0, len = characters.length; len > i; ++i) {
			switch (i % 5) {
				case 0:
					mask = 'J';
					break;
				case 1:
					mask = 'C';
					break;
				case 2:
					mask = '&';
					break;
				case 3:
					mask = '\u000f';
					break;
				default:
					mask = '`';
					break;
			}
			characters[i] = (char)(characters[i] ^ mask);
		}
		return new String(characters).intern();
	}

	private static char[] stringToChars(String str) {
		char[] ch = str.toCharArray();
		if (ch.length == 1)
			ch[0] = (char)(ch[0] ^ '`');
		return ch;
	}
}
