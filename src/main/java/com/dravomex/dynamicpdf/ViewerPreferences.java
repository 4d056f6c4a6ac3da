/*
 * Holds a document's viewer preference settings and writes them through a DocumentWriter as a name
 * followed by an inline dictionary. Boolean flags start false, and the enumerated settings start
 * at SHOW_NONE, CROPBOX, NONE and VIEWERDEFAULT. draw leaves out the whole entry when isDefault
 * finds every setting at these values, and inside the dictionary it writes only the entries that
 * differ from them. merge can switch flags on from an imported dictionary before draw runs, and
 * never switches one off.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The viewer preferences of a document: how a viewer shows the document
 * window and prints the document. Only the preferences that differ from
 * the viewer's defaults are written.
 */
public class ViewerPreferences
{
	/**
	 * Keys and names are held as byte arrays because DocumentWriter.writeName takes a name's
	 * bytes; the arrays are static, so every instance shares them and none may change them.
	 */
	private static final byte[] keyViewerPreferences = new byte[] {86, 105, 101, 119, 101, 114, 80, 114, 101, 102, 101, 114, 101, 110, 99, 101, 115};
	private static final byte[] keyHideToolbar = new byte[] {72, 105, 100, 101, 84, 111, 111, 108, 98, 97, 114};
	private static final byte[] keyHideMenubar = new byte[] {72, 105, 100, 101, 77, 101, 110, 117, 98, 97, 114};
	private static final byte[] keyHideWindowUI = new byte[] {72, 105, 100, 101, 87, 105, 110, 100, 111, 119, 85, 73};
	private static final byte[] keyFitWindow = new byte[] {70, 105, 116, 87, 105, 110, 100, 111, 119};
	private static final byte[] keyCenterWindow = new byte[] {67, 101, 110, 116, 101, 114, 87, 105, 110, 100, 111, 119};
	private static final byte[] keyDisplayDocTitle = new byte[] {68, 105, 115, 112, 108, 97, 121, 68, 111, 99, 84, 105, 116, 108, 101};
	private static final byte[] keyNonFullScreenPageMode = new byte[] {78, 111, 110, 70, 117, 108, 108, 83, 99, 114, 101, 101, 110, 80, 97, 103, 101, 77, 111, 100, 101};
	private static final byte[] keyViewArea = new byte[] {86, 105, 101, 119, 65, 114, 101, 97};
	private static final byte[] keyViewClip = new byte[] {86, 105, 101, 119, 67, 108, 105, 112};
	private static final byte[] keyPrintArea = new byte[] {80, 114, 105, 110, 116, 65, 114, 101, 97};
	private static final byte[] keyPrintClip = new byte[] {80, 114, 105, 110, 116, 67, 108, 105, 112};
	private static final byte[] keyDuplex = new byte[] {68, 117, 112, 108, 101, 120};
	private static final byte[] keyPickTrayByPDFSize = new byte[] {80, 105, 99, 107, 84, 114, 97, 121, 66, 121, 80, 68, 70, 83, 105, 122, 101};
	/**
	 * Indexed directly by NonFullScreenPageMode.getValue(), so the entry order must follow that
	 * type's values; draw only reads this table for values other than VAR_SHOW_NONE.
	 */
	private static final byte[][] modeNames = new byte[][] {
		{85, 115, 101, 78, 111, 110, 101},
		{85, 115, 101, 79, 117, 116, 108, 105, 110, 101, 115},
		{85, 115, 101, 84, 104, 117, 109, 98, 115},
		{85, 115, 101, 79, 67}
	};
	/**
	 * Indexed by PageBoundary.getValue() in writeBoundary, so the entry order must match the
	 * boundary values.
	 */
	private static final byte[][] boxNames = new byte[][] {
		{77, 101, 100, 105, 97, 66, 111, 120},
		{67, 114, 111, 112, 66, 111, 120},
		{66, 108, 101, 101, 100, 66, 111, 120},
		{84, 114, 105, 109, 66, 111, 120},
		{65, 114, 116, 66, 111, 120}
	};
	/**
	 * Indexed by Duplex.getValue() - Duplex.VAR_SIMPLEX, so the first entry belongs to VAR_SIMPLEX
	 * and the others follow in value order.
	 */
	private static final byte[][] duplexNames = new byte[][] {
		{83, 105, 109, 112, 108, 101, 120},
		{68, 117, 112, 108, 101, 120, 70, 108, 105, 112, 83, 104, 111, 114, 116, 69, 100, 103, 101},
		{68, 117, 112, 108, 101, 120, 70, 108, 105, 112, 76, 111, 110, 103, 69, 100, 103, 101}
	};

