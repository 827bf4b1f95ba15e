/*
 * Checks monster behaviour on a fresh topside map: waking on a sound, closing in and striking,
 * dying, making new monsters, a troll's carcass and rising, and a wizard's death. setUp scans the
 * map for an open block, puts the player on its first tile and fixes monsterSpot three tiles east
 * of it. Every test then puts its monster there through doPlaceMonster, so monsters always start
 * at the same open spot near the player.
 */
package selvinor.entities.beings.monsters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selvinor.Sound;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/**
 * Monsters on the topside level, which is stocked with none of its own.
 */
public class MonsterTest implements TileSize
{
	private Map map;

	private Player player;

	/**
	 * Where the monster under test is put: three tiles east of the player, in an open block five
	 * tiles wide and three high, so a monster it creates finds room.
	 */
	private MapPixelLocation monsterSpot;

	@Before
	public void setUp()
	{
		new Game("monsterTest");
		map = new Map(MapLevel.topside.getIndex());
		player = new Player();
		// Tiles are scanned row by row from tile 1, stopping at the first tile that starts three
		// open rows of five tiles centred on row ty; the -1 and -5 limits keep every checked tile
		// inside the map.
		for (int ty = 1; monsterSpot == null && ty < map.getSize().height - 1; ty++)
		{
			for (int tx = 1; monsterSpot == null && tx < map.getSize().width - 5; tx++)
			{
				if (isOpenRow(tx, ty - 1) && isOpenRow(tx, ty) && isOpenRow(tx, ty + 1))
				{
					// The player takes the block's first tile in the middle row and the monster
					// its fourth, leaving open tiles all round the monster within the block.
					map.doAddEntity(player, getCenter(tx, ty));
					monsterSpot = getCenter(tx + 3, ty);
				}
			}
		}
		// Without such a block the test stops here, before any monster is placed.
		assertNotNull("no open ground on topside", monsterSpot);
	}

	private MapPixelLocation getCenter(int tx, int ty)
	{
		// Pixel centre of tile (tx, ty); for example, with tiles 32 pixels wide, tile 3 gives 3 *
		// 32 + 16 = 112.
		return new MapPixelLocation(tx * tileSize.width + tileSize.width / 2, ty * tileSize.height + tileSize.height / 2);
	}

	private boolean isOpenRow(int tx, int ty)
	{
		for (int i = 0; i < 5; i++)
		{
			// A tile counts as open only if a walking being of one tile fits there and no terrain
			// stands on it.
			if (!map.isRectanglePassible(getCenter(tx + i, ty), tileSize, MovementType.walking, true, null, null, false).passible)
				return false;
			if (map.getFirstTerrainAt(getCenter(tx + i, ty)) != null)
				return false;
		}
		return true;
	}

	private Monster doPlaceMonster(MonsterType type)
	{
		Monster monster = MonsterFactory.doCreateMonster(type);
		map.doAddEntity(monster, monsterSpot);
		return monster;
	}

	@Test
	public void testMonsterHearsPlayerWakesClosesInAndStrikes()
	{
		Monster orc = doPlaceMonster(MonsterType.orc);
		// Before any sound, the orc must stay where it was put.
		orc.doAct();
		assertEquals("asleep, it stays put", monsterSpot, orc.getLocation());

		// A door sound at the player's spot must wake the orc; one act must then bring it next to
		// the player, and up to 100 more acts run until the player's hit points drop.
		map.onSoundIssued(Sound.doorOpens, player.getLocation());
		assertTrue(orc.isActivated());

		int hitPoints = player.getHitPoints();
		orc.doAct();
		assertTrue("it closes in", orc.isNextTo(player));
		for (int turn = 0; turn < 100 && player.getHitPoints() == hitPoints; turn++)
			orc.doAct();
		assertTrue("it strikes", player.getHitPoints() < hitPoints);
	}

	@Test
	public void testSoundThatDoesNotActivateMonstersLeavesItAsleep()
	{
		Monster orc = doPlaceMonster(MonsterType.orc);
		// A melee attack sound must not wake it.
		map.onSoundIssued(Sound.meleeAttack, player.getLocation());
		assertFalse(orc.isActivated());
	}

	@Test
	public void testFatalDamageKillsAndRemovesMonster()
	{
		Monster orc = doPlaceMonster(MonsterType.orc);
		// Damage equal to its hit points is enough: the orc must be dead and gone from both the
		// monster and the being lists.
		orc.doTakeDamage(new Damage(orc.getHitPoints(), DamageForm.slash));
		assertTrue(orc.isDead());
		assertNull(orc.getMap());
		assertFalse(map.getMonsters().contains(orc));
		assertFalse(map.getBeings().contains(orc));
	}

	@Test
	public void testRobotGeneratorMakesRobotsNearIt()
	{
		Monster generator = doPlaceMonster(MonsterType.robotGenerator);
		// It is woken directly; with the game at turn 0, one act must add exactly one robot,
		// second in the monster list.
		generator.doActivate();
		// the game is at turn 0, one of the generator's turns
		generator.doAct();
		assertEquals(2, map.getMonsters().size());
		Monster robot = (Monster)map.getMonsters().get(1);
		assertTrue(robot.isOfType(MonsterType.sentryborg) || robot.isOfType(MonsterType.deathbot));
	}

	@Test
	public void testTrollSlainBySwordLeavesCarcassAndRises()
	{
		Monster troll = doPlaceMonster(MonsterType.troll);
		// Slashing damage beyond its hit points must take the troll off the map and leave a
		// carcass, without the troll counting as dead.
		troll.doTakeDamage(new Damage(troll.getHitPoints() + 5, DamageForm.slash));
		assertFalse("not dead for good", troll.isDead());
		assertNull(troll.getMap());
		Terrain carcass = map.getTerrainOfType(TerrainType.trollCarcass);
		assertNotNull(carcass);

		// Raising it at the carcass's location must put it back on the same map at full hit
		// points.
		assertTrue(troll.onBroughtBackToLife(map, carcass.getLocation()));
		assertSame(map, troll.getMap());
		assertEquals(troll.getMaxHitPoints(), troll.getHitPoints());
	}

	@Test
	public void testTrollSlainByFireDiesForGood()
	{
		Monster troll = doPlaceMonster(MonsterType.troll);
		// Fire damage must kill it for good and leave no carcass.
		troll.doTakeDamage(new Damage(troll.getHitPoints(), DamageForm.fire));
		assertTrue(troll.isDead());
		assertNull(map.getTerrainOfType(TerrainType.trollCarcass));
	}

	/**
	 * The timeout makes the test fail instead of hanging if the death never finishes.
	 */
	@Test(timeout = 60000)
	public void testSecondWizardDeathEndsWithAMonsterInSightThatBlastsDoNotHurt()
	{
		Monster wizard = doPlaceMonster(MonsterType.livingDeadWizard2);
		Monster golem = MonsterFactory.doCreateMonster(MonsterType.ferrousGolem);
		// The golem stands one tile east of the wizard, still inside the open block, and must
		// survive the wizard's death.
		map.doAddEntity(golem, new MapPixelLocation(monsterSpot.x + tileSize.width, monsterSpot.y));
		wizard.doTakeDamage(new Damage(wizard.getHitPoints(), DamageForm.slash));
		assertTrue(wizard.isDead());
		assertFalse(golem.isDead());
	}
}
