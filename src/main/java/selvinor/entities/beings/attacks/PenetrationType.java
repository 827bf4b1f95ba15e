package selvinor.entities.beings.attacks;

/**
 * How well an attack gets through defences. Defences are given per penetration type, lower for
 * firearms and lower still for lasers.
 */
public final class PenetrationType
{
	private final String name;

	private PenetrationType(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public static final PenetrationType normal = new PenetrationType("normal");

	public static final PenetrationType firearm = new PenetrationType("firearm");

	public static final PenetrationType laser = new PenetrationType("laser");
}
