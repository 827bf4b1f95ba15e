package selvinor.client.gui;

import javax.swing.JFrame;

import selvinor.entities.beings.player.Player;
import selvinor.entities.items.ItemValueContext;
import selvinor.gui.dialogs.InputIntDialog;

/**
 * A dialog to let the player donate items.
 */
public final class DonateDialog extends EquippedItemsAndInventoryDialog
{

	public DonateDialog(JFrame owner, final Player player, String greeting)
	{
		// ItemValueContext.experience is passed to the item listener below.
		super(owner, "Donate items", player, greeting);
		setModal(true);
		// Add a listener to each item display, so we can react to when an item
		// is clicked.
		ItemDisplayListener displayListener =
			new ItemDisplayListener(ItemValueContext.experience) {
			
				// If there is more than one item, the player picks a count from 1 to the full
				// quantity, defaulting to all. Cancelling donates nothing.
				protected void onItemClickedAndValidated(
					ItemDisplay.ItemClicked ev)
				{
					// See if there is more than 1 of this item.
					int quantity = ev.item.getQuantity();
					if (quantity > 1)
					{
						// Ask the user how many of this item to give.
						InputIntDialog.Result resultObj = InputIntDialog.doShow(
							DonateDialog.this, "Donate how many of this item?",
							1, quantity, quantity);
						if (resultObj.cancelled) return;
						quantity = resultObj.valueEntered;
					}
					final int finalQuantity = quantity;
					// Donate the item on a separate thread, hiding this
					// dialog meanwhile.
					new Thread() {
						public void run()
						{
							DonateDialog.this.setVisible(false);
							player.doDonateItem(ev.item, finalQuantity);
							DonateDialog.this.setVisible(true);
						}
					}.start();
				}

			};
		// The same listener serves both displays, so equipped and inventory items are donated
		// alike.
		getEquippedItemsDisplay().doAddListener(displayListener);
		getInventoryDisplay().doAddListener(displayListener);
	}//DonateDialog constructor
	
}//DonateDialog class
