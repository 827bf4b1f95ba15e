/*
 * Loads every level and checks that its up exit is joined to its down exit by a walkable path,
 * using MapTestUtil.isJoined. The throne and moonEnd levels are the exceptions: the throne level
 * has its down exit only after the living dead wizard dies, and moonEnd checks instead that its
 * robot generator can be reached from the up exit.
 */
package selvinor.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;

/**
 * Each level has an up exit joined to its down exit by a walkable path.
 */
public class LevelExitsTest {

	@Before
	public void setUp() {
		new Game("test");
	}

	@Test
	public void testEveryLevelJoinsUpExitToDownExit() {
		int numLevels = 0;
		// Levels are counted from index 0 until MapLevel.getLevel returns null, so the final
		// assert fixes the total at 9.
		for (int i = 0; MapLevel.getLevel(i) != null; i++, numLevels++) {
			MapLevel level = MapLevel.getLevel(i);
			Map map = new Map(i);
			Terrain upExit = map.getTerrainOfType(TerrainType.upExit);
			Terrain downExit = map.getTerrainOfType(TerrainType.downExit);
			assertNotNull("level " + i + " up exit", upExit);
			// These two levels must start with no down exit at all, so they skip the path check.
			if (level == MapLevel.throne || level == MapLevel.moonEnd) {
				assertNull("level " + i + " down exit", downExit);
				continue;
			}
			assertNotNull("level " + i + " down exit", downExit);
			assertTrue("level " + i + " path",
					MapTestUtil.isJoined(map, upExit.getLocation(), downExit.getLocation()));
		}
		assertEquals(9, numLevels);
	}

	@Test
	public void testThroneDownExitComesWithWizardsDeath() {
		Map map = new Map(MapLevel.throne.getIndex());
		Monster wizard = map.getMonsterOfType(MonsterType.livingDeadWizard);
		// 1000 crushing damage is used so that the wizard dies in one hit. A down exit must then
		// exist and be joined to the up exit.
		wizard.doTakeDamage(new Damage(1000, DamageForm.crushing));
		Terrain downExit = map.getTerrainOfType(TerrainType.downExit);
		assertNotNull(downExit);
		assertTrue(MapTestUtil.isJoined(map, map.getTerrainOfType(TerrainType.upExit).getLocation(),
				downExit.getLocation()));
	}

	@Test
	public void testMoonEndRobotGeneratorCanBeReached() {
		Map map = new Map(MapLevel.moonEnd.getIndex());
		// On moonEnd the walk from the up exit must reach the generator's tile.
		Monster generator = map.getMonsterOfType(MonsterType.robotGenerator);
		assertTrue(MapTestUtil.isJoined(map, map.getTerrainOfType(TerrainType.upExit).getLocation(),
				generator.getLocation()));
	}
}
