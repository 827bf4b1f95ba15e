/*
 * Runs three paid trades for a player who starts with 1000 gold: a purchase from the storekeeper,
 * a repair by the blacksmith and healing by the priest. setUp builds a new Game and a topside Map
 * and places the player on it before handing over the gold. Each test asks a talker for a price
 * and pays it through doPay. It then carries out the trade by hand: the item is handed over, the
 * item is repaired, or the service is received.
 */
package selvinor.entities.talkers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemCondition;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;

/**
 * Trades as the play window runs them: priced by the talker, paid from the player's gold.
 */
public class TradeTest implements TileSize
{
	/**
	 * A new player is made in each setUp, so gold spent in one test never carries into another.
	 */
	private Player player;

	@Before
	public void setUp()
	{
		new Game("tradeTest");
		Map map = new Map(MapLevel.topside.getIndex());
		player = new Player();
		// The player is placed at a random passible spot the size of one tile.
		map.doAddEntity(player, new MapPixelLocation(map.getRandomPassibleRectangleLocation(tileSize)));
		// The 1000 gold is given as a single item whose quantity is set, not as separate coins.
		Item gold = ItemFactory.doCreateItem(ItemType.gold);
		gold.setQuantity(1000);
		player.doReceiveItem(gold);
	}

	/**
	 * Checks that the price is positive, that doPayGold succeeds, and that the gold drops by
	 * exactly the price: paying 300 from 1000 must leave 700. A price of 0 fails the assert, so
	 * every trade here must cost something.
	 */
	private void doPay(int price)
	{
		int gold = player.getGold();
		assertTrue(price > 0 && player.doPayGold(price));
		assertEquals(gold - price, player.getGold());
	}

	@Test
	public void storekeeperSellsANewItemAtItsValue()
	{
		ItemSeller seller = new TalkerBeings.TopsideStorekeeper();
		Item[] items = seller.getItemsForSale();
		Item mail = null;
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].isOfType(ItemType.plateMail))
				mail = items[i];
		}
		assertNotNull(mail);
		// The adjusted buy price of a new plate mail must equal the type's placement value, so
		// this storekeeper sells it at its value with no markup.
		int price = seller.getAdjustedItemPrice(mail, mail.getValue(ItemValueContext.buy));
		assertEquals(ItemType.plateMail.getPlacementValue(), price);
		doPay(price);
		// The item is handed over only after payment succeeds, which is the same order the play
		// window uses.
		player.doReceiveItem(mail);
		assertTrue(player.getInventory().getContains(mail));
	}

	@Test
	public void blacksmithRepairsAWornSword()
	{
		ItemFixer smith = new TalkerBeings.TopsideBlacksmith();
		Item sword = ItemFactory.doCreateItem(WeaponType.longSword);
		// The sword is set to poor condition so that it qualifies for repair and the repair has
		// something to restore.
		sword.setCondition(ItemCondition.poor);
		player.doReceiveItem(sword);
		assertTrue(sword.getCanBeRepaired() && smith.getCanFixItem(sword));
		doPay(smith.getAdjustedItemPrice(sword, sword.getValue(ItemValueContext.repair)));
		sword.onRepaired();
		// A repair brings the sword straight up to excellent, whatever condition it was in before.
		assertEquals(ItemCondition.excellent, sword.getCondition());
	}

	@Test
	public void priestHealsWounds()
	{
		ServiceSeller priest = new TalkerBeings.TopsidePriest();
		// 3 points of slash damage leave the player below maximum, so the later rise in hit points
		// can only come from the healing.
		player.doTakeDamage(new Damage(3, DamageForm.slash));
		int hitPoints = player.getHitPoints();
		assertTrue(hitPoints < player.getMaxHitPoints());
		doPay(priest.getServicePrice(Service.healWounds, player));
		player.doReceiveService(Service.healWounds);
		assertTrue(player.getHitPoints() > hitPoints);
	}
}
