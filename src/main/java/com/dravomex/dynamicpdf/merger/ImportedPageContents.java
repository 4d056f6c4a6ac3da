package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class ImportedPageContents extends Resource
{

	private static byte[] bboxKey =
		{66, 66, 111, 120}; // "BBox"
	private static byte[] resourcesKey =
			{82, 101, 115, 111, 117, 114, 99, 101, 115}; // "Resources"
	private Dimensions dimensions;
	private float clipRight = 0F;
	private float clipTop = 0F;
	private float clipLeft = 0F;
	private float clipBottom = 0F;
	private PdfPage page;

	public ImportedPageContents( PdfPage page )
	{
		this( page, PdfPageBoundaries.CROP_BOX );
	}

	public ImportedPageContents( PdfPage page, PdfPageBoundaries boundaries )
	{
		this.page = page;
		setBoundaries( boundaries );
	}

	public ImportedPageContents( String fileName, int pageNumber )
	{
		this( new PdfDocument( fileName ).getPage( pageNumber ), PdfPageBoundaries.CROP_BOX );
	}

	public ImportedPageContents( String fileName, int pageNumber, PdfPageBoundaries boundaries )
	{
		this( new PdfDocument( fileName ).getPage( pageNumber ), boundaries );
	}

	void setDimensions( Dimensions dimensions )
	{
		this.dimensions = dimensions;
	}

	void setPage( PdfPage page )
	{
		this.page = page;
	}

	@Override
	public void draw( DocumentWriter writer )
	{
		byte[] contentHolder = page.getContentHolder().getCompressed();
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName( Resource.text_Type );
		writer.writeName( Resource.text_XObject );
		writer.writeName( Resource.text_SubType );
		writer.writeName( Resource.text_Form );
		writer.writeName( bboxKey );
		writer.writeArrayOpen();
		writer.writeNumber( getLeftBound() );
		writer.writeNumber( getBottomBound() );
		writer.writeNumber( getRightBound() );
		writer.writeNumber( getTopBound() );
		writer.writeArrayClose();
		if ( page.getContentStreamRef() != null )
		{
			writer.writeName( resourcesKey );
			page.getContentStreamRef().drawMerged( writer, null );
		}
		if ( contentHolder != null )
		{
			writer.writeName( Resource.text_Filter );
			writer.writeName( Resource.text_FlateDecode );
			writer.writeName( Resource.text_Length );
			writer.onSectionIndex( contentHolder.length );
			writer.writeDictionaryClose();
			writer.writeStream( contentHolder, 0, contentHolder.length );
		}
		if ( contentHolder == null )
		{
			writer.writeDictionaryClose();
		}
		writer.writeEndObject();
	}

	/**
	 * Gets the distance to clip from the bottom of the contents.
	 */
	public float getClipBottom()
	{
		return clipBottom;
	}

	/**
	 * Gets the distance to clip from the left side of the contents.
	 */
	public float getClipLeft()
	{
		return clipLeft;
	}

	/**
	 * Gets the distance to clip from the right side of the contents.
	 */
	public float getClipRight()
	{
		return clipRight;
	}

	/**
	 * Gets the distance to clip from the top of the contents.
	 */
	public float getClipTop()
	{
		return clipTop;
	}

	/**
	 * Gets the height of the contents.
	 */
	public float getHeight()
	{
		return getBottomBound() - getTopBound();
	}

	@Override
	public int getRequiredPdfObjects()
	{
		return 1;
	}

	@Override
	public ResourceType getResourceType()
	{
		return ResourceType.XOBJECT;
	}

	/**
	 * Gets the width of the contents.
	 */
	public float getWidth()
	{
		return getRightBound() - getLeftBound();
	}

	float getLeftBound()
	{
		return dimensions.getLeft() + getClipLeft();
	}

	float getRightBound()
	{
		return dimensions.getRight() - getClipRight();
	}

	float getBottomBound()
	{
		return dimensions.getBottom() - getClipTop();
	}

	float getTopBound()
	{
		return dimensions.getTop() + getClipBottom();
	}

	Dimensions getDimensions()
	{
		return dimensions;
	}

	PdfPage getPage2()
	{
		return page;
	}

	/**
	 * Sets the pdf page boundary to use when importing the pdf page.
	 */
	public void setBoundaries( PdfPageBoundaries boundary )
	{
		dimensions = page.getPageInfo().getBoundary( boundary );
	}

	/**
	 * Sets the distance to clip from the bottom of the contents.
	 */
	public void setClipBottom( float value )
	{
		clipBottom = value;
	}

	/**
	 * Sets the distance to clip from the left side of the contents.
	 */
	public void setClipLeft( float value )
	{
		clipLeft = value;
	}

	/**
	 * Sets the distance to clip from the right side of the contents.
	 */
	public void setClipRight( float value )
	{
		clipRight = value;
	}

	/**
	 * Sets the distance to clip from the top of the contents.
	 */
	public void setClipTop( float value )
	{
		clipTop = value;
	}

}
