package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.tiles.TileSize;

/**
 * A graphical display of a being's equipped items.
 */
public class EquippedItemsDisplay extends JPanel implements Listener
{
	private Player player;
	private ItemDisplay[] displays;//by equip-location
	private JLabel[] labels;//by equip-location
	private Reporter reporter = new Reporter();
	private Dimension itemSize;
	
	public EquippedItemsDisplay(Player player)
	{
		this.player = player;
		// One item display and one label per equip location, with array index equal to location
		// index.
		displays = new ItemDisplay[EquipLocation.locations.size()];
		labels = new JLabel[displays.length];
		itemSize = TileSize.tileSize;
		// No layout manager, so doLayoutDisplays sets every bound, on each resize.
		setLayout(null);//arrange components manually
		setBackground(Color.black);
		setOpaque(true);
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent ev)
			{
				doLayoutDisplays();
			}
		});
		// Add each item-display.
		for (int i = 0; i < displays.length; i++)
		{
			ItemDisplay display = new ItemDisplay();
			displays[i] = display;
			display.setBorder(new LineBorder(Color.white, 1));
			add(display);
			// Add a listener to the item display, so its events get forwarded
			// to our own listeners.
			display.doAddListener(this);
			// Add a label.
			JLabel label = new Label(EquipLocation.getLocation(i).getName(),
				Fonts.small);
			labels[i] = label;
			add(label);
		}
		// Fills the displays from the player's current equipped items.
		onEquippedItemsChanged();
	}//constructor

	// Lays out all displays and their labels so they look good, given the most
	// recent size of this panel.
	private void doLayoutDisplays()
	{
		int headY = 0, neckY = 0, ringY = 0, handY = 0;
		FontMetrics fm = getFontMetrics(getFont());
		int ascent = fm.getAscent();
		int w = getWidth(), h = getHeight();
		// Vertical step between stacked slots: one item height plus a label line. For example, a
		// 32-pixel item with ascent 12 gives 46.
		int yDiff = itemSize.height + ascent + 2;
		// Position each display by its equip location (coordinates are of its
		// center), with its label just above it.
		for (int i = 0; i < displays.length; i++)
		{
			ItemDisplay display = displays[i];
			// For example, a width of 300 gives columns at 34, 150 and 266.
			int locX1 = w/10 + 4;//Left ring and hand
			int locX2 = w/2;//Head, neck, body, and feet
			int locX3 = 9*w/10 - 4;//Right ring and hand
			int x = 0, y = 0;
			// Must distinguish these locations.
			if (i == EquipLocation.head.getIndex())
				{ x = locX2;  y = headY = Math.max(h/12, ascent + 2 + itemSize.height/2); }
			else if (i == EquipLocation.neck.getIndex())
				{ x = locX2;  y = neckY = headY + yDiff; }
			else if (i == EquipLocation.body.getIndex())
				{ x = locX2;  y = Math.max(h/2, neckY + yDiff); }
			else if (i == EquipLocation.feet.getIndex())
				{ x = locX2;  y = Math.min(11*h/12, h - 2 - itemSize.height/2); }
			else if (i == EquipLocation.back.getIndex())
				{ x = 3*w/10 + 2;  y = h/3; }
			else if (i == EquipLocation.leftRing.getIndex())
				{ x = locX1;  y = ringY = 5*h/12; }
			else if (i == EquipLocation.leftHand.getIndex())
				{ x = locX1;  y = handY = ringY + yDiff; }
			else if (i == EquipLocation.rightRing.getIndex())
				{ x = locX3;  y = ringY; }
			else if (i == EquipLocation.rightHand.getIndex())
				{ x = locX3;  y = handY; }
			// x and y are the slot's center, so the bounds are offset by half the item size.
			display.setBounds(x - itemSize.width/2, y - itemSize.height/2, itemSize.width, itemSize.height);
			JLabel label = labels[i];
			int labelWidth = fm.stringWidth(label.getText());
			// The label is centered horizontally and sits 2 pixels above the slot's top edge.
			label.setBounds(x - labelWidth/2, y - itemSize.height/2 - ascent - 2,
				labelWidth, fm.getHeight());
		}
	}//doLayoutDisplays
	
	// Adds a listener.  This display will pass on to the listener the events
	// from any of its item displays.
	public void doAddListener(Listener listener)
	{
		reporter.doAddListener(listener);
	}

	/**
	 * Re-reads the items from the player. doUpdateItems below only repaints.
	 */
	public void onEquippedItemsChanged()
	{
		Player.EquippedItems equippedItems = player.getEquippedItems();
		for (int i = 0; i < displays.length; i++)
		{
			Item item = equippedItems.get(i);
			displays[i].setItem(item);
		}
		repaint();
	}

	public Dimension getPreferredSize()
	{
		// At least six item heights tall, so the stacked column fits.
		return new Dimension(super.getPreferredSize().width,
			Math.max(super.getPreferredSize().height, 6*itemSize.height));
	}

	// Event from one of the subcomponent ItemDisplays.
	public void onEvent(Event ev)
	{
		reporter.doReport(ev);
	}

	public void doUpdateItems()
	{
		for (int i = 0; i < displays.length; i++)
			displays[i].repaint();
	}
	
}//class EquippedItemsDisplay
