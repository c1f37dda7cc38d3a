package dkfz.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import orbital.logic.functor.Predicate;
import orbital.util.Filters;
import orbital.util.Setops;

/**
 * Select subsets of Collections of Records.  
 * <p>
 * Creates a predicate to test if a record (a class in essence the same as 
 * {@link RecordManager}) fulfils 
 * the criteria given in the array provided as argument to the constructor of this Class.
 * The class of the record is loaded 
 * as well as all attribute names of its public instance variables. Then, one or
 * more strings are parsed which are assumed to contain conditions for a search of 
 * records fitting these conditions.  
 * Accepted operations are only == and !=.  
 * <p>
 * If the constructor of this class is given a single string, things are uncritical.
 * However, if more than one condition is given, it is not possible to do a complex 
 * condition on the same attribute (field) or method twice (i.e. A==B && A !=B -- not possible...).
 * <p>
 * RecordPredicate not only handles fields, but also resolves non-void, non-parameter methods
 * called get<i>X</i> or is<i>X</i> and 
 * (public) boolean methods called set<i>X</i> those arguments can map onto the record types 
 * recognized by {@link RecordManager}.
 * <p>
 * As with the fields, only one get or is method per name 
 * and one set method per name is allowed if several conditions are given 
 * to the constructor.
 * <p>
 * Again: if a Predicate Object 
 * for each condition is generated 
 * (i.e. only a single condition per instance), no restrictions in the number of 
 * similar tests apply.
 * <p>
 * A convenience method is  
 * {@link #query(Class, Collection, String[])}, 
 * which directly returns all that fit the condition.
 * This is - off course - less efficient than generating the Predicate once
 * and then feeding all potential records to it, but more efficient for example than
 * generating several RecordManagers. 
 * The static method query(...) is also convenient if the set
 * of candidates is not read (or can not be read) in in one piece directly into a Collection.
 * 
 * @see java.util.logging.Logger
 */ 

public class RecordPredicate implements Predicate {
	/**
	 * One array shared by every instance; it is only ever passed to zero-argument getters, so
	 * nothing is stored in it.
	 */
	private static Object[] noParams = new Object[0];
	/**
	 * One single-slot array shared by every instance; apply overwrites slot 0 with the condition
	 * value right before each boolean-method call.
	 */
	private static Object[] paramValues = new Object[1];
	Class cls;

