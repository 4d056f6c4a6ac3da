/*
 * Exposes a Document's output intents, PDF/X version and trapped setting by forwarding each call
 * to the Document given at construction.
 */
package com.dravomex.dynamicpdf;

public class DocumentWrapper {
	private Document document=null;
	
	DocumentWrapper(Document document) {
		this.document = document;
	}
	
	public OutputIntentList getOutputIntents() {
		return document.getOutputIntents();
	}
	
	public PdfXVersion getPdfXVersion() {
		return document.getPdfXVersion();
	}
	/**
	 * Takes a value and writes it to the wrapped document through setPdfXVersion.
	 */
	public void getPdfXVersion(PdfXVersion pdfXVersion) {
		document.setPdfXVersion(pdfXVersion);
	}
	public Trapped getTrapped() {
		return document.getTrapped();
	}
	public void setTrapped(Trapped inputTrapped) {
		document.setTrapped(inputTrapped);
	}
}
