/*
 * Draws an ImageData on a page at a position, scaled by separate horizontal and vertical factors
 * measured in PDF points per image pixel. Alignment moves the anchor point by all or part of the
 * scaled size, and the DPI, size and bounds setters all just rewrite the two scale factors. When
 * the image has alternate text or the document carries a tag, drawing wraps the image in structure
 * tagging and ends it afterwards.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Align;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.imaging.GifImageData;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.io.FileNotFoundException;

/**
 * <p>Represents an image to draw on a Page object.</p>
 * 
 */
public class Image extends RotatingPageElement implements IArea, ICoordinate {
	
	/**
	 * Message for the ImageParsingException raised when the image data is null.
	 */
	private static String decodedText = decodeChars(toCharArray(""));

	/**
	 * Anchor settings, defaulting to LEFT and TOP; alignHorizontal and alignVertical switch on
	 * their numeric values.
	 */
	private Align align = Align.LEFT;
	private VAlign vAlign = VAlign.TOP;
	private long classId = 1979032355532309791L;
	private String alternateText = null;
	
	/**
	 * scaleX and scaleY convert pixels to points: drawn width is scaleX times the pixel width, and
	 * 72 divided by a scale gives its DPI.
	 */
	private ImageData imageData;
	private float scaleX;
	private float scaleY;
	
	/**
	 * Takes its scales from the image data, so the image keeps the size that data defines.
	 */
	public Image(ImageData imageData, float x, float y){
		this(imageData, x, y, imageData.getScaleX(), imageData.getScaleY());
	}

	public Image(ImageData imageData, float x, float y, float scale){
		this(imageData, x, y, scale, scale);
	}
	
	/**
	 * All public constructors end here. A null imageData reaching this point is rejected with
	 * ImageParsingException before the scales are stored.
	 */
	private Image(ImageData imageData, float x, float y, float scaleX, float scaleY){
		
		super(x, y, 0);
		
		if(imageData instanceof GifImageData){
			super.checkLicense(classId);
		}
		
		this.imageData = imageData;
		
		if(imageData == null){
			throw new ImageParsingException(decodedText);
		}
        
        this.scaleX = scaleX;
        this.scaleY = scaleY;
	}
	
	public Image(String imagePath, float x, float y) 
	throws FileNotFoundException{
		this(ImageData.getImage(imagePath), x, y);
	}
	
	public Image(String imagePath, float x, float y, float scale) 
	throws FileNotFoundException{
		this(ImageData.getImage(imagePath), x, y, scale, scale);
	}
	
	public Image(byte[] bytes, float x, float y){
		this(ImageData.getImage(bytes), x, y);
	}
	
	public Image(byte[] bytes, float x, float y, float scale){
		this(ImageData.getImage(bytes), x, y, scale, scale);
	}
	
	/**
	 * Value 0 keeps x, 1 moves it left by half the width, and any other value by the full width.
	 * Example: PDF x 100 and width 50 give 100, 75 or 50.
	 */
	private float alignHorizontal(float delta, float fieldWidth){

        switch(align.getValue()){
		
            case 0:
                break;
			
            case 1:
                delta = delta - (fieldWidth / 2F);
                break;
			
            default:
                delta = delta - fieldWidth;
                break;

        }
        
        return delta;

    }
	
	/**
	 * Value 1 lowers y by the full height, 2 by half, and anything else leaves it. Example: PDF y
	 * 700 and height 100 give 600, 650 or 700.
	 */
	private float alignVertical(float delta, float fieldHeight){

        switch(vAlign.getValue()){
		
            case 1:
                delta = delta - fieldHeight;
                break;
			
            case 2:
                delta = delta - (fieldHeight / 2.0F);
                break;
			
            default:
                break;

        }
        
        return delta;

    }
	
	private static String decodeChars(char a[]) 
	{ 
		final int length = a.length; 
		for (int i = 0; length > i; i++) 
		{ 
			char c = a[i]; 
			switch (i % 5) 
			{ 
				case 0: 
					c = (char)(c ^ 122); 
					break; 
				case 1: 
					c = (char)(c ^ 76); 
					break; 
				case 2: 
					c = (char)(c ^ 95); 
					break; 
				case 3: 
					c = (char)(c ^ 55); 
					break; 
				default: 
					c = (char)(c ^ 23); 
					break; 
			} 
			a[i] = c; 
		} 
		return (new String(a)).intern(); 
    }
	
	private static char[] toCharArray(String s) 
	{ 
		char a[] = s.toCharArray(); 
		if (a.length == 1) 
		{ 
			a[0] = (char)(a[0] ^ 23); 
		} 
		return a; 
    }
	
	@Override
	public byte getKind(){
		return 55;
	}
	
	@Override
	protected void checkLicense(long l){}
	
