package dkfz.util;

/**
 * A set of static string utilities.
 * 
 */
public final class StringUtils
{
	// ****************************************************************
	// **********************    Static Methods   **********************
	// ****************************************************************
	
	/**
	 * Returns the number of occurences of a character inside a given string.
	 * 
	 * @param s the given string
	 * @param c the character
	 * @return the number of occurrences
	 */
	final static public int occurencies(String s, char c)
	{
		char[] cArray = s.toCharArray();
		int result = 0;
		for (int i = 0; i < cArray.length; i++)
			if (cArray[i] == c) result++;
		return result;
	}
	
	/**
	 * Return the given character, <code>count</code> times. Returns -
	 * depending on the count parameter - either <code>null</code>,
	 * the empty string, or the string with length <code>count</code>
	 * consisting of the character <code>c</code>.
	 * 
	 * @param c the character that should be returned
	 * @param count the given number of characters
	 * @return a string containing the character <code>c</code>,
	 *              <code>count</code> times.
	 */
	final static public String replicate(char c, int count)
	{
		if (count < 0) return null;
		if (count < 1) return "";
		char[] result = new char[count];
		for (int i = 0; i < count; i++)
			result[i] = c;
		return new String(result);
	}

	/**
	 * Centers the given string between the given characters, if
	 * the specified width is larger then the string's length.
	 * Otherwise the method returns the input string.
	 * 
	 * @param s the string to pad
	 * @param padChar the character used for padding
	 * @param width the minimal length after padding
	 * @return the padded string 
	 */
	final static public String padC(String s, char padChar, int width)
	{
		int padLength = width - s.length();
		if (padLength <= 0) return s;
		return new StringBuffer().
				append(replicate(padChar, padLength >> 1)).
				append(s).
				append(replicate(padChar, (padLength + 1) >> 1)).
				toString();
	}
	/**
	 * Left-aligns the given string using the given pad character, 
	 * if the specified width is larger then the string's length.
	 * Otherwise the method returns the input string.
	 * 
	 * @param s the string to pad
	 * @param padChar the character used for padding
	 * @param width the minimal length after padding
	 * @return the padded string 
	 */
	final static public String padL(String s, char padChar, int width)
	{
		int padLength = width - s.length();
		if (padLength <= 0) return s;
		return new StringBuffer().
				append(replicate(padChar, padLength)).
				append(s).
				toString();
	}

	/**
	 * Right-aligns the given string using the given pad character, 
	 * if the specified width is larger then the string's length.
	 * Otherwise the method returns the input string.
	 * 
	 * @param s the string to pad
	 * @param padChar the character used for padding
	 * @param width the minimal length after padding
	 * @return the padded string 
	 */
	final static public String padR(String s, char padChar, int width)
	{
		int padLength = width - s.length();
		if (padLength <= 0) return s;
		return new StringBuffer().
				append(s).
				append(replicate(padChar, padLength)).
				toString();
	}

