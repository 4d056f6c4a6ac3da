package com.dravomex.dynamicpdf;

/**
 * Keeps the last marked-content id used on a page whose content is written
 * by more than one writer, so that each writer continues from it.
 */
public class McidTracker
{
	/**
	 * Starts at -1 so that "none used yet" differs from id 0.
	 */
	private int lastMcid = -1;

	/**
	 * Gets the last marked-content id used.
	 * @return The last id, -1 if none is used yet.
	 */
	public int getLastMcid()
	{
		return lastMcid;
	}

	/**
	 * Sets the last marked-content id used.
	 * @param lastMcid The last id.
	 */
	public void setLastMcid(int lastMcid)
	{
		this.lastMcid = lastMcid;
	}
}
