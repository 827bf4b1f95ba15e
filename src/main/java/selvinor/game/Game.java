/*
 * Holds the whole game state, including dungeon maps in list order, players, the turn counter,
 * identified item types and the deepest level each player has reached; saving serializes this
 * object graph to path/name. doProcessTurns starts a background thread that runs doStartTurn and
 * then polls every 100 ms until doStoreThatPlayerHasFinishedTurn has been counted for every
 * player, or until gameDone is set. A new or loaded game becomes the static current game.
 */
package selvinor.game;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Names;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.Map;
import selvinor.map.MapLevel;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.FileUtil;
import selvinor.util.ThreadUtil;

public final class Game implements Serializable, TileSize {
	private static final long serialVersionUID = 460405780324174305L;

	/**
	 * Static, so it is not part of the saved state; the constructor and GameUtil.doLoad set it.
	 */
	private static Game currentGame;
	
	private List maps = new ArrayList(); //of Map
	private List players = new ArrayList(); //of Player	
	private int turn;
	private String name;
	/**
	 * Not serialized, so setPath must be called before doSave; otherwise string concatenation
	 * yields a path beginning with "null/".
	 */
	private transient String path;
	private boolean gameDone;
	private HashMap itemTypesIdentified = new HashMap(); //of String (item type name), String
	/**
	 * Counts players that are done with the current turn; it is reset at the start of each turn
	 * and whenever it reaches the player count.
	 */
	private int numPlayersFinishedTurn;
	private boolean readyForNextTurn; //if true, indicates ready to start next turn
	private Reporter reporter = new Reporter();
	/**
	 * Used to show each level's intro only the first time a player goes deeper.
	 */
	private HashMap playerToDungeonLevelReached = new HashMap(); //of Player, Integer
	
	public Game(String name) {
		this.name = name;
		Game.setCurrentGame(this);
	}
	
	/**
	 * Returns false after printing the trace if writing fails, so callers can report the failure.
	 */
	public boolean doSave() {
		try (FileOutputStream fileStream = new FileOutputStream(path + "/" + name);
			ObjectOutputStream objectStream = new ObjectOutputStream(fileStream)) {
			objectStream.writeObject(this);
			objectStream.flush();
		} catch(IOException e) {
			e.printStackTrace();
			return false;
		}
		return true; //successful!
	}

	public int getTurn() {
		return turn;
	}

	/**
	 * Does all work necessary to move player onto next level downward
	 * @param player
	 */
	public void doMovePlayerThroughDownExit(Player player) {
		//remove player from current level
		Map map = player.getMap();
		
		//if this is latest level, save a copy of the game, then generate another level
		if(map == maps.get(maps.size() - 1)) {			
			// The name is swapped temporarily so that the snapshot goes to a separate file, taken
			// before the next level is generated, while later saves keep the real name.
			String savedName = name;
			name = "copy_of_saved_game_end_of_level";
			doSave();
			name = savedName;
			// The new level's index is one past the current level's index.
			doAddLevel(map.getLevel().getIndex() + 1);
		}
		map.doRemoveEntity(player);
		
		//add player to next level
		map = (Map) maps.get(maps.indexOf(map) + 1);
		Terrain upExit = map.getTerrainOfType(TerrainType.upExit);
		MapPixelLocation location = map.getNearbyPassibleRectangleLocation(upExit.getLocation(), player.getSize(), player.getMovementType());
		map.doAddEntity(player, location);
		doCheckIfPlayerAtNewLevel(player, map);
		
		//player now finished; auto-save game progress
		player.onMessage("Saving your progress..."); //$NON-NLS-1$
		if(doSave()) {
			// The backup copy is made only after a successful save.
			FileUtil.doCopyFile(path + "/" + name, path + "/" + "copy_of_saved_game");
			player.onMessage("Your progress has been saved."); //$NON-NLS-1$
		} else
			player.onMessage("Your progress could not be saved!  Please contact the author.", Player.MessageType.important); //$NON-NLS-1$	
	}
	
	public void doMovePlayerThroughUpExit(Player player) {
		//remove player from current level
		Map map = player.getMap();
		map.doRemoveEntity(player);
		
		//add player to previous level
		map = (Map) maps.get(maps.indexOf(map) - 1);
		Terrain downExit = map.getTerrainOfType(TerrainType.downExit);
		MapPixelLocation location = map.getNearbyPassibleRectangleLocation(downExit.getLocation(), player.getSize(), player.getMovementType());
		map.doAddEntity(player, location);
	}
	
	public void doCheckIfPlayerAtNewLevel(Player player, Map map) {
		Integer levelReached = (Integer) playerToDungeonLevelReached.get(player); 
		int levelNum = map.getLevel().getIndex();
		// For example, with 2 stored, entering level 3 stores 3 and shows the intro, while going
		// back to level 2 shows nothing.
		if(levelReached == null || levelReached.intValue() < levelNum) {
			playerToDungeonLevelReached.put(player, new Integer(levelNum));
			String intro = map.getLevel().getIntro();
			if(intro != null)
				player.onMessage(intro, Player.MessageType.important);
		}
	}
	
	public void doAddLevel(int levelNum) {
		maps.add(new Map(levelNum));
	}
	