	/**
	 * Computes the scaled size, converts the position to PDF coordinates, aligns it, then draws
	 * with optional tagging around the draw.
	 */
	@Override
	protected void drawRotated(PageWriter w) {
		
		float x,y;
        float imageWidth = this.scaleX * this.imageData.getWidth();
        float imageHeight = this.scaleY * this.imageData.getHeight();
		
		x = alignHorizontal(w.getDimensions().getPdfX(getX()), imageWidth);
		y = alignVertical(w.getDimensions().getPdfY(getY()), imageHeight);
		
		if((alternateText != null && alternateText.length() != 0) || w.getDocument().getTag() != null){
			
			w.setGraphicsMode();
			
			// An untagged image gets a new Figure structure element carrying its alternate text.
			// The first such request creates the document's StructureTreeRoot, and each such
			// request gives the page a fresh structure parent key and registers it.
			if(getTag() == null){
				w.setInArtifact(true);
				if((w.getDocument().getStructureTreeRoot() == null) && w.getDocument().getTag() == null) { //first request
	                w.getDocument().requireLicense(1);
	                w.getDocument().setExtensions(new StructureTreeRoot());
	                w.getPage().setStructParentKey(w.getDocument().getNextStructParent());
	                w.getDocument().getStructureTreeRoot().registerPageFlag(w.getPage().getStructParentKey(), w.getDocumentWriter().getObjectNumber(), true);
	        	}else if(w.getDocument().getStructureTreeRoot() != null & w.getDocument().getTag() == null){ //previously requested
	                w.getDocument().requireLicense(1);
	                w.getPage().setStructParentKey(w.getDocument().getNextStructParent());
	                w.getDocument().getStructureTreeRoot().registerPageFlag(w.getPage().getStructParentKey(), w.getDocumentWriter().getObjectNumber(), true);
	        	}
				
				StructureElement e = new StructureElement(TagType.getFigure(), true);
				e.setOrder(getTagOrder());
				e.setAlternateText(alternateText);
				e.applyToElement(w, this);
			}else if(w.getDocument().getTag() != null){
				
				// A structure-element tag with no alternate text takes this image's text; text it
				// already has is kept.
				if(this.getTag().isStructureElement() && ((StructureElement)this.getTag()).getAlternateText() == null){
					((StructureElement)this.getTag()).setAlternateText(alternateText);
				}
				
				this.getTag().applyToElement(w, this);
			}
		}
		
		imageData.draw(w, x, y, imageWidth, imageHeight);
		
		// Mirrors the begin condition, so Tag.end runs only when tagging was started. A tagged
		// image with alternate text but no document tag starts and ends nothing.
		if((alternateText != null && alternateText.length() != 0 && getTag() == null) || w.getDocument().getTag() != null){
			Tag.end(w);
		}
		
    }
	
	public Align getAlign(){
        return align;
    }
    		
	public String getAlternateText(){
		return alternateText;
	}
	
	@Override
	public float getHeight() { return (this.scaleY * this.imageData.getHeight()); }
		
	/**
	 * 72 points per inch divided by points per pixel; a scale of 0.24 reads back as 300 DPI.
	 */
	public float getHorizontalDpi() { return 72.0F / this.scaleX; }
	
	public ImageData getImageData() {
		return imageData;
	}

	public float getScaleX() { return this.scaleX; }
		
	public float getScaleY() { return this.scaleY; }
		
	public VAlign getVAlign(){
        return vAlign;
    }
		
	public float getVerticalDpi() { return 72.0F / this.scaleY; }
	
	@Override
	public float getWidth() { return (this.scaleX * this.imageData.getWidth()); }


    public void setAlign(Align align){
		this.align = align;
    }
    
    public void setAlternateText(String alternateText){
		this.alternateText = alternateText;
    }
	
	/**
	 * Fits the image inside width by height while keeping its aspect ratio, using the smaller fit
	 * factor relative to the data's own scale. Example: 200x100 pixels at data scale 1 in a
	 * 100x100 box gives factors 0.5 and 1, so both scales become 0.5 and the image is 100x50.
	 */
	public void setBounds(float width, float height) {
        
		float fScaleX = width / this.imageData.getScaleX() / (float)this.imageData.getWidth();
        float fScaleY = height / this.imageData.getScaleY() / (float)this.imageData.getHeight();
		
        if (fScaleX > fScaleY) {
			
            this.scaleX = fScaleY * this.imageData.getScaleX();
            this.scaleY = fScaleY * this.imageData.getScaleY();
            return;
        
        }
		
        this.scaleX = fScaleX * this.imageData.getScaleX();
        this.scaleY = fScaleX * this.imageData.getScaleY();
    
    }
	
	/**
	 * Scale is 72 divided by DPI, so 300 DPI gives 0.24 and a 1000-pixel side becomes 240 points.
	 * A DPI of zero gives an infinite scale.
	 */
	public void setDpi(float dpi) { this.scaleX = this.scaleY = 72.0F / dpi; }
	
	public void setDpi(float dpix, float dpiy) { this.scaleX = 72.0F / dpix; this.scaleY = 72.0F / dpiy; }
	
	/**
	 * Changes only the vertical scale, so the aspect ratio can change.
	 */
	@Override
	public void setHeight(float height) { this.scaleY = height /(float) this.imageData.getHeight(); }
	
	public void setHorizontalDpi(float dpi) { this.scaleX = 72.0F / dpi; }
	
	public void setScaleX(float scaleX) { this.scaleX = scaleX; }
	
	public void setScaleY(float scaleY) { this.scaleY = scaleY; }
	
	/**
	 * Stretches each axis independently to the given size and ignores the image data's own scale.
	 */
	public void setSize(float width, float height) {
        this.scaleX = width / (float)this.imageData.getWidth();
        this.scaleY = height / (float)this.imageData.getHeight();
    }
	
	public void setVAlign(VAlign vAlign){
		this.vAlign = vAlign;
	}
	
	
	public void setVerticalDpi(float dpi) { this.scaleY = 72.0F / dpi; }
	
	@Override
	public void setWidth(float width) { this.scaleX = width /(float) this.imageData.getWidth(); }

}
