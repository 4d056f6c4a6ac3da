package com.dravomex.dynamicpdf.merger;

/**
 * Tells how the form fields of a document are flattened when it is drawn: which is done with its
 * signature fields.
 */
public class FormFlatteningOptions
{
	/**
	 * By default, signature fields are flattened along with the other fields.
	 */
	private SignatureFieldFlatteningOptions digitalSignatures = SignatureFieldFlatteningOptions.FLATTEN;

	/**
	 * Creates options that flatten the signature fields with the others.
	 */
	public FormFlatteningOptions()
	{
	}

	/**
	 * Creates options that treat the signature fields as given.
	 * @param digitalSignatures what is done with the signature fields.
	 */
	public FormFlatteningOptions(SignatureFieldFlatteningOptions digitalSignatures)
	{
		// The value is stored as given; null is not replaced by a default.
		this.digitalSignatures = digitalSignatures;
	}

	/**
	 * Gets what is done with the signature fields.
	 * @return the option.
	 */
	public SignatureFieldFlatteningOptions getDigitalSignatures()
	{
		return digitalSignatures;
	}

	/**
	 * Sets what is done with the signature fields.
	 * @param value the option.
	 */
	public void setDigitalSignatures(SignatureFieldFlatteningOptions value)
	{
		digitalSignatures = value;
	}
}
