package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * Writes references to a resource.
 */

public class ResourceReference2 extends DocumentElement
{	
	private Resource resource = null; 

	ResourceReference2(ContentSource contentSource, FormFieldResource resource)
	{
		super(null);
		this.resource = resource; 
	}

	/**
	 * Writes a reference to the resource.
	 */
	@Override
	public void write(DocumentWriter docWriter)
	{
		docWriter.writeReference(resource);	
	}

	/**
	 * Writes a shallow reference to the resource.
	 */
	@Override
	void writeExtra(DocumentWriter docWriter)
	{
		docWriter.writeReferenceShallow(resource);	
	}
}
