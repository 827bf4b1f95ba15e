package selvinor.entities.beings;

import java.awt.Dimension;

import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.map.Map;

/**
 * A plain being for tests: one tile, defence 10 (5 against lasers), and a record of the damage
 * hooks as they run.
 */
public class BeingStandIn extends Being
{
	private static final long serialVersionUID = 1L;

	public final StringBuffer calls = new StringBuffer();

	public float damageFactor = 1;

	public int hitPointsWhenDamaged;

	public Map mapWhenDamaged;

	/** When set, its death throes hurt it again, as the last wizard's fireballs do. */
	public boolean hurtsItselfWhileDying;

	public BeingStandIn(int hitPoints)
	{
		maxHitPoints.set(hitPoints);
		setHitPoints(hitPoints);
	}

	protected void doAffectDamage(Damage damage)
	{
		calls.append("affect ");
		damage.amount = (int)(damage.amount * damageFactor);
	}

	public void onDamaged(Damage damage)
	{
		calls.append("damaged ");
		hitPointsWhenDamaged = getHitPoints();
		mapWhenDamaged = getMap();
	}

	protected void doDie(Damage damage)
	{
		calls.append("die");
		if (hurtsItselfWhileDying)
			doTakeDamage(new Damage(1, DamageForm.explosion));
		super.doDie(damage);
	}

	public int getPowerRating()
	{
		return 1;
	}

	protected int getDefense(PenetrationType penetration, Being attacker)
	{
		return penetration.equals(PenetrationType.laser) ? 5 : 10;
	}

	public int getMaxMovementPoints()
	{
		return 4;
	}

	public Dimension getSize()
	{
		return tileSize;
	}

	protected String getImageName()
	{
		return null;
	}
}
