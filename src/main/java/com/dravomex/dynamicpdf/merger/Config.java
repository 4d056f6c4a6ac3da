/*
 * Adapts a FileInputStream to the RandomAccessSource interface, so merger code can read, skip and
 * position within a file through int-based calls. Every method catches IOException and prints its
 * stack trace to standard error instead of throwing. It then returns a fallback: -1 from read()
 * and 0 from the other value-returning methods. close() closes the wrapped stream.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;
import java.io.IOException;

public class Config extends RandomAccessSource
{
	private FileInputStream config = null;
	private int offset = 0;

	public Config(FileInputStream config)
	{
		this.config = config;
	}

	public int available()
	{
		int r = 0;
		try
		{
			r = config.available();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}

	public void close()
	{
		try
		{
			config.close();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}

	public int getFilePointer()
	{
		int r = 0;
		try
		{
			// The channel position is a long cast down to int, so this reports positions only
			// within the int range.
			r = (int) config.getChannel().position();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}

	public int length()
	{
		int r = 0;
		try
		{
			// The length is derived as current position plus bytes still available; for example,
			// position 100 with 400 available gives 500. If available() throws, the result stays
			// 0.
			r = getFilePointer() + config.available();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}

	public int read()
	{
		int r = -1;
		try
		{
			r = config.read();
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}

	public int read(byte[] buffer, int offset, int length)
	{
		int r = 0;
		try
		{
			r = config.read(buffer, offset, length);
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}

	public void seek(int pos)
	{
		try
		{
			// Go to the start
			config.skip(-config.getChannel().position());

			// Then skip pos number of bytes to get
			// to position.
			config.skip(pos);
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
	}

	public int skip(int n)
	{
		int r = 0;
		try
		{
			r = (int) config.skip(n);
		}
		catch (IOException e)
		{
			e.printStackTrace(System.err);
		}
		return r;
	}
}
