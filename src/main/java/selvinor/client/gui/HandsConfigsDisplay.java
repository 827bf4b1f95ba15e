package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;

/**
 * A graphical display of the player's hands configs.
 */
public final class HandsConfigsDisplay extends JPanel
{
	private Player player;
	private Reporter reporter = new Reporter();
	private ConfigPanel[] configPanels;

	public HandsConfigsDisplay(Player player)
	{
		this.player = player;
		setOpaque(false);
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		int numConfigs = player.getHandsConfigs().length;
		configPanels = new ConfigPanel[numConfigs];
		for (int i = 0; i < numConfigs; i++)
		{
			JPanel configPanel = configPanels[i] = new ConfigPanel(i);
			add(configPanel);
			// Put some space after each config.
			add(Box.createRigidArea(new Dimension(0, 5)));
		}//for
		// Fills every row from the player's current configs.
		onConfigChanged();
	}//constructor

	// This panel contains the left-hand and right-hand item displays,
	// side-by-side.
	private class ConfigPanel extends JPanel
	{
		private ItemDisplay leftDisplay, rightDisplay;
		private int configIndex;
		
		public ConfigPanel(int configIndex)
		{
			this.configIndex = configIndex;
			setOpaque(false);
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(Box.createRigidArea(new Dimension(1, 0)));
			// Display the left item.
			leftDisplay = new ItemDisplay();
			// Set this, so that clicks on an empty display also get reported.
			leftDisplay.setReportNoItemClicks(true);
			leftDisplay.setBorder(new LineBorder(Color.white, 1));
			add(leftDisplay);
			// Add a listener to the item displays, so a click on either one
			// selects this config.
			Listener displayListener = new Listener() {
				public void onEvent(Event ev)
				{
					// Only item clicks select a config. Other events from the displays are
					// ignored.
					if (ev.isOfType(ItemDisplay.ItemClicked.itemClicked))
						reporter.doReport(new ConfigSelected(configIndex));
				}//onEvent
			};
			leftDisplay.doAddListener(displayListener);
			add(Box.createRigidArea(new Dimension(1, 0)));
			// Display the right item.
			rightDisplay = new ItemDisplay();
			rightDisplay.setReportNoItemClicks(true);
			rightDisplay.setBorder(new LineBorder(Color.white, 1));
			add(rightDisplay);
			rightDisplay.doAddListener(displayListener);
		}//constructor

		/**
		 * Reads this row's items fresh from the player by configIndex.
		 */
		public void onItemsChanged()
		{
			Player.HandsConfig config = player.getHandsConfigs()[configIndex];
			leftDisplay.setItem(config.leftItem);
			rightDisplay.setItem(config.rightItem);
		}
		
		public void doUpdateItems()
		{
			leftDisplay.repaint();
			rightDisplay.repaint();
		}
		
	}//class ConfigPanel

	/**
	 * An event that reports that the player selected a particular hands config,
	 * by clicking on its item displays in the panel.
	 */
	public static class ConfigSelected extends Event
	{
		public int configIndex;
		public static final EventType configSelected =
			new EventType();
		public ConfigSelected(int configIndex) { this.configIndex = configIndex; }
		public EventType getType() { return configSelected; }
	}//ConfigSelected class
	
	// Adds a listener.  This display will let the listener know of
	// ConfigSelected events.
	public void doAddListener(Listener listener)
	{
		reporter.doAddListener(listener);
	}

	// The current hands config has changed.
	public void onConfigChanged()
	{
		for (int i = 0; i < configPanels.length; i++)
			configPanels[i].onItemsChanged();
		repaint();
	}

	/**
	 * Repaints only. The items themselves are not re-read.
	 */
	public void doUpdateItems()
	{
		for (int i = 0; i < configPanels.length; i++)
			configPanels[i].doUpdateItems();
	}
	
}//class HandsConfigsDisplay
