/*
 * Mutable holder that lets an InheritableBoolean be shared and changed by reference; it defaults
 * to INHERIT when built with no argument.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.InheritableBoolean;

public class InheritableBooleanWrapper {
	public InheritableBoolean value = InheritableBoolean.INHERIT;

	public InheritableBooleanWrapper() {
		super();
	}

	public InheritableBooleanWrapper(InheritableBoolean value) {
		super();

		this.value = value;
	}
}
