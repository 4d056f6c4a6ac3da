/*
 * Collects resource-like entries from a PDF dictionary and writes them back as named entries.
 * readEntries walks the dictionary's linked entries and matches each key by hash. It resolves each
 * value against the ContentSource and stores it in a single field, or appends an array's items to
 * a list, hiding each consumed node. draw writes the stored values in a fixed order, each under
 * its byte-array name. If a replacement array was set through setResourceDict, draw writes only
 * that array, unless Enums.enabled is set.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.ContentSource;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.MergeDocument;
import com.dravomex.dynamicpdf.merger.NameToken;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.ObjectType;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;
import com.dravomex.dynamicpdf.merger.ReferenceObject;

import java.util.ArrayList;

public class ResourceDictionary {

	/**
	 * Raw name bytes handed to writeName in draw, one for each stored field or list.
	 */
	private static byte[] extGStateKey = {78, 97, 109, 101};
	private static byte[] colorSpaceKey = {67, 114, 101, 97, 116, 111, 114};
	private static byte[] fontKey = {66, 97, 115, 101, 83, 116, 97, 116, 101};
	private static byte[] outputIntentsKey = { 79, 78 };
	private static byte[] annotationsKey = {79, 70, 70};
	private static byte[] shadingKey = {73, 110, 116, 101, 110, 116};
	private static byte[] patternKey = {76, 105, 115, 116, 77, 111, 100, 101};
	private static byte[] xObjectKey = { 65, 83 };
	private static byte[] dictionaryObjectsKey = {79, 114, 100, 101, 114};
	private static byte[] propertiesKey = {82, 66, 71, 114, 111, 117, 112, 115};
	private static byte[] markedContentKey = {76, 111, 99, 107, 101, 100};

	private PdfString extGState = null;
	private PdfString colorSpace = null;
	private NameToken font = null;
	private PdfObject shading = null;
	private NameToken pattern = null;
	/**
	 * These lists are filled only through readEntries and nothing here clears them, so a second
	 * readEntries call appends its items after the first call's.
	 */
	private ArrayList outputIntents = new ArrayList();
	private ArrayList annotations = new ArrayList();
	private ArrayList xObjects = new ArrayList();
	private ArrayList dictionaryObjects = new ArrayList();
	private ArrayList properties = new ArrayList();
	private ArrayList markedContent = new ArrayList();
	/**
	 * When this is set, draw writes this array and returns before any collected value, unless
	 * Enums.enabled is set.
	 */
	private PdfArray resourceDict = null;

	/**
	 * Takes any PdfObject but casts it to PdfArray; readEntries calls this after finding that the
	 * resolved value is not a dictionary. Each item is stored unresolved.
	 */
	private void collectDictionaryObject(PdfObject value, ContentSource source) {
		PdfArray array = (PdfArray)value;
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.dictionaryObjects.add(array.getItem(i));
				
				i++;
			} while (i < size);
		}
	}

	private void collectOutputIntents(PdfArray array, ContentSource source) {
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.outputIntents.add(array.getItem(i));
				
				i++;
			} while (i < size);
		}
	}

	private void collectAnnotations(PdfArray array, ContentSource source) {
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.annotations.add(array.getItem(i));
				
				i++;
			} while (i < size);
		}
	}

	/**
	 * Output intents and annotations keep their array items as they are, but XObjects, properties
	 * and marked content resolve each item through source and cast it to DictionaryObject before
	 * storing it.
	 */
	private void collectXObjects(PdfArray array, ContentSource source) {
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.xObjects.add((DictionaryObject)array.getItem(i).resolve(source));
				
				i++;
			} while (i < size);
		}
	}

	private void collectProperties(PdfArray array, ContentSource source) {
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.properties.add((DictionaryObject)array.getItem(i).resolve(source));
				
				i++;
			} while (i < size);
		}
	}

	private void collectMarkedContent(PdfArray array, ContentSource source) {
		int size = array.size();
		int i = 0;

		if (Enums.enabled || (i < size)) {
			do {
				this.markedContent.add((DictionaryObject)array.getItem(i).resolve(source));
				
				i++;
			} while (i < size);
		}
	}

	/**
	 * Each list is written as name, array open, items, array close, and only when it is non-empty;
	 * single values are written only when they are non-null.
	 */
	void draw(DocumentWriter writer) {
		int i = 0;
		boolean bypass = Enums.enabled;
		int size;

		if (this.resourceDict != null) {
			this.resourceDict.draw(writer);
			
			if (!bypass) {
				
				return;
			}
		}

		if (this.extGState != null) {
			writer.writeName(extGStateKey);
			this.extGState.draw(writer);
		}

		if (this.colorSpace != null) {
			writer.writeName(colorSpaceKey);
			this.colorSpace.draw(writer);
		}

		if (this.font != null) {
			writer.writeName(fontKey);
			this.font.draw(writer);
		}

		// i is still 0 here; each later list resets it before its loop.
		size = this.outputIntents.size();

		if (size > 0) {
			writer.writeName(outputIntentsKey);
			writer.writeArrayOpen();

			if (bypass || (i < size)) {
				do {
					 ((ReferenceObject)this.outputIntents.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			writer.writeArrayClose();
		}

		size = this.annotations.size();

		if (size > 0) {
			writer.writeName(annotationsKey);
			writer.writeArrayOpen();
			i = 0;

			if (bypass || (i < size)) {
				do {
					 ((ReferenceObject)this.annotations.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			writer.writeArrayClose();
		}

		if (this.shading != null) {
			writer.writeName(shadingKey);
			this.shading.draw(writer);
		}

		size = this.xObjects.size();

		if (size > 0) {
			writer.writeName(xObjectKey);
			writer.writeArrayOpen();
			i = 0;

			if (bypass || (i < size)) {
				do {
					 ((DictionaryObject)this.xObjects.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			writer.writeArrayClose();
		}

		size = this.dictionaryObjects.size();

		if (size > 0) {
			writer.writeName(dictionaryObjectsKey);

			// A single dictionary object is written bare, while two or more are wrapped in an
			// array. For example, one entry gives the name then the object; three give the name,
			// an open bracket, three objects and a close bracket.
			if (size > 1) {
				writer.writeArrayOpen();
			}

			i = 0;

			if (bypass || (i < size)) {
				do {
					 ((PdfObject)this.dictionaryObjects.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			if (this.dictionaryObjects.size() > 1) {
				writer.writeArrayClose();
			}
		}

		if (this.pattern != null) {
			writer.writeName(patternKey);
			this.pattern.draw(writer);
		}

		size = this.properties.size();

		if (size > 0) {
			writer.writeName(propertiesKey);
			writer.writeArrayOpen();
			i = 0;

			if (bypass || (i < size)) {
				do {
					 ((DictionaryObject)this.properties.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			writer.writeArrayClose();
		}

		size = this.markedContent.size();

		if (size > 0) {
			writer.writeName(markedContentKey);
			writer.writeArrayOpen();
			i = 0;

			if (bypass || (i < size)) {
				do {
					 ((DictionaryObject)this.markedContent.get(i)).draw(writer);
					
					i++;
				} while (i < size);
			}

			writer.writeArrayClose();
		}
	}

	public void setResourceDict(MergeDocument document, PdfArray value) {
		this.resourceDict = value;
	}

	public void readEntries(DictionaryObject entries, ContentSource source) {
		boolean bypass = Enums.enabled;

		ObjectNode node = entries.getFirstEntry();

		// Entries whose hash matches no case are neither stored nor hidden.
		while (node != null) {
			// entries are matched by the hash of their key; in bypass mode a case falls into the next one
			switch (node.getToken().getHash()) {
				case 3808101 : {
					// Each value is resolved through source before the cast, so indirect
					// references are followed first; a resolved value of another type throws
					// ClassCastException.
					this.extGState = (PdfString)(node.getValue()).resolve(source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 63591302 : {
					this.colorSpace = (PdfString)(node.getValue()).resolve(source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 39134326 : {
					this.font = (NameToken)(node.getValue()).resolve(source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 974 : {
					// Array-valued keys go to a collect method that appends the items in index
					// order, so the stored lists keep the source array's order.
					this.collectOutputIntents((PdfArray)(node.getValue()).resolve(source), source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 61830 : {
					this.collectAnnotations((PdfArray)(node.getValue()).resolve(source), source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 163268954 : {
					this.shading = node.getValue().resolve(source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 83 : {
					this.collectXObjects((PdfArray)(node.getValue()).resolve(source), source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 264915314 : {
					// A resolved dictionary is stored as the original node value rather than the
					// resolved object, and in that case the node is not set invisible; any other
					// value is expanded item by item through collectDictionaryObject.
					PdfObject obj = node.getValue().resolve(source);

					if (obj.getType() == ObjectType.DICTIONARYOBJECT) {
						this.dictionaryObjects.add(node.getValue());

						if (!bypass) {
							
							break;
						}
					}

					this.collectDictionaryObject(obj, source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 212190248 : {
					this.pattern = (NameToken)(node.getValue()).resolve(source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 302719132 : {
					this.collectProperties((PdfArray)(node.getValue()).resolve(source), source);
					node.setVisible(false);

					if (!bypass) {
						
						break;
					}
				}

				case 213793473 : {
					this.collectMarkedContent((PdfArray)(node.getValue()).resolve(source), source);
					node.setVisible(false);
					break;
				}
			}

			node = node.getNext();
		} 
	}
}