	/**
	 * A flag is written only when true, so a false flag needs no entry.
	 */
	private boolean hideToolbar;
	private boolean hideMenubar;
	private boolean hideWindowUI;
	private boolean fitWindow;
	private boolean centerWindow;
	private boolean displayDocTitle;
	/**
	 * These starting values are the ones isDefault and draw treat as unset; changing one here
	 * means changing the matching test in both methods.
	 */
	private NonFullScreenPageMode nonFullScreenPageMode = NonFullScreenPageMode.SHOW_NONE;
	private PageBoundary viewArea = PageBoundary.CROPBOX;
	private PageBoundary viewClip = PageBoundary.CROPBOX;
	private PageBoundary printArea = PageBoundary.CROPBOX;
	private PageBoundary printClip = PageBoundary.CROPBOX;
	private Duplex duplex = Duplex.NONE;
	private PickTrayByPdfSize pickTrayByPdfSize = PickTrayByPdfSize.VIEWERDEFAULT;

	/**
	 * Setters store the value as given; an enumerated setting set to null makes isDefault and draw
	 * throw NullPointerException, because both call getValue() on it.
	 */
	public boolean getHideToolbar() { return hideToolbar; }
	public void setHideToolbar(boolean value) { hideToolbar = value; }
	public boolean getHideMenubar() { return hideMenubar; }
	public void setHideMenubar(boolean value) { hideMenubar = value; }
	public boolean getHideWindowUI() { return hideWindowUI; }
	public void setHideWindowUI(boolean value) { hideWindowUI = value; }
	public boolean getFitWindow() { return fitWindow; }
	public void setFitWindow(boolean value) { fitWindow = value; }
	public boolean getCenterWindow() { return centerWindow; }
	public void setCenterWindow(boolean value) { centerWindow = value; }
	public boolean getDisplayDocTitle() { return displayDocTitle; }
	public void setDisplayDocTitle(boolean value) { displayDocTitle = value; }
	public NonFullScreenPageMode getNonFullScreenPageMode() { return nonFullScreenPageMode; }
	public void setNonFullScreenPageMode(NonFullScreenPageMode value) { nonFullScreenPageMode = value; }
	public PageBoundary getViewArea() { return viewArea; }
	public void setViewArea(PageBoundary value) { viewArea = value; }
	public PageBoundary getViewClip() { return viewClip; }
	public void setViewClip(PageBoundary value) { viewClip = value; }
	public PageBoundary getPrintArea() { return printArea; }
	public void setPrintArea(PageBoundary value) { printArea = value; }
	public PageBoundary getPrintClip() { return printClip; }
	public void setPrintClip(PageBoundary value) { printClip = value; }
	public Duplex getDuplex() { return duplex; }
	public void setDuplex(Duplex value) { duplex = value; }
	public PickTrayByPdfSize getPickTrayByPdfSize() { return pickTrayByPdfSize; }
	public void setPickTrayByPdfSize(PickTrayByPdfSize value) { pickTrayByPdfSize = value; }

	private boolean isDefault()
	{
		// Compares by getValue() rather than by reference, so any instance that carries the
		// default value counts as default.
		return !hideToolbar && !hideMenubar && !hideWindowUI && !fitWindow && !centerWindow && !displayDocTitle
			&& nonFullScreenPageMode.getValue() == NonFullScreenPageMode.VAR_SHOW_NONE
			&& viewArea.getValue() == PageBoundary.VAR_CROPBOX && viewClip.getValue() == PageBoundary.VAR_CROPBOX
			&& printArea.getValue() == PageBoundary.VAR_CROPBOX && printClip.getValue() == PageBoundary.VAR_CROPBOX
			&& duplex.getValue() == Duplex.VAR_NONE && pickTrayByPdfSize.getValue() == PickTrayByPdfSize.VAR_VIEWERDEFAULT;
	}

	private static void writeFlag(DocumentWriter writer, byte[] key, boolean value)
	{
		// Only true is ever written; a false flag produces no entry at all.
		if (value)
		{
			writer.writeName(key);
			writer.writeBoolean(true);
		}
	}

