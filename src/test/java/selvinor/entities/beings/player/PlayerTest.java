/*
 * Checks a player's actions on a fresh topside map: moving, side-stepping, melee and ranged
 * attacks, handling items, hands configurations, levels and powers, dying in its own upkeep, and a
 * down exit from the throne level. setUp finds a row of six open tiles, puts the player on the
 * first of them, and records every event the player sends in events, which count tallies by type.
 * Tests place an orc some tiles east of the player through doPlaceMonster and give items straight
 * to the player through doGive.
 */
package selvinor.entities.beings.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import selvinor.Selvinor;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterFactory;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.events.PlayerEventType;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * The player's jobs, on open ground of the topside level.
 */
public class PlayerTest implements TileSize
{
	private Game game;
	private Map map;
	private Player player;
	/** Ground five tiles long, the player on its first tile. */
	private int tileX, tileY;
	/**
	 * Every event the player sends, in order; only the throne test clears it.
	 */
	private List events = new ArrayList(); //of Event

	@Before
	public void setUp()
	{
		game = new Game("playerTest");
		map = new Map(MapLevel.topside.getIndex());
		player = new Player();
		game.doAddPlayer(player);
		// The scan stops at the first tile that starts six open tiles; tileY stays 0 until one is
		// found, which works because row 0 is never scanned, and the assert below relies on that.
		for (int ty = 1; tileY == 0 && ty < map.getSize().height - 1; ty++)
		{
			for (int tx = 1; tileY == 0 && tx < map.getSize().width - 6; tx++)
			{
				if (isOpenRow(tx, ty))
				{
					tileX = tx;
					tileY = ty;
				}
			}
		}
		assertTrue("no open ground on topside", tileY > 0);
		map.doAddEntity(player, getSpot(0));
		// The listener is added after the player is placed, so events only hold what the tests
		// cause.
		player.doAddListener(new Listener() {
			public void onEvent(Event event)
			{
				events.add(event);
			}
		});
	}

	private MapPixelLocation getSpot(int tilesEast)
	{
		// Pixel centre of the tile tilesEast along the open row: getSpot(0) is the player's
		// starting tile and getSpot(5) the last open one.
		return new MapPixelLocation((tileX + tilesEast) * tileSize.width + tileSize.width / 2, tileY * tileSize.height + tileSize.height / 2);
	}

	private boolean isOpenRow(int tx, int ty)
	{
		for (int i = 0; i < 6; i++)
		{
			MapPixelLocation spot = new MapPixelLocation((tx + i) * tileSize.width + tileSize.width / 2, ty * tileSize.height + tileSize.height / 2);
			// A tile counts only if it is walkable and holds no terrain and no item, so item
			// lookups in the tests find only items the tests put there.
			if (!map.isRectanglePassible(spot, tileSize, MovementType.walking, true, null, null, false).passible
				|| map.getFirstTerrainAt(spot) != null || map.getFirstItemAt(spot) != null)
				return false;
		}
		return true;
	}

	private int count(EventType type)
	{
		int num = 0;
		for (int i = 0; i < events.size(); i++)
		{
			if (((Event)events.get(i)).isOfType(type)) num++;
		}
		return num;
	}

	private Monster doPlaceMonster(int tilesEast)
	{
		Monster monster = MonsterFactory.doCreateMonster(MonsterType.orc);
		map.doAddEntity(monster, getSpot(tilesEast));
		return monster;
	}

	private Item doGive(ItemType type, int quantity)
	{
		Item item = ItemFactory.doCreateItem(type);
		item.setQuantity(quantity);
		player.doReceiveItem(item);
		return item;
	}

	@Test
	public void moveSpendsTheTurnAndEndsIt()
	{
		// doAct must start the turn with one canActAgain; with half a movement point, the move
		// toward four tiles east must stop partway and send mustWaitToAct.
		player.doAct();
		assertEquals(1, count(PlayerEventType.canActAgain));
		player.setMovementPoints(0.5f);
		player.doMove(getSpot(4));
		assertTrue(player.getLocation().x > getSpot(0).x);
		assertTrue(player.getLocation().x < getSpot(4).x);
		assertEquals(1, count(PlayerEventType.mustWaitToAct));
		// Once the turn is over, another move and doEndTurn must not send a second mustWaitToAct.
		player.doMove(getSpot(4));
		player.doEndTurn();
		assertEquals("moves and ends after the turn is over do nothing", 1, count(PlayerEventType.mustWaitToAct));
	}

