/*
 * Lets the player buy a seller's items. The superclass constructor calls
 * doAddDisplaysBeforeEquippedItemsDisplay, which builds a scrolling display of the goods above the
 * player's equipped items and inventory. The constructor then fills that display from a copy of
 * the seller's items and handles clicks on it. A click can buy a whole stack or part of one at a
 * price shared out by quantity. Payment goes through Client.doPay, and only after it succeeds does
 * the item go to the player.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

import selvinor.Sound;
import selvinor.client.Client;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.talkers.ItemSeller;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.dialogs.OkCancelDialog;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * A dialog to buy a seller's items: the items for sale above the player's own.
 */
public final class BuyDialog extends EquippedItemsAndInventoryDialog
{
	// Set by the hook the superclass constructor calls, so it must have no initializer.
	private ItemsDisplay forSaleDisplay;
	private List forSale; //of Item

	public BuyDialog(Frame owner, final Client client, String greeting, final ItemSeller seller)
	{
		super(owner, "Buy items", client.getPlayer(), greeting);
		// The hook has already run inside super, so forSaleDisplay exists here. The window grows
		// by the display's height plus 20 pixels.
		setSize(getWidth(), getHeight() + forSaleDisplay.getPreferredViewableHeight() + 20);
		WindowUtil.doCenterWindow(this);
		// A separate list holds the goods, so removing sold items never touches the seller's
		// array.
		forSale = new ArrayList(Arrays.asList(seller.getItemsForSale()));
		forSaleDisplay.setItems(forSale);
		forSaleDisplay.doAddListener(new ItemDisplayListener(ItemValueContext.buy) {
			protected int getValue(Item item)
			{
				return seller.getAdjustedItemPrice(item, item.getValue(ItemValueContext.buy));
			}

			// A stack can be bought in part; the price is shared out by quantity.
			protected void onItemClickedAndValidated(ItemDisplay.ItemClicked ev)
			{
				Item item = ev.item;
				int quantity = item.getQuantity();
				if (quantity > 1)
				{
					InputIntDialog.Result result = InputIntDialog.doShow(BuyDialog.this,
						"Buy how many of this item?", 1, quantity, quantity);
					if (result.cancelled) return;
					quantity = result.valueEntered;
				}
				// With integer division, buying 3 of a stack of 4 priced 120 costs 120 * 3 / 4 =
				// 90.
				int price = getValue(item) * quantity / item.getQuantity();
				if (OkCancelDialog.doShow(BuyDialog.this, "Buy it for " + price + " gold?")
					|| !client.doPay(price))
					return;
				Item bought = item;
				if (quantity < item.getQuantity())
				{
					// For a partial buy, a stack of the bought quantity is split off for the
					// player and the rest stays on sale.
					bought = ItemFactory.doSplitItem(item, quantity);
				}
				else
				{
					forSale.remove(item);
				}
				// Resetting the items redraws the goods, which now lack the bought stack or show
				// the smaller remaining one.
				forSaleDisplay.setItems(forSale);
				player.doReceiveItem(bought);
				Sound.itemBought.doPlay();
			}
		});
	}

	protected void doAddDisplaysBeforeEquippedItemsDisplay(JPanel mainPanel)
	{
		mainPanel.add(new Label("for sale (click to buy):", Fonts.small));
		forSaleDisplay = new ItemsDisplay();
		JScrollPane scrollPane = new JScrollPane(forSaleDisplay);
		scrollPane.setBorder(new LineBorder(Color.white, 1));
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setPreferredSize(new Dimension(getWidth(), forSaleDisplay.getPreferredViewableHeight()));
		mainPanel.add(scrollPane);
	}
}