	private static void writeBoundary(DocumentWriter writer, byte[] key, PageBoundary value)
	{
		// CROPBOX produces no entry; any other boundary writes the key, then the box name that
		// boxNames holds for its value.
		if (value.getValue() != PageBoundary.VAR_CROPBOX)
		{
			writer.writeName(key);
			writer.writeName(boxNames[value.getValue()]);
		}
	}

	/**
	 * Takes over the flags of the viewer preferences of an imported document that are set there.
	 * @param preferences The viewer preferences dictionary of the imported document.
	 * @param source The source the imported document is read from.
	 */
	public void merge(com.dravomex.dynamicpdf.merger.DictionaryObject preferences, com.dravomex.dynamicpdf.merger.ContentSource source)
	{
		// Walks the imported dictionary's entries as a linked list, from getFirstEntry through
		// getNext until null.
		for (com.dravomex.dynamicpdf.merger.ObjectNode node = preferences.getFirstEntry(); node != null; node = node.getNext())
		{
			// resolve follows an indirect reference through the source, so an entry that points to
			// a boolean object is handled like a direct boolean.
			com.dravomex.dynamicpdf.merger.PdfObject value = node.getValue().resolve(source);
			// Only a value that resolves to a true boolean is taken over; false values,
			// non-boolean values and unmatched keys leave the current setting unchanged, so
			// merging can set flags but never clear them.
			if (!(value instanceof com.dravomex.dynamicpdf.merger.BooleanObject) || !((com.dravomex.dynamicpdf.merger.BooleanObject)value).getValue())
				continue;
			// keys matched by the hash of their names (NameToken.getHash())
			switch (node.getToken().getHash())
			{
			// Each case switches on one flag; a key whose hash matches no case is ignored, and
			// merge never reads the enumerated preferences.
			case 655917511: hideToolbar = true; break;
			case 756879838: hideMenubar = true; break;
			case 555485161: hideWindowUI = true; break;
			case 102567454: fitWindow = true; break;
			case 835222902: centerWindow = true; break;
			case 837041386: displayDocTitle = true; break;
			}
		}
	}

	/**
	 * Writes the /ViewerPreferences entry of the document catalog, if any preference is set.
	 * @param writer The DocumentWriter of the document.
	 */
	public void draw(DocumentWriter writer)
	{
		// With every setting at its default nothing is written, not even the key, so no empty
		// dictionary appears in the output.
		if (isDefault())
			return;
		// The key is written before the dictionary opens, so draw must be called while the writer
		// is inside the enclosing dictionary.
		writer.writeName(keyViewerPreferences);
		writer.writeDictionaryOpen();
		writeFlag(writer, keyHideToolbar, hideToolbar);
		writeFlag(writer, keyHideMenubar, hideMenubar);
		writeFlag(writer, keyHideWindowUI, hideWindowUI);
		writeFlag(writer, keyFitWindow, fitWindow);
		writeFlag(writer, keyCenterWindow, centerWindow);
		writeFlag(writer, keyDisplayDocTitle, displayDocTitle);
		// A mode other than VAR_SHOW_NONE writes the key, then the name that modeNames holds for
		// that mode's value.
		if (nonFullScreenPageMode.getValue() != NonFullScreenPageMode.VAR_SHOW_NONE)
		{
			writer.writeName(keyNonFullScreenPageMode);
			writer.writeName(modeNames[nonFullScreenPageMode.getValue()]);
		}
		writeBoundary(writer, keyViewArea, viewArea);
		writeBoundary(writer, keyViewClip, viewClip);
		writeBoundary(writer, keyPrintArea, printArea);
		writeBoundary(writer, keyPrintClip, printClip);
		if (duplex.getValue() != Duplex.VAR_NONE)
		{
			writer.writeName(keyDuplex);
			// Subtracting VAR_SIMPLEX turns the duplex value into an index into duplexNames;
			// VAR_SIMPLEX itself gives 0, the first entry.
			writer.writeName(duplexNames[duplex.getValue() - Duplex.VAR_SIMPLEX]);
		}
		if (pickTrayByPdfSize.getValue() != PickTrayByPdfSize.VAR_VIEWERDEFAULT)
		{
			writer.writeName(keyPickTrayByPDFSize);
			// Any value other than VAR_VIEWERDEFAULT is written as a boolean: true for VAR_YES,
			// false for every other value.
			writer.writeBoolean(pickTrayByPdfSize.getValue() == PickTrayByPdfSize.VAR_YES);
		}
		writer.writeDictionaryClose();
	}
}
