package dkfz.util;

import java.util.Map;

import javax.swing.JPanel;

/**
 * Base of the panels that show and edit one command line option of an
 * ArgsParser. The maps hold, under the option's key, its value, its
 * comment and its Integer type code.
 */
public abstract class ArgsParserPanel extends JPanel {

  /**
   * Builds the panel for the option key from the values, comments and
   * types maps. Must run before getValueIntoMap or setValue.
   */
  public abstract void init(String key, Map values, Map comments, Map types);

  /**
   * Stores the value shown in the panel under the option's key in map.
   *
   * @throws ValidationException if the shown text does not fit the type.
   */
  public abstract void getValueIntoMap(Map map) throws ValidationException;

  /**
   * Shows the value that map holds under the option's key.
   */
  public abstract void setValue(Map map);
}
