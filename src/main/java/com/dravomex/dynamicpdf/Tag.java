/*
 * Serves as the base of the tags that mark page content for structure. Subclasses supply the
 * parent tag and the tag type. The hooks that apply a tag to a list item or to a taggable element
 * do nothing by default, and isStructureElement answers true unless it is overridden. The static
 * factories build a fresh StructureElement for one TagType on every call, getArtifact returns an
 * Artifact instead, and end closes marked content on a page writer.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.ListItem;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

public abstract class Tag extends Resource
{	
	public abstract Tag getParentTag();
	public abstract TagType getTagType();
	
	/**
	 * Both apply hooks are empty here, so a subclass that does not override them leaves list items
	 * and elements untouched.
	 */
	public void applyToListItem(PageWriter writer, ListItem listItem, float lblWidth, float bdyWidth) {}
	public void applyToElement(PageWriter writer, TaggablePageElement element) {}
	/**
	 * Returns true for every tag that does not override it.
	 */
	public boolean isStructureElement() { return true; }
	/**
	 * Each factory creates a new object on every call, so two calls never return the same instance
	 * and changing one tag leaves the others alone.
	 */
	public static StructureElement getAnnotation() { return new StructureElement(TagType.getAnnotation()); }
	public static StructureElement getArticle() { return new StructureElement(TagType.getArticle()); }
	/**
	 * This is the only factory that returns an Artifact rather than a StructureElement.
	 */
	public static Artifact getArtifact() { return new Artifact(); }
	public static StructureElement getBibliographyEntry() { return new StructureElement(TagType.getBibliographyEntry()); }
	public static StructureElement getBlockQuotation() { return new StructureElement(TagType.getBlockQuotation()); }
	public static StructureElement getCaption() { return new StructureElement(TagType.getCaption()); }
	public static StructureElement getCode() { return new StructureElement(TagType.getCode()); }
	public static StructureElement getDivision() { return new StructureElement(TagType.getDivision()); }
	/**
	 * Named like an accessor, this builds a new element with the document tag type rather than
	 * returning any Document.
	 */
	public static StructureElement getDocument() { return new StructureElement(TagType.getDocument()); }
	public static StructureElement getFigure() { return new StructureElement(TagType.getFigure()); }
	public static StructureElement getForm() { return new StructureElement(TagType.getForm()); }
	public static StructureElement getFormula() { return new StructureElement(TagType.getFormula()); }
	public static StructureElement getHeading() { return new StructureElement(TagType.getHeading());}
	public static StructureElement getHeadingLevel1() { return new StructureElement(TagType.getHeadingLevel1());}
	public static StructureElement getHeadingLevel2() { return new StructureElement(TagType.getHeadingLevel2());}
	public static StructureElement getHeadingLevel3() { return new StructureElement(TagType.getHeadingLevel3());}
	public static StructureElement getHeadingLevel4() { return new StructureElement(TagType.getHeadingLevel4());}
	public static StructureElement getHeadingLevel5() { return new StructureElement(TagType.getHeadingLevel5());}
	public static StructureElement getHeadingLevel6() { return new StructureElement(TagType.getHeadingLevel6());}
	public static StructureElement getIndex() { return new StructureElement(TagType.getIndex()); }
	public static StructureElement getLabel() { return new StructureElement(TagType.getLabel()); }
	public static StructureElement getLink() { return new StructureElement(TagType.getLink()); }
	public static StructureElement getList() { return new StructureElement(TagType.getList()); }
	public static StructureElement getListBody() { return new StructureElement(TagType.getListBody()); }
	public static StructureElement getListItem() { return new StructureElement(TagType.getListItem()); }
	public static StructureElement getNonStructuralElement() { return new StructureElement(TagType.getNonStructuralElement()); }
	public static StructureElement getNote() { return new StructureElement(TagType.getNote()); }
	public static StructureElement getParagraph() { return new StructureElement(TagType.getParagraph());}
	public static StructureElement getPart() { return new StructureElement(TagType.getPart()); }
	public static StructureElement getPrivate() { return new StructureElement(TagType.getPrivate());}
	public static StructureElement getQuotation() { return new StructureElement(TagType.getQuotation()); }
	public static StructureElement getReference() { return new StructureElement(TagType.getReference()); }
	public static StructureElement getRuby() { return new StructureElement(TagType.getRuby()); }
	/**
	 * Returns a StructureElement, not a page-numbering Section.
	 */
	public static StructureElement getSection() { return new StructureElement(TagType.getSection()); }
	public static StructureElement getSpan() { return new StructureElement(TagType.getSpan()); }
	public static StructureElement getTable() { return new StructureElement(TagType.getTable()); }
	public static StructureElement getTableBodyRowGroup() { return new StructureElement(TagType.getTableBodyRowGroup()); }
	public static StructureElement getTableDataCell() { return new StructureElement(TagType.getTableDataCell()); }
	public static StructureElement getTableFooterRowGroup() { return new StructureElement(TagType.getTableFooterRowGroup()); }
	public static StructureElement getTableHeaderRowGroup() { return new StructureElement(TagType.getTableHeaderRowGroup()); }
	public static StructureElement getTableHeader() { return new StructureElement(TagType.getTableHeader()); }
	public static StructureElement getTableOfContent() { return new StructureElement(TagType.getTableOfContent()); }
	public static StructureElement getTableOfContentItem() { return new StructureElement(TagType.getTableOfContentItem()); }
	public static StructureElement getTableRow() { return new StructureElement(TagType.getTableRow()); }
	public static StructureElement getWarichu() { return new StructureElement(TagType.getWarichu());}
	
	/**
	 * Closes the most recent marked-content sequence on this writer, so each call pairs with an
	 * earlier opening on the same writer.
	 */
	public static void end(PageWriter writer) { writer.endMarkedContent(); }
}
