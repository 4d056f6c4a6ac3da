package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.FormattedTextAreaStyle;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table;
import com.dravomex.dynamicpdf.pageelements.Table2;
import com.dravomex.dynamicpdf.pageelements.Table2Placement;
import com.dravomex.dynamicpdf.pageelements.TablePlacement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;
import com.dravomex.dynamicpdf.pageelements.TextArea;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An attribute object of a structure element of a tagged PDF: a set of
 * attributes (such as the bounding box, width or text indent) that belong
 * to one owner (Layout, List, Table, ...).
 */
public class AttributeObject extends AttributeType
{
	/**
	 * This name is written first in every dictionary, followed by the owner's name.
	 */
	private static final byte[] ownerKey = new byte[] {79};

	private AttributeOwner owner;
	/**
	 * Insertion order is kept, so attributes are written in the order they were first put. A key
	 * with a null value is a placeholder to be calculated at layout.
	 */
	private LinkedHashMap attributes = new LinkedHashMap();

	/**
	 * Creates an attribute object of an owner.
	 * @param owner The owner of the attributes.
	 */
	public AttributeObject(AttributeOwner owner)
	{
		this.owner = owner;
	}

	@Override
	public AttributeOwner getOwner()
	{
		return owner;
	}

	@Override
	public int getValue()
	{
		// This needs an owner; isLayoutOwner is the only member here that allows a null one.
		return owner.getValue();
	}

	/**
	 * Gets the attributes, by Attribute. A key with a null value is an attribute whose value
	 * is calculated when the element is laid out.
	 * @return The attributes.
	 */
	public HashMap getAttributes()
	{
		// This returns the live map, not a copy, so changes made through it change this object. A
		// LinkedHashMap can be returned as a HashMap because it extends it.
		return attributes;
	}

	/**
	 * Gets the attributes, by Attribute.
	 * @return The attributes.
	 */
	public HashMap getEntries()
	{
		return attributes;
	}

	/**
	 * Gets the number of attributes that have a value.
	 * @return The number of attributes.
	 */
	@Override
	public int getEntryCount()
	{
		// Placeholders (null values) are not counted, which matches the entries that write emits.
		int count = 0;
		for (Iterator it = attributes.values().iterator(); it.hasNext();)
			if (it.next() != null)
				count++;
		return count;
	}

	/**
	 * Tests if the object has attributes to apply.
	 * @return true if there are attributes.
	 */
	public boolean isActive()
	{
		// This is true even when every attribute is still a null placeholder, unlike
		// getEntryCount.
		return !attributes.isEmpty();
	}

	/**
	 * Tests if the attributes are owned by Layout.
	 * @return true for layout attributes.
	 */
	public boolean isLayoutOwner()
	{
		return owner != null && owner.getValue() == AttributeOwner.VAR_LAYOUT;
	}

	/**
	 * Sets the text indent.
	 * @param value The indent.
	 */
	public void setTextIndent(float value)
	{
		attributes.put(Attribute.TEXTINDENT, new FloatValue(this, value));
	}

	/**
	 * Creates a copy of the attribute object.
	 * @return The copy.
	 */
	public AttributeObject copy()
	{
		AttributeObject copy = new AttributeObject(owner);
		// The map is new but the value objects are shared with the original.
		copy.attributes.putAll(attributes);
		return copy;
	}

	/**
	 * Gets the attribute object with its values resolved.
	 * @param values The values resolved so far; may be null.
	 * @return The resolved copy.
	 */
	public AttributeObject resolve(HashMap values)
	{
		// The work is done on a copy, so this object keeps its placeholders and can be resolved
		// again with other values.
		AttributeObject copy = copy();
		if (values != null)
		{
			for (Iterator it = values.entrySet().iterator(); it.hasNext();)
			{
				Map.Entry entry = (Map.Entry) it.next();
				// Only placeholders are filled. Keys this object does not hold and attributes that
				// already have a value are left as they are.
				if (copy.attributes.containsKey(entry.getKey()) && copy.attributes.get(entry.getKey()) == null)
					copy.attributes.put(entry.getKey(), entry.getValue());
			}
		}
		return copy;
	}

	/**
	 * Sets the attributes whose values are calculated from where text lines are drawn.
	 * @param x The x of the text.
	 * @param y The y of the text.
	 * @param height The height of the text.
	 * @param lines The text lines.
	 * @param writer The page writer.
	 */
	public void calculateBounds(float x, float y, float height, com.dravomex.dynamicpdf.text.TextLineList lines, PageWriter writer)
	{
		float width = lines.getWidth();
		// The box is left, bottom, right, top in PDF space. For example, a PDF left of 10, a top
		// of 772, a width of 100 and a height of 12 give [10, 760, 110, 772].
		if (attributes.containsKey(Attribute.BBOX) && attributes.get(Attribute.BBOX) == null)
		{
			float left = writer.getDimensions().getPdfX(x);
			float top = writer.getDimensions().getPdfY(y);
			attributes.put(Attribute.BBOX, new FloatArrayValue(this, new float[] {left, top - height, left + width, top}));
		}
		if (attributes.containsKey(Attribute.WIDTH) && attributes.get(Attribute.WIDTH) == null)
			attributes.put(Attribute.WIDTH, new FloatValue(this, width));
		if (attributes.containsKey(Attribute.HEIGHT) && attributes.get(Attribute.HEIGHT) == null)
			attributes.put(Attribute.HEIGHT, new FloatValue(this, height));
	}

	// Layout attributes derived from where an element is drawn. Explicit values are kept;
	// a default is added only for an attribute that is not given, and an attribute given
	// without a value (null) is calculated.

	private void putDefault(Attribute attribute, AttributeValue value)
	{
		// An attribute that is already present, even as a null placeholder, is not replaced.
		if (!attributes.containsKey(attribute))
			attributes.put(attribute, value);
	}

