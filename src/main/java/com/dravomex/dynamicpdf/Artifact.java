/*
 * Builds the marked-content opening for page artifacts. An Artifact holds an optional type,
 * subtype, bounding box and an Attached edge set. When drawn into a page stream it writes either a
 * bare artifact opener, or the opener followed by a property list of those values. Page elements
 * reach it through applyToElement or applyToListItem, and tables through writeInRow or
 * writeInRow2, which pass their row, cell and placement on to the bounding box. It writes nothing
 * at document level and is never a structure element; getParentTag returns a copy carrying the
 * same settings.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.Cell;
import com.dravomex.dynamicpdf.pageelements.Cell2;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.Row;
import com.dravomex.dynamicpdf.pageelements.Row2;
import com.dravomex.dynamicpdf.pageelements.Table2Placement;
import com.dravomex.dynamicpdf.pageelements.TablePlacement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Represents a tag for marked content items that are artifacts of the page.
 */
public class Artifact extends Tag
{
/**
 * These defaults mean no property is set, and a constructor that omits a value keeps them.
 */
private ArtifactType type = ArtifactType.NONE;
private SubType subType = SubType.NONE;
private static byte[] artifactKey = new byte[] {65, 114, 116, 105, 102, 97, 99, 116};
/**
 * This must stay non-null, because both write paths call its getters and its write method
 * unconditionally.
 */
private Attached attached = new Attached(); 
private BoundingBox bBox = null;
private static byte[] subTypeKey = new byte[] {83, 117, 98, 116, 121, 112, 101};
private static byte[] paginationName = new byte[] {80, 97, 103, 105, 110, 97, 116, 105, 111, 110};
private static byte[] layoutName = new byte[] {76, 97, 121, 111, 117, 116};
private static byte[] pageName = new byte[] {80, 97, 103, 101};
private static byte[] backgroundName = new byte[] {66, 97, 99, 107, 103, 114, 111, 117, 110, 100};
private static byte[] headerName = new byte[] {72, 101, 97, 100, 101, 114};
private static byte[] footerName = new byte[] {70, 111, 111, 116, 101, 114};
private static byte[] watermarkName = new byte[] {87, 97, 116, 101, 114, 109, 97, 114, 107};

/**
 * Instantiates a new <code>Artifact</code>.
 */
public Artifact() 
	{
	 // This repeats the field initializers, so a no-argument Artifact is all defaults and takes
	 // the bare branch in writeInRow2.
	 type = ArtifactType.NONE;
	 bBox = null;   
	 attached = new Attached();
	 subType = SubType.NONE;
	}
	
	/**
	 * Instantiates a new <code>Artifact</code>.
	 * @param type the artifact type.
	 * @param attached the artifact attachment.
	 */
	public Artifact(ArtifactType type, Attached attached)
	{
		// Here subType stays NONE and bBox stays null, so only the type and the attached edges can
		// lead to a property list.
		this.type = type;
		this.attached = attached;
	}
    /**
     * Instantiates a new <code>Artifact</code>.
     * @param type the artifact type.
     * @param attached the artifact attachment.
     * @param subType the artifact subtype.
     */
    public Artifact(ArtifactType type, Attached attached, SubType subType)
	{
		this.type = type;
		this.attached = attached;
        this.subType = subType;
	}
    /**
     * Instantiates a new <code>Artifact</code>.
     * @param type the artifact type.
     * @param bBox the artifact bounding box.
     * @param attached the artifact attachment.
     * @param subType the artifact subtype.
     */
    public Artifact(ArtifactType type, BoundingBox bBox, Attached attached, SubType subType)
	{
		this.type = type;
		this.bBox = bBox;
		this.attached = attached;
        this.subType = subType;
	}
	/**
	 * Initializes a new <code>Artifact</code> class.
	 * @param type the artifact type.
	 * @param subType the artifact subtype.
	 */
	public Artifact(ArtifactType type, SubType subType)
	{
		this.type = type;
		this.subType = subType;
	}

