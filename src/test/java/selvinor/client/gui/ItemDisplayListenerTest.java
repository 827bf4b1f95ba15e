/*
 * Checks an ItemDisplayListener built for the sell context: that it appends an item's value to a
 * tooltip, and that only clicks carrying an item reach onItemClickedAndValidated, which here
 * records that item in clicked.
 */
package selvinor.client.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.game.Game;

public class ItemDisplayListenerTest
{
	private final List clicked = new ArrayList();

	/**
	 * JUnit makes a new instance for each test, so each test starts with a fresh listener and an
	 * empty list.
	 */
	private ItemDisplayListener listener = new ItemDisplayListener(ItemValueContext.sell) {
		protected void onItemClickedAndValidated(ItemDisplay.ItemClicked ev)
		{
			clicked.add(ev.item);
		}
	};

	@BeforeClass
	public static void doCreateGame()
	{
		// New items read the current game.
		new Game("test");
	}

	@Test
	public void tooltipGetsTheValueInTheContext()
	{
		Item gold = ItemFactory.doCreateItem(ItemType.gold);
		gold.setQuantity(5);
		StringBuffer text = new StringBuffer("gold");
		listener.onEvent(new ItemDisplay.CanAppendToTooltip(gold, text));
		// Five gold must be worth 5 in the sell context, with the value added after the text
		// already there.
		assertTrue(text.toString(), text.toString().endsWith("value: <b>5</b>"));
	}

	@Test
	public void onlyClicksOnItemsArePassedOn()
	{
		Item item = ItemFactory.doCreateItem(ItemType.torch);
		// A click with a null item must be dropped before the hook, so only the second click is
		// recorded.
		listener.onEvent(new ItemDisplay.ItemClicked(null, null, false));
		listener.onEvent(new ItemDisplay.ItemClicked(null, item, false));
		assertEquals(1, clicked.size());
		assertEquals(item, clicked.get(0));
	}
}
