package selvinor.entities.beings;

import java.io.Serializable;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageStatus;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.Terrains;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.util.Random;

/**
 * A map entity that has hit points, takes turns and can be harmed: the player, monsters and
 * talker beings. Subclasses give the power rating, defence and movement rate.
 */
public abstract class Being extends selvinor.entities.MapEntity
{
	private static final long serialVersionUID = -3419764412036512871L;

	/**
	 * The outcome of an attack roll against this being. On a hit missedBy is 0 or less.
	 */
	public static class IsAHitResult
	{
		public boolean hit;
		public int hitBy;
		public int missedBy;
	}

	/**
	 * A saved number that subclasses read and set, such as maximum hit points.
	 */
	public static class Points implements Serializable
	{
		private static final long serialVersionUID = 6032817566740213319L;

		private int value;

		public int get()
		{
			return value;
		}

		public void set(int value)
		{
			this.value = value;
		}
	}

	protected final Points maxHitPoints = new Points();

	/**
	 * Not clamped at 0: a killing blow may leave it negative.
	 */
	private int hitPoints;

	private float movementPoints;

	private boolean dead = false;

	private int paralyzedTurnsLeft = 0;

	private int confusedTurnsLeft = 0;

	/**
	 * The web holding this being, or null.
	 */
	private Terrains.Web web;

	public boolean isBeing()
	{
		return true;
	}

	/**
	 * @return how strong this being is, used as the strength of its powers.
	 */
	public abstract int getPowerRating();

	/**
	 * @return the number an attack total must reach to hit this being.
	 */
	protected abstract int getDefense(PenetrationType penetration, Being attacker);

	public abstract int getMaxMovementPoints();

	public int getHitPoints()
	{
		return hitPoints;
	}

	public void setHitPoints(int hitPoints)
	{
		this.hitPoints = hitPoints;
	}

	public int getMaxHitPoints()
	{
		return maxHitPoints.get();
	}

	/**
	 * Adds hit points, up to the maximum.
	 */
	public void doTakeHealing(int amount)
	{
		hitPoints = Math.min(getMaxHitPoints(), hitPoints + amount);
	}

	/**
	 * If the damage has the given form, it heals by its amount times factor and does no damage.
	 */
	protected void doHealFromForm(DamageForm form, Damage damage, float factor)
	{
		if (damage.form.equals(form))
		{
			doTakeHealing((int)(damage.amount * factor));
			damage.amount = 0;
		}
	}

	/**
	 * Runs the defence hook, subtracts what is left, calls onDamaged (even on the killing hit)
	 * and then doDie when hit points are 0 or less. Damage reduced to nothing does nothing, and
	 * so does damage to a being that is dead or dying (at 0 hit points or less, as while its
	 * doDie runs).
	 */
	public void doTakeDamage(Damage damage)
	{
		if (dead || hitPoints <= 0)
		{
			return;
		}
		doAffectDamage(damage);
		if (damage.amount <= 0)
		{
			return;
		}
		hitPoints -= damage.amount;
		if (map != null)
		{
			map.onSoundIssued(Sound.damage, location);
		}
		onDamaged(damage);
		if (hitPoints <= 0 && !dead)
		{
			doDie(damage);
		}
	}

	/**
	 * The defence hook: changes the damage before it is taken. By default it changes nothing.
	 */
	protected void doAffectDamage(Damage damage)
	{
	}

	/**
	 * Called after damage is taken, while the being is still on the map, even when it is fatal.
	 */
	public void onDamaged(Damage damage)
	{
	}

	/**
	 * Marks the being dead and takes it off its map.
	 */
	protected void doDie(Damage damage)
	{
		dead = true;
		if (map != null)
		{
			map.doRemoveEntity(this);
		}
	}

	/**
	 * Stays true after the body has left the map.
	 */
	public boolean isDead()
	{
		return dead;
	}

	public float getMovementPoints()
	{
		return movementPoints;
	}

