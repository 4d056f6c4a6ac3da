package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineJoin;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.TextRenderingMode;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.IArea;
import com.dravomex.dynamicpdf.pageelements.ICoordinate;

import java.text.DecimalFormat;

public class ImportedPageArea extends PageElement implements ICoordinate, IArea
{

	private static String decimalPattern =
			ImportedPageArea.decode( ImportedPageArea.toCharArray( "" ) );
	private float scaleX = 0F;
	private float scaleY = 0F;
	private float angle = 0F;
	private float offsetX = 0F;
	private float offsetY = 0F;
	private float x;
	private float y;
	private ImportedPageContents contents;

	public ImportedPageArea( ImportedPageContents contents, float x, float y )
	{
		this( contents, x, y, 1F );
	}

	public ImportedPageArea( ImportedPageContents contents, float x, float y, float scale )
	{
		this.x = x;
		this.y = y;
		this.contents = contents;
		this.scaleX = scale;
		this.scaleY = scale;
		super.setRequiredLicenseLevel( contents.getPage2().getPageFlags() );
	}

	public ImportedPageArea( PdfPage page, float x, float y )
	{
		this( new ImportedPageContents( page ), x, y, 1F );
	}

	public ImportedPageArea( PdfPage page, float x, float y, float scale )
	{
		this( new ImportedPageContents( page ), x, y, scale );
	}

	public ImportedPageArea( String fileName, int pageNumber, float x, float y )
	{
		this( new ImportedPageContents( new PdfDocument( fileName ).getPage( pageNumber ) ), x, y, 1F );
	}

	public ImportedPageArea( String fileName, int pageNumber, float x, float y, float scale )
	{
		this( new ImportedPageContents( new PdfDocument( fileName ).getPage( pageNumber ) ), x, y, scale );
	}

	private void writePlacement( PageWriter writer )
	{
		if ( angle == 0 )
		{
			writer.write_cm(
					( writer.getDimensions().getEdge().getLeft() - contents.getLeftBound() ) * scaleX
							+ writer.getDimensions().getPdfX( x + offsetX ),
					( writer.getDimensions().getEdge().getTop() - contents.getBottomBound() ) * scaleY
							+ writer.getDimensions().getPdfY( y + offsetY ) );
			if ( scaleX == 1 && scaleY == 1 )
			{
				return;
			}
			writer.write_cm( scaleX, 0, 0, scaleY );
			if(PdfDocument.flagValue == 0)
				return;
		}
		double radAngle = -angle * ( Math.PI / 180.0 );
		float cosA = (float) Math.cos( radAngle );
		float sinA = (float) Math.sin( radAngle );
		float sinAInverse = -sinA;
		writer.write_cm( ( writer.getDimensions().getEdge().getLeft() - contents.getLeftBound() ) * scaleX * cosA
				+ ( contents.getBottomBound() - writer.getDimensions().getEdge().getTop() ) * scaleY * sinA
				+ writer.getDimensions().getPdfX( x + offsetX ), ( contents.getLeftBound()
				- writer.getDimensions().getEdge().getLeft() )
				* scaleX
				* sinAInverse
				- ( contents.getBottomBound() - writer.getDimensions().getEdge().getTop() ) * scaleY * cosA
				+ writer.getDimensions().getPdfY( y + offsetY ) );
		writer.write_cm( cosA, sinA, sinAInverse, cosA );
		if ( scaleX != 1 || scaleY != 1 )
		{
			writer.write_cm( scaleX, 0, 0, scaleY );
		}
	}

	private static String decode( char[] chars )
	{
		int count = chars.length;
		for ( int i = 0; count > i; i++ )
		{
			char c = chars[i];
			int mask;
			switch ( i % 5 )
			{
			case 0:
				mask = 83;
				break;
			case 1:
				mask = 81;
				break;
			case 2:
				mask = 79;
				break;
			case 3:
				mask = 99;
				break;
			default:
				mask = 39;
				break;
			}
			chars[i] = (char) ( mask ^ c );
		}
		return new String( chars ).intern();
	}

	private static char[] toCharArray( String value )
	{
		char[] charArray = value.toCharArray();
		if ( charArray.length == 1 )
		{
			charArray[0] = (char) ( charArray[0] ^ 39 );
		}
		return charArray;
	}
	
	public void setOffsetX( float offsetX )
	{
		this.offsetX = offsetX;
	}

	public void setOffsetY( float offsetY )
	{
		this.offsetY = offsetY;
	}

