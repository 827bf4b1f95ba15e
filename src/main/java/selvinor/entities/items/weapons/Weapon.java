/*
 * Base weapon item whose type is a WeaponType, with a shared bare-hand instance. It decides
 * whether a hit is possible from the type's to-hit modifier and penetration type. It also finds or
 * creates ammunition from the type's ammo item type.
 */
package selvinor.entities.items.weapons;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Inventory;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;

public class Weapon extends Item
{
	private static final long serialVersionUID = 4694197051825731261L;

	/**
	 * Shared bare-hand weapon, given its type in the static block below.
	 */
	public static final Weapon hand = new Weapon();
	
	static
	{
		hand.onCreated(WeaponType.hand);
	}
	
	/**
	 * Empty hook that subclasses can override to add on-hit effects.
	 */
	public void onHitVictim(Being victim, Being wielder, int damage)
	{}
	
	public void onStruckSlime()
	{
		doAvoidOrDegrade(0);
	}
	
	/**
	 * Hits if the modifier reaches the needed plus. Otherwise a firearm still hits at a needed
	 * plus of up to 2 and a laser at up to 4. For example, a firearm with modifier 0 and a needed
	 * plus of 2 hits.
	 */
	public boolean getCanHit(int plusNeededToHit)
	{
		WeaponType type = getWeaponType();
		if (type.getToHitModifier() >= plusNeededToHit)
			return true;
		if (type.getPenetrationType().equals(PenetrationType.firearm)
				&& plusNeededToHit <= 2)
			return true;
		if (type.getPenetrationType().equals(PenetrationType.laser)
				&& plusNeededToHit <= 4)
			return true;
		return false;
	}
	
	public Item doCreateAmmoItem()
	{
		ItemType ammoType = getWeaponType().getAmmoType();
		// Returns null for weapons that need no ammunition.
		if (ammoType != null)
			return ammoType.doCreateInstance();
		return null;
	}
	
	public WeaponType getWeaponType()
	{
		// Assumes every weapon was created with a WeaponType.
		return (WeaponType)type;
	}
	
	public boolean isOfType(WeaponType type)
	{
		return type.equals(this.type);
	}
	
	public boolean getRequiresAmmo()
	{
		return getWeaponType().getAmmoType() != null;
	}
	
	public Item getAmmo(Inventory inventory)
	{
		return inventory.getItemOfGroupableType(getWeaponType().getAmmoType());
	}
	
	public boolean isWeapon()
	{
		return true;
	}
}
