package selvinor.entities.damage;

import java.awt.Image;

import selvinor.Images;

/**
 * How badly a being is hurt, shown on the map by a marker over it.
 */
public final class DamageStatus
{
	private final String markerImageName;

	private DamageStatus(String markerImageName)
	{
		this.markerImageName = markerImageName;
	}

	public static final DamageStatus undamaged = new DamageStatus(null);

	public static final DamageStatus lightlyDamaged = new DamageStatus("damageLight");

	public static final DamageStatus moderatelyDamaged = new DamageStatus("damageModerate");

	public static final DamageStatus heavilyDamaged = new DamageStatus("damageHeavy");

	/**
	 * By the fraction of hit points left: full is undamaged, more than 2/3 light, more than 1/3
	 * moderate, the rest heavy.
	 */
	public static DamageStatus getStatus(int hitPoints, int maxHitPoints)
	{
		if (hitPoints >= maxHitPoints)
		{
			return undamaged;
		}
		if (hitPoints * 3 > maxHitPoints * 2)
		{
			return lightlyDamaged;
		}
		if (hitPoints * 3 > maxHitPoints)
		{
			return moderatelyDamaged;
		}
		return heavilyDamaged;
	}

	/**
	 * @return the marker drawn over the being, or null when undamaged.
	 */
	public Image getMarkerImage()
	{
		return markerImageName != null ? Images.getImage(markerImageName) : null;
	}
}
