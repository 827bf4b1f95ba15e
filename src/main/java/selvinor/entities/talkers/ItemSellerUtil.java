package selvinor.entities.talkers;

import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;

/**
 * Helpers for item sellers.
 */
public class ItemSellerUtil
{
	/**
	 * @return	One new item of each type, in the order given. Goods for sale are new, so items
	 * 			made in a random condition are set to excellent.
	 */
	public static Item[] doCreateItemsForSaleFromTypes(ItemType[] types)
	{
		Item[] items = new Item[types.length];
		for (int i = 0; i < types.length; i++)
		{
			Item item = ItemFactory.doCreateItem(types[i]);
			if (!types[i].isGroupable())
			{
				item.setCondition(ItemCondition.excellent);
			}
			items[i] = item;
		}
		return items;
	}
}
