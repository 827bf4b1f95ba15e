/*
 * Shows the items in the player's left and right hands in two bordered item displays, side by side
 * with a 1-pixel gap. onItemsChanged reads both hands from the player's equipped items by their
 * equip locations' indices. The constructor calls onItemsChanged once, and later calls bring the
 * displays up to date after changes.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.EquipLocation;

/**
 * Shows the items in the player's left and right hands, side by side.
 */
public final class HandsItemsDisplay extends JPanel
{
	private Player player;
	private ItemDisplay leftDisplay, rightDisplay;

	public HandsItemsDisplay(Player player)
	{
		this.player = player;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		leftDisplay = new ItemDisplay();
		leftDisplay.setBorder(new LineBorder(Color.white, 1));
		add(leftDisplay);
		add(Box.createRigidArea(new Dimension(1, 0)));
		rightDisplay = new ItemDisplay();
		rightDisplay.setBorder(new LineBorder(Color.white, 1));
		add(rightDisplay);
		// The displays are filled right away so they are correct before the first change event.
		onItemsChanged();
	}

	/**
	 * Re-reads the held items from the player.
	 */
	public void onItemsChanged()
	{
		Player.EquippedItems items = player.getEquippedItems();
		leftDisplay.setItem(items.get(EquipLocation.leftHand.getIndex()));
		rightDisplay.setItem(items.get(EquipLocation.rightHand.getIndex()));
	}
}
