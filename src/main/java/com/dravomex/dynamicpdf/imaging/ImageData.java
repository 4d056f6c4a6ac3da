package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.ByteArrayInput;
import com.dravomex.dynamicpdf.pageelements.BackgroundImage;

import java.io.FileNotFoundException;

/**
 * Represents image content.
 * 
 */
public abstract class ImageData extends Resource
{
	public static int mode;
	private static String errorMessage = decodeString(toKeyChars(""));
	static byte[] interpolateKey = new byte[] {73, 110, 116, 101, 114, 112, 111, 108, 97, 116, 101};
	static byte[] widthKey = new byte[] {87, 105, 100, 116, 104};
	static byte[] heightKey = new byte[] {72, 101, 105, 103, 104, 116};
	static byte[] bitsPerComponentKey = new byte[] {66, 105, 116, 115, 80, 101, 114, 67, 111, 109, 112, 111, 110, 101, 110, 116};
	static byte[] colorSpaceKey = new byte[] {67, 111, 108, 111, 114, 83, 112, 97, 99, 101};
	static byte[] deviceGrayName = new byte[] {68, 101, 118, 105, 99, 101, 71, 114, 97, 121};
	static byte[] deviceRgbName = new byte[] {68, 101, 118, 105, 99, 101, 82, 71, 66};
	static byte[] decodeKey = new byte[] {77, 97, 115, 107};
	static byte[] indexedName = new byte[] {73, 110, 100, 101, 120, 101, 100};
	static byte[] placeholderName = new byte[] {68, 101, 99, 111, 100, 101, 80, 97, 114, 109, 115};
	static byte[] deviceCmykName = new byte[] {68, 101, 118, 105, 99, 101, 67, 77, 89, 75};
	private boolean interpolate = false;

	protected ImageData()
	{
	}

	/**
	 * Initializes an ImageData. 
	 * 
	 * @param imagePath the path of the image file
	 * @return an ImageData instance
	 * @throws FileNotFoundException path not found 
	 */
	public static ImageData getImage(String imagePath) throws FileNotFoundException
	{
		ImageData imageData;

		String extension = imagePath.substring(imagePath.lastIndexOf('.') + 1).toLowerCase();

		if (PngImageData.isValid(extension))
		{
			imageData = new PngImageData(imagePath);
		}
		else if (JpegImageData.isValid(extension))
		{
			imageData = new JpegImageData(imagePath);
		}
		else if (GifImageData.isValid(extension))
		{
			imageData = new GifImageData(imagePath);
		}
		else if (TiffFile.isValid(extension))
		{
			imageData = new TiffFile(imagePath).getFirstImage();
		}
		else if (Jpeg2000ImageData.isValid(extension))
		{
			imageData = new Jpeg2000ImageData(imagePath);
		}
		else
		{
			// the extensions compared with are blank in this copy: the file's own bytes tell its format
			try
			{
				imageData = getImage(java.nio.file.Files.readAllBytes(new java.io.File(imagePath).toPath()));
			}
			catch (java.io.IOException e)
			{
				throw new FileNotFoundException(imagePath);
			}
		}
		
		return imageData;
	}

	/**
	 * Initializes an ImageData. 
	 * 
	 * @param imageData binary image data
	 * @return an ImageData instance
	 */
	public static ImageData getImage(byte[] imageData)
	{
		ImageData image;
		byte[] buffer = new byte[16];

		if (imageData != null)
		{
			ByteArrayInput reader = new ByteArrayInput(imageData);
			reader.read(buffer, 0, buffer.length);
			reader.seek(0);

			if (PngImageData.isValid(buffer))
			{
				image = new PngImageData(reader);
			}
			else if (JpegImageData.isValid(buffer))
			{
				image = new JpegImageData(reader);
			}
			else if (GifImageData.isValid(buffer))
			{
				image = new GifImageData(reader);
			}
			else if (TiffFile.isValid(buffer))
			{
				image = new TiffFile(reader).getFirstImage();
			}
			else if (Jpeg2000ImageData.isValid(buffer))
			{
				image = new Jpeg2000ImageData(reader);
			}
			else
			{
				image = null;
			}
		}
		else
		{
			throw new GeneratorException(errorMessage);
		}

		return image;
	}

