package selvinor.entities.beings.player.events;

import selvinor.entities.beings.player.Inventory;
import selvinor.entities.items.Item;
import selvinor.events.Event;
import selvinor.events.EventType;

/**
 * The events an Inventory reports to its listeners.
 */
public class InventoryEvents
{
  /** An item was put into the inventory as a new entry. */
  public static class ItemAdded extends Event
  {
    private static final long serialVersionUID = 1L;
    public static final EventType itemAdded = new EventType();
    public Inventory inventory;
    public Item item;

    public ItemAdded( Inventory inventory, Item item )
    {
      this.inventory = inventory;
      this.item = item;
    }

    @Override
    public EventType getType()
    {
      return itemAdded;
    }
  }

  /** An item was taken out of the inventory. */
  public static class ItemRemoved extends Event
  {
    private static final long serialVersionUID = 1L;
    public static final EventType itemRemoved = new EventType();
    public Inventory inventory;
    public Item item;

    public ItemRemoved( Inventory inventory, Item item )
    {
      this.inventory = inventory;
      this.item = item;
    }

    @Override
    public EventType getType()
    {
      return itemRemoved;
    }
  }
}
