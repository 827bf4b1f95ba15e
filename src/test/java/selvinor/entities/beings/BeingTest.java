/*
 * Checks how a being takes damage, is hit, burns and is paralysed, using a test being of 5 hit
 * points whose damage hooks append their names to calls in the order they run. Each test gets a
 * new Game and topside map, with the being on a passable spot that has no terrain on it.
 */
package selvinor.entities.beings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

public class BeingTest implements TileSize
{
	private Map map;

	private BeingStandIn being;

	@Before
	public void setUp()
	{
		new Game("beingTest");
		map = new Map(MapLevel.topside.getIndex());
		being = new BeingStandIn(5);
		MapPixelLocation spot;
		// an open spot with no terrain on it
		do
			spot = map.getRandomPassibleRectangleLocation(tileSize);
		while (!map.getEntitiesInRectangle(spot, tileSize, map.getTerrains(), null, null, null, null).isEmpty());
		// Random passable spots are drawn until one holds no terrain, so any terrain under the
		// being is only what a test adds.
		map.doAddEntity(being, spot);
	}

	@Test
	public void testKillingHitRunsDefenceThenOnDamagedOnTheMapThenDeath()
	{
		being.damageFactor = 0.5f;
		// A factor of 0.5 turns 14 into 7, and 5 minus 7 gives -2: hit points must not be clamped
		// at zero, and the hooks must run as defence, onDamaged, then death.
		being.doTakeDamage(new Damage(14, DamageForm.slash));
		assertEquals("affect damaged die", being.calls.toString());
		assertEquals("halved and not clamped", -2, being.hitPointsWhenDamaged);
		// onDamaged must still see the being on the map; after death it has no map and is gone
		// from the map's beings.
		assertSame("still on the map in onDamaged", map, being.mapWhenDamaged);
		assertTrue(being.isDead());
		assertNull(being.getMap());
		assertFalse(map.getBeings().contains(being));
	}

	@Test
	public void testADyingBeingTakesNoMoreDamageSoDiesOnce()
	{
		being.hurtsItselfWhileDying = true;
		being.doTakeDamage(new Damage(5, DamageForm.crushing));
		// The extra point dealt from inside doDie must be ignored: calls holds a single die, and
		// hit points stay 0 rather than -1.
		assertEquals("affect damaged die", being.calls.toString());
		assertEquals(0, being.getHitPoints());
	}

	@Test
	public void testDamageReducedToNothingDoesNothing()
	{
		being.damageFactor = 0;
		// A factor of 0 turns the 14 into 0, so only the defence hook runs and the hit points stay
		// at 5.
		being.doTakeDamage(new Damage(14, DamageForm.fire));
		assertEquals("affect ", being.calls.toString());
		assertEquals(5, being.getHitPoints());
		assertFalse(being.isDead());
	}

	@Test
	public void testAHitNeedsATotalReachingTheDefenceForThatPenetration()
	{
		// Defence is 10 against normal, so a total of 7 misses by 3; against laser it is 5, so the
		// same 7 hits by 2.
		Being.IsAHitResult normal = being.isARangedHit(7, PenetrationType.normal, null);
		assertFalse(normal.hit);
		assertEquals(3, normal.missedBy);
		Being.IsAHitResult laser = being.isARangedHit(7, PenetrationType.laser, null);
		assertTrue(laser.hit);
		assertEquals(2, laser.hitBy);
		assertTrue(laser.missedBy <= 0);
	}

	@Test
	public void testFireUnderABeingBurnsItEachTurn()
	{
		// Fire placed at the being's own location must cost it hit points when its turn ends.
		map.doAddEntity(TerrainFactory.doCreateTerrain(TerrainType.fire), being.getLocation());
		being.onTurnOver();
		assertTrue(being.getHitPoints() < 5);
	}

	@Test
	public void testStunFlashParalyzesUntilTheTurnsRunOut()
	{
		// With the value 2, a single onTurnOver already ends the paralysis.
		being.onHitByStunFlash(2);
		assertTrue(being.isParalyzed());
		being.onTurnOver();
		assertFalse(being.isParalyzed());
	}
}
