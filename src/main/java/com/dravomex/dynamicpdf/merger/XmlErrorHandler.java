package com.dravomex.dynamicpdf.merger;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Lets the parser of an imported XMP packet pass warnings and stop at errors, so that the packet is
 * repaired and parsed again.
 */
class XmlErrorHandler implements ErrorHandler
{
	XmlErrorHandler()
	{
	}

	/**
	 * Warnings are ignored and parsing goes on.
	 */
	public void warning(SAXParseException exception) throws SAXException
	{
	}

	/**
	 * Rethrowing stops the parse, so the caller can repair the packet and parse it again.
	 */
	public void error(SAXParseException exception) throws SAXException
	{
		throw exception;
	}

	public void fatalError(SAXParseException exception) throws SAXException
	{
		throw exception;
	}
}
