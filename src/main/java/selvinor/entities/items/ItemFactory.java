package selvinor.entities.items;

import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponFactory;
import selvinor.entities.items.weapons.WeaponType;

/**
 * Makes items: each type to its class in Items or Weapons, else a plain Weapon or Item.
 */
public class ItemFactory {
	/**
	 * @return	A new item of the given type, not yet on a map, its quantity or condition drawn
	 * 			by onCreated.
	 */
	public static Item doCreateItem(ItemType type) {
		Item item;
		if (type instanceof WeaponType) {
			item = WeaponFactory.doCreateWeapon((WeaponType)type);
		} else if (type.equals(ItemType.torch)) {
			item = new Items.Torch();
		} else if (type.equals(ItemType.landMine)) {
			item = new Items.LandMine();
		} else if (type.equals(ItemType.potionOfHealing)) {
			item = new Items.PotionOfHealing();
		} else if (type.equals(ItemType.potionOfPoison)) {
			item = new Items.PotionOfPoison();
		} else if (type.equals(ItemType.potionOfStrength)
				|| type.equals(ItemType.potionOfIntelligence)
				|| type.equals(ItemType.potionOfJudgement)
				|| type.equals(ItemType.potionOfAgility)
				|| type.equals(ItemType.potionOfEndurance)) {
			item = new Items.PotionOfAttribute();
		} else if (type.equals(ItemType.ringOfPowerStorage)) {
			item = new Items.RingOfPowerStorage();
		} else {
			item = new Item();
		}
		item.onCreated(type);
		return item;
	}

	/**
	 * @return	A new item of the same type holding the given quantity, which is taken off the
	 * 			stack.
	 */
	public static Item doSplitItem(Item item, int quantity) {
		Item part = doCreateItem(item.getType());
		part.setQuantity(quantity);
		item.doRemoveQuantity(quantity);
		return part;
	}
}