	/** Used for <code>byte[]</code> and <code>char</code> hex outputs. */
	private static final char[] hexDigit = { '0', '1', '2', '3', '4', '5', '6', '7',
	                                 '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * Returns a hex formatted version of the given string.
	 * <code>char</code>-values are separated by a blank and the hex format
	 * ist four digits long. Every character is represented as hex code
	 * in the Unicode character set.
	 * 
	 * @param s the given string to hex format
	 * @return the hex format of the string
	 */
	final static public String hexValueOf(String s)
	{
		StringBuffer buf = new StringBuffer();
		char[] cArray = s.toCharArray();
		for (int i = 0; i < cArray.length; i++)
		{
			if (i > 0) buf.append(' ');
			char c = cArray[i];
			buf.append(hexDigit[(c >> 12) & 15]);
			buf.append(hexDigit[(c >> 8) & 15]);
			buf.append(hexDigit[(c >> 4) & 15]);
			buf.append(hexDigit[c & 15]);
		}
		return buf.toString();
	}
	
	/**
	 * Returns a hex formatted version of the given byte array.
	 * <code>byte</code>-values are separated by a blank and the hex
	 * format ist exact two digits long.
	 * 
	 * @param bArray the given byte array to hex format
	 * @return the hex format of the bytes
	 */
	final static public String hexValueOf(byte[] bArray)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < bArray.length; i++)
		{
			if (i > 0) buf.append(' ');
			byte b = bArray[i];
			buf.append(hexDigit[(b >> 4) & 15]);
			buf.append(hexDigit[b & 15]);
		}
		return buf.toString();
	}
	
	
	/**
	 * Double quotes are replaced by "&amp;quot;", single quotes are
	 * preceded by a "\".
	 *
	 * @param s a given string with characters to quote
	 * @return the quoted string
	 */
	public final static String escapeQuotes(String s)
	{
		if (s == null) return null;
		char[] in = s.toCharArray();
		if (in.length == 0) return "";
		StringBuffer buf = new StringBuffer( ((in.length + 31 +
				(in.length >> 6)) & ~0xF) );
		for (int i = 0; i < in.length; i++)
		{
			switch (in[i])
			{
			  case '"':
				buf.append("&quot;");
			  break;

			  case '\'':
				buf.append("\\'");
			  break;

			  default:
				buf.append(in[i]);
			}
		}
		return buf.toString();
	}

	/**
	 * Returns a string representation of the given object. This method
	 * supports arbitrary arrays, not just those containing objects of the
	 * same type.
	 * <p>Strings are represented inside double quotes, the characters of
	 * <code>char</code> arrays inside single quotes. <code>null</code> is
	 * represented between parenthesis: "(null)". Arrays are always 
	 * represented between curly brackets: <code>"{" ... "}"</code>, 
	 * separated by a comma: <code>"," STR</code>.
	 * @param o the object to output
	 * @return the string representation
	 */
	public static final String valueOf(Object o)
	{
		StringBuffer buf = new StringBuffer();
		valueOf(buf, o);
		return buf.toString();
	}

	/**
	 * Appends a string representation of the given object to
	 * the given {@link StringBuffer}.<code>null</code> is represented
	 * between parenthesis: "(null)". Arrays are always represented between 
	 * curly brackets: <code>"{" ... "}"</code>, separated by 
	 * a comma: <code>"," STR</code>.
	 * 
	 * @param buf the given string buffer
	 * @param o the object to output
	 */
	public static final void valueOf(StringBuffer buf, Object o)
	{
		if (o == null)
		{
			buf.append("(null)");
			return;
		}
		if (o instanceof Object[])
		{
			buf.append('{');
			Object[] oArray = (Object[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				valueOf(buf, oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof String)
		{
			buf.append('\"');
			buf.append((String)o);
			buf.append('\"');
			return;
		}
		if (o instanceof byte[])
		{
			buf.append('{');
			byte[] oArray = (byte[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof short[])
		{
			buf.append('{');
			short[] oArray = (short[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof int[])
		{
			buf.append('{');
			int[] oArray = (int[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof long[])
		{
			buf.append('{');
			long[] oArray = (long[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof boolean[])
		{
			buf.append('{');
			boolean[] oArray = (boolean[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
			}
			buf.append('}');
			return;
		}
		if (o instanceof float[])
		{
			buf.append('{');
			float[] oArray = (float[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
				buf.append('f');
			}
			buf.append('}');
			return;
		}
		if (o instanceof double[])
		{
			buf.append('{');
			double[] oArray = (double[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append(oArray[i]);
				buf.append('d');
			}
			buf.append('}');
			return;
		}
		if (o instanceof char[])
		{
			buf.append('{');
			char[] oArray = (char[])o;
			for (int i = 0; i < oArray.length; i++)
			{
				if (i > 0) buf.append(',');
				buf.append('\'');
				buf.append(oArray[i]);
				buf.append('\'');
			}
			buf.append('}');
			return;
		}
		buf.append(o.toString());
	}

	
	 /**
	 *
	 * Returns the string representation of the specified object.  This method 
	 * differs from <code>valueOf</code> in that it does not enclose strings 
	 * in quotes and thus is more appropriate for usage on the <code>
	 * PrintStream.println</code> method.
	 * @param o the object to output
	 * @return the string representation
	 */
	 
	public static final String output(Object o)
	{
	
		StringBuffer buf = new StringBuffer();
		output(buf,o);
		return (buf.toString());
		
	}
	
	/**
	 * Appends the string representation of the given object to
	 * the given <code>StringBuffer</code>.  Extends <code>valueOf</code>, however, 
	 * does not enclose strings in quotes, so it is more useful for usage on <code>PrintStream.println</code>
	 * @param buf the given string buffer
	 * @param o the object to output
	 */
	 
	public static final void output(StringBuffer buf, Object o)
	{
		
		if (o == null)
		{
			buf.append("null");
			return;
		}


		if (o.getClass().isArray())
		{
	    	buf.append ("{");

			for (int i = 0; i < java.lang.reflect.Array.getLength(o) ; i++)
		    {
			
    			output(buf, java.lang.reflect.Array.get(o,i));
		    	if (i!= (java.lang.reflect.Array.getLength(o) -1)) 
		    		buf.append (",");
        
		     }
    		 buf.append ("}");
			 return ;
	    }

		buf.append(o.toString());
		
	}
	
	
	/**
	 *
	 * checks if a string matches a wildcard pattern
	 * @param pattern wildcard pattern
	 * @param text to match
	 * @return <code>true</code> if text matches the wildcard pattern
	 */
	public static final boolean wildcardMatch(String pattern, String text)
	{
		/* empty text only matches an empty pattern */
		if ( (text == null) || (text.length() < 1) ) return ( (pattern == null) || (pattern.length() < 1) );
		if ( ( pattern == null ) ) throw new IllegalArgumentException("Pattern required");

		int mismatchOfs = 1;
		int textOfs = 1;
		int gapOfs = 1;
		char[] $pattern = (pattern != null) ? pattern.toCharArray() : new char[0];
		
		/* build distance vector: column 0 plus one per text character, up to 256 */
		int[][] dist = new int[$pattern.length+1][256 + 1];
		/* fill row 0 */
		int[] row = dist[0];
		row[0] = 0;
		for (int idx = 0,ofs = 1; ofs < row.length; idx = ofs++)
			row[ofs] = row[idx] + gapOfs;
		/* fill column 0 */
		for (int idx = 1,ofs = 0; ofs < $pattern.length; ofs = idx++)
			dist[idx][0] = dist[ofs][0] +
			(($pattern[ofs] == '*') ? 0 : textOfs);

		/* do dynamic programming to find optimum distance */
		/* dist[ofs][idx] will contain the distance between
		 * pattern[0..ofs-1] and text[0..idx-1] */
		char[] $text = text.toCharArray();
		if ($text.length >= dist[0].length)
		{
			throw new ArrayIndexOutOfBoundsException("Text overflow: #"+
			$text.length);
		}
		int from = 0;
		int[] newRow, oldRow = dist[0];
		for (int ofsPtrn = 0; ofsPtrn < $pattern.length; ofsPtrn++)
		{
			int cost, dnCost, diaCost;
			char patChar;
			/* check cost of pattern character */
			patChar = $pattern[ofsPtrn];
			switch (patChar)
			{
				case '*':
				/* * has wildcard semantics, so they are cost free */
					cost = dnCost = diaCost = 0;
				break;

				case '?':
				/* ? wildcard semantics, having cost for gaps and alternatives */
					cost      = gapOfs;
					dnCost    = textOfs;
					diaCost      = 0;
				break;

				default:
				/* real pattern characters have cost everywhere */
					cost         = gapOfs;
					dnCost       = textOfs;
					diaCost      = mismatchOfs;
			}
			newRow = dist[ofsPtrn+1];
			/* fill rest of row */
			for (int ofsText = from; ofsText < $text.length; ofsText++)
			{
				/* check location */
				newRow[ofsText+1] = min(( oldRow[ofsText] ) +
								( ( $text[ofsText] != patChar ) ? diaCost : 0 ),
								( oldRow[ofsText + 1] ) + dnCost,
								( newRow[ofsText] ) + cost);
			}
			/* swap rows */
			oldRow = newRow;
		}

		/* return the word distance */
		return (dist[$pattern.length][ $text.length ] == 0);
	}
	
	private static final int min(int i1, int i2, int i3)
	{
		return (i1 < i2) ? (i1 < i3) ? i1 : i3 :
		    (i2 < i3) ? i2 : i3;
	}

	
	// ****************************************************************
	// **************************  Constructor  ***********************
	// ****************************************************************

	private StringUtils()
	{
	}

}
