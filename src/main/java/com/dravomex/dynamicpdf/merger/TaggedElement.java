/*
 * Rebuilds a structure-tree element read from an imported document so that it can be written into
 * the output document's structure tree. parseEntries walks the element's dictionary once and
 * captures the flag, value object, parent and page references, name and identifier. It hides the
 * entries that draw rewrites and marks number-valued elements invalid when their page lies outside
 * the imported range. Child objects arrive through addChild and kids come from the base class.
 * draw merges both by position into the kids entry and registers page elements with the structure
 * tree root. matchesPage, matchesPageRange and bindResource use the children, page indexes and
 * collected values to tie page resources to this element.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.IndirectObjectId;
import com.dravomex.dynamicpdf.NumberedReference;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceObject;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureElementReference;
import com.dravomex.dynamicpdf.StructureTreeRoot;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

public class TaggedElement extends StructureElement {
	private DictionaryObject entries;
	private ContentSource context;
	private boolean hasParentRef;
	private ArrayList children;
	private PdfObject valueObject;
	private ReferenceObject pageReference;
	private int[] pageIndexes;
	/**
	 * Cleared by parseEntries for an element whose page is out of range.
	 */
	boolean valid;
	/**
	 * Stays -1 until draw finds the referenced page among the output pages. It is passed to every
	 * kid and child written after that.
	 */
	private int pageIndex;
	private boolean flagged;
	private int order2;
	/**
	 * Object numbers gathered by collectItems. The array starts with two zeroed slots and grows
	 * one slot at a time.
	 */
	private int[] values;
	/**
	 * Set false by processMarker, which makes draw write a fixed name pair in place of the hidden
	 * name entry.
	 */
	private boolean emitTitle;
	private String nameValue;
	/**
	 * Used by draw to derive the parent reference when no parent was set.
	 */
	private int objectOffset;
	/**
	 * Compared by processMarker with the element's name.
	 */
	private static String markerKey;
	/**
	 * Single-byte and byte-array names that draw writes in place of hidden entries.
	 */
	private static byte parentKey2;
	private static byte kidsKey2;
	private static byte[] pageKey2;
	private static byte structureKey;
	private static byte[] emptyName;
	
	static {
		markerKey = xorDecode(toXorChars(""));
		parentKey2 = (byte)0x50;
		kidsKey2 = (byte)0x4b;
		pageKey2 = new byte[]{ (byte)0x50, (byte)0x67 };
		structureKey = (byte)0x53;
		emptyName = new byte[]{};
	}
	
	public TaggedElement(DictionaryObject entries, ContentSource context, int objectOffset) {
		super();
		this.entries = null;
		this.context = null;
		this.hasParentRef = false;
		this.children = null;
		this.valueObject = null;
		this.pageReference = null;
		this.pageIndexes = null;
		this.valid = true;
		this.pageIndex = -1;
		this.flagged = false;
		this.order2 = -1;
		this.values = new int[2];
		this.emitTitle = true;
		this.nameValue = null;
		this.objectOffset = 0;
		this.entries = entries;
		this.context = context;
		this.objectOffset = objectOffset;
	}
	
	/**
	 * Stores the object number of each reference found under the matching key into values,
	 * starting at count, and returns the new count. Growth comes before the null check, so a null
	 * value can still add a slot but does not advance count. Example: with values of length 2 and
	 * count 2, a third reference grows the array to length 3, is stored at index 2, and 3 is
	 * returned.
	 */
	private int collectItems(DictionaryObject dictionary, int count) {
		ObjectNode node = dictionary.getFirstEntry();
		while(node != null) {
			switch(node.getToken().getHash()) {
				case 63658: {
					if(count >= this.values.length) {
						int[] grown = new int[this.values.length + 1];
						System.arraycopy(this.values, 0, grown, 0, this.values.length);
						this.values = grown;
					}

					if(node.getValue().getType() != ObjectType.NULLOBJECT)
					{
						// A non-null value is cast straight to a reference, so it must be one.
						this.values[count] = ((ReferenceObject)node.getValue()).getObjectNumber();
						++count;
					}
					break;
				}
				default: {
					break;
				}
			}

			node = node.getNext();
		}

		return count;
	}
	
	/**
	 * Writes each child that reports isEmpty into the array already opened by draw, using
	 * pageIndex. A child that is neither free nor a stream and whose next-free page has a
	 * non-negative index is also registered with the structure tree root under that page index and
	 * the child's number.
	 */
	private void writeChildren(DocumentWriter writer) {
		int index = 0;
		while(index < this.children.size()) {
			if(((IndirectObjectId)this.children.get(index)).isEmpty()) {
				((IndirectObjectId)this.children.get(index)).writeTo(writer, this.pageIndex);
			}

			if(!((IndirectObjectId)this.children.get(index)).isFree() && 
					!((IndirectObjectId)this.children.get(index)).isStream() && 
					writer.getDocument().getPages().getPage((
							(IndirectObjectId)this.children.get(index)).getNextFree()).getIndex() >= 0) {
				writer.getDocument().getExtensions().setPageElement(
						writer.getDocument().getPages().getPage((
								(IndirectObjectId)this.children.get(index)).getNextFree()).getIndex(), 
								((NumberedReference)this.children.get(index)).getNumber(), this);
			}

			++index;
		}
	}
	
	/**
	 * For an array value, each non-null, non-number item is resolved to a dictionary and
	 * collected, and the running count is passed on so that later items append after earlier ones.
	 * A single non-number value is collected starting at 0. A number value adds nothing.
	 */
	private void loadValues() {
		int count = 0;
		if(this.valueObject.getType() == ObjectType.ARRAYOBJECT) {
			for(int index = 0; index < ((PdfArray)this.valueObject).getitems().length; ++index) {
				PdfObject item = ((PdfArray)this.valueObject).getitems()[index];
				count = item != null && item.getType() != ObjectType.NUMBEROBJECT
						? this.collectItems(((DictionaryObject)item.resolve(this.context)), count) : count;
			}

			return;
		}

		if(this.valueObject.getType() != ObjectType.NUMBEROBJECT) {
			this.collectItems(((DictionaryObject)this.valueObject.resolve(this.context)), 0);
		}
	}
	
	/**
	 * XORs each char in place with a key chosen by its position modulo 5, then returns the
	 * interned result.
	 */
	private static String xorDecode(char[] chars) {
		int length = chars.length;
		for(int index = 0; length > index; ++index) {
			char current = chars[index];
			int key;
			switch(index % 5) {
				case 0: {
					key = 59;
					break;
				}
				case 1: {
					key = 39;
					break;
				}
				case 2: {
					key = 93;
					break;
				}
				case 3: {
					key = 112;
					break;
				}
				default: {
					key = 84;
					break;
				}
			}

			chars[index] = ((char)(key ^ current));
		}

		return new String(chars).intern();
	}
	
	/**
	 * Only a one-character input is altered, by XOR with 84. Longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = ((char)(chars[0] ^ 84));
		}

		return chars;
	}
	
	PdfObject getValueObject() {
		return this.valueObject;
	}
	
	ReferenceObject getPageReference() {
		return this.pageReference;
	}
	
	public boolean isFlagged() {
		return this.flagged;
	}
	
	public int getOrder2() {
		return this.order2;
	}
	
	@Override
	public void bindResource(Resource resource, int pageNumber) {
		if(this.children != null) {
			for(int index = 0; index < this.children.size(); ++index) {
				IndirectObjectId child = (IndirectObjectId)this.children.get(index);
				if(child.isFree() && ((ResourceObject)child).getResource() == null && 
						((ResourceObject)child).isLinked(pageNumber)) {
					((ResourceObject)child).setResource(resource);
					((ResourceObject)child).setDirty(true);
					return;
				}
			}
		}
	}
	
	@Override
	public void linkChild(StructureElement element) {
		for(int index = 0; index < super.getKids().getSize(); ++index) {
			if(super.getKids().getItem(index) != null && 
					!super.getKids().getItem(index).isDirect() && 
					((StructureElementReference)super.getKids().getItem(index)).getElement() == element) {
				super.getKids().remove(super.getKids().getItem(index));
			}
		}
	}
	
	void addChild(Object child) {
		if(this.children == null) {
			this.children = new ArrayList();
		}

		this.children.add(child);
	}
	
	/**
	 * Stores the page indexes and adopts the parent if one is given, then dispatches on each
	 * entry's key hash. It returns false when the element is to be dropped.
	 */
	boolean parseEntries(StructureElement parent, int[] indexes, int firstPage, int pageCount, StructureTreeRoot root) {
		this.pageIndexes = indexes;
		if(parent != null) {
			super.setParent(parent);
		}

		ObjectNode node = this.entries.getFirstEntry();
		while(node != null) {
			switch(node.getToken().getHash()) {
				case 1: {
					// The flag is read only when the root is marked but not tagged.
					if(root.isMarkedContent() && !root.isTaggedContent()) {
						this.flagged = StructureTreeRoot.readBoolean(node.getValue(), this.context);
					}
					break;
				}
				case 11: {
					// The value's referenced dictionaries feed values for matchesPageRange, and
					// the entry itself is hidden from drawEntries.
					this.valueObject = node.getValue();
					this.loadValues();
					node.setVisible(false);
					break;
				}
				case 16: {
					this.hasParentRef = true;
					node.setVisible(false);
					break;
				}
				case 19: {
					// Kept only when it is a name object, for processMarker to compare.
					if(node.getValue().getType() == ObjectType.NAMEOBJECT) {
						this.nameValue = ((NameToken)node.getValue()).getName();
					}
					break;
				}
				case 580: {
					if(node.getValue().getType() == ObjectType.STRINGOBJECT) {
						// The identifier is taken either from a direct string or from a reference
						// that resolves to a string. Any other value is ignored.
						super.setIdentifier(((PdfString)node.getValue()).getText());
					}
					else if(node.getValue().getType() == ObjectType.REFERENCEOBJECT && 
							node.getValue().resolve(this.context).getType() == ObjectType.STRINGOBJECT) {
						super.setIdentifier(((PdfString)node.getValue().resolve(this.context)).getText());
					}
					break;
				}
				case 1063: {
					if(node.getValue().getType() == ObjectType.REFERENCEOBJECT) {
						// The entry is hidden even when it is not a reference, but draw writes a
						// page entry only from a reference.
						this.pageReference = ((ReferenceObject)node.getValue());
					}

					node.setVisible(false);
					break;
				}
				default: {
					break;
				}
			}

			node = node.getNext();
		}

		// an element whose page lies outside the imported page range is not kept
		if(this.pageReference != null && 
				this.pageReference.getTarget() != null && 
				this.pageReference.getTarget().getPage() != null && 
				this.getValueObject().getType() == ObjectType.NUMBEROBJECT) {
			int pageNumber = this.pageReference.getTarget().getPage().getObjectNumber();
			// The kept range runs from firstPage - 1 up to, but not including, firstPage - 1 +
			// pageCount. For example, with firstPage 3 and pageCount 2, page numbers 2 and 3 are
			// kept, while 1 or 4 drop the element.
			if(pageNumber < firstPage - 1 || (
					pageNumber >= pageCount + firstPage - 1)) {
				this.valid = false;
			}
		}

		return this.valid;
	}
	
	@Override
	public boolean matchesPage(PdfPage page, int index) {
		if(this.children != null) {
			for(int childIndex = 0; childIndex < this.children.size(); ++childIndex) {
				IndirectObjectId child = (IndirectObjectId)this.children.get(childIndex);
				if(child != null && child.getDictionary() != null && child.getDictionary().getTarget() != null && 
						((IndirectObjectId)this.children.get(childIndex)).getDictionary().getTarget().getPage() == page) {
					for(int position = 0; position < this.pageIndexes.length; ++position) {
						if(this.pageIndexes[position] == index && ((IndirectObjectId)this.children.get(childIndex)).isFree()) {
							return true;
						}
					}
				}
			}

			return false;
		}

		return false;
	}
	
	@Override
	public boolean matchesPageRange(PdfPage page, int index, int value) {
		if(this.children != null) {
			for(int childIndex = 0; childIndex < this.children.size(); ++childIndex) {
				IndirectObjectId child = (IndirectObjectId)this.children.get(childIndex);
				if(child != null && child.getDictionary() != null && child.getDictionary().getTarget() != null && 
						((IndirectObjectId)this.children.get(childIndex)).getDictionary().getTarget().getPage() == page) {
					for(int position = 0; position < this.pageIndexes.length; ++position) {
						if(this.pageIndexes[position] == index && ((IndirectObjectId)this.children.get(childIndex)).isFree()) {
							for(int valueIndex = 0; valueIndex < this.values.length; ++valueIndex) {
								if(this.values[valueIndex] == value) {
									return true;
								}
							}
						}
					}
				}
			}

			return false;
		}

		return false;
	}
	
	public void setOrder2(int order2) {
		this.order2 = order2;
	}
	
	@Override
	public void draw(DocumentWriter writer) {
		drawing: {
			if(this.entries != null) {
				writer.writeBeginObject();
				writer.writeDictionaryOpen();
				this.entries.drawEntries(writer);
				if(!this.emitTitle) {
					writer.writeName(TaggedElement.structureKey);
					writer.writeName(TaggedElement.emptyName);
				}

				if(this.hasParentRef) {
					writer.writeName(TaggedElement.parentKey2);
					// Without a parent, the number is the root's kids object number plus
					// objectOffset plus 1; for example, 40 + 3 + 1 gives 44. With a parent, the
					// number comes from the root's element index.
					writer.writeReferenceShallow(super.getParent() == null
							? writer.getDocument().getExtensions().getKidsObjectNumber() + this.objectOffset + 1
							: Integer.parseInt(writer.getDocument().getExtensions().getElementIndex().get(super.getParent()).toString()));
				}

				if(this.pageReference != null && this.pageReference.getTarget() != null) {
					PdfPage page = this.pageReference.getTarget().getPage();
					if(page != null) {
						// A negative index means the page is not in the output, so no page entry
						// is written.
						int pageObject = writer.pageIndexOf(page);
						if(pageObject >= 0) {
							writer.writeName(TaggedElement.pageKey2);
							this.getPageReference().draw(writer);
							// remember where the referenced page sits in the output document
							for(int index = 0; index < writer.getDocument().getPages().size(); ++index) {
								// Output page objects are looked up with 1-based indexes, so
								// pageIndex ends up 0-based.
								if(pageObject == writer.getPageObject(index + 1)) {
									this.pageIndex = index;
									break;
								}
							}
						}
					}
				}

				if(this.children != null) {
					// A single child with no base kids is written bare rather than in an array. If
					// that child is null, no kids entry is written at all.
					if(this.children.size() == 1 && super.getKids().getSize() == 0) {
						if(this.children.get(0) == null) {
							break drawing;
						}

						// The kids key is written only together with the child, so a sole child
						// that is not empty leaves no kids entry.
						if(((IndirectObjectId)this.children.get(0)).isEmpty()) {
							writer.writeName(TaggedElement.kidsKey2);
							((IndirectObjectId)this.children.get(0)).writeTo(writer, this.pageIndex);
						}

						if(!((IndirectObjectId)this.children.get(0)).isFree() && !((IndirectObjectId)this.children.get(0)).isStream() && writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(0)).getNextFree()).getIndex() >= 0) {
							writer.getDocument().getExtensions().setPageElement(writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(0)).getNextFree()).getIndex(), ((NumberedReference)this.children.get(0)).getNumber(), this);
						}

						break drawing;
					}

					if(super.getKids() != null && super.getKids().getSize() > 0 && this.children.size() > 0) {
						writer.writeName(TaggedElement.kidsKey2);
						writer.writeArrayOpen();
						int childIndex = 0;
						int kidIndex = 0;
						// interleave kids and children in the order of their positions
						while(kidIndex < super.getKids().getSize() && childIndex < this.children.size()) {
							// A kid goes first only when its position is strictly lower, so on
							// equal positions the child is written first.
							if(super.getKids().getItem(kidIndex).getPosition() < ((IndirectObjectId)this.children.get(childIndex)).getPosition()) {
								super.getKids().getItem(kidIndex).writeTo(writer, this.pageIndex);
								++kidIndex;
								continue;
							}

							if(((IndirectObjectId)this.children.get(childIndex)).isEmpty()) {
								((IndirectObjectId)this.children.get(childIndex)).writeTo(writer, this.pageIndex);
							}

							if(!((IndirectObjectId)this.children.get(childIndex)).isFree() && !((IndirectObjectId)this.children.get(childIndex)).isStream() && writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(childIndex)).getNextFree()).getIndex() >= 0) {
								writer.getDocument().getExtensions().setPageElement(writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(childIndex)).getNextFree()).getIndex(), ((NumberedReference)this.children.get(childIndex)).getNumber(), this);
							}

							++childIndex;
						}

						// Whatever remains of either list is appended in order after the merge.
						while(kidIndex < super.getKids().getSize()) {
							super.getKids().getItem(kidIndex).writeTo(writer, this.pageIndex);
							++kidIndex;
						}

						while(childIndex < this.children.size()) {
							if(((IndirectObjectId)this.children.get(childIndex)).isEmpty()) {
								((IndirectObjectId)this.children.get(childIndex)).writeTo(writer, this.pageIndex);
							}

							if(!((IndirectObjectId)this.children.get(childIndex)).isFree() && !((IndirectObjectId)this.children.get(childIndex)).isStream() && writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(childIndex)).getNextFree()).getIndex() >= 0) {
								writer.getDocument().getExtensions().setPageElement(writer.getDocument().getPages().getPage(((IndirectObjectId)this.children.get(childIndex)).getNextFree()).getIndex(), ((NumberedReference)this.children.get(childIndex)).getNumber(), this);
							}

							++childIndex;
						}

						writer.writeArrayClose();
						break drawing;
					}

					if(this.children.size() <= 0) {
						break drawing;
					}

					// With children but no base kids, all children go into one array through
					// writeChildren.
					writer.writeName(((byte)0x4b));
					writer.writeArrayOpen();
					this.writeChildren(writer);
					writer.writeArrayClose();
					break drawing;
				}

				// Without children, the base kids form the entry: one kid is written bare, and
				// none or several are written as an array.
				if(super.getKids() != null) {
					writer.writeName(TaggedElement.kidsKey2);
					if(super.getKids().getSize() == 1) {
						super.getKids().getItem(0).writeTo(writer, this.pageIndex);
						break drawing;
					}

					writer.writeArrayOpen();
					for(int index = 0; index < super.getKids().getSize(); ++index) {
						super.getKids().getItem(index).writeTo(writer, this.pageIndex);
					}

					writer.writeArrayClose();
				}
			}
		}

		writer.writeDictionaryClose();
		writer.writeEndObject();
	}
	
	@Override
	public boolean canHaveKids() {
		boolean result = true;
		if(this.children != null) {
			if(this.children.size() == 1) {
				if(this.children.get(0) == null && (super.getKids() == null || super.getKids() != null && 
						super.getKids().getSize() >= 0)) {
					return false;
				}

				if(!((IndirectObjectId)this.children.get(0)).isEmpty()) {
					return result;
				}
			}

			for(int index = 0; index < this.children.size(); ++index) {
				if(((IndirectObjectId)this.children.get(index)).isEmpty()) {
					result = false;
				}
			}

			return result;
		}

		if(super.getKids() == null || super.getKids() != null && 
				super.getKids().getSize() >= 0) {
			result = false;
		}

		return result;
	}
	
	@Override
	public boolean isMarkedContent() {
		return super.getKids() == null || super.getKids() != null && 
				super.getKids().getSize() <= 0;
	}
	
	@Override
	public boolean isStructural() {
		if(this.children != null) {
			for(int index = 0; index < this.children.size(); ++index) {
				if(((IndirectObjectId)this.children.get(index)).isDirect()) {
					return true;
				}
			}

			return false;
		}

		return false;
	}
	
	@Override
	public boolean isSpanned() {
		return this.valid;
	}
	
	/**
	 * When the name captured by parseEntries equals markerKey, hides the name entry and clears
	 * emitTitle. It must run after parseEntries and before draw to have any effect.
	 */
	void processMarker() {
		if(this.nameValue != null && this.nameValue.equals(TaggedElement.markerKey)) {
			ObjectNode node = this.entries.getFirstEntry();
			while(node != null) {
				switch(node.getToken().getHash()) {
					case 19: {
						node.setVisible(false);
						this.emitTitle = false;
						break;
					}
					default: {
						break;
					}
				}

				node = node.getNext();
			}
		}
	}
}
