package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.player.events.InventoryEvents;
import selvinor.entities.items.Item;
import selvinor.entities.items.Items;
import selvinor.entities.items.types.ItemType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.util.Random;

/**
A Player inventory encapsulates a list of items in order to add or remove items.
*/
public final class Inventory implements Serializable
{
	private static final long serialVersionUID = -744767560763811154L;
	/**
	 * Insertion order is kept, so first-of-type lookups return the earliest item.
	 */
	private List items = new ArrayList(); // of type Item (or subclasses)
  private Reporter reporter = new Reporter();
  
  /**
  Add an item to an inventory.
  @param <var>item</var> an item to add.
  */
  public void doAddItem(Item item)
  {
    // must check to see if this item is groupable.  if so, it gets combined
    if (item.getType().isGroupable())
    {
      // A groupable item merges into an existing stack. The given item itself is not stored, and
      // no ItemAdded event is sent.
      Item sameType = getFirstItemOfType(item.getType());
      if (sameType != null)
      {
        sameType.doAddQuantity(item.getQuantity());
        return;
      }
    }

    // The same instance can be added twice; the list does not check.
    items.add(item);
    // notify listeners that we added/changed the inventory
    reporter.doReport(new InventoryEvents.ItemAdded(this, item));
  }
  
  /**
  Remove an item from an inventory.
  @param <var>item</var> an item to remove.
  @return true if the item was removed, false if it wasn't found in inventory.
  */
  public boolean doRemoveItem(Item item)
  {
    // Removes only the first matching element, and reports nothing when the item is absent.
    if (!items.remove(item)) return false;
    // notify listeners that we removed/changed the inventory
    reporter.doReport(new InventoryEvents.ItemRemoved(this, item));
    return true;
  }
  
  /** Search the inventory and return the first item of the given
  type.  If there is none, then null is returned.
  @return item of given type in inventory.
  */
  public Item getItemOfGroupableType(ItemType type)
  {
    // Same as getFirstItemOfType; it does not check that the type is groupable.
    return getFirstItemOfType(type);
  }
  
  /**
  Return first item of the given item type in the inventory.
  @param type item type.
  @return item of same type if it's found in inventory, else null.
  */
  public Item getFirstItemOfType(ItemType type)
  {
    for (int x=0, numItems = items.size(); x < numItems; x++)
    {
      Item item = (Item)items.get(x);
      if (item.isOfType(type))
      {
        return item;
      }
    }

    return null;
  }
  
  //////////////////////////////////////////////////
  /* Begin support of event listening. */
  //////////////////////////////////////////////////
  
  /**
  Add a Listener to the list.
  @param listener listener to add.
  */
  public void doAddListener(Listener listener)
  {
    reporter.doAddListener(listener);
  }

  public List getItems()
  {
    // Returns the live list; changes made through it send no events.
    return this.items;
  }

  public Item getRandomItem()
  {
    // Guards the empty case, which would ask for a number between 0 and -1.
    if (items.isEmpty()) return null;
    return (Item)items.get(Random.getInt(0, items.size() - 1));
  }

  /**
   * Return true if this inventory contains the given item instance.
   * @param item given item.
   * @return true if in inventory, false otherwise.
   */
  public boolean getContains(Item item)
  {
    return items.contains(item);
  }

  public Items.Torch getFirstLitTorch()
  {
      for (int x=0, numItems = items.size(); x < numItems; x++)
      {
          Item item = (Item)items.get(x);
          // Items of torch type must be Items.Torch instances. Only a lit one is returned.
          if (item.isOfType(ItemType.torch))
          {
              Items.Torch torch = (Items.Torch)item;
              if (torch.isEmittingLight()) return torch;
          }
      }
      return null;
  }

} // class Inventory
