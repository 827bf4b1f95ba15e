/*
 * Bundles the fixed presentation of each kind of attack into shared constants. Because the
 * constructor is private, the nine constants below are the only instances there can be. Each one
 * pairs an audible sound and an alert sound with a projectile image name and a light radius in
 * tiles.
 */
package selvinor.entities.beings.attacks;

import selvinor.Sound;

/**
 * How an attack looks and sounds: the projectile image Attack moves, the sound heard, the silent
 * alert that wakes monsters, and the light the projectile casts (0 for none).
 */
public final class AttackType
{
	public final Sound sound;

	public final Sound alertSound;

	public final String imageName;

	public final int lightTileRadius;

	/**
	 * Being private, this constructor can only be called by the constants below, so no new attack
	 * types can be made elsewhere.
	 */
	private AttackType(Sound sound, Sound alertSound, String imageName, int lightTileRadius)
	{
		this.sound = sound;
		this.alertSound = alertSound;
		this.imageName = imageName;
		this.lightTileRadius = lightTileRadius;
	}

	public static final AttackType meleeAttack = new AttackType(Sound.meleeAttack, Sound.meleeAttackAlert, "meleeAttack", 0);

	public static final AttackType oldProjectile = new AttackType(Sound.oldProjectile, Sound.oldProjectileAlert, "oldProjectile", 0);

	public static final AttackType bullet = new AttackType(Sound.bullet, Sound.bulletAlert, "bullet", 0);

	/**
	 * Laser cells light 2 tiles around the projectile, as do electricity and the vortex beam.
	 */
	public static final AttackType laserCell = new AttackType(Sound.laserCell, Sound.laserCellAlert, "laserCell", 2);

	public static final AttackType web = new AttackType(Sound.web, Sound.webAlert, "webShot", 0);

	/**
	 * At 4 tiles, the fireball has the largest light radius of the nine constants.
	 */
	public static final AttackType fireball = new AttackType(Sound.fireballWhoosh, Sound.fireballWhooshAlert, "fireballShot", 4);

	public static final AttackType electricity = new AttackType(Sound.electricity, Sound.electricityAlert, "electricityShot", 2);

	public static final AttackType vortexBeam = new AttackType(Sound.vortexBeam, Sound.vortexBeamAlert, "vortexBeam", 2);

	/**
	 * The boulder uses the grunt sounds rather than a sound named after itself.
	 */
	public static final AttackType boulder = new AttackType(Sound.grunt, Sound.gruntAlert, "boulder", 0);
}
