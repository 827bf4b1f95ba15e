package selvinor.entities.damage;

/**
 * Scales damage for the defences of unusual beings. A factor of 0 is immunity, 0.5 halves and
 * 2 doubles; fractions are dropped.
 */
public class DamageUtil
{
	/**
	 * Scales the damage when it has the given form.
	 */
	public static void doAffectForm(DamageForm form, Damage damage, float factor)
	{
		if (damage.form.equals(form))
		{
			damage.amount = (int)(damage.amount * factor);
		}
	}

	/**
	 * Scales damage from attacks: damage with a foe or a weapon.
	 */
	public static void doAffectAttacks(Damage damage, float factor)
	{
		if (isAttack(damage))
		{
			damage.amount = (int)(damage.amount * factor);
		}
	}

	/**
	 * Scales damage that comes from no attack, such as fire, fog or effects.
	 */
	public static void doAffectNonAttacks(Damage damage, float factor)
	{
		if (!isAttack(damage))
		{
			damage.amount = (int)(damage.amount * factor);
		}
	}

	public static boolean isAttack(Damage damage)
	{
		return damage.foe != null || damage.weapon != null;
	}
}
