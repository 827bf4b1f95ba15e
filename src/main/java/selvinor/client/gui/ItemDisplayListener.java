package selvinor.client.gui;

import selvinor.entities.items.Item;
import selvinor.entities.items.ItemValueContext;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.util.HtmlUtil;

/**
 * Listens to item displays in a trade window: adds the item's value in the window's context to
 * each tooltip, and passes on clicks on real items.
 */
public abstract class ItemDisplayListener implements Listener
{
	private ItemValueContext valueContext;

	public ItemDisplayListener(ItemValueContext valueContext)
	{
		this.valueContext = valueContext;
	}

	/**
	 * Called for a click on a display that holds an item.
	 */
	protected abstract void onItemClickedAndValidated(ItemDisplay.ItemClicked ev);

	/**
	 * Returns the value shown in the tooltip; trade windows override it with their price.
	 */
	protected int getValue(Item item)
	{
		return item.getValue(valueContext);
	}

	public void onEvent(Event event)
	{
		if (event.isOfType(ItemDisplay.CanAppendToTooltip.canAppendToTooltip))
		{
			ItemDisplay.CanAppendToTooltip ev = (ItemDisplay.CanAppendToTooltip)event;
			HtmlUtil.doBreak(ev.text);
			ev.text.append("value: <b>");
			ev.text.append(getValue(ev.item));
			ev.text.append("</b>");
		}
		else if (event.isOfType(ItemDisplay.ItemClicked.itemClicked))
		{
			ItemDisplay.ItemClicked ev = (ItemDisplay.ItemClicked)event;
			if (ev.item != null)
			{
				onItemClickedAndValidated(ev);
			}
		}
	}
}
