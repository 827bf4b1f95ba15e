/*
 * Shows one button per candidate level in a modal dialog and records the level whose button is
 * pressed. The static doChoose builds the dialog, blocks in setVisible until a button hides it,
 * then disposes it and reads the recorded choice. Each button's handler writes the shared chosen
 * field before hiding the dialog, so the field is set by the time doChoose reads it.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.Images;
import selvinor.entities.beings.player.PlayerLevel;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * A modal dialog in which the player picks the experience level gained, from a button per
 * candidate showing its image, name and powers.
 */
public final class LevelChoiceDialog extends JDialog
{
	/**
	 * Stays null until a button is pressed; doChoose reads it only after the modal show has
	 * returned.
	 */
	private PlayerLevel chosen;

	public LevelChoiceDialog(Frame owner, List levels)
	{
		// The true flag makes the dialog modal, which is what lets doChoose block on setVisible.
		super(owner, "Level gained", true);
		// Only a choice closes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBackground(Color.black);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		pane.add(panel, BorderLayout.CENTER);
		panel.add(new Label("You have gained a level! Choose what you become:", Fonts.medium));
		panel.add(Box.createRigidArea(new Dimension(0, 3)));
		// In columns, so that every candidate fits on the screen.
		JPanel buttons = new JPanel(new GridLayout(0, 3, 3, 3));
		buttons.setOpaque(false);
		panel.add(buttons);
		for (int i = 0; i < levels.size(); i++)
		{
			// The list is raw, so every element must be a PlayerLevel or this cast throws
			// ClassCastException.
			final PlayerLevel level = (PlayerLevel)levels.get(i);
			Button button = new Button(" " + level.getName() + " ");
			button.setIcon(new ImageIcon(Images.getImage("player/" + level.getImageName())));
			button.setAlignmentX(0.5f);
			// Builds a tooltip such as "powers: A, B": the first name follows a space and each
			// later name follows a comma.
			StringBuffer powers = new StringBuffer("powers:");
			for (int j = 0; j < level.getPowers().length; j++)
				powers.append(j == 0 ? " " : ", ").append(level.getPowers()[j].getName());
			// An empty powers array gives "no powers" instead of the bare prefix.
			button.getHasTooltipImpl().setTooltipText(level.getPowers().length == 0 ? "no powers" : powers.toString(), 40);
			// The handler captures this iteration's final level, so each button records its own
			// candidate.
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					chosen = level;
					// Hiding a modal dialog makes the blocked setVisible call in doChoose return;
					// disposing is left to doChoose.
					setVisible(false);
				}
			});
			buttons.add(button);
		}
		// Pack comes before centering so the window is centered at its packed size.
		pack();
		WindowUtil.doCenterWindow(this);
	}

	/**
	 * Shows the choice and returns the level picked; blocks until then.
	 */
	public static PlayerLevel doChoose(Frame owner, List levels)
	{
		LevelChoiceDialog dialog = new LevelChoiceDialog(owner, levels);
		dialog.setVisible(true);
		// Dispose runs after the blocking show has returned, and the chosen field is still
		// readable afterwards.
		dialog.dispose();
		return dialog.chosen;
	}
}