	public void setMovementPoints(float movementPoints)
	{
		this.movementPoints = movementPoints;
	}

	/**
	 * Ends this being's turn by spending its remaining movement points.
	 */
	public void doEndTurn()
	{
		movementPoints = 0;
	}

	/**
	 * Rolls an attack total against this being's defence: a hit when the total reaches it.
	 */
	public IsAHitResult isAHit(int total, PenetrationType penetration, Being attacker)
	{
		final IsAHitResult result = new IsAHitResult();
		result.hitBy = total - getDefense(penetration, attacker);
		result.missedBy = -result.hitBy;
		result.hit = result.hitBy >= 0;
		return result;
	}

	public IsAHitResult isARangedHit(int total, PenetrationType penetration, Being attacker)
	{
		return isAHit(total, penetration, attacker);
	}

	/**
	 * Beings without a strength attribute get no damage bonus from it.
	 */
	public int getDamageModifierForStrength()
	{
		return 0;
	}

	/**
	 * Beings that react to sounds override this; others ignore them.
	 */
	public void onSoundHeard(Sound sound, MapPixelLocation location, MapPixelDistance soundDistance)
	{
	}

	/**
	 * Once a turn: lets every terrain under the being act on it, then counts down paralysis and
	 * confusion.
	 */
	public void onTurnOver()
	{
		if (!dead && map != null)
		{
			final List terrains = map.getEntitiesInRectangle(location, getSize(), map.getTerrains(), null, null, null, null); //of Terrain
			final int numTerrains = terrains.size();
			for (int i = 0; i < numTerrains && !dead && map != null; i++)
			{
				((Terrain)terrains.get(i)).onBeingHere(this);
			}
		}
		if (paralyzedTurnsLeft > 0)
		{
			paralyzedTurnsLeft--;
		}
		if (confusedTurnsLeft > 0)
		{
			confusedTurnsLeft--;
		}
	}

	public boolean isParalyzed()
	{
		return paralyzedTurnsLeft > 0;
	}

	/**
	 * Paralyzes for the given number of turns, unless already paralyzed for longer.
	 */
	public void doParalyze(int turns)
	{
		paralyzedTurnsLeft = Math.max(paralyzedTurnsLeft, turns);
	}

	public boolean isConfused()
	{
		return confusedTurnsLeft > 0;
	}

	/**
	 * Confuses for the given number of turns, unless already confused for longer.
	 */
	public void doConfuse(int turns)
	{
		confusedTurnsLeft = Math.max(confusedTurnsLeft, turns);
	}

	/**
	 * True while a web holds this being: it may not move.
	 */
	public boolean isStuckInWebs()
	{
		if (web != null && (web.getMap() == null || web.getMap() != map || !getBounds().intersects(web.getBounds())))
		{
			web = null;
		}
		return web != null;
	}

	/**
	 * Each time the web holds it, the being may tear free, more easily the longer it has been
	 * stuck and the more powerful it is: the web is then destroyed. Otherwise it loses its
	 * remaining movement.
	 */
	public void onStuckInWeb(Terrains.Web web, int turnsStuck)
	{
		if (turnsStuck > 0 && Random.getInt(1, 10) <= turnsStuck + getPowerRating() / 2)
		{
			this.web = null;
			if (web.getMap() != null)
			{
				web.getMap().doRemoveEntity(web);
			}
			return;
		}
		this.web = web;
		movementPoints = 0;
	}

	/**
	 * The usual damage of an effect of the given strength: strength to twice the strength, at
	 * least 1.
	 */
	protected static int getDamageForStrength(int strength)
	{
		final int min = Math.max(1, strength);
		return Random.getInt(min, 2 * min);
	}

	public void onInFire()
	{
		doTakeDamage(new Damage(Random.getInt(1, 6), DamageForm.fire));
	}