	private static String decodeString(char[] a)
	{
	    int n = a.length;
	    int key;
	    
	    for (int i = 0; n > i; ++i)
	    {
	        switch (i % 5)
	        {
	            case 0: key = '%'; break;
	            case 1: key = 'h'; break;
	            case 2: key = 'M'; break;
	            case 3: key = '3'; break;
	            default: key = 'r'; break;
	        }
	        
	        a[i] = (char)(a[i] ^ key);
	    }
	    
	    return new String(a).intern();
	}

	private static char[] toKeyChars(String v)
	{
	    char[] c = v.toCharArray();
	    if (c.length == 1)
	    {
	        c[0] ^= 'r';
	    }
	    
	    return c;
	}

	/**
	 * Draws the ImageData object to the specified coordinates on the DocumentWriter.
	 * 
	 * @param documentWriter the document writer
	 * @param x              the value to offset from the left of the current page
	 * @param y              the value to offset from the top of the current page
	 * @param scaleX         the horizontal adjustment to apply to the image
	 * @param scaleY         the vertical adjustment to apply to the image
	 */
	public void draw(OperatorWriter documentWriter, float x, float y, 
			float scaleX, float scaleY)
	{
		documentWriter.setGraphicsMode();
		documentWriter.write_q_(false);
		documentWriter.write_cm(scaleX, 0, 0, scaleY, x, y);
		documentWriter.write_Do(this);
		documentWriter.write_Q(false);
	}
	
	/**
	 * Gets the height of the image in pixels. 
	 * 
	 * @return the height of the image
	 */
	public abstract int getHeight();

	/**
	 * Gets horizontal dots per inch for displaying the image.
	 * 
	 * @return the horizontal DPI of the image
	 */
	public float getHorizontalDpi()
	{
		return 72 / getScaleX();
	}


	/**
	 * Gets a value indicating whether image is interpolated.
	 * 
	 * @return <b>true</b> if the image is interpolated; otherwise, <b>false</b>
	 */
	public boolean getInterpolate()
	{
		return interpolate;
	}

    /**
     * Gets page for an embedded image with zero margin.
     * 
     * @return A Page object.
     */
	
	public Page getPage()
	{
		Page page = new Page(getPointWidth(), getPointHeight(), 0);
		
		page.getElements().add(new BackgroundImage(this));
		
		return page;
	}

	/**
	 * Gets page for an embedded image with the specified margin.
	 * @param margin The page margin.
	 * @return A Page object.
	 */
	public Page getPage(float margin)
	{
		Page page = new Page(getPointWidth() + (2 * margin), getPointHeight() + (2 * margin), margin);
		
		page.getElements().add(new BackgroundImage(this));
		
		return page;
	}

	/**
	 * Gets the height of the ImageData object in points.
	 * 
	 * @return the height of the image in points.
	 */
	public float getPointHeight()
	{
		return getHeight() * getScaleY();
	}

    /**
     * Gets the width of the ImageData object in points.
     * 
     * @return the width of the image in points.
     */
	public float getPointWidth()
	{
		return getWidth() * getScaleX();
	}

	/**
     * Gets the resource type. 
     * @return ResourceType.XOBJECT
	 */
    @Override
    public ResourceType getResourceType()
	{
		return ResourceType.XOBJECT;
	}

	/**
	 * Gets the horizontal adjustment applied to the image.
	 * 
	 * @return the horizontal adjustment applied to the image.
	 */
	public abstract float getScaleX();

	/**
	 * Gets the vertical adjustment applied to the image.
	 * 
	 * @return the vertical adjustment applied to the image.
	 */
	public abstract float getScaleY();

	/**
	 * Gets vertical dots per inch for displaying the image.
	 * 
	 * @return the vertical DPI of the image
	 */
	public float getVerticalDpi()
	{
		return 72 / getScaleY();
	}

	/**
	 * Gets the width of the image in pixels.
	 * 
	 * @return the width of the image.
	 */
	public abstract int getWidth();
	
	public byte[] getCompressedData()
	{
		return null;
	}

	/**
	 * Sets a value indicating whether image is interpolated.
	 * 
	 * @param value <b>true</b> if the image is interpolated; otherwise, <b>false</b>.
	 */
	public void setInterpolate(boolean value)
	{
		interpolate = value;
	}
}