	@Test
	public void sideStepAroundAMonsterCostsPoints()
	{
		// The orc stands one tile east, in the player's straight path.
		doPlaceMonster(1);
		player.doAct();
		player.setMovementPoints(0.5f);
		MapPixelLocation goal = getSpot(4);
		// a little up, so the step east is blocked and the player side-steps up
		goal.translate(0, -8);
		player.doMove(goal);
		// Part of the half point must be spent on the side-step.
		assertTrue(player.getMovementPoints() < 0.5f);
	}

	@Test
	public void meleeAttackHurtsMonster()
	{
		Monster monster = doPlaceMonster(1);
		// Attacks repeat for up to 100 turns until the orc loses hit points, since a single attack
		// need not hurt it.
		for (int i = 0; i < 100 && monster.getHitPoints() == monster.getMaxHitPoints(); i++)
		{
			player.doAct();
			player.doMeleeAttack(monster);
		}
		assertTrue(monster.getHitPoints() < monster.getMaxHitPoints());
	}

	@Test
	public void deathInOwnUpkeepLeavesTheGameWaiting()
	{
		// One hit point and poison of 1 make the player die in its own upkeep once turns run; the
		// loop waits up to five seconds for turn 2, and 200 ms more must not move the game past
		// turn 2.
		player.setHitPoints(1);
		player.onHitByPoison(1);
		game.doProcessTurns();
		for (int i = 0; i < 100 && game.getTurn() < 2; i++)
			ThreadUtil.doSleep(50);
		ThreadUtil.doSleep(200);
		game.doStopProcessingTurns();
		assertTrue(player.isDead());
		assertEquals("the turn after the death starts, then the game waits", 2, game.getTurn());
	}

	@Test
	public void rangedAttackHurtsMonsterAndUsesAmmunition()
	{
		// Agility is raised by 5, and then using the bow equips it.
		player.getBaseAttributes().doAdd(PlayerAttribute.agility.getIndex(), 5);
		player.doUseItem(doGive(WeaponType.bow, 1));
		Monster monster = doPlaceMonster(4);
		player.doAct();
		// With no arrows yet, the attack must shoot nothing and leave the player able to act.
		player.doRangedAttack(monster.getLocation());
		assertTrue("with no arrows, no shot and the turn goes on", player.getCanAct());
		Item arrows = doGive(ItemType.arrow, 200);
		// Up to 50 shots until the orc is hurt; each shot must use arrows from the stack of 200.
		for (int i = 0; i < 50 && monster.getHitPoints() == monster.getMaxHitPoints(); i++)
		{
			player.doAct();
			player.doRangedAttack(monster.getLocation());
		}
		assertTrue(monster.getHitPoints() < monster.getMaxHitPoints());
		assertTrue(arrows.getQuantity() < 200);
	}

	@Test
	public void itemsGottenEquippedUsedDroppedAndDonated()
	{
		Item gold = ItemFactory.doCreateItem(ItemType.gold);
		gold.setQuantity(50);
		map.doAddEntity(gold, getSpot(1));
		// Taking 20 from a pile of 50 gold must add 20 to the player's gold and leave 30 on the
		// floor.
		player.doGetItem(gold, 20);
		assertEquals(20, player.getGold());
		assertEquals("the rest stays on the floor", 30, gold.getQuantity());

		Item armor = doGive(ItemType.leatherArmor, 1);
		int defense = player.getDefense(selvinor.entities.beings.attacks.PenetrationType.normal, null);
		// Using armour must equip it on the body, take it out of the inventory, and raise the
		// normal defence by the armour's bonus.
		player.doUseItem(armor);
		assertSame(armor, player.getEquippedItems().get(EquipLocation.body));
		assertFalse(player.getInventory().getContains(armor));
		assertEquals(defense + ItemType.leatherArmor.getDefenseBonus(), player.getDefense(selvinor.entities.beings.attacks.PenetrationType.normal, null));

		Item potion = doGive(ItemType.potionOfStrength, 1);
		player.doUseItem(potion);
		// The potion must be used up at once, leave strength at 11, and send one
		// usedImmediateEffectItem.
		assertEquals(11, player.getAttributes().get(PlayerAttribute.strength));
		assertFalse(player.getInventory().getContains(potion));
		assertEquals(1, count(PlayerEventType.usedImmediateEffectItem));

		// Dropping the equipped armour must unequip it and leave it as the first item at the
		// player's feet, which holds because setUp picked tiles with no items.
		player.doDropItem(armor, 1);
		assertNull(player.getEquippedItems().get(EquipLocation.body));
		assertSame(armor, map.getFirstItemAt(player.getLocation()));

		Item inventoryGold = player.getInventory().getFirstItemOfType(ItemType.gold);
		int worth = inventoryGold.getValue(selvinor.entities.items.ItemValueContext.experience);
		int needed = player.getExperienceNeeded();
		// Donating all 20 gold must empty the player's gold and lower the experience still needed
		// by that gold's experience value.
		player.doDonateItem(inventoryGold, 20);
		assertEquals(0, player.getGold());
		assertEquals(needed - worth, player.getExperienceNeeded());
	}

