package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.pageelements.IAnnotation;

/**
 * Base class for PDF annotations.
 */
public class Annotation extends Resource
{
private float left = 0;
private float bottom = 0;
private float right = 0;
private float top = 0;
private int pageIndex = -1;
private boolean visible = true;
private static byte[] subtypeName = new byte[] {65, 110, 110, 111, 116};
private IAnnotation annotation = null;
private com.dravomex.dynamicpdf.Tag tag = null;
private static byte[] rectName = new byte[] {82, 101, 99, 116};

/**
 * Instantiates a new <code>Annotation</code> (Internal).
 * @param left the left position.
 * @param top the top position.
 * @param right the right position.
 * @param bottom the bottom position.
 * @param annotation annotation the design object.
 */
public Annotation(float left, float top, float right, float bottom, IAnnotation annotation) 
	{
	this.left = left;
	this.right = right;
	this.top = top;
	this.bottom = bottom;		
	this.annotation = annotation;	
	}

/**
 * Sets the page index (Internal).
 * @param index the page index.
 */
@Override
public void setIndex(int index)
	{
	pageIndex = index;
	}
/**
 * Sets the tag for the annotation.
 * @param tag the tag.
 */
public void setTag(Tag tag) 
{
	this.tag = tag;
}
/**
 * Sets the visibility for the annotation.
 * @param visible true to make the annotation visible; otherwise, false.
 */
public void setVisible(boolean visible) 
{
	this.visible = visible;
}
/**
 * Draws the annotation to PDF content page stream (Overridden).
 * @param writer the document writer.
 */
@Override
public void draw(DocumentWriter writer) 
	{
	writer.writeBeginObject();
	writer.writeDictionaryOpen();
	
	writer.writeName(text_Type);
	writer.writeName(subtypeName);
	
	annotation.drawAnnotation(writer);
	
	Tag parent;
	if (writer.getDocument().getTag() != null &&
		(parent = this.tag) != null)
		{
		((StructureElement)parent).writeObjectReference(writer, pageIndex);
		}
	
	writer.writeName(rectName);
	writer.writeArrayOpen();
	writer.writeNumber(left);
	writer.writeNumber(top);
	writer.writeNumber(right);
	writer.writeNumber(bottom);
	writer.writeArrayClose();
	writer.writeDictionaryClose();
	writer.writeEndObject();
	}

/**
 * Gets the visibility flag of the annotation (Overridden).
 * @return true if the annotation is visible; otherwise, false.
 */
@Override
public boolean isInline() 
	{
	return visible;
	}
/**
 * Gets the resource type (Overridden).
 * @return the resource type.
 */
@Override
public ResourceType getResourceType()
	{
	return ResourceType.ANNOTATION;
	}
/**
 * Gets the required count of PDF objects when generating the file (Overridden).
 * @return the required count of PDF objects when generating the file.
 */
@Override
public int getRequiredPdfObjects() 
	{
	return 1;
	}

/**
 * Gets the page index (Overridden).
 * @return the page index.
 */
@Override
public int getDefaultIndex() 
	{
	return pageIndex;
	}
/**
 * Gets the left position.
 * @return the left position.
 */
public float getLeft() {
	return left;
}
/**
 * Gets the bottom position.
 * @return the bottom position.
 */
public float getBottom() {
	return bottom;
}
/**
 * Gets the right position.
 * @return the right position.
 */
public float getRight() {
	return right;
}
/**
 * Gets the top position.
 * @return the top position.
 */
public float getTop() {
	return top;
}
/**
 * Gets the tag.
 * @return the tag.
 */
public Tag getTag2() {
	return tag;
}
}
