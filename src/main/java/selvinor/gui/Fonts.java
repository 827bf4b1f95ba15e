package selvinor.gui;

import java.awt.Font;

/**
 * The fonts of the game's windows.
 */
public class Fonts {
	/** Small print: notes, attribute rows. */
	public static final Font small = new Font("Dialog", Font.PLAIN, 11);
	/** Buttons and messages. */
	public static final Font medium = new Font("Dialog", Font.PLAIN, 13);
	/** Questions in dialogs. */
	public static final Font mediumPlus = new Font("Dialog", Font.PLAIN, 14);
	/** Headers. */
	public static final Font mediumBold = new Font("Dialog", Font.BOLD, 13);
	/** Messages floating over the map view. */
	public static final Font viewMessage = new Font("Dialog", Font.BOLD, 14);
}
