/*
 * Builds a non-modal attributes window for one player: a bordered PlayerAttributesDisplay above a
 * small hint label. The window is packed to fit and placed at the position saved in
 * WindowArrangement, or centered when none is saved. Closing it through the window saves its
 * location for the next dialog.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

public final class PlayerAttributesDialog extends JDialog {

	/**
		* Displays information about strength, dexterity, etc.
		*/
	private PlayerAttributesDisplay playerAttributesDisplay;

/**
	* Constructor.
	*/
public PlayerAttributesDialog(Frame parentFrame, Player player) {
	super(parentFrame, "Attributes");

	setSize(375, 200);
	WindowUtil.doCenterWindow(this);

	Container pane = getContentPane();
	pane.setLayout(new BorderLayout());
	pane.setBackground(Color.black);

	JPanel mainPanel = new JPanel();
	mainPanel.setOpaque(false);
	mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
	pane.add(mainPanel, BorderLayout.CENTER);

	JPanel statsPanel = new JPanel();
	statsPanel.setOpaque(false);
	statsPanel.setLayout(new BoxLayout(statsPanel, BoxLayout.X_AXIS));
	mainPanel.add(statsPanel);

	// The nested borders give 5 pixels of space, a 1-pixel light gray line, then 5 more pixels
	// inside around the display.
	playerAttributesDisplay = new PlayerAttributesDisplay(player);

	// add box border around stats
	playerAttributesDisplay.setBorder(
		new CompoundBorder(
			new CompoundBorder(
				new EmptyBorder(5, 5, 5, 5),
				new LineBorder(Color.lightGray, 1)
			),
			new EmptyBorder(5, 5, 5, 5)
		)
	);
	statsPanel.add(playerAttributesDisplay);

	mainPanel.add(Box.createRigidArea(new Dimension(0, 5)));

	Label label = new Label("mouseover for info", Fonts.small);
	mainPanel.add(label);

	mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));	
	
	// pack resizes to the contents after centering was done at 375 by 200, so the unsaved-case
	// position is centered for that size rather than the packed one.
	pack();

	// init location
	Point loc = WindowArrangement.getInstance().playerAttributesDialogLocation;
	// A location saved when an earlier dialog was closed overrides that position.
	if (loc != null) {
		setLocation(loc);
	}

	// handle closing
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
			// Only the window-closing event records the location, so a dialog hidden by other
			// means leaves the saved value unchanged.
			WindowArrangement.getInstance().playerAttributesDialogLocation = getLocation();
		}
	}
	);


}

/**
	* Returns attributes display for this dialog.
	*/
public PlayerAttributesDisplay getAttributesDisplay() {
	return playerAttributesDisplay;
}

}
