package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.imaging.tiff.ImageDecoder;
import com.dravomex.dynamicpdf.imaging.tiff.TiffAlphaImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffGroup3Image;
import com.dravomex.dynamicpdf.imaging.tiff.TiffGroup4Image;
import com.dravomex.dynamicpdf.imaging.tiff.TiffFaxImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffIfd;
import com.dravomex.dynamicpdf.imaging.tiff.TiffImageObject;
import com.dravomex.dynamicpdf.imaging.tiff.TiffJpegImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffRawImage;
import com.dravomex.dynamicpdf.imaging.tiff.TiffReader;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

public class TiffImageData extends ImageData {
    private int width;
    private int height;
    private float scaleX;
    private float scaleY;
    private int samplesPerPixel;
    private int compression;
    private int[] bitsPerSample;
    private int photometric;
    private boolean littleEndian;
    private ImageDecoder decoder;
    private TiffIfd directory;
    private TiffImageData nextImage;
    private boolean nextLoaded;
    private boolean decoderReady;
    private int requiredPdfObjects;
    
    public TiffImageData(TiffIfd directory) {
        super();
        this.nextImage = null;
        this.nextLoaded = false;
        this.decoderReady = false;
        this.requiredPdfObjects = 1;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.littleEndian = false;
        this.directory = directory;
        if (directory.moveTo(256)) {
            this.width = directory.readShortOrLong();
        }
        if (directory.moveTo(257)) {
            this.height = directory.readShortOrLong();
        }
        if (directory.moveTo(258)) {
            this.bitsPerSample = directory.readShortArray();
        }
        if (directory.moveTo(259)) {
            this.compression = directory.readShort();
        }
        if (directory.moveTo(262)) {
            this.photometric = directory.readShort();
        }
        if (directory.moveTo(277)) {
            this.samplesPerPixel = directory.readShortOrLong();
        }
        if (this.bitsPerSample == null) {
            this.bitsPerSample = new int[this.samplesPerPixel];
            int i = TiffConstants.NONE;
            if (ImageData.mode != TiffConstants.NONE || i < this.samplesPerPixel) {
                do {
                    this.bitsPerSample[i] = TiffConstants.ONE;
                    ++i;
                } while (i < this.samplesPerPixel);
            }
        }
        float rx = 0.0f;
        float ry = 0.0f;
        int un = TiffConstants.ONE;
        if (directory.moveTo(282)) {
            rx = directory.readRational();
        }
        if (directory.moveTo(283)) {
            ry = directory.readRational();
        }
        if (directory.moveTo(296)) {
            un = directory.readShort();
        }
        directory.moveBackTo(262);
        // resolution unit: 2 = inch, 3 = centimetre
        switch (un) {
            case 2: {
                if (rx > 0.0f) {
                    this.scaleX = 72.0f / rx;
                } else {
                    this.scaleX = 0.24f;
                    if (ImageData.mode != 0) {
                        this.scaleX = 72.0f / rx;
                    }
                }
                if (ry <= 0.0f) {
                    this.scaleY = 0.24f;
                    if (ImageData.mode == 0) {
                        break;
                    }
                }
                this.scaleY = 72.0f / ry;
                if (ImageData.mode == 0) {
                    break;
                }
            }
            case TiffConstants.THREE: {
                if (rx > 0.0f) {
                    this.scaleX = 28.346457f / rx;
                } else {
                    this.scaleX = 0.24f;
                    if (ImageData.mode != 0) {
                        this.scaleX = 28.346457f / rx;
                    }
                }
                if (ry > 0.0f) {
                    this.scaleY = 28.346457f / ry;
                } else {
                    this.scaleY = 0.24f;
                    if (ImageData.mode != 0) {
                        this.scaleY = 28.346457f / ry;
                    }
                }
                break;
            }
        }
        if (Resource.defaultCounter != TiffConstants.NONE) {
            ImageData.mode += TiffConstants.ONE;
        }
    }
    
    private static String decodeString(char[] data) {
        int len = data.length;
        for (int i = 0; i < len; i++) {
            char ch = data[i];
            int value;
            switch(i % 5)
            {
                case 0:
                    value = 98;
                    break;
                case 1:
                    value = 3;
                    break;
                case 2:
                    value = 101;
                    break;
                case 3:
                    value = 49;
                    break;
                default:
                    value = 39;
                    break;
            }
            data[i] = (char)(ch ^ value);
        }
        return new String(data).intern();
    }
    private static char[] toKeyChars(String key) {
        char[] _key = key.toCharArray();
        if (_key.length == 1) {
            _key[0] ^= 39;
        }
        return _key;
    }
    private static String[] messages;
    
