/*
 * Defines the damage forms as a fixed set of constants with no state of their own. Since no other
 * instance can be made, a form is matched by identity, which is how DamageUtil.doAffectForm
 * compares them through the equals inherited from Object.
 */
package selvinor.entities.damage;

/**
 * The form damage takes, such as fire or a slash. Defences treat some forms specially.
 */
public final class DamageForm
{
	/**
	 * Private, so the twelve constants below are the only forms that exist.
	 */
	private DamageForm()
	{
	}

	public static final DamageForm fire = new DamageForm();

	public static final DamageForm explosion = new DamageForm();

	public static final DamageForm acid = new DamageForm();

	public static final DamageForm pierce = new DamageForm();

	public static final DamageForm slash = new DamageForm();

	public static final DamageForm bluntImpact = new DamageForm();

	public static final DamageForm crushing = new DamageForm();

	public static final DamageForm electricity = new DamageForm();

	public static final DamageForm laser = new DamageForm();

	public static final DamageForm deathFog = new DamageForm();

	public static final DamageForm radiation = new DamageForm();

	public static final DamageForm poison = new DamageForm();
}
