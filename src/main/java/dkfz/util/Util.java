/*
 * Static helpers for level-filtered printing to standard output, parsing a braced comma list into
 * strings, replacing tabs with commas, and decoding a name string into a boolean pattern.
 * getPattern chooses a fixed head of values from the name's prefix and passes the characters after
 * the prefix to doTailPattern, which fills the rest of the array.
 */
package dkfz.util;

import java.util.ArrayList;
import java.util.List;

public class Util {
	public static int NO_PRINT = 0;
	public static int DEFAULT_PRINT = 3;
	public static int ALWAYS_PRINT = Integer.MAX_VALUE;
	/**
	 * A message prints only when its level is at least this threshold; with the default of 3,
	 * NO_PRINT messages are dropped, and raising the threshold to ALWAYS_PRINT lets only
	 * ALWAYS_PRINT messages through.
	 */
	public static int levelThreshold=DEFAULT_PRINT;
	
	public static void println(String s, int level){
		if (level>=levelThreshold){
			System.out.println(s);
		}
	}
	public static void println(String s){
		println(s,DEFAULT_PRINT);
	}

	public static void print (String s){
		print(s, DEFAULT_PRINT);
	}
	
	public static void print (String s, int level){	
		if (level>=levelThreshold){
			System.out.print(s);
		}
	}
	
	
	public static List stringToList(String s){
		if (s==null || s.trim().length()==0){
      return new ArrayList();
    }
    s = s.trim();
		// One leading and one trailing brace are removed, then the rest is split at commas and
		// each piece trimmed: "{a, b,c}" gives a, b and c, and "a,,b" keeps an empty middle item.
		if (s.charAt(0)=='{') s=s.substring(1);
		if (s.charAt(s.length()-1)=='}') s=s.substring(0,s.length()-1);
    ArrayList result = new ArrayList();
    boolean done = false;
    while (!done) {
      int commaPos = s.indexOf(',');
      if (commaPos==-1) {
        done=true;
        result.add(s.trim());
      } else {
        String subString = s.substring(0, commaPos);
        result.add(subString.trim());
        s = s.substring(commaPos+1, s.length());
      }
    }
    return result;
  }
	
	public static String replaceTabsByCommas(String s){
		StringBuffer result = new StringBuffer(s);
		int position = -1;
		// Searching from position+1 moves past each tab already found; the length never changes,
		// so indices in s and result stay aligned.
		while((position=s.indexOf('\t',position+1))!=-1){
			result.setCharAt(position,',');
		}
		return result.toString();
	}
	
	public static boolean[] getPattern(String s) throws RuntimeException {
		boolean[] pattern=null;
		//AB ABC ABCD ABCDE ABCDE-----
		if (s.startsWith("AB")) {
			pattern = new boolean[s.length()-2+1];
			pattern[0] = false ;
			doTailPattern(s.substring(2), pattern, 1);
		} 
		//EMS
    else if (s.startsWith("EMS")) {
			pattern = new boolean[2];
			pattern[0] = true;
      pattern[1] = false ;
		} 
		//MS ---AB
		else if (s.startsWith("MS")) {
			pattern = new boolean[s.length()-2+3];
			pattern[0] = true;
			pattern[1] = false ;
			pattern[2] = false ;
			doTailPattern(s.substring(2), pattern, 3);
		} 
		//E  ---AB1 
		else if (s.startsWith("E")) {
			pattern = new boolean[s.length()-1+3];
			pattern[0] = true ;
			pattern[1] = false ;
			pattern[2] = true ;
			doTailPattern(s.substring(1), pattern, 3);
		} 
		//C ---AA
		else if (s.startsWith("C")) {
			pattern = new boolean[s.length()-1+3];
			pattern[0] = true ;
			pattern[1] = true ;
			pattern[2] = false ;
			doTailPattern(s.substring(1), pattern, 3);
		} 
		//D --A
		else if (s.startsWith("D")) {
			pattern = new boolean[s.length()-1+4];
			pattern[0] = true ;
			pattern[1] = true ;
			pattern[2] = true ;
			pattern[3] = false ;
			doTailPattern(s.substring(1), pattern, 4);
		} 
		// P P1 P2 P3 P4
		else if (s.startsWith("P")) {
      // P1, P2 and P3 give fixed arrays of true and ignore anything after the prefix.
      if (s.startsWith("P1")) {
        pattern = new boolean[1];
  	    pattern[0] = true ;
      }
      if (s.startsWith("P2")) {
        pattern = new boolean[2];
  	    pattern[0] = true ;
  	    pattern[1] = true ;
      }
      if (s.startsWith("P3")) {
        pattern = new boolean[3];
  	    pattern[0] = true ;
  	    pattern[1] = true ;
  	    pattern[2] = true ;
      }
      if (s.startsWith("P4")) {
        pattern = new boolean[s.length()-2+4];
        pattern[0] = true;
        pattern[1] = true ;
        pattern[2] = true ;
        pattern[3] = true ;
        doTailPattern(s.substring(2), pattern, 4);
      }
		}
		// A string that matches no form above, or a P of another number, is no known pattern.
		if (pattern == null) {
			throw new RuntimeException(s+" could not be classified.");
		}
		return pattern;
	}
	
  /**
   * Fills <code>result</code> from <code>startAt</code> on with the values
   * encoded by the characters of <code>value</code>.
   */
  
  private final static void doTailPattern(String value, boolean[] result, int startAt) throws RuntimeException {
    int ptr=0;
    char[] valueArray = value.toCharArray();
    // Callers size result so that this loop uses exactly the characters of value; 1, v, p and r
    // map to true, and 0, d, a and l map to false.
    for(int i=startAt; i<result.length; i++) {
      switch (valueArray[ptr]) {
        case '1':
        case 'v':
        case 'p':
        case 'r':
          result[i] = true;
        break;
        case '0':
        case 'd':
        case 'a':
        case 'l':
          result[i] = false;
        break;
        default :
          throw new RuntimeException("Unknown character: "+valueArray[ptr]+" in cellname "+value);
      }
      ptr++;
    }
  }
}