	@Override
	public void draw( PageWriter writer )
	{
		super.setRequiredLicenseLevel( 13 );
		writer.write_q_( true );
		writer.setCharacterSpacing( 0 );
		writer.setWordSpacing( 0 );
		writer.setHorizontalScaling( 100 );
		writer.setLeading( 0 );
		writer.setTextRenderingMode( TextRenderingMode.FILL );
		writer.setTextRise( 0F );
		writer.setLineWidth( 1 );
		writer.setLineCap( LineCap.BUTT );
		writer.setLineJoin( LineJoin.MITER );
		writer.setMiterLimit( 10F );
		writer.setLineStyle( LineStyle.getSolid() );
		writer.setStrokeColor( Grayscale.getBlack() );
		writer.setFillColor( Grayscale.getBlack() );
		writePlacement( writer );
		writer.write_Do( contents );
		writer.write_Q( true );
	}

	/**
	 * Gets the horizontal offset applied to this ImportedPageArea's x-position.
	 */
	public float getOffsetX()
	{
		return offsetX;
	}

	/**
	 * Gets the vertical offset applied to this ImportedPageArea's y-position.
	 */
	public float getOffsetY()
	{
		return offsetY;
	}

	/**
	 * Gets the angle (in degrees) at which the imported content is displayed.
	 */
	public float getAngle()
	{
		return angle;
	}

	/**
	 * Gets the ImportedPageContents represented by this ImportedPageArea.
	 */
	public ImportedPageContents getContents()
	{
		return contents;
	}

	/**
	 * Gets the height of the ImportedPageArea.
	 */
	@Override
	public float getHeight()
	{
		return scaleY * contents.getHeight();
	}

	/**
	 * Gets the horizontal scaling factor applied to this ImportedPageArea.
	 */
	public float getScaleX()
	{
		return scaleX;
	}

	/**
	 * Gets the vertical scaling factor applied to this ImportedPageArea.
	 */
	public float getScaleY()
	{
		return scaleY;
	}

	/**
	 * Gets the width of the ImportedPageArea.
	 */
	@Override
	public float getWidth()
	{
		return scaleX * contents.getWidth();
	}

	/**
	 * Gets the x coordinate of this ImportedPageArea.
	 */
	@Override
	public float getX()
	{
		return x;
	}

	/**
	 * Gets the y coordinate of this ImportedPageArea.
	 */
	@Override
	public float getY()
	{
		return y;
	}

	/**
	 * Sets the angle (in degrees) at which the imported content is displayed.
	 */
	public void setAngle( float value )
	{
		angle = value;
	}

	/**
	 * Adjusts the scaling factors so that the specified dimensions contain the
	 * contents of this ImportedPageArea. The aspect ratio is maintained.
	 */
	public void setBounds( float width, float height )
	{
		float relativeWidth = width / contents.getDimensions().getWidth();
		float relativeHeight = height / contents.getDimensions().getHeight();
		if ( relativeWidth > relativeHeight )
		{
			scaleX = relativeHeight;
			scaleY = relativeHeight;
			if(PdfDocument.flagValue == 0)
				return;
		}
		scaleX = relativeWidth;
		scaleY = relativeWidth;
	}

	/**
	 * Sets the height of the ImportedPageArea.
	 */
	@Override
	public void setHeight( float height )
	{
		float scaledHeight = height / contents.getHeight() + .01F;
		String decimalFormat = new DecimalFormat( decimalPattern ).format( scaledHeight );
		scaleY = Float.parseFloat( decimalFormat );
	}

	/**
	 * Sets the horizontal scaling factor applied to this ImportedPageArea.
	 */
	public void setScaleX( float value )
	{
		scaleX = value;
	}

	/**
	 * Sets the vertical scaling factor applied to this ImportedPageArea.
	 */
	public void setScaleY( float value )
	{
		scaleY = value;
	}

	/**
	 * Adjusts the appropriate x and y scaling factors so that the generated
	 * ImportedPageArea has the specified width and height.
	 */
	public void setSize( float width, float height )
	{
		scaleX = width / contents.getDimensions().getWidth();
		scaleY = height / contents.getDimensions().getHeight();
	}

	/**
	 * Sets the width of the ImportedPageArea.
	 */
	@Override
	public void setWidth( float width )
	{
		float scaledWidth = width / contents.getWidth() + .01F;
		String decimalFormat = new DecimalFormat( decimalPattern ).format( scaledWidth );
		scaleX = Float.parseFloat( decimalFormat );
	}

	/**
	 * Sets the x coordinate of this ImportedPageArea.
	 */
	@Override
	public void setX( float value )
	{
		x = value;
	}

	/**
	 * Sets the y coordinate of this ImportedPageArea.
	 */
	@Override
	public void setY( float value )
	{
		y = value;
	}

}