	/**
	 * set by a command line argument, whether a list of all field names of
	 * the given Record class should be printed.
	 * 
	 */
	protected boolean verbose;
	/**
	 * The fields that are tested to be equal to a value or not.
	 */
	protected List fields;
	/**
	 * The methods which are treated like simple getters that are tested.
	 * <p>
	 * Invariant: methods1.length == values.length-fields.length == operations.length-fields.length
	 */
	protected List methods1;
	/**
	 * The methods which are treated like predicates.
	 * <p>
	 * Invariant: methods2.length == values.length-fields.length-methods1.length
	 *            == operations.length-fields.length-methods1.length
	 */
	protected List methods2;
	/**
	 * The values to compare with (depending on there operation and the fields content).
	 * <p>
	 * Invariant: values.length == fields.length+others.length
	 */
	protected List values;
	/**
	 * The operations, within this class mapped to either "==" or "!=" strings.
	 * <p>
	 * Invariant: operations.length == fields.length+others.length
	 */
	protected List operations;

/**
 * Debugging method.  
 * @param v (boolean): if true, print a list of all fields found in the class to be read.
 */
public void setVerbose (boolean v) {
   verbose = v;
}
/** Generate a predicate applying to records of a certain type.
 * 
 * The various conditions must be given separated by whitespace. Not much
 * validity testing is done.
 * So for example, it is not checked, whether a certain Field is of a numeric type
 * while numeric comparisons are attempted with String-valued fields... 
 * 
 * @param rec  the class of records to be checked, not the exact class, just
 *         the Object that is returned as a result of calling the static method
 *         Class.forName(<i>String of Namespace.Classname</i>)
 *         <p>
 * @param conds one or more strings containing attribute_name
 *         operand value
 * separated by whitespace. Only ==, != as operations, unary operations not allowed. 
 * Different conditions must come 
 * as separate strings in the array.
 * @see #apply
 * 
 */
public RecordPredicate (Class rec, String[] conds) {
    this (rec, conds, false) ;
}
/** Generate a predicate applying to records of a certain type.
 * 
 * The various conditions must be given separated by whitespace. Not much
 * validity testing is done.
 * So for example, it is not checked, whether a certain Field is of a numeric type
 * while numeric comparisons are attempted with String-valued fields... 
 * 
 * @param rec  the class of records to be checked, not the exact class, just
 *         the Object that is returned as a result of calling the static method
 *         Class.forName().
 *         <p>
 * @param conds one or more strings containing attribute_name
 *         operand value
 * separated by whitespace. Only ==, != as operations, unary operations not allowed. 
 * Different conditions must come as separate strings in the array.
 * @param v set verbosity
 * @see #apply
 * 
 */
public RecordPredicate (Class rec, String[] conds, boolean v) {
   // the classname: must be conveyed to the predicate somehow...
   initFields ();
   // set checking of list of identifiers:
   verbose = v;
   // Only public fields, including inherited ones, are candidates, so a condition can never name a
   // non-public attribute.
   cls = rec;
   Field[] fl = cls.getFields ();
   if (verbose) {
      for (int i = 0;i<fl.length; i++)
        System.out.println (fl[i].getName());
   }
   // The first check only requires some '='; a condition such as "A = 5" passes it but is then
   // rejected because it has neither "==" nor "!=".
   int stringposition = -1; 
   for (int i=0; i<conds.length; i++) {
       Class compoundClass = null;
       String operation;
       if ((stringposition = conds[i].indexOf('=')) == -1) 
	       throw new RuntimeException ("\ninvalid predicate operation: \""+conds[i]+'"');
       // just assume that one of the valid operations is there
       // and start from there, otherwise look the other way...
       if ((stringposition = conds[i].indexOf("==")) >-1) {
         operation = "==";
       } else if ((stringposition = conds[i].indexOf("!=")) > -1) {
         operation = "!=";
       } else
          throw new RuntimeException ("\ninvalid predicate operation: \""+conds[i]+'"');
       // take single fieldname off
       String attriname = conds[i].substring(0,stringposition).trim().toUpperCase();
       // Both operators are two characters long, so the value starts two places after the
       // operator; "age == 42" gives attriname "AGE" and condvalue "42".
       String condvalue = conds[i].substring(stringposition+2).trim();
       // find fitting field:
       boolean found = false;
       // The index at which apply reads this condition's value and operator: apply reads fields,
       // then getters, then boolean methods, so a boolean method's go at the end.
       int at = values.size();
       int j;
       // Names are compared upper-cased, so "Age", "AGE" and "age" all select the field age.
       for (j=0; j<fl.length; j++) {
	       Logger.global.finest(fl[j].getName().toUpperCase()+" -- "+attriname);
           if (fl[j].getName().toUpperCase().equals (attriname)) {
	       Logger.global.finest ("found field, type = "+fl[j].getType().getName()+" "+fl[j].getType().getClass().getName() );
           // A field whose type RecordManager.testType rejects is passed over, and the search
           // falls through to the methods.
           compoundClass = RecordManager.testType (fl[j].getType());
              if (compoundClass != null) {
                 at = fields.size();
                 fields.add (fl[j]);
                 found = true;
                 break;
            }
	    Logger.global.finest ("compound class is null.");
         } 
       }
       // find matching method if this field wasn't found:
       if (!found) {
          // check other methods 
          Method[] methods = cls.getMethods ();
          // The first matching method in getMethods order wins; the JDK does not define that
          // order, so a class with several matching methods may resolve differently between runs.
          for (j=0; j<methods.length; j++) {
	         String methName = methods[j].getName().toUpperCase();
                 // An IS, GET or SET prefix is stripped before comparing: getAge, isAge and setAge
                 // all match AGE, and so does a method named just age.
                 if (methName.indexOf ("IS") == 0 ) {
                    methName = methName.substring(2);
                 } else if (methName.indexOf ("GET") == 0 || methName.indexOf ("SET") == 0) {
	                methName = methName.substring(3);
                       }
                 if (methName.equals (attriname)) {
                    if (methods[j].getReturnType().equals (Void.class)) 
           		         throw new RuntimeException ("Can't compare using void method "+methods[j].getName());
                    // check if we have non-void, non-parameter methods: 
                    if (!methods[j].getReturnType().equals (void.class) &&
                        methods[j].getParameterTypes().length == 0) {
                       // A getter qualifies only with no parameters and a return type that
                       // testType accepts; it is compared by equals in apply.
                       if ((compoundClass = RecordManager.testType (methods[j].getReturnType())) != null) {
                          found = true;
	                 Logger.global.finest ("found first method "+methods[j].getReturnType().getName());
                          at = fields.size() + methods1.size();
                          methods1.add (methods[j]);
                          break;
                       }
                    } else if (methods[j].getReturnType().equals (boolean.class) &&
                               methods[j].getParameterTypes().length == 1) {
                          // A boolean method taking one argument of an accepted type qualifies;
                          // apply passes the condition value to it and uses its own answer as the
                          // test.
                          if ((compoundClass = RecordManager.testType (methods[j].getParameterTypes()[0])) != null) {
                             Logger.global.finest ("found second method "+methods[j].getReturnType().getName());
                             methods2.add (methods[j]);
                             found = true;
                             break;
                          } // testType worked.
                    }
                    // else let it fall...
                 }
          } // loop over all methods
       }
       if (!found) 
	      throw new RuntimeException ("\nInvalid predicate name found: \""
	         +attriname+'"');
	   // The value is converted to the type of the matched member, so "42" becomes whatever
	   // testType chose for that field or method.
	   Object value = RecordManager.compoundFromString (compoundClass, condvalue);
	   if (value == null) { // test if conversion to compound type worked.
          throw new ClassCastException ("Found illegal type -> can't convert to Compound Type.") ;
	   }
       values.add (at, value);
       operations.add (at, operation);
   }
}
/**
 * Conditions are combined with AND and checking stops at the first failure; with no conditions
 * every instance of cls matches.
 */
public boolean apply (Object rec )  {
    try {
		// check whether we're even a try on the selected compound class...
	    if (!cls.isInstance (rec)) return false;
	    // worry about fields:
        int valuesIndex = 0;
        // One index runs through all three lists, so entry k of values and operations belongs to
        // the k-th member in field, getter, boolean-method order.
        boolean result;
		Iterator fit = fields.iterator();
        while (fit.hasNext()) {
		   Field fi = (Field) fit.next();
           Logger.global.finest("Field "+fi.getName());
           result = values.get(valuesIndex).equals (fi.get(rec));
           Logger.global.finest (" test = "+result);
           // A condition passes when the test equals (operator is "=="): equal values pass "==",
           // unequal values pass "!=".
           if (!((operations.get (valuesIndex).equals("=="))==result)) {
              Logger.global.finest ("-> return false");
			  return false;
           }
           valuesIndex++;
        }
        Iterator methi = methods1.iterator();
        while (methi.hasNext()) {
		    Method mi = (Method) methi.next();
		    Logger.global.finest("first possibility Method "+mi.getName());
            result = values.get(valuesIndex).equals (mi.invoke (rec, noParams));
            Logger.global.finest (" test = "+result);
            if (!((operations.get (valuesIndex).equals("=="))==result)) {
              Logger.global.finest ("-> return false");
			  return false;
            }
            valuesIndex++;
        }
        methi = methods2.iterator();
        while (methi.hasNext()) {
		    Method mi = (Method) methi.next();
		    Logger.global.finest("second possibility Method "+mi.getName());
            paramValues[0] = values.get(valuesIndex);
            // For boolean methods "!=" turns the method's answer around, so "valid != x" passes
            // when setValid(x) returns false.
            result = ((Boolean) mi.invoke (rec, paramValues)).booleanValue();
            Logger.global.finest (" test = "+result);
            if (!((operations.get (valuesIndex).equals("=="))==result)) {
              Logger.global.finest ("-> return false");
			  return false;
           }
           valuesIndex++;
        }
    } catch (IllegalAccessException e) {
	// A reflective access error or an exception thrown by the record's method rejects the record.
	e.printStackTrace();
	return false;
    } catch (java.lang.reflect.InvocationTargetException e) {
	e.printStackTrace();
	return false;
    } 
    Logger.global.finest("-> return true");
    return true;
}
/**
 * Convenience method to execute queries on already present collections of records.
 * <p>
 * Good if a collection should be subsetted and is already in memory, 
 * or if we don't want output options or
 * messages about the results. Not so good for very large amounts of
 * data maybe, as this
 * obviously needs to store both the source and destination data in memory 
 * at the same time. Of course, this is a very efficient method to
 * subset data if we have a Collection already and don't have too many
 * data to process: {@link #apply} would need about the same amount
 * of memory, even if it does not need to store the resulting collection. 
 * 
 * @param recClass the Class of the records that fit the criteria in conds
 * @param allRecords all records in a Collection. Necessary in whatever form that 
 *       you need to apply filters via Setops.select (..).
 * @param conds the conditions as defined in the {@link #RecordPredicate} constructor.
 * 
 */
public static Collection query (Class recClass, Collection allRecords, 
    String[] conds) {
	// The predicate is built once and then applied to each element of allRecords.
	RecordPredicate rpred = new RecordPredicate (recClass, conds, false);
    return Setops.select (Filters.all, allRecords, rpred);
}
/**
 * query a file of records and extract all records which fit a certain
 * criterion, to stdout or another file.
 * Uses RecordPredicate.apply to do the hard work and RecordManager.read and
 * RecordManager.write to read the input file(s) and write the result set.
 * @param args: the arguments
 *<p>
 *<table>
 *<tr> [0]  Name of Class</tr>
 *<tr> [1]  Name of input Record File</tr>
 *<tr> [2]  Name of output Record file (for results)
 *     or 'null' if no output to a file is desired =&gt; count is printed to stdout only</tr>
 *<tr> [3]  Name of File containing selection criteria (constraints). Format:<br>
 *           attribute op value<br>
 *           Must be separated by newline as only one constraint per line is
 *           accepted.
 *               </tr>
 *<tr>  [3]-[n]  list of constraints in the form: 
 *             "-p attribute == value" "-p attribute != value"  etc.  (only ==,!= allowed)
 *</tr>
 *<tr>  [n+1]  flags: 0=plain,1=sort,2=number,3=sort and number, 4=verbose
 *         If this argument does not contain a number, it is regarded
 *         as the name of the first field to output. 
 * <tr> [n+2]-[m] (optional) list of fields to output: 
 *	     this allows to leave out some fields from the output.
 *</tr>
 * </table>
 */
public static void main (String args[]) {
    if (args.length<4) {
	    System.err.println (
	    "\nNeed at least 4 arguments: \n"
	   + "     0.  Name of Class\n"
	   + "     1.  Name of input Record File\n"
	   + "     2.  Name of output Record file (for results)\n"
	   + "         or 'null' if no output is desired -> count only \n"
	   + "     3.  Name of File containing selection criteria (predicates)\n"
	   + "   -or- \n"
	   + "  3.-n.  list of predicates in the form: \n" 
	   + "                -p \"attr == value\" -p \"attr != value\"  etc.\n"
	   + "   n+1.  flags: 0=none, 1= sort, 2=number (-> 3=sort+number) 4=verbose\n"
           + "                If this argument does not contain a number, it is regarded\n"
	   + "                as the name of the first field to output.\n"
	   + "n+2.-m.  optional: list of fields to output\n"      
	    );
	    // Exits with status 0 after printing usage, so callers cannot tell a usage error from
	    // success.
	    System.exit (0);
    }
    String clname = args[0];
    String infile = args[1];
    String outfile = args[2];
    // have to parse for selection criteria:
    String selStrOrP = args[3];
    // rpointer is the index of the flags argument. With k "-p" pairs it ends at 3+2k: "Cls in out
    // -p A==1 -p B!=2 3" gives 7, the index of "3".
    int rpointer = 4;
    java.util.List sels = new ArrayList (0);
    if (selStrOrP.toUpperCase().equals ("-P")) {
       int i = 3;
       // We have a flag and one SelectionCriterion pace -> move pointer one back.
       rpointer--;
       // The loop stops before the last argument, so a trailing "-p" without a condition is not
       // consumed.
       while (i<args.length-1 && args[i].toUpperCase().equals ("-P")) {
	    sels.add (args[i+1]);
	    rpointer+=2;
	    i+=2;
       }
    } else {
      // have to deal with simple file based selection criteria
      try {
	FileReader selfilei = new FileReader (selStrOrP);
	BufferedReader selin = new BufferedReader (selfilei);
	// Blank lines and lines starting with '#' are skipped; every other line is one whole
	// condition.
	while (selin.ready()) {
            String tmpselstr = selin.readLine ();
	    if (tmpselstr == null || tmpselstr.length () == 0 ) 
		continue;
	    if (tmpselstr.charAt(0) != '#') // Comment character ?
		sels.add (tmpselstr);
	}
	selin.close();
      } catch (IOException e) {
	System.err.println ("Error reading predicate file.");
	e.printStackTrace();
	System.exit (-1);
      }
    }
    String selcrit[] = new String[sels.size()];
    for (int i=0; i<sels.size(); i++)
	selcrit[i] = (String) sels.get(i); 
    int flags = 0;
    // test to see if optional parameter = flags is present, if not present,
    // flags stays 0 and is not processed more
    try {
	// if an int is given, use this for all flags
	flags = Integer.parseInt (args[rpointer]);
        // Flags are bits: 1 sort, 2 number, 4 verbose; 7 turns on all three.
        if ((flags & 4) != 0) {
	   Logger.global.fine ("Using flags "+flags);
        }
    } catch (NumberFormatException e) {
	// no number -> treat the argument as the first field to format:
	rpointer--;
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    try {
       Class recClass = Class.forName (clname);
       // generate the RecordManager:
       RecordManager mgr = new RecordManager (recClass);
       Collection all = mgr.readFile (infile);
       Logger.global.fine ("Read records successfully.");
       // generate the selection predicate:
       boolean vflag = false;
       // Bit 4 also makes the predicate print the field names of the record class.
       if ((flags & 4) != 0) vflag = true;
       RecordPredicate selpred = new RecordPredicate (recClass, selcrit, vflag);
       // run the query!
       Collection selection = Setops.select (Filters.all, all, selpred);
       // that's it apart from some output:
       if (outfile.toUpperCase().equals ("NULL")) {
           System.out.println ("\nResulting collection contains "
			   +selection.size()+" elements.\n");
       } else {
	    // write out an audit trail and some info about the filter and...
	    String rem = "Result from query ";
	    // The remark written to the output lists every condition on its own line.
	    for (int j=0; j<selcrit.length;j++) rem+=('\n'+selcrit[j]);
	    mgr.setRemark (rem);
	    if ((flags & 1) != 0) 
		mgr.setSort (true);
	    if ((flags & 2) != 0) 
		mgr.setNumber (true);
	    if (args.length > rpointer+1) { // handle select fields...
		mgr.setFirstField (args[rpointer+1]);
		for (int i=rpointer+2; i<args.length; i++) {
		    mgr.addFieldToWrite (args[i]);
		}
	    }
	    mgr.writeFile (outfile, selection);
       }
    } catch (IOException e) {
       System.err.println ("Error reading inputfile or writing outputfile.");
       e.printStackTrace();
       System.exit (-1);
    } catch (ClassNotFoundException e) {
       e.printStackTrace();
       System.exit (-1);
    }
}
/**
 * Must run before any condition is parsed, because the constructor appends to these lists.
 */
private final void initFields () {
   fields = new ArrayList();
   methods1 = new ArrayList();
   methods2 = new ArrayList();
   values = new ArrayList ();
   operations = new ArrayList ();
}
}
