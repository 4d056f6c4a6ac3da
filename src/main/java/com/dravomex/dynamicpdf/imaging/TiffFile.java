/*
 * Opens TIFF data from a file path, a byte array or a ByteArrayInput and exposes its images. The
 * public constructors check the four-byte signature, then parseHeader picks a little- or
 * big-endian reader over the shared input and builds the first TiffImageData. getImages wraps that
 * image in a list that loads later images on demand, getDocument turns each image into a page, and
 * close releases the input.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.BigEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.LittleEndianTiffReader;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.io.FileInput;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class TiffFile {
    private TiffReader reader;
    private TiffImageData firstImage;
    private TiffImageDataList images;
    private RandomAccessSource input;
    /**
     * Filled once in the static initializer; entries serve as exception messages and as the two
     * strings accepted by isValid(String).
     */
    private static String[] messages;
    
    /**
     * A one-character key has that character XORed with 70; a key of any other length is returned
     * unchanged.
     */
    private static char[] toKeyChars(String key) {
        char[] _key = key.toCharArray();
        if (_key.length == 1) {
            _key[0] ^= 70;
        }
        return _key;
    }
    /**
     * XORs each character in place with a key that repeats every five positions, then interns the
     * result; index 7, for example, uses 7 % 5 = 2 and so the value 10.
     */
    private static String decodeString(char [] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char ch = data[i];
            int value;
            switch(i % 5)
            {
                case 0:
                    value = 43;
                    break;
                case 1:
                    value = 41;
                    break;
                case 2:
                    value = 10;
                    break;
                case 3:
                    value = 13;
                    break;
                default:
                    value = 70;
            }
            data[i] = (char)(ch ^ value);
        }
        return new String(data).intern();
    }
    /**
     * Maps a signed byte to 0..255, so -1 becomes 255 and 73 stays 73.
     */
    private static int toUnsigned(byte b) { return b < 0 ? b + 256 : b; }
    
    static
    {
        messages = new String[5];
        messages[0] = decodeString(toKeyChars(""));
        messages[1] = decodeString(toKeyChars(""));
        messages[2] = decodeString(toKeyChars(""));
        messages[3] = decodeString(toKeyChars(""));
        messages[4] = decodeString(toKeyChars(""));
    }
    
    /**
     * Constructs a new com.dravomex.dynamicpdf.imaging.TiffFile object from the given ByteArrayInput.
     *
     * @param    input    The data for the Tiff image.
     */
    TiffFile(ByteArrayInput input) {
        // Unlike the public constructors, this one does no signature check of its own; parseHeader
        // throws on an unknown byte order mark.
        this.input = input;
        this.parseHeader(input);
    }
    
    public TiffFile(String file) throws FileNotFoundException {
        FileInput fileInput;
        try {
            FileInputStream stream = new FileInputStream(file);
            fileInput = new FileInput(stream);
            byte[] header = new byte[16];
            fileInput.read(header, 0, 16);
            if (TiffFile.isValid(header)) {
                fileInput.seek(0);
                this.input = fileInput;
                this.parseHeader(fileInput);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            // Reached when the signature check fails or ImageData.mode is nonzero; the stream is
            // closed before the ImageParsingException below.
            fileInput.close();
        }
        catch (FileNotFoundException e) {
            // A missing file surfaces as FileNotFoundException rather than ImageParsingException.
            throw e;
        }
        throw new ImageParsingException(TiffFile.messages[2]);
    }
    
    public TiffFile(byte[] data) {
        if (data == null) {
            // Null data is rejected with GeneratorException before any parsing.
            throw new GeneratorException(messages[3]);
        }
        ByteArrayInput bufferedInput = new ByteArrayInput(data);
        byte[] header = new byte[16];
        bufferedInput.read(header, 0, 16);
        bufferedInput.seek(0);
        if (TiffFile.isValid(header)) {
            this.input = bufferedInput;
            this.parseHeader(bufferedInput);
            if (ImageData.mode == 0) {
                return;
            }
        }
        bufferedInput.close();
        throw new ImageParsingException(TiffFile.messages[2]);
    }
    
    private void parseHeader(RandomAccessSource input) {
        // prop stays 1 for little-endian data and becomes 0 for big-endian; it is passed on as the
        // littleEndian flag of the first image.
        int prop = 1;
        int mode = ImageData.mode;
        // Brings any source back to offset 0 so the four signature bytes are read from the start.
        if (input.getFilePointer() != TiffConstants.NONE) {
            input.seek(TiffConstants.NONE);
        }
        byte[] buffer = new byte[TiffConstants.FOUR];
        input.read(buffer, 0, TiffConstants.FOUR);
        // "II*\0" marks little endian, "MM\0*" marks big endian byte order
        if (TiffFile.toUnsigned(buffer[0]) == 73 && TiffFile.toUnsigned(buffer[1]) == 73 && TiffFile.toUnsigned(buffer[2]) == 42 && TiffFile.toUnsigned(buffer[3]) == 0) {
            this.reader = new LittleEndianTiffReader(input);
        } else if (TiffFile.toUnsigned(buffer[0]) == 77 && TiffFile.toUnsigned(buffer[1]) == 77 && TiffFile.toUnsigned(buffer[2]) == 0 && TiffFile.toUnsigned(buffer[3]) == 42) {
            this.reader = new BigEndianTiffReader(input);
            prop = TiffConstants.NONE;
        } else {
            throw new ImageParsingException(TiffFile.messages[4]);
        }
        if (mode != 0) {
            throw new ImageParsingException(TiffFile.messages[4]);
        }
        // The reader's readLong(4) result becomes the first image's directory offset, and prop !=
        // 0 becomes its littleEndian flag.
        this.firstImage = new TiffImageData(this.reader.readLong(4), this.reader, prop != TiffConstants.NONE);
    }
    
    /**
     * Determines if the image file is valid.
     * @param header The image header bytes.
     * @return True for valid.  False for not valid.
     */
    public static boolean isValid(byte[] header) {
        // Needs at least four bytes or throws ArrayIndexOutOfBoundsException; 73, 73, 42, 0 and
        // 77, 77, 0, 42 are the two byte-order signatures.
        return TiffFile.toUnsigned(header[0]) == 73 && TiffFile.toUnsigned(header[1]) == 73 &&
               TiffFile.toUnsigned(header[2]) == 42 && TiffFile.toUnsigned(header[3]) == 0
            ||
               TiffFile.toUnsigned(header[0]) == 77 && TiffFile.toUnsigned(header[1]) == 77 &&
               TiffFile.toUnsigned(header[2]) == 0 && TiffFile.toUnsigned(header[3]) == 42;
    }
    
    /**
     * Determines if the given string is valid for a Tiff file.
     * @param value The string to check.
     * @return True if the string is valid.  False if it is not.
     */
    public static boolean isValid(String value) {
        // A null value throws NullPointerException, since equals is called on it.
        return value.equals(TiffFile.messages[1]) || value.equals(TiffFile.messages[0]);
    }
    
    /**
     * Closes the Tiff file.
     */
    public void close() {
        this.input.close();
    }
    
    /**
     * Gets a com.dravomex.dynamicpdf.Document containing this Tiff file.
     *
     * @return  The com.dravomex.dynamicpdf.Document containing this Tiff file.
     */
    public com.dravomex.dynamicpdf.Document getDocument() {
        com.dravomex.dynamicpdf.Document document = new com.dravomex.dynamicpdf.Document();
        // size() forces the whole image chain to be read before the loop.
        TiffImageDataList images = this.getImages();
        int size = images.size();
        int i = TiffConstants.NONE;
        // The list always holds the first image, so size is at least 1 and the body runs once for
        // each index from 0 to size - 1.
        if (ImageData.mode != 0 || i < size) {
            do {
                TiffImageData imageData = images.getTiffImageData(i);
                document.getPages().add(imageData.getPage());
                ++i;
            } while (i < size);
        }
        return document;
    }
    
    /**
     * Gets the first image in the file.
     *
     * @return  The first image in the file.
     */
    public TiffImageData getFirstImage() {
        return this.firstImage;
    }
    
    /**
     * Gets a list of the images in this Tiff file.
     *
     * @return  A list of the images in this Tiff file.
     */
    public TiffImageDataList getImages() {
        // Created on the first call and cached, so later calls return the same list.
        if (this.images == null) {
            this.images = new TiffImageDataList(this.reader, this.firstImage);
        }
        return this.images;
    }
}
