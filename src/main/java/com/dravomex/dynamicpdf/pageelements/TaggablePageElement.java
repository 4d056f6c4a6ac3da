/*
 * Page element base class that can carry a structure tag for tagged output. attachStructure picks
 * a default tag from the element's kind code when none is set. When overwrite is true it may swap
 * that tag for an artifact tag or for toAttach's parent tag. It then links the top of the tag's
 * parent chain under the given parent. tag and tagOrder belong to each instance, while the four
 * public static ints are shared by every instance and are also read by TextArea and
 * TransformationGroup.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.PageElement;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public abstract class TaggablePageElement extends PageElement {

	/**
	 * Shared static with no initializer, so it starts at 0; when it is 0, code here and in the
	 * other element classes returns or breaks at the marked points.
	 */
	public static int renderFlag;
	public static int farClip;
	public static int controlFlag;
	public static int mode;
	private Tag tag;
	/**
	 * Order value copied onto a default structure tag when one is created.
	 */
	private int tagOrder = 0;

	protected TaggablePageElement() {
	}

	/**
	 * Kind codes decide the default tag: for example TextArea reports 65, which selects a
	 * paragraph tag, and 48 selects a table tag.
	 */
	public void attachStructure(final StructureElement parent, final boolean overwrite,
			final StructureElement toAttach, final boolean isArtifact) {

		// Runs only while no tag is set, so a tag set earlier through setTag or a previous call is
		// kept.
		if (tag == null) {
			// Default structure tag chosen by the element kind code
			StructureElement attachTag;
			switch (getKind()) {
				case 32:
					attachTag = Tag.getFigure();
					break;
				case 33:
					attachTag = Tag.getFigure();
					break;
				case 48:
					attachTag = Tag.getTable();
					break;
				case 49:
					attachTag = Tag.getFigure();
					break;
				case 50:
					attachTag = Tag.getFigure();
					break;
				case 52:
					attachTag = Tag.getNote();
					break;
				case 53:
					attachTag = Tag.getLink();
					break;
				case 54:
					attachTag = Tag.getFigure();
					break;
				case 55:
					attachTag = Tag.getFigure();
					break;
				case 56:
					attachTag = Tag.getFigure();
					break;
				case 64:
					attachTag = Tag.getForm();
					break;
				case 65:
					attachTag = Tag.getParagraph();
					break;
				case 66:
					attachTag = Tag.getParagraph();
					break;
				case 67:
					attachTag = Tag.getParagraph();
					break;
				case 68:
					attachTag = Tag.getFigure();
					break;
				default:
					attachTag = null;
					break;
			}

			// The tag is stored first, so the order and parent set below land on the object this
			// element keeps.
			tag = attachTag;
			attachTag.setIncludeDefaultAttributes(true);
			attachTag.setOrder(tagOrder);
			attachTag.setParent(parent);
			if (renderFlag == 0) return;
		}

		if (overwrite) {
			// Only structure-element tags can be replaced.
			if (!tag.isStructureElement()) return;
			// Becomes an artifact only when the current tag already hangs directly under the given
			// parent.
			if (isArtifact && ((StructureElement) tag).getParent() == parent) {
				tag = Tag.getArtifact();
				if (renderFlag == 0) return;
			}

			final StructureElement t = (StructureElement) toAttach.getParentTag();
			// Each list present is replaced by the result of its copy() before convertObjects or
			// finalizeObjects runs on it.
			if (t.getAttributesList() != null) {
				t.setAttributes(t.getAttributeLists().copy());
				t.getAttributeLists().convertObjects();
			}
			if (t.getClassesList() != null) {
				t.setClasses(t.getClasses().copy());
				t.getClasses().finalizeObjects();
			}

			// Each step reparents temp to its parent's parent tag and moves up one level; the walk
			// stops at the top of the chain, which is then attached to parent.
			StructureElement temp = t;
			do {
				if (renderFlag == 0 && temp.getParent() == null) break;
				temp.setParent((StructureElement) temp.getParent().getParentTag());
				temp = temp.getParent();
			} while (temp.getParent() != null);

			temp.setParent(parent);
			t.setKids(null);
			tag = t;
			if (renderFlag == 0) return;
		}

		// Climbs from the tag to the root of its parent chain and attaches that root to parent.
		StructureElement element = (StructureElement) tag;

		if (renderFlag != 0) {
			element = element.getParent();
		}

		while (element.getParent() != null) {
			element = element.getParent();
		}
		element.setParent(parent);
	}

	@Override
	public boolean isInline() {
		return true;
	}

	/**
	 * Only requests license level 3 when the document being written has a tag.
	 */
	public void draw(final PageWriter writer) {
		if (writer.getDocument().getTag() != null) {
			writer.getDocument().requireLicense(3);
		}
	}

	public Tag getTag() {
		return tag;
	}

	public int getTagOrder() {
		return tagOrder;
	}

	public void setTag(final Tag tag) {
		this.tag = tag;
	}

	public void setTagOrder(final int structureOrder) {
		this.tagOrder = structureOrder;
	}
}
