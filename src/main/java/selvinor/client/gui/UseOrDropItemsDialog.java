package selvinor.client.gui;

import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import selvinor.client.CommandsThread;
import selvinor.entities.beings.player.Player;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.widgets.Label;

/**
 A dialog for using equipped items or dropping items.
 */
public class UseOrDropItemsDialog extends EquippedItemsAndInventoryDialog {

  // --- Constructors ---

  /**
   Constructor.
   */
  public UseOrDropItemsDialog(Frame owner, final Player player) {
    super(owner, "Items", player, null);

    getEquippedItemsDisplay().doAddListener(new EquippedItemsDisplayListener());
    getInventoryDisplay().doAddListener(new InventoryDisplayListener());
    
    // set the dialog to its last saved position (if the saved position was non-null)
    Point location = WindowArrangement.getInstance().useOrDropItemsDialogLocation;
    if (location != null) {
      setLocation(location);
    }
    
    // add a listener to allow us to save the dialog's location
    addWindowListener(new WindowAdapter() {
      // Only windowClosing is handled, so the location is recorded when the dialog is closed from
      // its window controls. It reaches disk only through WindowArrangement.doSave().
      public void windowClosing(WindowEvent event) {
        WindowArrangement.getInstance().useOrDropItemsDialogLocation = getLocation();
      } // windowClosing()
    });
  } // constructor


  // --- Instance methods ---

  /**
   Add help text for equipped items; do this here because the listener
   is defined here.
   */
  protected void doAddEquippedItemsHelpText(JPanel panel) {
    JLabel label = new Label("left-click: use   right-click: remove", Fonts.small);
    panel.add(label);
  } // doAddEquippedItemsHelpText()
  
  /**
   Add help text for inventory; do this here because the listener
   is defined here.
   */
  protected void doAddInventoryHelpText(JPanel panel) {
    JLabel label = new Label("left-click: use   right-click: drop", Fonts.small);
    panel.add(label);
    label = new Label("mouseover for info", Fonts.small);
    panel.add(label);
  } // doAddInventoryHelpText()
  
  
  // --- Helper classes ---
  

  /**
   A class for reacting to clicks on equipped items, causing the item to be
   used or removed.
   */
  private class EquippedItemsDisplayListener implements Listener {
    public void onEvent(Event event) {
      if (event.isOfType(ItemDisplay.ItemClicked.itemClicked))
        onItemClicked((ItemDisplay.ItemClicked) event);
    }
    protected void onItemClicked(ItemDisplay.ItemClicked event) {
      // Equipped items are used or removed immediately, not through the commands thread.
      if (event.rightClick)
        player.doUnequipItem(event.item, true, false);
      else
        player.doUseItem(event.item);
    }
  } // class EquippedItemsDisplayListener


  /**
   A class for reacting to clicks on inventory items, causing the item
   to be used or dropped.
   */
  private class InventoryDisplayListener implements Listener {
    public void onEvent(Event event) {
      if (event.isOfType(ItemDisplay.ItemClicked.itemClicked))
        onItemClicked((ItemDisplay.ItemClicked) event);
    }
    protected void onItemClicked(final ItemDisplay.ItemClicked event) {
      if (event.rightClick) {  // right-click == drop that item
        // Check if multiple items to drop
        int quantityDefault = event.item.getQuantity();
        int quantity = quantityDefault;
        // Asks only when there is more than one. The range is 1 to the full quantity, and all of
        // them is the default.
        if (quantityDefault > 1) {
          InputIntDialog.Result result = InputIntDialog.doShow(UseOrDropItemsDialog.this,
              "Drop how many of this item?", 1, quantityDefault, quantityDefault);
          // Cancelling drops nothing.
          if (result.cancelled) {
            return;
          }
          quantity = result.valueEntered;
        }
        // A final copy is required so the anonymous command below can capture the chosen quantity.
        final int finalQuantity = quantity;
        // Run the command later on the commands thread
        CommandsThread.getInstance().doAddCommand(new CommandsThread.Command() {
          public void doExecute() {
            player.doDropItem(event.item, finalQuantity);
          }
        });
      }
      else  // left-click == use item 
      // Run the command later on the commands thread
      CommandsThread.getInstance().doAddCommand(new CommandsThread.Command() {
        public void doExecute() {
          player.doUseItem(event.item);
        }
      });
    }
  } // class InventoryDisplayListener
} // class
