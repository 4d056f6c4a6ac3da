/*
 * Holds the images of a TIFF in file order, starting with only the first one. The first call to
 * size, getIterator or getTiffImageData with an index above 0 follows the getNextImage chain to
 * its end and appends every image, and the loaded flag keeps that walk to a single pass.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;

import java.util.ArrayList;
import java.util.Iterator;

public class TiffImageDataList {
    private ArrayList images;
    private TiffReader reader;
    private TiffImageData firstImage;
    private boolean loaded;
    /**
     * Decoded once in the static initializer and put before the text of an index error.
     */
    private static String indexErrorPrefix;
    
    /**
     * Same per-character XOR as in TiffFile, with its own five-value key cycle.
     */
    private static String decodeString(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char ch = data[i];
            int value;
            switch(i % 5)
            {
                case 0:
                    value = 9;
                    break;
                case 1:
                    value = 88;
                    break;
                case 2:
                    value = 40;
                    break;
                case 3:
                    value = 47;
                    break;
                default:
                    value = 26;
            }
            data[i] = (char)(ch ^ value);
        }
        return new String(data).intern();
    }
    
    /**
     * A one-character key is XORed with 26 first.
     */
    private static char[] toKeyChars(String key) {
        char[] _key = key.toCharArray();
        if (_key.length == 1) {
            _key[0] ^= 26;
        }
        return _key;
    }
    
    static
    {
        indexErrorPrefix = decodeString(toKeyChars(""));
    }
    
    TiffImageDataList(TiffReader reader, TiffImageData firstImage) {
        this.images = new ArrayList();
        this.loaded = false;
        this.reader = reader;
        this.firstImage = firstImage;
        this.images.add(firstImage);
    }
    
    /**
     * Stops when getNextImage returns null; each image caches its successor, so a second walk
     * would build no new images.
     */
    private void loadRemaining() {
        if (!this.loaded) {
            TiffImageData image = this.firstImage.getNextImage();
            if (ImageData.mode != TiffConstants.NONE || image != null) {
                do {
                    this.images.add(image);
                    image = image.getNextImage();
                } while (image != null);
            }
            this.loaded = true;
        }
    }
    
    /**
     * Returns an {@link java.util.Iterator Iterator} over the images.
     * <p><B>RETURNS:</B> an {@link java.util.Iterator Iterator} over the images.</p>
     */
    public Iterator getIterator() {
        this.loadRemaining();
        return this.images.iterator();
    }
    
    /**
     * @return The image at the specified position in this list.
     * @param  index The position in this list of the item to return.
     */
    public TiffImageData getTiffImageData(int index) {
        // Index 0 is the first image, added by the constructor, so it needs no loading; negative
        // indexes skip loading and fail in get.
        if (index > TiffConstants.NONE) {
            this.loadRemaining();
        }
        try {
            return (TiffImageData) this.images.get(index);
        }
        catch (IndexOutOfBoundsException e) {
            // The out-of-range exception's text follows the prefix in the GeneratorException.
            throw new GeneratorException(indexErrorPrefix + e);
        }
    }
    
    public int size() {
        this.loadRemaining();
        return this.images.size();
    }
}
