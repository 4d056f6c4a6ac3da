package com.dravomex.dynamicpdf.forms;

import java.util.EventObject;

/**
 * The event raised by a form: its source is the form.
 */
public class FormEventObject extends EventObject {

	/**
	 * Creates the event of a form.
	 * @param form the form that raises the event.
	 */
	public FormEventObject(Form form) {
		// EventObject throws IllegalArgumentException when the form is null.
		super(form);
	}
}
