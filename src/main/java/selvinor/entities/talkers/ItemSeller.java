package selvinor.entities.talkers;

import selvinor.entities.items.Item;

/**
 * A talker that sells items to the player.
 */
public interface ItemSeller extends Talker
{
	/**
	 * @return	The items offered, made fresh on each call.
	 */
	Item[] getItemsForSale();

	/**
	 * @return	This seller's price for the item, given its normal (buy-context) price.
	 */
	int getAdjustedItemPrice(Item item, int normalPrice);
}
