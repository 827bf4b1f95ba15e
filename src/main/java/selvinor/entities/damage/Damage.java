package selvinor.entities.damage;

import selvinor.entities.beings.Being;
import selvinor.entities.items.weapons.Weapon;

/**
 * An amount of harm of some form, about to be taken by a being. The defence hooks change the
 * amount in place.
 */
public class Damage
{
	public int amount;

	public DamageForm form;

	/**
	 * The attacker, or null when the damage comes from no being.
	 */
	public Being foe;

	/**
	 * The weapon used, or null.
	 */
	public Weapon weapon;

	public Damage(int amount, DamageForm form)
	{
		this.amount = amount;
		this.form = form;
	}

	/**
	 * Damage from an attack by a foe, with or without a weapon.
	 */
	public Damage(int amount, DamageForm form, Being foe, Weapon weapon)
	{
		this(amount, form);
		this.foe = foe;
		this.weapon = weapon;
	}
}
