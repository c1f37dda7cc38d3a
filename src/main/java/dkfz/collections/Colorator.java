/*
 * Declares a lookup that returns a java.awt.Color for any element passed to getColor(element).
 */
package dkfz.collections;

import java.awt.Color;

public interface Colorator {
  
   public Color getColor(Object element);
}
