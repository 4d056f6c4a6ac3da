/*
 * Places a text note annotation on a page and writes the note's own annotation entries. draw
 * converts the origin to PDF coordinates and registers an Annotation covering the box with the
 * page writer. When the document is tagged, draw also attaches a structure tag to that annotation.
 * drawAnnotation writes the note's entries to a DocumentWriter: its text, a state chosen by note
 * type, its colour and its open flag. The shorter constructors delegate to the full one and
 * default the type to NoteType.NOTE and open to false.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Annotation;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.forms.AnnotationFlags;

public class Note extends TaggablePageElement implements IAnnotation, IArea, ICoordinate
{
	private float originX;
	private float originY;
	private float boxWidth;
	private float boxHeight;

	/**
	 * These three names are written in this order at the start of drawAnnotation, and the third
	 * comes directly before the note text.
	 */
	private static byte[] nameFirst = {83, 117, 98, 116, 121, 112, 101};
	private static byte[] nameSecond = {84, 101, 120, 116};
	private static byte[] nameThird = {67, 111, 110, 116, 101, 110, 116, 115};
	private String text = null;
	/**
	 * stateKey is written before one of the stateValue names, which is chosen by the note type.
	 */
	private static byte[] stateKey = {78, 97, 109, 101};
	private static byte[] stateValueOne = {72, 101, 108, 112};
	private static byte[] stateValueTwo = {73, 110, 115, 101, 114, 116};
	private static byte[] stateValueThree = {75, 101, 121};
	private static byte[] stateValueFour = {78, 101, 119, 80, 97, 114, 97, 103, 114, 97, 112, 104};
	private static byte[] stateValueZero = {67, 111, 109, 109, 101, 110, 116};
	private static byte[] stateValueSix = {80, 97, 114, 97, 103, 114, 97, 112, 104};
	/**
	 * rectKey comes before the three-number array, which follows the state entry; openKey comes
	 * before the open flag.
	 */
	private static byte[] rectKey = {66, 111, 114, 100, 101, 114};
	private static byte[] openKey = {79, 112, 101, 110};
	private NoteType noteType = null;
	private boolean open = false;
	private RgbColor color = null;
	/**
	 * Message for the exception that setTag throws, produced by decodeString when the class loads.
	 */
	private static String tagErrorMessage = decodeString(toXorChars(""));

	/**
	 * XORs each char in place with a key that cycles by position modulo 5: 25, 61, 90 and 59, then
	 * 121 for remainder 4. It returns the interned result. For example, the char at index 7 has
	 * remainder 2 and uses key 90.
	 */
	private static String decodeString(char[] data)
	{
		int length = data.length;
		for (int i = 0; length > i; ++i)
		{
			char r0 = 121;
			switch (i % 5)
			{
				case 0:
				{
					r0 = 25;
					break;
				}
				case 1:
				{
					r0 = 61;
					break;
				}
				case 2:
				{
					r0 = 90;
					break;
				}
				case 3:
				{
					r0 = 59;
					break;
				}
			}
			data[i] ^= r0;
		}

		return new String(data).intern();
	}

	/**
	 * Returns the chars of value. A one-char string is first XORed with 121, so after decodeString
	 * it carries a net XOR of 121 ^ 25 = 96.
	 */
	private static char[] toXorChars(String value)
	{
		char[] data = value.toCharArray();
		if (data.length == 1)
		{
			data[0] ^= 121;
		}

		return data;
	}

	@Override
	public float getHeight()
	{
		return boxHeight;
	}

	@Override
	public float getWidth()
	{
		return boxWidth;
	}

	public Note(String text, float originX, float originY, float boxWidth, float boxHeight)
	{
		this(text, originX, originY, boxWidth, boxHeight, NoteType.NOTE, false);
	}

	public Note(String text, float originX, float originY, float boxWidth, float boxHeight, NoteType noteType)
	{
		this(text, originX, originY, boxWidth, boxHeight, noteType, false);
	}

	public Note(String text, float originX, float originY, float boxWidth, float boxHeight, NoteType noteType, boolean open)
	{
		super();

		this.text = text;
		this.noteType = noteType;
		this.originX = originX;
		this.originY = originY;
		this.boxWidth = boxWidth;
		this.boxHeight = boxHeight;
		this.open = open;
	}

	public Note(String text, float originX, float originY, float boxWidth, float boxHeight, boolean open)
	{
		this(text, originX, originY, boxWidth, boxHeight, NoteType.NOTE, open);
	}

	public RgbColor getColor()
	{
		return color;
	}

	public void setColor(RgbColor value)
	{
		color = value;
	}

	@Override
	public byte getKind()
	{
		return 52;
	}

	@Override
	protected void checkLicense(long temp)
	{
	}

	@Override
	public void draw(PageWriter writer)
	{
		super.draw(writer);
		// getPdfY and getPdfX map the origin to PDF coordinates, and the box extends down and
		// right from that point. A mapped top-left of (50, 700) with a box 20 wide and 30 high
		// gives the rectangle from 50, 670 to 70, 700.
		float y = writer.getPage().getDimensions().getPdfY(originY);
		float x = writer.getPage().getDimensions().getPdfX(originX);
		float y2 = y - boxHeight;
		float x2 = x + boxWidth;
		Annotation annotation = new Annotation(x, y2, x2, y, this);
		writer.getAnnotations().add(annotation);
		// Only a tagged document gets a structure tag. The tag is created on the first draw with
		// the note's tag order and reused on later draws.
		if (writer.getDocument().getTag() != null)
		{
			if (getTag() == null)
			{
				setTag(new StructureElement(TagType.getNote(), true));
				((StructureElement)getTag()).setOrder(getTagOrder());
			}
			annotation.setTag(getTag());
			((StructureElement)getTag()).writeElementWithResource(writer, this, annotation);
		}
	}

	/**
	 * Writes, in order: three names, the text, a state pair chosen by note type, a three-number
	 * array, the colour under a one-byte name when it is set, an open flag only when open is true,
	 * and the flag key with the PRINT value.
	 */
	@Override
	public void drawAnnotation(DocumentWriter writer)
	{
		int flag = TaggablePageElement.renderFlag;
		writer.writeName(nameFirst);
		writer.writeName(nameSecond);
		writer.writeName(nameThird);
		writer.writeText(text);
		// With renderFlag 0, each case writes one state pair and stops. NOTE has no case, so a
		// plain note writes no state pair.
		switch (noteType.getValue())
		{
			case NoteType.VAR_COMMENT:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueZero);
				if (flag == 0)
				{
					break;
				}
			}
			case NoteType.VAR_HELP:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueOne);
				if (flag == 0)
				{
					break;
				}
			}
			case NoteType.VAR_INSERT:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueTwo);
				if (flag == 0)
				{
					break;
				}
			}
			case NoteType.VAR_KEY:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueThree);
				if (flag == 0)
				{
					break;
				}
			}
			case NoteType.VAR_NEW_PARAGRAPH:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueFour);
				if (flag == 0)
				{
					break;
				}
			}
			case NoteType.VAR_PARAGRAPH:
			{
				writer.writeName(stateKey);
				writer.writeName(stateValueSix);
				break;
			}
		}
		writer.writeName(rectKey);
		writer.writeArrayOpen();
		writer.writeNumber1();
		writer.writeNumber0();
		writer.writeNumber0();
		writer.writeArrayClose();
		if (color != null)
		{
			writer.writeName((byte)67);
			color.drawArray(writer);
		}
		if (open)
		{
			writer.writeName(openKey);
			writer.writeBoolean(true);
		}
		writer.writeName(FormField.getFlagKey());
		writer.writeNumber(AnnotationFlags.PRINT.getValue());
	}

	public boolean getIsOpen()
	{
		return open;
	}

	public void setIsOpen(boolean value)
	{
		open = value;
	}

	public NoteType getNoteType()
	{
		return noteType;
	}

	public void setNoteType(NoteType value)
	{
		noteType = value;
	}

	@Override
	public float getX()
	{
		return originX;
	}

	@Override
	public float getY()
	{
		return originY;
	}

	/**
	 * Rejects marked-content tags with a GeneratorException; null and all other tags go on to the
	 * base class.
	 */
	@Override
	public void setTag(Tag value)
	{
		if ((value != null) && (value.getTagType() == TagType.getMarkedContent()))
		{
			throw new GeneratorException(tagErrorMessage);
		}
		super.setTag(value);
	}

	@Override
	public void setHeight(float value)
	{
		boxHeight = value;
	}

	@Override
	public void setWidth(float value)
	{
		boxWidth = value;
	}

	@Override
	public void setX(float value)
	{
		originX = value;
	}

	@Override
	public void setY(float value)
	{
		originY = value;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String value)
	{
		text = value;
	}
}
