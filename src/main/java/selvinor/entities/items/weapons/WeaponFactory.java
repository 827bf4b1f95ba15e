package selvinor.entities.items.weapons;

/**
 * Picks the class of a new weapon; it sits here because the special classes in Weapons are
 * protected.
 */
public class WeaponFactory
{
	/**
	 * @return	A new weapon of the class the type needs, not yet given its type (ItemFactory
	 * 			calls onCreated).
	 */
	public static Weapon doCreateWeapon(WeaponType type)
	{
		if (type.equals(WeaponType.clubOfImpact))
			return new Weapons.ClubOfImpact();
		if (type.equals(WeaponType.maceOfPurity))
			return new Weapons.MaceOfPurity();
		if (type.equals(WeaponType.staffOfHarming))
			return new Weapons.StaffOfHarming();
		if (type.equals(WeaponType.stunWhip))
			return new Weapons.StunWhip();
		if (type.equals(WeaponType.energySaber))
			return new Weapons.EnergySaber();
		return new Weapon();
	}
}
