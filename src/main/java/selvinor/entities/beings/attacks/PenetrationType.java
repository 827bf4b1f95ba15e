package selvinor.entities.beings.attacks;

/**
 * How well an attack gets through defences. Defences are given per penetration type, lower for
 * firearms and lower still for lasers.
 */
public final class PenetrationType
{
	private PenetrationType()
	{
	}

	public static final PenetrationType normal = new PenetrationType();

	public static final PenetrationType firearm = new PenetrationType();

	public static final PenetrationType laser = new PenetrationType();
}
