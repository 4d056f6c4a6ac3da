package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.Iterator;

/**
 * Defines the calculation order for fields in the form.
 */
public class FormCalculationOrder {

	private static byte[] calculationOrderKey = new byte[]{67, 79};
	private java.util.ArrayList fields;

	/*
	 * Construction
	 */
	FormCalculationOrder() {
		this.fields = new java.util.ArrayList();
	}

	void drawCalculationOrder(DocumentWriter writer) {
		boolean reload = FormField.ready;
		writer.writeName(calculationOrderKey);
		writer.writeArrayOpen();
		int i = 0;
		if (reload || i < fields.size()) {
			do {
				writer.writeReference((Resource) fields.get(i));
				i++;
			} while (i < fields.size());
		}
		writer.writeArrayClose();
	}

	/**
	 * Adds a field to the calculation order.
	 *
	 * @param field The field.
	 */
	public int add(FormField field) {
		fields.add(field);
		return fields.size() - 1;
	}

	/**
	 * Gets the specified field in the calculation order.
	 *
	 * @param index The field index.
	 */
	public FormField getFormField(int index) {
		return (FormField) fields.get(index);
	}

	/**
	 * Gets an iterator over the fields in the calculation order.
	 */
	public Iterator getIterator() {
		return fields.iterator();
	}

	/**
	 * Gets the size of the calculation order.
	 */
	public int size() {
		return fields.size();
	}
}