    private void ensureDecoder() {
        if (!this.decoderReady) {
            this.createDecoder();
            this.decoderReady = true;
        }
    }
    
    private void createDecoder() {
        switch (this.compression) {
            case 1: {
                this.decoder = new TiffAlphaImage(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 2: {
                this.decoder = new TiffGroup3Image(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 3: {
                this.decoder = new TiffFaxImage(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 4: {
                this.decoder = new TiffGroup4Image(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 5: {
                this.decoder = new TiffImageObject(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 6: {
                this.decoder = new TiffJpegImage(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            case 7: {
                throw new ImageParsingException(messages[2]);
            }
            case 8: {
                throw new ImageParsingException(messages[0]);
            }
            case 32773: {
                this.decoder = new TiffRawImage(this, this.directory);
                if (ImageData.mode == 0) {
                    return;
                }
            }
            default: {
                throw new ImageParsingException(messages[1] + this.compression + messages[3]);
            }
        }
    }
    
    static {
        messages = new String[4];
        messages[0] = decodeString(toKeyChars(""));
        messages[1] = decodeString(toKeyChars(""));
        messages[2] = decodeString(toKeyChars(""));
        messages[3] = decodeString(toKeyChars(""));
    }
    
    public TiffImageData(int offset, TiffReader reader, boolean littleEndian) {
        this(new TiffIfd(reader, offset));
        this.littleEndian = littleEndian;
    }
    
    /**
     * Sets the number of PDF objects that are required in order to display this image.
     *
     * @param value The number of required PDF objects.
     */
    public void setRequiredPdfObjects(int value) {
        this.requiredPdfObjects = value;
    }
    
    /**
     * Draws the image to a {@link com.dravomex.dynamicpdf.io.DocumentWriter}.
     *
     * @param	documentWriter	The {@link com.dravomex.dynamicpdf.io.DocumentWriter} to which the image will
     *                           be drawn.
     */
    @Override
    public void draw(DocumentWriter documentWriter) {
        this.ensureDecoder();
        this.decoder.draw(documentWriter);
    }
    
    /**
     * Draws the image using the supplied OperatorWriter.  The image will be drawn to the supplied
     * width and height.
     *
     * @param	writerDraw		An {@link com.dravomex.dynamicpdf.io.OperatorWriter} to which
     *                          the drawing operation is written.
     * @param	drawCenterX		The center x coordinate of where the image should be drawn.
     * @param	drawCenterY		The center y coordinate of where the image should be drawn.
     * @param	drawWidth		The width of the area the image should be drawn to.
     * @param	drawHeight		The height of the area the image should be drawn to.
     */
    @Override
    public void draw(OperatorWriter writerDraw, float drawCenterX, float drawCenterY, float drawWidth, float drawHeight) {
        this.ensureDecoder();
        super.draw(writerDraw, drawCenterX, drawCenterY, drawWidth, drawHeight);
    }
    
    @Override
    public int getHeight() {
        return this.height;
    }
    
    /**
     * Gets the number of PDF objects that are required in order to display this image.
     *
     * @return The number of required PDF objects.
     */
    @Override
    public int getRequiredPdfObjects() {
        return this.requiredPdfObjects;
    }
    
    @Override
    public float getScaleX() {
        return this.scaleX;
    }
    
    @Override
    public float getScaleY() {
        return this.scaleY;
    }
    
    @Override
    public int getWidth() {
        return this.width;
    }
    
    /**
     * Gets a byte array containing the compressed data for the raw image.
     *
     * @return  A byte array containing the compressed data for the raw image.
     */
    @Override
    public byte[] getCompressedData() {
        return this.decoder.getData();
    }
    
    /**
     * Gets the number of samples per pixel.
     *
     * @return  The number of samples per pixel.
     */
    public int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }
    
    /**
     * Gets the number of bits per sample.
     *
     * @return  The number of bits per sample.
     */
    public int[] getBitsPerSample() {
        return this.bitsPerSample;
    }
    
    /**
     * Gets the photometric interpretation of the raw image.
     *
     * @return  The photometric interpretation of the raw image.
     */
    public int getPhotometric() {
        return this.photometric;
    }
    
    /**
     * Returns whether the image is in little endian format.
     *
     * @return  Whether the image is in little endian format.
     */
    public boolean isLittleEndian() {
        return this.littleEndian;
    }
    
    public TiffImageData getNextImage() {
        if (!this.nextLoaded) {
            TiffIfd subDirectory = this.directory.getNextSubFile();
            if (subDirectory != null) {
                this.nextImage = new TiffImageData(subDirectory);
                this.nextImage.littleEndian = this.littleEndian;
            }
            this.nextLoaded = true;
        }
        return this.nextImage;
    }
}