	private void calculate(Attribute attribute, AttributeValue value)
	{
		// Only a placeholder is filled; an absent attribute stays absent and an explicit value is
		// kept.
		if (attributes.containsKey(attribute) && attributes.get(attribute) == null)
			attributes.put(attribute, value);
	}

	private float[] box(PageWriter writer, float x, float y, float width, float height)
	{
		float left = writer.getDimensions().getPdfX(x);
		float top = writer.getDimensions().getPdfY(y);
		// Same order as in calculateBounds: left, bottom, right, top.
		return new float[] {left, top - height, left + width, top};
	}

	private void calculateSize(float[] box, float width, float height)
	{
		calculate(Attribute.BBOX, new FloatArrayValue(this, box));
		calculate(Attribute.WIDTH, new FloatValue(this, width));
		calculate(Attribute.HEIGHT, new FloatValue(this, height));
	}

	public void addDefaultAttributes(Table table, PageWriter writer)
	{
		putDefault(Attribute.BBOX, new FloatArrayValue(this, box(writer, table.getX(), table.getY(), table.getWidth(), table.getHeight())));
	}

	public void apply(Table table, PageWriter writer)
	{
		calculateSize(box(writer, table.getX(), table.getY(), table.getWidth(), table.getHeight()), table.getWidth(), table.getHeight());
	}

	public void applyLayout(Table table, PageWriter writer)
	{
		addDefaultAttributes(table, writer);
	}

	public void setTableAttributes(Table2 table, PageWriter writer)
	{
		putDefault(Attribute.BBOX, new FloatArrayValue(this, box(writer, table.getX(), table.getY(), table.getWidth(), table.getHeight())));
	}

	public void addDefaultAttributes(TablePlacement placement, Cell cell, boolean header)
	{
		putDefault(Attribute.WIDTH, new FloatValue(this, cell.getWidth()));
		putDefault(Attribute.HEIGHT, new FloatValue(this, cell.getHeight()));
	}

	public void apply(Cell cell, TablePlacement placement, boolean header)
	{
		calculate(Attribute.WIDTH, new FloatValue(this, cell.getWidth()));
		calculate(Attribute.HEIGHT, new FloatValue(this, cell.getHeight()));
	}

	public void applyCellLayout(TablePlacement placement, Cell cell, boolean header)
	{
		apply(cell, placement, header);
	}

	public void addDefaultAttributes(Table2Placement placement, Cell2 cell, boolean header)
	{
		putDefault(Attribute.WIDTH, new FloatValue(this, cell.getWidth()));
		putDefault(Attribute.HEIGHT, new FloatValue(this, cell.getHeight()));
	}

	public void apply(Cell2 cell, Table2Placement placement, boolean header)
	{
		calculate(Attribute.WIDTH, new FloatValue(this, cell.getWidth()));
		calculate(Attribute.HEIGHT, new FloatValue(this, cell.getHeight()));
	}

	public void applyCell2(Table2Placement placement, Cell2 cell, boolean header)
	{
		apply(cell, placement, header);
	}

	public void addDefaultAttributes(TablePlacement placement, Row row)
	{
		putDefault(Attribute.HEIGHT, new FloatValue(this, row.getHeight()));
	}

	public void apply(Row row, TablePlacement placement)
	{
		calculate(Attribute.HEIGHT, new FloatValue(this, row.getHeight()));
	}

	public void addDefaultAttributes(Table2Placement placement, Row2 row)
	{
		putDefault(Attribute.HEIGHT, new FloatValue(this, row.getHeight()));
	}

	public void apply(Row2 row, Table2Placement placement)
	{
		calculate(Attribute.HEIGHT, new FloatValue(this, row.getHeight()));
	}

	public void addDefaultAttributes(PageWriter writer, ListItem item, float x, float y, Object unused, boolean spanned)
	{
		putDefault(Attribute.WIDTH, new FloatValue(this, item.getWidth()));
	}

	public void apply(PageWriter writer, ListItem item, float x, float y, boolean first)
	{
		calculate(Attribute.WIDTH, new FloatValue(this, item.getWidth()));
	}

	public void setLayoutValues(PageWriter writer, TextArea area)
	{
		putDefault(Attribute.BBOX, new FloatArrayValue(this, box(writer, area.getX(), area.getY(), area.getWidth(), area.getHeight())));
	}

	/**
	 * General elements get no layout attributes, either by default or by calculation.
	 */
	public void addDefaultAttributes(TaggablePageElement element, PageWriter writer)
	{
	}

	public void apply(TaggablePageElement element, PageWriter writer)
	{
	}

	public void addDefaultAttributes(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float x, float relativeX)
	{
		// A zero rise adds nothing, so no baseline shift is written for unshifted text.
		if (style.textRise != 0)
			putDefault(Attribute.BASELINESHIFT, new FloatValue(this, style.textRise));
	}

	public void apply(FormattedTextAreaStyle style, TaggablePageElement element, PageWriter writer, float x, float y, float relativeY, float relativeX)
	{
		if (style.textRise != 0)
			calculate(Attribute.BASELINESHIFT, new FloatValue(this, style.textRise));
	}

	/**
	 * Writes the attribute object as a dictionary.
	 * @param writer The document writer.
	 */
	@Override
	public void write(DocumentWriter writer)
	{
		writer.writeDictionaryOpen();
		writer.writeName(ownerKey);
		writer.writeName(owner.getName());
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			// Placeholders that were never resolved are left out of the dictionary.
			if (entry.getValue() == null)
				continue;
			writer.writeName(((Attribute) entry.getKey()).getName());
			((AttributeValue) entry.getValue()).write(writer);
		}
		writer.writeDictionaryClose();
	}
}
