/*
 * Runs a game session for one parent window. The constructor creates a Client tied to this server.
 * doCreateGame and doResumeGame each fill the game field and start turn processing, and
 * onClientQuit stops it again. The two paths differ in order: a new game adds its player to the
 * map before saving and processing turns. A resumed game gets its player from the save and sends
 * MapLoading and then AtMap.
 */
package selvinor.server;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import selvinor.client.Client;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.game.GameUtil;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

public final class Server
{
	private Frame parent;

	private boolean quickStart = false;
	private Client client;
	private Game game;

	public Server(
			final Frame parent,
			final boolean quickStart)
	{
		this.parent = parent;
		this.quickStart = quickStart;
		
		client = new Client(this);
	}

	private boolean doLoadGame(
			final String path,
			final String fileName)
	{
		// The non-modal dialog stays up only while GameUtil.doLoad runs; a null result means the
		// load failed.
		final MessageDialog dialog = 
			new MessageDialog(parent, "Loading game...", false);
		
		dialog.setModal(false);
		dialog.setVisible(true);
		
		game = GameUtil.doLoad(path, fileName);
		
		dialog.setVisible(false);
		
		if (game == null)
		{
			return false;
		}
		
		final Player player = game.getPlayer();
		client.setPlayer(player);
		
		player.doEmitEvent(new PlayerEvents.MapLoading(player));
		player.doEmitEvent(new PlayerEvents.AtMap(player));
										
		return true;
	}

	public Game doCreateGame(
			final String name,
			final String path,
			final int startingLevelIndex,
			final boolean useDefaultPlayerValues,
			final boolean startAtDownExit)
	{
		parent.setVisible(false);
			
		game = 
			new Game(name);
		
		game.setPath(path);
		
		// The level added here becomes the first map, which later steps fetch with index 0.
		game.doAddLevel(startingLevelIndex);

		final Player player = new Player();

		// With default values the player is simply named "Test"; otherwise the client handles
		// setup of the new player.
		if (useDefaultPlayerValues)
		{
			player.setName("Test");
			client.setPlayer(player);
		}
		else
		{
			client.onPlayerCreated(player);
		}
		
		
		player.doEmitEvent(new PlayerEvents.MapLoading(player));

		game.doAddPlayer(player);

		final Map map = (Map)game.getMaps().get(0);
		
		// Starting at the down exit puts the player on it; the up-exit path takes the exit's
		// location first, then removes the exit and puts the player there.
		if (startAtDownExit)
		{
			final Terrain downExit = 
				map.getTerrainOfType(TerrainType.downExit);
			
			map.doAddEntity(player, downExit.getLocation());
		}
		else
		{
			final Terrain upExit = 
				map.getTerrainOfType(TerrainType.upExit);
			
			//the player takes the up exit's place
			final MapPixelLocation upExitLocation = 
				upExit.getLocation();
			
			map.doRemoveEntity(upExit);
			map.doAddEntity(player, upExitLocation);
		}
		
		game.doSave();
		game.doProcessTurns();

		return game;
	}
	
	/**
	 * Quick start skips the file dialog and loads "game" from the working directory. A cancelled
	 * dialog or missing file returns null before the parent is hidden. A load failure shows the
	 * parent again.
	 */
	public Game doResumeGame()
	{
		String gameName = "game";
		String path = ".";
		
		if (!quickStart)
		{
			//load saved game
			FileDialog dialog = 
				new FileDialog(parent, "Select game file");
			
			dialog.setMode(FileDialog.LOAD);
			dialog.setVisible(true);
			
			gameName = dialog.getFile();
			
			if (gameName == null)
			{
				return null;
			}
			
			path = dialog.getDirectory();
			
			File file = new File(path + "/" + gameName);
			
			if (!file.exists())
			{
				MessageDialog.doShow(parent, "File not found.");
				
				return null;
			}
		}
		
		parent.setVisible(false);
		
		if (!doLoadGame(path, gameName))
		{
			MessageDialog.doShow(parent, "Error loading saved game.");
			
			parent.setVisible(true);
			
			return null;
		}
		
		game.doProcessTurns();

		return game;
	}
	
	public void onClientQuit()
	{
		game.doStopProcessingTurns();
	}
}
