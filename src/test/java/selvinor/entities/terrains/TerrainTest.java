/*
 * Checks terrain behaviour on real maps: a trapped chest that is opened, a damage trap sprung by
 * the player, passibility by movement type, and the stocking of a generated dungeon level.
 * doSetUpTopside must run before the tests that use the map and player fields. doFindFreeSpot
 * relies on map being set, because it draws spots from it.
 */
package selvinor.entities.terrains;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.traps.Trap;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

public class TerrainTest implements TileSize
{
	/**
	 * This field is set only by doSetUpTopside, so tests that never call it leave it null.
	 */
	private Map map;

	private Player player;

	/**
	 * A topside map with the player on open ground.
	 */
	private void doSetUpTopside()
	{
		new Game("terrainTest");
		map = new Map(MapLevel.topside.getIndex());
		player = new Player();
		map.doAddEntity(player, doFindFreeSpot());
	}

	/**
	 * Keeps drawing random passible spots the size of one tile until one has no terrain on it, so
	 * a chest or trap can be placed there without overlapping another.
	 */
	private MapPixelLocation doFindFreeSpot()
	{
		MapPixelLocation spot;
		do
		{
			spot = new MapPixelLocation(map.getRandomPassibleRectangleLocation(tileSize));
		}
		while (map.getFirstTerrainAt(spot) != null);
		return spot;
	}

	@Test
	public void chestOpenedDropsItsItemAndSpringsItsTrap()
	{
		doSetUpTopside();
		MapPixelLocation spot = doFindFreeSpot();
		Item saber = ItemFactory.doCreateItem(WeaponType.energySaber);
		Terrains.Chest chest;
		Trap trap;
		// Each pass places a new chest at the same spot and puts the saber in it, so the saber is
		// the item checked after opening.
		do
		{
			chest = (Terrains.Chest)TerrainFactory.doCreateTerrain(TerrainType.chest);
			map.doAddEntity(chest, spot);
			chest.setItem(saber);
			// Worth far more than a quarter of the level's maximum, so the chest is always trapped.
			chest.doCheckForBeingTrapped();
			trap = chest.getTrap();
			assertNotNull(trap);
			assertTrue(map.getTraps().contains(trap));
			// A fireball trap may rightly destroy the chest and the saber in it, so this draws again.
			if (trap.isOfType(TerrainType.fireballTrap))
			{
				// Both the chest and its trap are taken off the map, so no stray fireball trap
				// stays in map.getTraps() when the next pass runs.
				map.doRemoveEntity(chest);
				map.doRemoveEntity(trap);
			}
		}
		while (trap.isOfType(TerrainType.fireballTrap));

		// The player opens the chest, which both releases the saber and springs the trap.
		chest.doOpen(player);

		// After opening, the chest and its trap are both gone from the map, and the saber lies on
		// the same map at the chest's spot.
		assertFalse(map.getTerrains().contains(chest));
		assertFalse(map.getTraps().contains(trap));
		assertSame(map, saber.getMap());
		assertTrue(saber.getLocation().equals(spot));
	}

	@Test
	public void trapSprungByThePlayerHurtsAndIsGone()
	{
		doSetUpTopside();
		Trap trap = (Trap)TerrainFactory.doCreateTerrain(TerrainType.damageTrap);
		// The trap is placed on the player's own location, so the arrival below counts as the
		// player stepping onto it.
		map.doAddEntity(trap, player.getLocation());
		int hitPoints = player.getHitPoints();

		// onBeingArrival must return true when the trap springs. The trap then hurts the player
		// and removes itself from the map's traps.
		assertTrue(trap.onBeingArrival(player));

		assertTrue(player.getHitPoints() < hitPoints);
		assertFalse(map.getTraps().contains(trap));
	}

	@Test
	public void boulderStopsWalkersButNotEtherealBeings()
	{
		// This test builds no Game or Map: passibility is asked of terrains made straight from
		// TerrainFactory.
		Terrain boulder = TerrainFactory.doCreateTerrain(TerrainType.boulder);
		assertFalse(boulder.isPassible(MovementType.walking));
		assertTrue(boulder.isPassible(MovementType.ethereal));
		assertTrue(TerrainFactory.doCreateTerrain(TerrainType.upExit).isPassible(MovementType.walking));
	}

	@Test
	public void stockedGeneratedLevelHoldsItemsTerrainsAndTraps()
	{
		// Building the dungeon1 Map generates and stocks the level, so items, traps and terrains
		// are already present right after construction.
		new Game("stockTest");
		Map map = new Map(MapLevel.dungeon1.getIndex());
		assertFalse(map.getItems().isEmpty());
		assertFalse(map.getTraps().isEmpty());
		List items = map.getItems();
		for (int i = 0; i < items.size(); i++)
		{
			ItemType type = ((Item)items.get(i)).getType();
			// Each item type must resolve back to the same instance through its own name and must
			// be allowed on this map. The type name is the failure message.
			assertSame(type, ItemType.getType(type.getName()));
			assertTrue(type.getName(), type.isValidForMap(map));
		}
		boolean chest = false, boulder = false;
		List terrains = map.getTerrains();
		for (int i = 0; i < terrains.size(); i++)
		{
			Terrain terrain = (Terrain)terrains.get(i);
			assertSame(terrain.getType(), TerrainType.getType(terrain.getType().getName()));
			// With |= each flag stays true once any terrain matches, so the loop needs to find
			// only one chest and one boulder.
			chest |= terrain.isOfType(TerrainType.chest);
			boulder |= terrain.isOfType(TerrainType.boulder);
		}
		assertTrue(chest && boulder);
	}
}
