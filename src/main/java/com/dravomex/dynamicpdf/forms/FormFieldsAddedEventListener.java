package com.dravomex.dynamicpdf.forms;

import java.util.EventListener;

/**
 * Receives the event that a form raises when form fields have been added to it.
 */
public interface FormFieldsAddedEventListener extends EventListener {

	/**
	 * Called when form fields have been added to the form.
	 * @param event the event, whose source is the form.
	 */
	void actionPerformed(FormEventObject event);
}
