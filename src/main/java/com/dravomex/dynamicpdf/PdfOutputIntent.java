/*
 * Wraps an output intent dictionary read from an existing PDF so it can be written again with
 * overrides. The constructor pulls five known entries out of the dictionary, keeps their values
 * and hides their nodes. writeTo then writes the remaining entries, followed by each known key; it
 * uses the read value when there is one and otherwise the value held by OutputIntent. Getters
 * prefer the read values, and each setter clears the matching read value so the newly set one is
 * what gets used.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DictionaryObject;
import com.dravomex.dynamicpdf.merger.ObjectNode;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.PdfString;

public class PdfOutputIntent extends OutputIntent {
	/**
	 * Values read from the source dictionary. Null means the entry was absent or was replaced
	 * through a setter, and the inherited OutputIntent value is used instead.
	 */
	private PdfString outputConditionField = null;
	private PdfString outputConditionIdentifierField = null;
	private PdfString registryNameField = null;
	private PdfString infoField = null;
	private PdfObject destProfileField = null;
	/**
	 * drawEntries writes this source dictionary at the start of writeTo; the constructor has
	 * already set the captured nodes invisible by then.
	 */
	private DictionaryObject entries;

	PdfOutputIntent(DictionaryObject entries) {
		super();
		boolean bypass = Enums.enabled;
		this.entries = entries;

		// Walks the linked entries from getFirstEntry through getNext. The four text keys are cast
		// to PdfString, while the profile entry is kept as any PdfObject.
		ObjectNode node = entries.getFirstEntry();

		if (bypass || (node != null)) {
			do {
				// entries are matched by the hash of their key; in bypass mode a case falls into the next one
				switch (node.getToken().getHash()) {
					case 302722175 : {
						this.outputConditionField = (PdfString)node.getValue();
						node.setVisible(false);

						if (!bypass) {
							break;
						}
					}

					case 839118521 : {
						this.outputConditionIdentifierField = (PdfString)node.getValue();
						node.setVisible(false);

						if (!bypass) {
							break;
						}
					}

					case 2550191 : {
						this.infoField = (PdfString)node.getValue();
						node.setVisible(false);

						if (!bypass) {
							break;
						}
					}

					case 643687095 : {
						this.registryNameField = (PdfString)node.getValue();
						node.setVisible(false);

						if (!bypass) {
							break;
						}
					}

					case 563004151 : {
						this.destProfileField = node.getValue();
						node.setVisible(false);
						break;
					}
				}

				node = node.getNext();
			} while (node != null);
		}
	}

	@Override
	void writeTo(DocumentWriter writer) {
		boolean bypass = Enums.enabled;
		writer.writeDictionaryOpen();
		this.entries.drawEntries(writer);

		if (this.infoField != null) {
			writer.writeName(OutputIntent.infoKey);
			this.infoField.draw(writer);
		}

		// The inherited value is written only when no read value exists and the inherited value is
		// non-null and non-empty. For example, setInfo("Proof") clears infoField, so this branch
		// writes Proof as text.
		if (((this.infoField == null) || bypass) && (super.getInfo() != null) && (super.getInfo().length() > 0)) {
			writer.writeName(OutputIntent.infoKey);
			writer.writeText(super.getInfo());
		}

		if (this.outputConditionField != null) {
			writer.writeName(OutputIntent.outputConditionKey);
			this.outputConditionField.draw(writer);
		}

		if (((this.outputConditionField == null) || bypass) && (super.getOutputCondition() != null) && (super.getOutputCondition().length() > 0)) {
			writer.writeName(OutputIntent.outputConditionKey);
			writer.writeText(super.getOutputCondition());
		}

		if (this.outputConditionIdentifierField != null) {
			writer.writeName(OutputIntent.outputConditionIdentifierKey);
			this.outputConditionIdentifierField.draw(writer);
		}

		if (((this.outputConditionIdentifierField == null) || bypass) && (super.getOutputConditionIdentifier() != null) && (super.getOutputConditionIdentifier().length() > 0)) {
			writer.writeName(OutputIntent.outputConditionIdentifierKey);
			writer.writeText(super.getOutputConditionIdentifier());
		}

		if (this.registryNameField != null) {
			writer.writeName(OutputIntent.registryNameKey);
			this.registryNameField.draw(writer);
		}

		if (((this.registryNameField == null) || bypass) && (super.getRegistryName() != null) && (super.getRegistryName().length() > 0)) {
			writer.writeName(OutputIntent.registryNameKey);
			writer.writeText(super.getRegistryName());
		}

		// A read profile object is drawn as it is; otherwise the OutputIntent superclass writes
		// the profile it holds.
		if (this.destProfileField != null) {
			writer.writeName(OutputIntent.destOutputProfileKey);
			this.destProfileField.draw(writer);
			
			if (bypass) {
				super.writeDestOutputProfile(writer);
			}
		}
		else {
			super.writeDestOutputProfile(writer);
		}

		writer.writeDictionaryClose();
	}

	@Override
	public String getInfo() {
		// Returns the text of the captured entry if there is one, else the value stored through
		// setInfo; the other getters follow the same rule.
		return (this.infoField != null) ? this.infoField.getText() : super.getInfo();
	}

	@Override
	public String getOutputCondition() {
		return (this.outputConditionField != null) ? this.outputConditionField.getText() : super.getOutputCondition();
	}

	@Override
	public String getOutputConditionIdentifier() {
		return (this.outputConditionIdentifierField != null) ? this.outputConditionIdentifierField.getText() : super.getOutputConditionIdentifier();
	}

	@Override
	public String getRegistryName() {
		return (this.registryNameField != null) ? this.registryNameField.getText() : super.getRegistryName();
	}

	@Override
	public void setDestOutputProfile(IccProfile value) {
		this.destProfileField = null;
		super.setDestOutputProfile(value);
	}

	@Override
	public void setInfo(String value) {
		// The read value is dropped after the base value is stored, so later getInfo calls and
		// writeTo use the new string.
		super.setInfo(value);
		this.infoField = null;
	}

	@Override
	public void setOutputCondition(String value) {
		super.setOutputCondition(value);
		this.outputConditionField = null;
	}

	@Override
	public void setOutputConditionIdentifier(String value) {
		super.setOutputConditionIdentifier(value);
		this.outputConditionIdentifierField = null;
	}

	@Override
	public void setRegistryName(String value) {
		super.setRegistryName(value);
		this.registryNameField = null;
	}
}
