package selvinor.entities.damage;

/**
 * The form damage takes, such as fire or a slash. Defences treat some forms specially.
 */
public final class DamageForm
{
	private final String name;

	private DamageForm(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public static final DamageForm fire = new DamageForm("fire");

	public static final DamageForm explosion = new DamageForm("explosion");

	public static final DamageForm acid = new DamageForm("acid");

	public static final DamageForm pierce = new DamageForm("pierce");

	public static final DamageForm slash = new DamageForm("slash");

	public static final DamageForm bluntImpact = new DamageForm("blunt impact");

	public static final DamageForm crushing = new DamageForm("crushing");

	public static final DamageForm electricity = new DamageForm("electricity");

	public static final DamageForm laser = new DamageForm("laser");

	public static final DamageForm deathFog = new DamageForm("death fog");

	public static final DamageForm radiation = new DamageForm("radiation");

	public static final DamageForm poison = new DamageForm("poison");
}
