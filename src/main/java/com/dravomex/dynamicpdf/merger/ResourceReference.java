/*
 * Holds a loaded PdfObject as a DocumentElement and creates the Resource standing for it once,
 * caching it in resource. getResource scans a dictionary for one key hash and picks FontResource
 * or TypedResource. write and writeExtra, if called first, cache a TypedResource, so the order of
 * calls decides which type is kept.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

class ResourceReference extends DocumentElement
{
	private Resource resource = null;

	private Resource resolveResource()
	{
		// Contexts that are not dictionaries fall through to the final TypedResource.
		if (super.getContext() instanceof DictionaryObject)
		{
			DictionaryObject dict = (DictionaryObject)super.getContext();

			ObjectNode node = dict.getFirstEntry();

			if (PdfObject.parseFlag != 0 || node != null)
			{
				// The scan stops at the first entry whose key hash matches; that entry's value
				// must be a NameToken.
				do
				{
					if (node.getToken().getHash() == 0x539C25)
					{
						// One value hash yields FontResource; every other value, like a dictionary
						// without the key, yields TypedResource.
						switch (((NameToken)node.getValue()).getHash())
						{
							case 0x1AFBB4:
								return new FontResource(dict);
							default:
								return new TypedResource(super.getContext());
						}
					}

					node = node.getNext();

				} while (node != null);
			}
		}

		return new TypedResource(super.getContext());
	}

	ResourceReference(PdfObject context)
	{
		super(context);
	}

	@Override
	public void write(DocumentWriter writer)
	{
		if (resource == null)
			resource = new TypedResource(getContext());

		// Writes an indirect reference to the cached resource; writeExtra below uses the shallow
		// variant instead.
		writer.writeReference(resource);
	}

	@Override
	Resource getResource()
	{
		if (resource == null)
			resource = resolveResource();

		return resource;
	}

	@Override
	void writeExtra(DocumentWriter writer)
	{
		if (resource == null)
			resource = new TypedResource(getContext());

		writer.writeReferenceShallow(resource);
	}
}
