/*
 * Starts a real game through Server.doCreateGame, finds the play window opened for that game's
 * player, and checks the window and the client's handling of clicks on nearby terrain. The game
 * and its window are shared by every test in the class, so each test adds its own terrain beside
 * the player instead of starting over. doStop stops turn processing and disposes of the window if
 * one was found.
 */
package selvinor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import selvinor.client.gui.PlayFrame;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.server.Server;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

/**
 * Drives one game from Server.doCreateGame through the Client with the default player. Needs a
 * display (run under xvfb-run).
 */
public class ClientTest implements TileSize
{
	private static Game game;
	private static PlayFrame playFrame;

	@BeforeClass
	public static void doCreateGame() throws Exception
	{
		// A new temporary directory is handed to doCreateGame as its path on each run.
		String path = Files.createTempDirectory("selvinor").toString();
		game = new Server(new JFrame(), false).doCreateGame("test", path, 0, true, false);
		Player player = game.getPlayer();
		// Polls up to 100 times with 50 ms sleeps, about five seconds, and ends early only once a
		// PlayFrame is found whose map view already holds a map; if none turns up, playFrame stays
		// null or lacks a map, and the asserts in the tests fail.
		for (int i = 0; i < 100 && (playFrame == null || playFrame.getMapView().getMap() == null); i++)
		{
			Frame[] frames = Frame.getFrames();
			for (int j = 0; j < frames.length; j++)
			{
				// Only a window whose client holds this game's player, compared by identity, is
				// taken, so any other open frame is ignored.
				if (frames[j] instanceof PlayFrame && ((PlayFrame)frames[j]).getClient().getPlayer() == player)
				{
					playFrame = (PlayFrame)frames[j];
				}
			}
			ThreadUtil.doSleep(50);
		}
	}

	@AfterClass
	public static void doStop()
	{
		// Turn processing is stopped even when no window was found; the window is disposed of only
		// when there is one.
		game.doStopProcessingTurns();
		if (playFrame != null)
		{
			playFrame.dispose();
		}
	}

	@Test
	public void playWindowShowsThePlayersMap()
	{
		assertNotNull(playFrame);
		assertTrue(playFrame.isVisible());
		Map map = game.getPlayer().getMap();
		assertNotNull(map);
		assertEquals(map, playFrame.getMapView().getMap());
	}

	@Test
	public void clickedChestOpensAndDropsItsItem()
	{
		Player player = game.getPlayer();
		Map map = player.getMap();
		Terrains.Chest chest = (Terrains.Chest)TerrainFactory.doCreateTerrain(TerrainType.chest);
		Item item = ItemFactory.doCreateItem(ItemType.torch);
		chest.setItem(item);
		MapPixelLocation location = new MapPixelLocation(player.getLocation());
		// One tile width east of the player's own location, so the chest lies right beside the
		// player.
		location.x += tileSize.width;
		map.doAddEntity(chest, location);
		// A true return means the click was used up on the chest; afterwards the chest must be
		// gone from the map's terrains and its torch must be among the map's items.
		assertTrue(playFrame.getClient().onNearbyTerrainClicked(chest));
		assertFalse(map.getTerrains().contains(chest));
		assertTrue(map.getItems().contains(item));
	}

	@Test
	public void clickedPlainTerrainLetsTheClickMoveOn()
	{
		Player player = game.getPlayer();
		MapPixelLocation location = new MapPixelLocation(player.getLocation());
		location.y += tileSize.height;
		Terrain boulder = TerrainFactory.doCreateTerrain(TerrainType.boulder);
		player.getMap().doAddEntity(boulder, location);
		// For a boulder the method must return false, so the click is not treated as used.
		assertFalse(playFrame.getClient().onNearbyTerrainClicked(boulder));
	}
}
