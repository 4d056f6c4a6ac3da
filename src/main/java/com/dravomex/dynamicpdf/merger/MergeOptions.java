package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Outline;
import com.dravomex.dynamicpdf.forms.FormField;

/**
 * Tells which parts of an imported document are merged into a MergeDocument besides its pages.
 */
public class MergeOptions
{
	/**
	 * Every flag defaults to true, the same as new MergeOptions(true). Root field and root outline
	 * start as null in both constructors.
	 */
	private boolean allOtherData = true;
	private boolean documentInfo = true;
	private boolean documentJavaScript = true;
	private boolean documentProperties = true;
	private boolean embeddedFiles = true;
	private boolean formFields = true;
	private boolean formsXfaData = true;
	private boolean logicalStructure = true;
	private boolean openAction = true;
	private boolean optionalContentInfo = true;
	private boolean outlines = true;
	private boolean outputIntent = true;
	private boolean pageAnnotations = true;
	private boolean pageLabelsAndSections = true;
	private boolean xmpMetadata = true;
	private FormField rootFormField = null;
	private Outline rootOutline = null;

	/**
	 * Creates merge options that merge every part.
	 */
	public MergeOptions()
	{
	}

	/**
	 * Creates merge options that merge every part, or only the pages.
	 * @param importAll true to merge every part, false to merge the pages alone.
	 */
	public MergeOptions(boolean importAll)
	{
		// Every flag must be set here. A flag that is missed keeps its default of true even for
		// getNone().
		allOtherData = importAll;
		documentInfo = importAll;
		documentJavaScript = importAll;
		documentProperties = importAll;
		embeddedFiles = importAll;
		formFields = importAll;
		formsXfaData = importAll;
		logicalStructure = importAll;
		openAction = importAll;
		optionalContentInfo = importAll;
		outlines = importAll;
		outputIntent = importAll;
		pageAnnotations = importAll;
		pageLabelsAndSections = importAll;
		xmpMetadata = importAll;
	}

	/**
	 * Gets the options that merge every part.
	 * @return the options.
	 */
	public static MergeOptions getAppend()
	{
		// A new instance is returned on each call, so changing the result does not affect later
		// calls.
		return new MergeOptions(true);
	}

	/**
	 * Gets the options that merge the pages alone.
	 * @return the options.
	 */
	public static MergeOptions getNone()
	{
		// Also a new instance on each call. Root field and root outline stay null.
		return new MergeOptions(false);
	}

	public boolean getAllOtherData() { return allOtherData; }
	public void setAllOtherData(boolean value) { allOtherData = value; }
	public boolean getDocumentInfo() { return documentInfo; }
	public void setDocumentInfo(boolean value) { documentInfo = value; }
	public boolean getDocumentJavaScript() { return documentJavaScript; }
	public void setDocumentJavaScript(boolean value) { documentJavaScript = value; }
	public boolean getDocumentProperties() { return documentProperties; }
	public void setDocumentProperties(boolean value) { documentProperties = value; }
	public boolean getEmbeddedFiles() { return embeddedFiles; }
	public void setEmbeddedFiles(boolean value) { embeddedFiles = value; }
	public boolean getFormFields() { return formFields; }
	public void setFormFields(boolean value) { formFields = value; }
	public boolean getFormsXfaData() { return formsXfaData; }
	public void setFormsXfaData(boolean value) { formsXfaData = value; }
	public boolean getLogicalStructure() { return logicalStructure; }
	public void setLogicalStructure(boolean value) { logicalStructure = value; }
	public boolean getOpenAction() { return openAction; }
	public void setOpenAction(boolean value) { openAction = value; }
	public boolean getOptionalContentInfo() { return optionalContentInfo; }
	public void setOptionalContentInfo(boolean value) { optionalContentInfo = value; }
	public boolean getOutlines() { return outlines; }
	public void setOutlines(boolean value) { outlines = value; }
	public boolean getOutputIntent() { return outputIntent; }
	public void setOutputIntent(boolean value) { outputIntent = value; }
	public boolean getPageAnnotations() { return pageAnnotations; }
	public void setPageAnnotations(boolean value) { pageAnnotations = value; }
	public boolean getPageLabelsAndSections() { return pageLabelsAndSections; }
	public void setPageLabelsAndSections(boolean value) { pageLabelsAndSections = value; }
	public boolean getXmpMetadata() { return xmpMetadata; }
	public void setXmpMetadata(boolean value) { xmpMetadata = value; }

	/**
	 * Gets the form field that the imported form fields are placed under.
	 * @return the field, or null to place them at the top of the form.
	 */
	public FormField getRootFormField() { return rootFormField; }
	/**
	 * Null puts the imported fields at the top level of the document's form; see
	 * MergeDocument.createFormFieldList.
	 */
	public void setRootFormField(FormField value) { rootFormField = value; }

	/**
	 * Gets the outline that the imported outlines are placed under.
	 * @return the outline, or null to place them at the top.
	 */
	public Outline getRootOutline() { return rootOutline; }
	/**
	 * Null puts the imported outlines at the top of the outline tree.
	 */
	public void setRootOutline(Outline value) { rootOutline = value; }
}
