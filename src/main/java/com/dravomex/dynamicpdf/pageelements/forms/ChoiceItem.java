package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a combo box or list box: the text shown, the value exported and whether it is selected.
 */
public class ChoiceItem {

	private String itemName;
	private String exportValue;
	private boolean selected;

	/**
	 * Only code in this package creates items; a null export value is allowed.
	 */
	ChoiceItem(String itemName, String exportValue, boolean selected) {
		this.itemName = itemName;
		this.exportValue = exportValue;
		this.selected = selected;
	}

	/**
	 * Gets the text of the item.
	 * @return the text of the item.
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * Gets the value exported for the item; null exports its text.
	 * @return the export value.
	 */
	public String getExportValue() {
		return exportValue;
	}

	/**
	 * Gets whether the item is selected.
	 * @return true when the item is selected.
	 */
	public boolean getSelected() {
		return selected;
	}
}
