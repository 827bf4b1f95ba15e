/*
 * Holds one shared light gray color for reuse across the interface.
 */
package selvinor.gui;

import java.awt.Color;

public class Colors {
  public static Color lighterGray = new Color(0xe0, 0xe0, 0xe0);
}
