package selvinor.entities.talkers;

import selvinor.entities.items.Item;

/**
 * A talker that repairs the player's items.
 */
public interface ItemFixer extends Talker
{
	/**
	 * @return	True if this fixer will repair the item (which must also be damaged).
	 */
	boolean getCanFixItem(Item item);

	/**
	 * @return	This fixer's price for the repair, given its normal (repair-context) price.
	 */
	int getAdjustedItemPrice(Item item, int normalPrice);
}
