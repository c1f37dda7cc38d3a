package dkfz.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parses command line arguments of the form <code>-option value</code> and
 * <code>-flag</code>. Options are keyed with their leading '-', as they are
 * added. Values, comments and Integer type codes are kept in maps in the form
 * the ArgsParserPanel classes read: a String for string and file options, a
 * Boolean for flags.
 */
public class ArgsParser {
  /** type code of a string option */
  private static final Integer STRING = Integer.valueOf(0);
  /** type code of a flag */
  private static final Integer FLAG = Integer.valueOf(3);
  /** type code of a file option */
  private static final Integer FILE = Integer.valueOf(5);

  private String programName;
  private Map values;
  private Map comments;
  /** in the order the options were added, for the usage */
  private Map types;

  public ArgsParser(String programName) {
    this.programName = programName;
    values = new HashMap();
    comments = new HashMap();
    types = new LinkedHashMap();
  }

  private void add(Object def, String option, String comment, Integer type) {
    values.put(option, def);
    comments.put(option, comment);
    types.put(option, type);
  }

  public void addString(String def, String option, String comment) {
    add(def, option, comment, STRING);
  }

  public void addFile(String def, String option, String comment) {
    add(def, option, comment, FILE);
  }

  /** A flag is false unless given. */
  public void addFlag(String option, String comment) {
    add(Boolean.FALSE, option, comment, FLAG);
  }

  /**
   * Sets the options given in args; the others keep their defaults.
   *
   * @throws IllegalArgumentException after printing the usage to System.err,
   *         if an option is unknown or its value is missing; then no option
   *         is changed.
   */
  public void parse(String[] args) {
    Map given = new HashMap(values);
    for (int i = 0; i < args.length; i++) {
      Object type = types.get(args[i]);
      String error = null;
      if (type == null) {
        error = "Unknown option " + args[i];
      } else if (type.equals(FLAG)) {
        given.put(args[i], Boolean.TRUE);
      } else if (i + 1 < args.length) {
        given.put(args[i], args[++i]);
      } else {
        error = "Missing value for option " + args[i];
      }
      if (error != null) {
        System.err.println(error);
        printUsage();
        throw new IllegalArgumentException(error);
      }
    }
    values = given;
  }

  private void printUsage() {
    System.err.println("Usage: " + programName + " [options]");
    for (Iterator it = types.keySet().iterator(); it.hasNext();) {
      String option = (String) it.next();
      boolean flag = types.get(option).equals(FLAG);
      System.err.println("  " + option + (flag ? "" : " <value>") + "\t"
                         + comments.get(option) + " (default: " + values.get(option) + ")");
    }
  }

  public String getString(String option) {
    return (String) values.get(option);
  }

  public String getFile(String option) {
    return (String) values.get(option);
  }

  public boolean getFlag(String option) {
    return ((Boolean) values.get(option)).booleanValue();
  }
}