	private void doStartTurn() {
		this.turn++;
		this.numPlayersFinishedTurn = 0;
		
		//count dead players as having finished their turns
		int numPlayers = players.size();
		// Dead players are pre-counted so the turn wait never depends on them.
		for(int i = 0; i < numPlayers; i++) {
			Player player = (Player) players.get(i);
			if(player.isDead())
				numPlayersFinishedTurn++;
		}
		
		List maps = getPlayerOccupiedMaps();
		int numMaps = maps.size();
		for(int i = 0; i < numMaps; i++) {
			Map map = (Map) maps.get(i);
			
			//process terrains
			List terrains = map.getTerrains();
			for(int j = 0; j < terrains.size(); j++) {
				Terrain terrain = (Terrain) terrains.get(j);
				terrain.doAct();
			}
			
			//process beings
			List beings = map.getBeings();
			for(int j = 0; j < beings.size(); j++) {
				Being being = (Being) beings.get(j);
				if(!being.isPlayer()) { //players are acted on separately below
					being.doAct();
					being.onTurnOver();
				}
			}
			
			//process items
			List items = map.getItems();
			for(int j = 0; j < items.size(); j++) {
				Item item = (Item) items.get(j);
				item.doAct();
			}
		}
		
		//process players that are alive
		for(int i = 0; i < players.size(); i++) {
			Player player = (Player) players.get(i);
			if(!player.isDead()) {
				player.doAct();
				player.onTurnOver();
			}
		}
	}
	
	/**
	 * @return The first player. 
	 */
	public Player getPlayer() {
		// Throws if no player has been added.
		return (Player) players.get(0);
	}
		
	public void doProcessTurns() {
		Thread thread = new Thread(Names.gameThreadName) { 
			public void run() {
				try {
					int sleepTime = 100;
					while(!gameDone) { 
						try {
							readyForNextTurn = false;
							doStartTurn();
							// The flag is set from another thread by
							// doStoreThatPlayerHasFinishedTurn, and the loop polls it rather than
							// blocking.
							while(!readyForNextTurn && !gameDone) {
								//keep checking again and again waiting for signal that next turn should start
								if(!readyForNextTurn)
									ThreadUtil.doSleep(sleepTime);
							}
						} catch(Exception e) {
							// Stop is rethrown so that it leaves the outer loop and ends the
							// thread, while any other exception is printed and the next turn
							// starts.
							if(e instanceof Stop)
								throw (Stop) e;
							e.printStackTrace();
						}
					}
				} catch(Stop stop) { /*//stop thread*/ }
			}
		};
		thread.start();
	}
	
	private class Stop extends RuntimeException { /*//stops game running*/ }

	public List getMaps() {
		return maps;
	}
			
	public List getPlayerOccupiedMaps() {
		List maps = new ArrayList();
		int numPlayers = players.size();
		for(int i = 0; i < numPlayers; i++) {
			Player player = (Player) players.get(i);
			Map map = player.getMap();
			// contains keeps each map once when several players share it.
			if(map != null && !maps.contains(map)) //a dead player is on no map
				maps.add(map);
		}
		return maps;
	}
	
	public List getPlayers() {
		return players;
	}

	public boolean isItemTypeIdentified(ItemType type) {
		// Types without an unidentified name always count as identified.
		return type.getUnidentifiedName() == null || itemTypesIdentified.get(type.getName()) != null;
	}

	public void doStoreThatItemTypeIsIdentified(ItemType type) {			
		itemTypesIdentified.put(type.getName(), type.getName()); //only the presence of the key matters
	}

	public void doStopProcessingTurns() {
		this.gameDone = true;
		// Only the game thread is unwound with Stop; any other caller just sets the flag, and the
		// loop exits at its next check.
		if(Thread.currentThread().getName().equals(Names.gameThreadName))
			throw new Stop();
	}

	public Map getMap(int levelIndex) {
		for(int i = 0; i < maps.size(); i++) {
			Map map = (Map) maps.get(i);
			// Matches on the level index, not on the position in the list.
			if(map.getLevel().getIndex() == levelIndex) 
				return map;
		}
		return null;
	}
	
	public void doStoreThatPlayerHasFinishedTurn() {
		numPlayersFinishedTurn++;
		// For example, with two players, one of them dead, doStartTurn leaves the count at 1, so
		// the living player's single call reaches 2 and releases the next turn.
		if(numPlayersFinishedTurn >= players.size()) {
			readyForNextTurn = true;
			numPlayersFinishedTurn = 0;
		}
	}

	public void doAddPlayer(Player player) {
		players.add(player);
	}

	public int getFurthestLevelReachedByPlayer(Player player) {
		Integer reachedInt = (Integer) playerToDungeonLevelReached.get(player);
		return reachedInt != null ? reachedInt.intValue() : 0; //level reached is a minimum of 0 to start out with
	}

	public int getFurthestLevelReached() {
		// Before any map exists, the topside index is reported.
		if(maps.isEmpty()) //new game?
			return MapLevel.topside.getIndex();
		else {
			Map map = (Map) maps.get(maps.size() - 1);
			return map.getLevel().getIndex();
		}
	}
	
	public void doAddListener(Listener listener) {
		reporter.doAddListener(listener);
	}

	public static Game getCurrentGame() {
		return currentGame;
	}

	public static void setCurrentGame(Game currentGame) {
		Game.currentGame = currentGame;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void doSuspendCallingThreadUntilGameFinished() {
		// Blocks the caller by polling every 250 ms until doStopProcessingTurns sets gameDone.
		while(!gameDone) 
			ThreadUtil.doSleep(250); //sleep a little
	}
	
}
