/*
 * Runs three map effects at one spot on the topside map: an electricity discharge, a web shot and
 * a teleport. Before each test setUp picks a random passible spot the size of one tile that has no
 * terrain in its rectangle. Each test then places beings there where needed and checks the effect
 * on them or on the map.
 */
package selvinor.map.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selvinor.entities.beings.BeingStandIn;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

public class EffectsTest implements TileSize
{
	private Map map;

	private MapPixelLocation spot;

	@Before
	public void setUp()
	{
		new Game("effectsTest");
		map = new Map(MapLevel.topside.getIndex());
		// an open spot with no terrain on it
		do
			spot = map.getRandomPassibleRectangleLocation(tileSize);
		while (!map.getEntitiesInRectangle(spot, tileSize, map.getTerrains(), null, null, null, null).isEmpty());
	}

	@Test
	public void testElectricityDischargeDealsItsDamageToTheBeingStruck()
	{
		BeingStandIn target = new BeingStandIn(20);
		map.doAddEntity(target, spot);
		// The discharge starts and ends on the target's own spot.
		ElectricityDischarge.doDischarge(map, spot, spot, 3, 6);
		// The target starts from 20 and must end at 14, 6 lower.
		assertEquals(14, target.getHitPoints());
	}

	@Test
	public void testWebShotCatchesTheBeingItLandsOnButNotTheShooter()
	{
		BeingStandIn target = new BeingStandIn(20);
		BeingStandIn spider = new BeingStandIn(20);
		map.doAddEntity(target, spot);
		// Both beings share the spot, and the spider is passed as the shooter.
		map.doAddEntity(spider, spot);
		WebShot.doShot(map, spot, spot, spider);
		// A Web terrain is left at the spot. It holds the target but not the shooter, even though
		// they stand on the same spot.
		assertTrue(map.getFirstTerrainAt(spot) instanceof Terrains.Web);
		assertTrue(target.isStuckInWebs());
		assertFalse(spider.isStuckInWebs());
	}

	@Test
	public void testTeleportKeepsItsLastFrameOnTheMapOnlyWhenAsked()
	{
		int numEffects = map.getVisualEffects().size();
		// With both flags true the call returns the last frame, which is left on this map.
		VisualEffect frame = Teleport.doTeleport(map, spot, true, true);
		assertNotNull(frame);
		assertSame(map, frame.getMap());
		// The kept frame is removed by hand so the count check below compares against the starting
		// number.
		map.doRemoveEntity(frame);
		// With both flags false nothing is returned, and after the removal above the map has no
		// more effects than at the start.
		assertNull(Teleport.doTeleport(map, spot, false, false));
		assertEquals(numEffects, map.getVisualEffects().size());
	}
}
