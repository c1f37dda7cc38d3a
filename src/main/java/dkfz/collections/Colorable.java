/*
 * Declares a type whose objects report their own java.awt.Color through getColor().
 */
package dkfz.collections;

import java.awt.Color;

public interface Colorable {
  
   public Color getColor();
}
