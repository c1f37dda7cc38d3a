package dkfz.util;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * Reads each line of a text file, ignores comments (lines starting with "#") and returns an iterator over all
 * lines. Strings in the list read so far will allways be available for further iterations.
 */

public class TextInputReader
{
	private BufferedReader reader;
	private List         list;
	
	public void close() throws IOException
	{
		reader.close();
	}
	/**
	 * reads the next line from the input stream
	 * @return the string without ending line break, or null, if eof has been reached
	 */
	public String readLine() throws IOException, EOFException
	{
		String line = null;
		do
		{
			line = reader.readLine();
			if (line == null) return null;
		}
		while (line.startsWith("#"));
		return line;
	}

	/**
	 * Reads all remaining lines of the file into the list and returns an iterator over all lines read
	 * so far. If only a short part of the whole file is needed the method {@link #readLine()} should be
	 * preferred.
	 */
	public Iterator iterator() throws IOException, EOFException
	{
		String nextLine = readLine();
		while (nextLine != null)
		{
			list.add(nextLine);
			nextLine = readLine();
		}
		return list.iterator();
	}
	
	private final void initList()
	{
		list = new ArrayList();
	}
		
	public TextInputReader(String fn) throws FileNotFoundException, IOException
	{
		this(fn, false);
	}
	
	public TextInputReader(String fn, boolean gzipped) throws FileNotFoundException, IOException
	{
		initList();
		FileInputStream fis = new FileInputStream(fn);
		if (gzipped)
		{
			GZIPInputStream gis = new GZIPInputStream(fis);
			reader = new BufferedReader(new InputStreamReader(gis));
		}
		else
			reader = new BufferedReader(new InputStreamReader(fis));
	}
}