	public void onInDeathFog(int strength)
	{
		doTakeDamage(new Damage(getDamageForStrength(strength), DamageForm.deathFog));
	}

	/**
	 * A wall closing on the being crushes it: as much damage as its maximum hit points.
	 */
	public void onHitByCrusher()
	{
		doTakeDamage(new Damage(Math.max(1, getMaxHitPoints()), DamageForm.crushing));
	}

	/**
	 * @return a new distance (callers change it): how far a vacuum hole pulls this being at most.
	 */
	public MapPixelDistance getVacuumHoleSuckDistance()
	{
		return new MapPixelDistance(3 * tileSize.width);
	}

	/**
	 * Fireballs deal explosion damage.
	 */
	public void onHitByFireball(int strength)
	{
		doTakeDamage(new Damage(getDamageForStrength(strength), DamageForm.explosion));
	}

	public void onHitByLightningBolt(int strength)
	{
		doTakeDamage(new Damage(getDamageForStrength(strength), DamageForm.electricity));
	}

	/**
	 * The breath deals half to all of the given damage, in the breath's form.
	 */
	public void onHitByDragonBreath(DamageForm breathType, int strength, int damage)
	{
		doTakeDamage(new Damage(Random.getInt(damage / 2, damage), breathType));
	}

	/**
	 * Paralyzes for 1 to half the strength turns.
	 */
	public void onHitByStunFlash(int strength)
	{
		doParalyze(Random.getInt(1, Math.max(1, strength / 2)));
	}

	public void onHitByBoulder(int strength, int damage)
	{
		doTakeDamage(new Damage(damage, DamageForm.bluntImpact));
	}

	public void onHitByRadWave(int strength)
	{
		doTakeDamage(new Damage(getDamageForStrength(strength), DamageForm.radiation));
	}

	/**
	 * Poison gas harms by poison damage; the player overrides this to be poisoned.
	 */
	public void onHitByPoisonGas(int strength)
	{
		doTakeDamage(new Damage(getDamageForStrength(strength), DamageForm.poison));
	}

	/**
	 * Confuses for 1 to half the strength turns.
	 */
	public void onMassConfusion(int strength)
	{
		doConfuse(Random.getInt(1, Math.max(1, strength / 2)));
		if (map != null)
		{
			map.onSoundIssued(Sound.confused, location);
		}
	}

	/**
	 * Whether this is a living dead creature, which the mace of purity hurts.
	 */
	public boolean isLivingDead()
	{
		return false;
	}

	/**
	 * Massive extra damage against living dead creatures, none against others.
	 */
	public void onHitByMaceOfPurity()
	{
		if (isLivingDead())
		{
			doTakeDamage(new Damage(Random.getInt(10, 30), DamageForm.bluntImpact));
		}
	}

	public void onHitByStaffOfHarming()
	{
		doTakeDamage(new Damage(Random.getInt(1, 10), DamageForm.bluntImpact));
	}

	/**
	 * Paralyzes for 1 to 3 turns.
	 */
	public void onHitByStunWhip()
	{
		doParalyze(Random.getInt(1, 3));
	}

	/**
	 * @return how far, in pixels, a knockback with no power moves this being: one tile.
	 */
	public int getBaseKnockbackDistance()
	{
		return tileSize.width;
	}

	/**
	 * Being knocked into something deals half the knockback damage, at least 1.
	 */
	public void onInKnockBackCollision(int damage)
	{
		doTakeDamage(new Damage(Math.max(1, damage / 2), DamageForm.bluntImpact));
	}

	/**
	 * The blob absorbs the weapon that struck it on a roll of strength or less on a d20.
	 */
	public void onStruckBlobWithWeapon(Weapon weapon, int strength)
	{
		if (Random.getInt(1, 20) <= strength)
		{
			weapon.onGrabbedByBlob();
		}
	}

	public DamageStatus getDamageStatus()
	{
		return DamageStatus.getStatus(hitPoints, getMaxHitPoints());
	}
}
