package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;

import selvinor.entities.beings.player.Player;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.TextArea;
import selvinor.util.WindowUtil;

/**
 * A dialog to show the player's currently-equipped items (drawn as an
 * EquippedItemsDisplay), plus the player's inventory items.  At the top, there
 * is shown some greeting text.
 */
public class EquippedItemsAndInventoryDialog extends JDialog
{
	/**
	 * Exposed to subclasses.
	 */
	protected Player player;

	private EquippedItemsDisplay equippedItemsDisplay;
	private ItemsDisplay inventoryDisplay;

	/**
	 * The constructor.  The inventory items will automatically be displayed.
	 * @param parent the owner Frame, which may be null
	 * @param title the title for the dialog window
	 * @param player the player whose equipped items will be displayed
	 * @param greeting the greeting text to show atop the dialog, which may be
	 * null
	 */
	public EquippedItemsAndInventoryDialog(Frame parent, String title,
		Player player, String greeting)
	{
		super(parent, title);
		this.player = player;
		setSize(300, 410);
		// Centers using the fixed 300x410 size set just above, before content is added.
		WindowUtil.doCenterWindow(this);
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBackground(Color.black);
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		pane.add(mainPanel, BorderLayout.CENTER);

		// Add the greeting text, if any.
		if (greeting != null)
		{
			TextArea greetingText = new TextArea(greeting);
			greetingText.setFont(Fonts.medium);
			// Four rows tall no matter how long the greeting is.
			greetingText.setRows(4);
			greetingText.setBorder(new EmptyBorder(5, 5, 5, 5));
			mainPanel.add(greetingText);
		}

		// Allow subclasses to add more stuff.
		doAddDisplaysBeforeEquippedItemsDisplay(mainPanel);
		
		// Add the equipped-items display.
		JPanel equippedItemsPanel = new JPanel();
		equippedItemsPanel.setOpaque(false);
		// Centered within the vertical BoxLayout of mainPanel.
		equippedItemsPanel.setAlignmentX(0.5f);
		// The 5-pixel bottom edge separates the equipped items from the inventory.
		equippedItemsPanel.setBorder(new MatteBorder(0, 0, 5, 0, Color.lightGray));
		equippedItemsPanel.setLayout(new BoxLayout(equippedItemsPanel, BoxLayout.Y_AXIS));
		mainPanel.add(equippedItemsPanel);
		equippedItemsDisplay = new EquippedItemsDisplay(player);
		equippedItemsPanel.add(equippedItemsDisplay);
		doAddEquippedItemsHelpText(equippedItemsPanel);
		equippedItemsPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		// Add the inventory display.
		JPanel inventoryPanel = new JPanel();
		inventoryPanel.setOpaque(false);
		inventoryPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		inventoryPanel.setLayout(new BoxLayout(inventoryPanel, BoxLayout.Y_AXIS));
		mainPanel.add(inventoryPanel);
		inventoryDisplay = new ItemsDisplay();
		JScrollPane inventoryScrollPane = new JScrollPane(inventoryDisplay);
		inventoryScrollPane.setBorder(new LineBorder(Color.white, 1));
		inventoryScrollPane.setOpaque(false);
		// Items wrap vertically, never sideways.
		inventoryScrollPane.setHorizontalScrollBarPolicy(
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		inventoryPanel.add(inventoryScrollPane);
		inventoryDisplay.setItems(player.getInventory().getItems());
		// As wide as the dialog's preferred width at this point, and as tall as the inventory
		// display's own viewable height.
		inventoryScrollPane.setPreferredSize(new Dimension(getPreferredSize().width,
			inventoryDisplay.getPreferredViewableHeight()));
		doAddInventoryHelpText(inventoryPanel);
	}//constructor

	// Allows subclasses to add their own help text for equipped items.
	protected void doAddEquippedItemsHelpText(JPanel equippedItemsPanel) {}
	
	// Allows subclasses to add their own help text for the inventory.
	protected void doAddInventoryHelpText(JPanel inventoryPanel) {}
	
	// Allows subclasses to add any other stuff right before the equipped-items
	// display.
	protected void doAddDisplaysBeforeEquippedItemsDisplay(JPanel mainPanel) {}
	
	// Getter methods.
	public EquippedItemsDisplay getEquippedItemsDisplay() { return equippedItemsDisplay; }
	public ItemsDisplay getInventoryDisplay() { return inventoryDisplay; }
}//EquippedItemsAndInventoryDialog class
