/*
 * Pairs a label with an input widget for one keyed value and moves that value between the widget
 * and maps. init reads the key's type code and label text, then builds a text field for codes 0, 1
 * and 2 or a combo box for code 4. getValueIntoMap parses the widget back into a map, and setValue
 * refills the widget from a map. init must run, either directly or through the four-argument
 * constructor, before the other two methods.
 */
package dkfz.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * TextPanel is a class which sets a label and a text field or combo box
 * depending on the type of the argument. Note for other types besides int, double, string and
 * string array, extend this class.
 *
 */

public class TextPanel extends ArgsParserPanel
{
	private String    key;
	private Map       values;
	private Map       comments;
	private Map       types;
	private int       type;
	private JLabel    label;
	private JComponent textComponent;
	
	/**
	 * Foreground colour read at init time; it is restored on each read, so a red mark left by an
	 * earlier failed parse is cleared.
	 */
	private Color labelColor;
	
	
	public void init(String k, Map val, Map com, Map typ)
	{
		key      = k;
		values   = val;
		comments = com;
		types    = typ;

		// The types map must hold an Integer for the key, and the code chosen here selects the
		// branch in every later switch.
		type  = ((Integer)types.get(key)).intValue();
		label = new JLabel( (String)comments.get(key) );
		labelColor = label.getForeground();
		
		
		switch (type) {
			case 0 : // string
				textComponent   = new JTextField( (String)values.get(key) );
				break;
			case 1 : // integer
				textComponent   = new JTextField( ((Integer)values.get(key)).toString());
				break;
			case 2 : // double
				textComponent   = new JTextField( ((Double)values.get(key)).toString());
				break;
			case 4 : // string collection
				Collection coll = (Collection)values.get(key);
				Vector vec = new Vector(coll);
				textComponent = new JComboBox( vec );
				break;
		}
		setLayout(new GridLayout(1,2));
		add(label);
		add(textComponent);
		
	}
	
	public void getValueIntoMap(Map map) throws ValidationException {

		try
		{
			label.setForeground(labelColor);

			switch (type)
			{
				case 0:
					String value = ((JTextField) textComponent).getText();
					map.put(key, value);
					break;
				case 1:
					try
					{
						Integer ival = new Integer(((JTextField) textComponent).getText());
						map.put(key, ival);
					}
					catch (NumberFormatException ne)
					{
						// The label turns red to show which field failed, and the caller gets a
						// ValidationException instead of the parse error.
						label.setForeground(Color.RED);
						throw new ValidationException(ne.getMessage());
					}

					break;
				case 2:
					try
					{
						Double dval = new Double(((JTextField) textComponent).getText());
						map.put(key, dval);
					}
					catch (NumberFormatException ne)
					{
						label.setForeground(Color.RED);
						throw new ValidationException(ne.getMessage());
					}
					break;

				case 4:
					/* the selected item comes first, followed by the remaining items */
					String selectedItem = (String) ((JComboBox) textComponent).getSelectedItem();
					// The items come from the target map, not the values map, so the target must
					// already hold a collection for this key. For items a, b, c with b selected,
					// the result is b, a, c; setValue selects index 0, so storing this list and
					// loading it back keeps b selected.
					Collection coll = (Collection) map.get(key);
					Iterator it = coll.iterator();
					Collection newColl = new Vector();
					newColl.add(selectedItem);
					while (it.hasNext())
					{
						String nextItem = (String) it.next();
						if (!nextItem.equals(selectedItem))  newColl.add(nextItem);

					}
					map.put(key, newColl);
					break;

			}
		}
		catch (NullPointerException e)
		{
			throw new ValidationException("Wrong input format - Try Again");
		}
	}
	
	public void setValue(Map map) {

		values = map;
		
		switch (type) {
			case 0 :
				((JTextField)textComponent).setText((String)values.get(key));
				break;
			case 1 :
				((JTextField)textComponent).setText(((Integer)values.get(key)).toString());
				break;
			case 2 :
				((JTextField)textComponent).setText(((Double)values.get(key)).toString());
				break;	
			case 4 :
				((JComboBox)textComponent).removeAllItems();
				Iterator it = ((Collection)values.get(key)).iterator();
				while (it.hasNext()){
					((JComboBox)textComponent).addItem( it.next() );
				}
				((JComboBox)textComponent).setSelectedIndex(0);
				break;
		}
		
	}
	
	public TextPanel()
	{
	}
	
	public TextPanel(String k, Map val, Map com, Map typ)
	{
		init(k, val, com, typ);
	}
}