	/**
	 * Initializes a new <code>Artifact</code> class.
	 * @param bBox the artifact bounding box.
	 */
	public Artifact(BoundingBox bBox)
	{
		this.bBox = bBox;
	}
	

/**
 * This is the bare form: only artifactKey, a space and m(), with no property entries.
 */
public static void writeBeginArtifact(PageWriter writer) 
	{
	writer.writeName(artifactKey);
	writer.writeSpace();
	writer.m();
	}

@Override
public void applyToListItem(PageWriter writer, ListItem placeable, float x, float y) 
	{
	// List items always get the bare form; the position and any configured type, subtype, box or
	// edges are not written here.
	Artifact.writeBeginArtifact(writer);		
	}

/**
 * Nothing is written at document level; the artifact exists only as marked content in the page
 * stream, which matches getTagType and isStructureElement.
 */
@Override
public void draw(DocumentWriter writer) 
	{}

@Override
public void applyToElement(PageWriter writer, TaggablePageElement placeable)
	{
    // Null row, cell and placement mean the bounding box is written without any table context.
    writeInRow(writer, placeable,(Row)null,(Cell)null,(TablePlacement)null);
	}

public void writeInRow2(PageWriter writer, TaggablePageElement placeable, Row2 row, Cell2 cell,
                           Table2Placement placement, boolean cnt) {
    // Any non-default setting selects the full form; otherwise only the bare opener is written.
    // Entries follow in a fixed order: type, bounding box, attached edges, then subtype.
    if (bBox != null || type != ArtifactType.NONE || subType != SubType.NONE || attached.isLeft() || attached.isTop() || attached.isBottom() || attached.isRight())
    {
        writer.writeName(artifactKey);
        writer.n();
        // NONE writes no type entry, and each of the other four ArtifactType values maps to its
        // own name.
        if (type != ArtifactType.NONE)
        {
            writer.writeName(text_Type);
            switch (type.getValue())
            {
                case ArtifactType.VAR_BACKGROUND:
                    writer.writeName(backgroundName);
                    break;
                case ArtifactType.VAR_LAYOUT:
                    writer.writeName(layoutName);
                    break;
                case ArtifactType.VAR_PAGINATION:
                    writer.writeName(paginationName);
                    break;
                case ArtifactType.VAR_PAGE:
                    writer.writeName(pageName);
                    break;
            }
        }
        if (bBox != null)
            bBox.writeBBox(writer, placeable, row, cell, placement);
        attached.write(writer);
        // A subtype value of 3 writes no subtype entry, while 0, 1 and 2 write headerName,
        // footerName and watermarkName.
        if (subType.getValue() != 3)
        {
            writer.writeName(subTypeKey);
            switch(subType.getValue())
            {
                case 0 : 
                    writer.writeName(headerName); 
                    break;
                case 1: 
                    writer.writeName(footerName); 
                    break;
                case 2: 
                    writer.writeName(watermarkName); 
                    break;
            }
        }

        writer.q();
        writer.l();
    }
    else
        Artifact.writeBeginArtifact(writer);	
}

/**
 * This produces the same output as writeInRow2 for the Row/Cell/TablePlacement table model. The
 * only difference in the test is that the subtype is checked by its value 3 rather than by
 * comparison with SubType.NONE.
 */
public void writeInRow(PageWriter writer, TaggablePageElement placeable, Row row, Cell cell,
                    TablePlacement placement)
	{
		if ((bBox != null) || (type.getValue() != ArtifactType.VAR_NONE) || (subType.getValue() != 3) || 
			attached.isLeft() || attached.isTop() || attached.isBottom() || attached.isRight())
		{
			writer.writeName(artifactKey);
			writer.n();
			if (type!= ArtifactType.NONE)
			{
				writer.writeName(text_Type);
				switch(type.getValue())
				{
					case ArtifactType.VAR_BACKGROUND : 
						writer.writeName(backgroundName); 
						break;
					case ArtifactType.VAR_LAYOUT: 
						writer.writeName(layoutName); 
						break;
					case ArtifactType.VAR_PAGINATION: 
						writer.writeName(paginationName); 
						break;
					case ArtifactType.VAR_PAGE: 
						writer.writeName(pageName); 
						break;
				}
			}
			if (bBox != null) bBox.writeBBox(writer, placeable, row, cell, placement);
			attached.write(writer);
			if (subType.getValue() != 3)
			{
				writer.writeName(subTypeKey);
				switch(subType.getValue())
				{
					case 0 : 
						writer.writeName(headerName); 
						break;
					case 1: 
						writer.writeName(footerName); 
						break;
					case 2: 
						writer.writeName(watermarkName); 
						break;
				}
			}
			
			writer.q();
			writer.l();
		}
		else Artifact.writeBeginArtifact(writer);	
	}

@Override
public TagType getTagType() 
	{
	return TagType.getMarkedContent();
	}
@Override
public boolean isStructureElement()
	{
	return false;
	}

@Override
public Tag getParentTag()
	{
	// The copy shares this Attached instance, so a later setEdge on either one is seen by both.
	// The bounding box, by contrast, is rebuilt as a new BoundingBox fed with getBBox().
	Artifact ret = new Artifact();
	ret.attached = attached;
    ret.subType = subType;
	ret.type = type;
	if (bBox != null)
		{
		ret.bBox = new BoundingBox();
		ret.bBox.setBBox2(bBox.getBBox());
		}
	return ret;
	}

public void setAttached(Attached attached) {
    this.attached = attached;
}
/**
 * An empty box still makes bBox non-null, and that alone forces the full form on write.
 */
public void setBoundingBox () {
    this.bBox = new BoundingBox();
}

public void setBoundingBox(BoundingBox boundingBox) {
    bBox = boundingBox;
}

public void setSubType(SubType subType) {
    this.subType = subType;
}

public void setType(ArtifactType type) {
    this.type = type;
}
}