	@Test
	public void handsConfigurationSetAndUsed()
	{
		Item dagger = doGive(WeaponType.dagger, 1);
		player.doUseItem(dagger);
		// Configuration 0 must store the dagger in the right hand; after unequipping, using that
		// configuration must bring the dagger back as the weapon, with one handsConfigChanged
		// sent.
		player.doSetHandsConfig(0);
		assertSame(dagger, player.getHandsConfigs()[0].rightItem);
		player.doUnequipItem(dagger, true, false);
		assertNull(player.getWeapon());
		player.doUseHandsConfig(0);
		assertSame(dagger, player.getWeapon());
		assertEquals(1, count(PlayerEventType.handsConfigChanged));
	}

	@Test
	public void levelGainedOnEnoughExperience()
	{
		int maxHitPoints = player.getMaxHitPoints();
		// One point short must keep level 1; the last point gives level 2, more max hit points and
		// healWounds. The next full amount asks for a choice through mustChooseLevelGained, and
		// choosing superhero grants fireEyeBeams.
		player.doAddExperience(player.getExperienceNeeded() - 1);
		assertEquals(1, player.getLevel().get());
		player.doAddExperience(1);
		assertEquals(2, player.getLevel().get());
		assertTrue(player.getMaxHitPoints() > maxHitPoints);
		assertTrue("the first level gained is given", player.hasPower(PlayerPower.healWounds));
		player.doAddExperience(player.getExperienceNeeded());
		assertEquals(1, count(PlayerEventType.mustChooseLevelGained));
		player.doChooseLevelGained(PlayerLevel.superhero);
		assertTrue(player.getPowers().contains(PlayerPower.fireEyeBeams));
	}

	@Test
	public void targetedPowerHurtsMonster()
	{
		// Two level gains and the superhero choice give fireEyeBeams; using it on an orc three
		// tiles east must hurt the orc and end the turn with one mustWaitToAct.
		player.doAddExperience(player.getExperienceNeeded());
		player.doAddExperience(player.getExperienceNeeded());
		player.doChooseLevelGained(PlayerLevel.superhero);
		Monster monster = doPlaceMonster(3);
		player.doAct();
		player.doUsePower(PlayerPower.fireEyeBeams, monster.getLocation());
		assertTrue(monster.getHitPoints() < monster.getMaxHitPoints());
		assertEquals(1, count(PlayerEventType.mustWaitToAct));
	}

	@Test
	public void throneDownExitWithoutRegistrationLeavesPlayerWhereTheyStand()
	{
		// The test is skipped if regcode.dat exists in the working directory, since it needs the
		// case without that file.
		Assume.assumeFalse(new File("regcode.dat").exists());
		Map throne = new Map(MapLevel.throne.getIndex());
		map.doRemoveEntity(player);
		// The player is moved from the topside map to a passable spot near the throne level's up
		// exit.
		MapPixelLocation spot = throne.getNearbyPassibleRectangleLocation(throne.getTerrainOfType(TerrainType.upExit).getLocation(),
			player.getSize(), player.getMovementType());
		throne.doAddEntity(player, spot);
		// Earlier events are dropped, so the last event read below comes from using the exit.
		events.clear();
		// Without registration, the down exit must leave the player on the same map and spot, load
		// no map, and end with an important message that starts with Selvinor.message1.
		player.doUseExit(TerrainFactory.doCreateTerrain(TerrainType.downExit));
		assertSame(throne, player.getMap());
		assertEquals(spot, player.getLocation());
		assertEquals(0, count(PlayerEventType.mapLoading));
		PlayerEvents.MessageReceived message = (PlayerEvents.MessageReceived)events.get(events.size() - 1);
		assertTrue(message.message.startsWith(Selvinor.message1));
		assertSame(Player.MessageType.important, message.type);
	}
}
