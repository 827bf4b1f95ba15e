package selvinor.map.loading;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerUtil;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.types.EntityType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;

/**
 * The translators of the hand-made levels, one for each map file.
 */
public class MapTranslators {

	public static final MapTranslator topside = new Topside();
	public static final MapTranslator dungeon3 = new Dungeon3();
	public static final MapTranslator throne = new Throne();
	public static final MapTranslator base = new Base();
	public static final MapTranslator moonEnd = new MoonEnd();

	/**
	 * The surface: B blacksmith, P priest, K storekeeper, M monk.
	 */
	public static class Topside extends MapTranslator {
		public EntityType getEntityType(char symbol) {
			switch (symbol) {
				case 'B': return TalkerBeingType.topsideBlacksmith;
				case 'P': return TalkerBeingType.topsidePriest;
				case 'K': return TalkerBeingType.topsideStorekeeper;
				case 'M': return TalkerBeingType.topsideMonk;
			}
			return super.getEntityType(symbol);
		}

		public Tile getTile(char symbol) {
			return (symbol == 'B' || symbol == 'P' || symbol == 'K' || symbol == 'M') ? Tile.roomFloor : super.getTile(symbol);
		}
	}

	/**
	 * The puzzle level. E event marker, which opens the walls marked e; M summoner, which opens the
	 * room walls marked m once done; L moat lever; A monster activator; F fog placer, at the west
	 * side of the room it fills; C crusher, at the upper left of its shaft, 4 tiles wide and 14
	 * tall.
	 */
	public static class Dungeon3 extends MapTranslator {

		private List eventWalls = new ArrayList(); //of MapTileLocation
		private List summonerWalls = new ArrayList(); //of MapTileLocation

		public Tile getTile(char symbol) {
			switch (symbol) {
				case 'e': return Tile.wall;
				case 'm': return Tile.roomWall;
				case 'M': case 'L': return Tile.roomFloor;
			}
			return super.getTile(symbol);
		}

		public EntityType getEntityType(char symbol) {
			switch (symbol) {
				case 'E': return TerrainType.eventMarker;
				case 'M': return TerrainType.summoner;
				case 'L': return TerrainType.moatLever;
				case 'A': return TerrainType.monsterActivator;
				case 'F': return TerrainType.fogPlacer;
				case 'C': return TerrainType.crusher;
			}
			return super.getEntityType(symbol);
		}

		public void doPlace(Map map, char symbol, MapTileLocation location) {
			if (symbol == 'e') {
				eventWalls.add(location);
			}
			else if (symbol == 'm') {
				summonerWalls.add(location);
			}
			super.doPlace(map, symbol, location);
		}

		public void onMapLoaded(Map map) {
			Terrains.EventMarker marker =
				(Terrains.EventMarker)map.getTerrainOfType(TerrainType.eventMarker);
			marker.setEvent(new WallOpener(eventWalls, Tile.floor,
					"With a grinding noise, part of the wall slides away!"));
			Terrains.Summoner summoner = (Terrains.Summoner)map.getTerrainOfType(TerrainType.summoner);
			summoner.setSummoningParameters(MonsterType.giantZombie, 6, 3, new PlayerWithin(5),
					new WallOpener(summonerWalls, Tile.door, "A door appears in the wall of the hall!"));
			eventWalls = new ArrayList();
			summonerWalls = new ArrayList();
		}
	}

	/**
	 * The throne level: W the first living dead wizard, T his throne. His death brings the down
	 * exit, one tile right of the throne, so that tile must be floor.
	 */
	public static class Throne extends MapTranslator {
		public Tile getTile(char symbol) {
			return (symbol == 'W' || symbol == 'T') ? Tile.roomFloor : super.getTile(symbol);
		}

		public EntityType getEntityType(char symbol) {
			switch (symbol) {
				case 'W': return MonsterType.livingDeadWizard;
				case 'T': return TerrainType.throne;
			}
			return super.getEntityType(symbol);
		}
	}

	/**
	 * The moon base: V vacuum hole, R robot command interface, H holographic trainer,
	 * b sentryborg, d deathbot.
	 */
	public static class Base extends MapTranslator {
		public EntityType getEntityType(char symbol) {
			switch (symbol) {
				case 'V': return TerrainType.vacuumHole;
				case 'R': return TerrainType.robotCommandInterface;
				case 'H': return TerrainType.holographicTrainer;
				case 'b': return MonsterType.sentryborg;
				case 'd': return MonsterType.deathbot;
			}
			return super.getEntityType(symbol);
		}
	}

	/**
	 * The last level: G robot generator, Y machinery, B bones, b sentryborg, d deathbot.
	 */
	public static class MoonEnd extends Base {
		public EntityType getEntityType(char symbol) {
			switch (symbol) {
				case 'G': return MonsterType.robotGenerator;
				case 'Y': return TerrainType.machinery2;
				case 'B': return TerrainType.bones;
			}
			return super.getEntityType(symbol);
		}
	}

	/**
	 * Sets the given tiles and tells the players in sight; both an EventMarker's event and a
	 * Summoner's done listener. Saved with the terrain that holds it.
	 */
	public static class WallOpener implements Terrains.EventMarker.Event, Terrains.Summoner.DoneListener,
			Serializable {

		private static final long serialVersionUID = 2684302245113709421L;

		private final List locations; //of MapTileLocation
		private final Tile tile;
		private final String message;

		public WallOpener(List locations, Tile tile, String message) {
			this.locations = locations;
			this.tile = tile;
			this.message = message;
		}

		public void doOccur(Terrains.EventMarker marker) {
			doOpen(marker);
		}

		public void onDone(Terrain terrain) {
			doOpen(terrain);
		}

		private void doOpen(Terrain terrain) {
			Map map = terrain.getMap();
			for (int i = 0; i < locations.size(); i++) {
				map.setTile((MapTileLocation)locations.get(i), tile);
			}
			PlayerUtil.doSendMessageToPlayersInLOS(map, terrain.getLocation(), message);
		}
	}

	/**
	 * A Summoner start criterion: a player within the given number of tiles.
	 */
	public static class PlayerWithin implements Terrains.Summoner.StartCriterion {

		private static final long serialVersionUID = -5177934460186305215L;

		private final int tiles;

		public PlayerWithin(int tiles) {
			this.tiles = tiles;
		}

		public boolean getCanStart(Terrain terrain, Player player) {
			return MapPixelLocationUtil.isDistanceAtMost(terrain.getLocation(), player.getLocation(),
					new MapPixelDistance(new MapTileDistance(tiles)));
		}
	}
}
