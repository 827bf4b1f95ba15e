package selvinor.map;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.terrains.traps.Trap;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.map.adjacency.AdjacencyMap;
import selvinor.map.events.MapEvent;
import selvinor.map.events.MapEvents;
import selvinor.map.generation.MapGenerator;
import selvinor.map.loading.MapLoader;
import selvinor.map.stocking.MapStocker;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.tiles.TileSizeUtil;
import selvinor.util.FloatPoint;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/* 
* The physical representation of a level.  A Map instance manages the Tile
* grid and the entities in the game.
* 
* Map tracks the various entities -- Beings (Monsters and Players), Items,
* Terrains, and Traps -- and provides queries on those collections (where are
* (specified entities) in the Map?)  Map also tracks the game's LightSources
* and visual effects.  Multiple collections are maintained in order to provide
* fast queries for different categories of entities.
* 
* Map also manages the Tile grid, its modification, and various queries of it
* and queries based on it (e.g., the Tile(s) at a specified MapPixelLocation.)
* Map stores the game's current Tile grid and generates and loads maps.
*/
public final class Map implements TileSize, Serializable {

     private static final long serialVersionUID = -1557247035109217955L;


    /**
     * If true, the last time getCanSee() returned false, the blocking location was found on its
     * last step.
     */
    private boolean canSeeFailedOnLastStep;


    /** The Beings currently on the level. */
    private final List beings;  //List of Being

    /** The Monsters currently on the level. */
    private final List monsters;

    /** The items currently on the level. */
    private final List items;

    /** The Terrains currently on the level. */
    private final List terrains;

    /** The Traps currently on the level. */
    private final List traps;

      
    /** The Players currently on the level. */
    private final List players;


    /** The visual effects on the level. */
    private final List visualEffects;

    /** The light sources on the level. */
    private final List lightSources;




    /** Object that publishes MapEvents to any application objects registered as listeners. */
    private final Reporter reporter;
    


    /** The motif used by this Map. */
    protected transient MapMotif motif; 

    /** The name of the MapMotif used by this Map. */
    protected String motifName;

    /** The Level associated with this Map. */
    protected transient MapLevel level; 

    /** The Level number associated with this Map. */
    protected int levelIndex;

    /** The size of this Map, in Tiles. */
    protected Dimension size;


    /** The Tiles in this Map. */
    protected final Tiles tiles;


    /** Whether this Map is currently being created by loading or generating. */
    private boolean inCreation;


    /** The AdjacencyMap for this Map. */
    private AdjacencyMap adjacencyMap;


    
/**
 * Constructs a new Map, loading or generating as needed.
 */
    public Map(int levelNum) {

        // The collections and reporter must exist before loading or generating, because the
        // loader, generator and stocker are handed this Map and may place entities in it.
        beings = new ArrayList();
        monsters = new ArrayList();
        items = new ArrayList();
        terrains = new ArrayList();
        traps = new ArrayList();
        players = new ArrayList();
        visualEffects = new ArrayList();
        lightSources = new ArrayList();
        reporter = new Reporter();

        tiles = new Tiles();

        // While this is true, doAddEntity() makes no sounds and reports no events.
        inCreation = true;


        level = MapLevel.getLevel(levelNum);
        motif = level.getMotif();

        String fileName = level.getMapFileName();
        if (fileName != null) {
            (new MapLoader()).doLoadMap(this, "maps/" + fileName, level.getMapTranslator());
        }
        else {
            MapGenerator generator = new MapGenerator();
            // The AdjacencyMap is built only on this branch, before generation, with the generator
            // passed in. A loaded map keeps adjacencyMap null. That disables path filtering in
            // getMonstersInPassibleRange() and silences out-of-sight sounds in onSoundIssued() on
            // randomly generated levels.
            adjacencyMap = new AdjacencyMap(this, generator);
            generator.doGenerateMap(this);
  
            (new MapStocker()).doStockMap(this);
        }

        // This runs while inCreation is still true, so the exit lights are added silently.
        this.doCheckForLightAtExits();

        inCreation = false;
    }

    


// SERIALIZATION

    /**
     * Save the internal state of this Object to the specified stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
      
      // The name and index are refreshed just before writing, so they match the current motif and
      // level.
      motifName = motif.getName();
      levelIndex = level.getIndex();

      out.defaultWriteObject();
    }


    /**
     * Restore the internal state of this Object from the specified stream.
     */
    private void readObject(ObjectInputStream in) throws IOException {
      
      try {in.defaultReadObject();}
      catch (ClassNotFoundException e){e.printStackTrace(); throw new IOException(e);}

      // The transient motif and level are rebuilt from the name and index written by
      // writeObject().
      motif = MapMotif.getMotif(motifName);
      level = MapLevel.getLevel(levelIndex);
    }



// TYPE INNER

    /**
     * The Tiles in a Map.
     */
    protected final class Tiles implements Serializable { 

        private static final long serialVersionUID = -665374784716604633L;


        /* The grid of Tiles. */
        private Tile[][] tiles; //[map x][map y]


        /**
         * Get the Tile at the specified location in the Map.  It's not an error 
         * to specify a location outside the Map; if the location is outside the Map, this
         * returns Tile.wall.
         */
        public Tile getTile(MapTileLocation location) {

          // Off-map reads return Tile.wall, so traces and rectangle tests that run past the edge
          // see Tile.wall rather than failing.
          if (!getContainsLocation(location)) {
            return Tile.wall;
          }
          return tiles[location.x][location.y];
        }


        // performance optimization
        private MapEvents.TileChanged setTile_event = new MapEvents.TileChanged();

        /**
         * Set the Tile at the specified location in the Map.
         * @param location The location of the Tile the set; tile is set here.
         * @param tile The Tile to set.
         */
        public void setTile(MapTileLocation location, Tile tile) {

          // Off-map writes are dropped and report no event.
          if (!getContainsLocation(location)) {
            return;
          }

          tiles[location.x][location.y] = tile;

          // report tile set to listeners -- send tile location and new tile
          this.setTile_event.setAll(Map.this, location, tile);
          // The event object is shared and refilled by every setTile().
          reporter.doReport(setTile_event);
        }


        /**
         * Change the size of the Map.
         * 
         * @param size The Dimension representing the new Map size, in Tiles.
         */
        public void setSize(Dimension size) {
            // This discards all existing Tiles, and the new cells are null until set. Resize
            // through Map.setSize(), which also updates the size the bounds checks read.
            this.tiles = new Tile[size.width][size.height];
        }


        /**
         * Return the first tile location whose associated Tile is <code>tile</code>, or
         * null if no Tile is associated with <code>tile</code>.
         */
        public MapTileLocation getTileLocation(Tile tile) {
          // The scan runs column by column, so "first" means lowest x, then lowest y. Every cell
          // must be set, because a null cell fails on equals().
          for (int i = 0; i < Map.this.size.width; i++) {
            for (int j = 0; j < Map.this.size.height; j++) {
              if (tiles[i][j].equals(tile)) {
                return new MapTileLocation(i, j);
              }
            }
          }
          return null;
        }
    }
    


// MAP TILES

    /**
     * Returns whether the given location is contained within the Map.
     */
    public boolean getContainsLocation(MapTileLocation location) {
      return location.x >= 0 && location.y >= 0 && location.x < size.width && location.y < size.height;
    }


    /**
     * Returns whether the given location is contained within the Map.
     */
    public boolean getContainsLocation(MapPixelLocation location) {
      // With 10 tiles of 32 pixels, valid x runs from 0 through 319.
      return location.x >= 0 && location.y >= 0 && location.x < size.width * tileSize.width
             && location.y < size.height * tileSize.height;
    }


    /**
     * Returns whether the given rectangle (in tile locations) is contained within the Map.
     */
    public boolean getContainsTileRectangle(Rectangle r) {
      // This is stricter than containment: the rectangle must also keep off the outermost ring of
      // tiles. On a map 10 tiles wide, x must be at least 1 and the last column x + width - 1 at
      // most 8. So x 1 with width 8 passes, and width 9 fails.
      return r.x > 0 && r.y > 0 && r.x + r.width - 1 < size.width - 1 && r.y + r.height - 1 < size.height - 1;
    }


    /**
     * Returns whether the given rectangle (in pixel locations) is contained within the Map.
     */
    public boolean getContainsPixelRectangle(Rectangle r) {
      // The same rule in pixels: the map's first and last pixel rows and columns are excluded.
      return r.x > 0 && r.y > 0 && r.x + r.width - 1 < size.width * tileSize.width - 1
             && r.y + r.height - 1 < size.height * tileSize.height - 1;
    }


    /** Convenience shared MapTileLocation object, used for getTile() performance improvement. */
    private MapTileLocation getTile_location = new MapTileLocation();

    /**
     * Gets the Tile at the specified location in the Map. 
     * It's not an error to specify a location outside the Map.
     * If the location is outside the Map, this always returns Tile.wall.
     */
    public Tile getTile(MapPixelLocation location) {
      // getTile_location is a shared scratch object overwritten by each call, so this overload
      // must not be called from two threads at once.
      TileSizeUtil.getTileLocation(location, getTile_location);
      return getTile(getTile_location);
    }

    /**
     * Gets the Tile at the specified location in the Map. 
     * It's not an error to specify a location outside the Map.
     * If the location is outside the Map, this always returns Tile.wall.
     */
    public final Tile getTile(MapTileLocation location) {
      return tiles.getTile(location);
    }


    /**
     * Sets the Tile at the specified location in the Map.
     * It's not an error to specify a location outside the size of the Map; setTile() does nothing in
     * this case.
     */
    public void setTile(MapPixelLocation location, Tile tile) {
      setTile(TileSizeUtil.getTileLocation(location), tile);
    }


    /**
     * Set the Tile at the specified location in the Map. 
     * It's not an error to specify a location outside the Map; setTile() does nothing in
     * this case.
     */
    public void setTile(MapTileLocation location, Tile tile) {
      tiles.setTile(location, tile);
    }


    /**
     * Return the first tile location whose associated Tile is <code>tile</code>, or
     * null if no Tile is associated with <code>tile</code>.
     */
    public MapTileLocation getTileLocation(Tile tile) {
      return tiles.getTileLocation(tile);
    }


    /**
     * Returns a MapPixelLocation which is a randomly chosen location within the Map.
     */
    public MapPixelLocation getRandomPixelLocation() {

      // The bounds are the map's first and last pixel.
      int x = Random.getInt(0, size.width * tileSize.width - 1);
      int y = Random.getInt(0, size.height * tileSize.height - 1);
      return new MapPixelLocation(x, y);
    }


    /**
     * Sets the size of the Map, in tiles.
     */
    public void setSize(Dimension size) {
      // size must change with the grid, because both bounds checks read size, not the array.
      this.size = size;
      tiles.setSize(size);
    }



// POPULATING MAP
    
    /** Convenience temporary performance variable. */
    private MapEvents.EntityPresenceChange doAddEntity_event = new MapEvents.EntityPresenceChange();

    /**
     * Add the specified MapEntity to the specified location in the Map.
     * 
     * @param entity The MapEntity being added
     * @param location The location to which <code>entity</code> is being added
     */
    public void doAddEntity(MapEntity entity, MapPixelLocation location) {

      // put entity in appropriate list based on type
      List entities = beings;
      // Anything that is not an Item, Terrain or visual effect goes into beings. Visual effects go
      // into none of the main lists.
      if (entity.isItem()) {
        entities = items;
      }
      else if (entity.isTerrain()) {
        entities = terrains;
        if (entity.isTrap()) {
          traps.add(entity);
        }
      }
      else if (entity.isVisualEffect()) {
        entities = null;
      }

      if (entities != null) {
        entities.add(entity);
      }

      // Players and Monsters are added to their own lists whichever main list was chosen above.
      if (entity.isPlayer()) {
        players.add(entity);
      }
      if (entity.isMonster()) {
        monsters.add(entity);
      }

      if (entity.isLightSource()) {
        lightSources.add(entity);
      }

      if (entity.isVisualEffect()) {
        visualEffects.add(entity);
      }

      // Location and map are set before any sound or event below, so hearers and listeners see the
      // entity already placed.
      entity.setLocation(location);
      entity.setMap(this);


      // issue sound and event emission if not in initial map creation
      if (!inCreation) {

        // if any sound is caused by the entity, emit it
        Sound sound = null;
        // This is reached only after creation. Entities placed while loading, generating or
        // stocking make no sound and report no event.
        if (entity.isTerrain()) {
          Terrain terrain = (Terrain)entity;
          TerrainType type = terrain.getType();
          if (type.equals(TerrainType.vengefulSymbol)) {
            sound = Sound.vengefulSymbol;
          }
          else if (type.equals(TerrainType.web)) {
            sound = Sound.web;
          }
          else if (type.equals(TerrainType.landMine)) {
            sound = Sound.landMinePlaced;
          }
          else if (type.equals(TerrainType.brokenVendingMachine)) {
            sound = Sound.machineBreaks;
          }
          else if (type.equals(TerrainType.fire)) {
            sound = Sound.fire;
          }
          else if (type.equals(TerrainType.downExit)) {
            sound = Sound.exitAppears;
          }
        }

        else if (entity.isMonster()) {
          Monster monster = (Monster)entity;
          MonsterType type = monster.getType();
          // A troll being added makes the back-to-life sound; every other Monster added makes the
          // generated sound.
          if (type.equals(MonsterType.troll)) {
            sound = Sound.trollBackToLife;
          }
          else {
            sound = Sound.monsterGenerated;
          }
        }
        else if (entity.isItem()) {
          sound = Sound.itemAdded;
        }

        if (sound != null) {
          this.onSoundIssued(sound, location);
        }
        
        // emit event that entity was added to the Map
        this.doAddEntity_event.setAll(this, entity);
        // The event object is shared and refilled by every add. Listeners must read it during
        // doReport() and not keep it.
        reporter.doReport(this.doAddEntity_event);
      }
    }


    /**
     * Add the specified MapEntity to the specified tile location in the Map.
     * 
     * @param entity The MapEntity being added
     * @param location The location to which <code>entity</code> is being added
     */
    public void doAddEntity(MapEntity entity, MapTileLocation location) {
      this.doAddEntity(entity, TileSizeUtil.getPixelLocation(location));
    }


    /** Convenience temporary performance variable. */
    private MapEvents.EntityPresenceChange doMoveEntity_event = new MapEvents.EntityPresenceChange();

    /**
     * Change the specified MapEntity's location in the Map to the specified location.
     * 
     * @param entity The MapEntity being moved
     * @param location The Location 
     */
    public void doMoveEntity(MapEntity entity, MapPixelLocation location) {

      // The old location is read before setLocation(). Integer division maps pixels to tiles: with
      // 32-pixel tiles, x 31 and x 32 lie in tiles 0 and 1.
      Point oldLocation = entity.getLocation();
      boolean tileChanged = (location.x / tileSize.width != oldLocation.x / tileSize.width)
                            || (location.y / tileSize.height != oldLocation.y / tileSize.height);

      entity.setLocation(location);

      // emit event that entity moved within the Map
      this.doMoveEntity_event.setAll(this, entity);
      // This is reported for every move, including during creation, and before any door opens.
      reporter.doReport(this.doMoveEntity_event);


      /* open doors as necessary */
      if (entity.isBeing() && tileChanged) {

        // Only a Being entering a new tile opens a door, so standing on the door tile does not
        // repeat the sound.
        Tile tile = getTile(location);
        if (tile.isDoor() && entity.getMovementType().getAllowsWorkingDoors()) {
          this.setTile(location, tile.getAssociatedOpenDoor());
          // The third argument is forPlayersOnly, so a door opened by a Monster is heard only by
          // Players.
          this.onSoundIssued(Sound.doorOpens, location, entity.isMonster());
        }
      }
    }

    /** Convenience temporary performance variable. */
    private MapEvents.EntityPresenceChange doRemoveEntity_event = new MapEvents.EntityPresenceChange();
    
    /**
     * Remove the specified MapEntity from the Map.
     * 
     * @param entity The MapEntity being removed
     */
    public void doRemoveEntity(MapEntity entity) {

      // The location is kept for the removal sound, which is issued after setMap(null).
      MapPixelLocation location = entity.getLocation();

      /* remove entity from list based on type */
      if (entity.isBeing()) {
        beings.remove(entity);
        if (entity.isPlayer()) {
          players.remove(entity);
        }
        if (entity.isMonster()) {
          monsters.remove(entity);
        }
      }
      else if (entity.isItem()) {
        items.remove(entity);
      }
      else if (entity.isTerrain()) {
        terrains.remove(entity);
        if (entity.isTrap()) {
          traps.remove(entity);
        }
      }

      if (entity.isLightSource()) {
        lightSources.remove(entity);
      }
      if (entity.isVisualEffect()) {
        visualEffects.remove(entity);
      }

      entity.setMap(null);

      // if any sound is caused by the entity, emit it
      Sound sound = null;
      // Unlike doAddEntity(), removal makes its sound and reports its event even while inCreation
      // is true.
      if (entity.isItem()) {
        sound = Sound.itemRemoved;
      }

      if (sound != null) {
        this.onSoundIssued(sound, location);
      }

      // emit event that entity was removed from the Map
      this.doRemoveEntity_event.setAll(this, entity);
      reporter.doReport(this.doRemoveEntity_event);
    }




// GETTING MAP ENTITIES BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Return a List containing the entities in <code>entities</code> that are currently in line-of-sight of
     * <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getEntitiesInLOS(MapPixelLocation location, List entities, List use) {

      // use is cleared before entities is read, so use must not be the same list as entities.
      if (use != null) {
        use.clear();
      }
      List inLos = (use != null ? use : new ArrayList());

      int numEntities = entities.size();
      for (int i = 0; i < numEntities; i++) {
        MapEntity entity = (MapEntity)entities.get(i);
        // LOS here steps one tile width at a time, keeps from where it is, and ignores Beings.
        if (getCanSee(location, entity.getLocation(), tileSize.width, false, false, null, null)) {
          inLos.add(entity);
        }
      }

      return inLos;
    }


    /**
     * Get a List of entities in the specified current List which are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getEntitiesInRange(MapPixelLocation location, MapPixelDistance range, List entities, List use) {

      if (use != null) {
        use.clear();
      }
      List inRange = (use != null ? use : new ArrayList());

      int numEntities = entities.size();
      for (int i = 0; i < numEntities; i++) {
        MapEntity entity = (MapEntity)entities.get(i);

        if (MapPixelLocationUtil.isDistanceAtMost(location, entity.getLocation(), range)) {
          inRange.add(entity);
        }
      }

      return inRange;
    }




    /** Convenience shared List used in getEntitiesInLOSAndRange(). */
    private List getEntitiesInLOSAndRange_use = new ArrayList();


    /**
     * Return a List containing the entities in <code>entities</code> that are within both <code>range</code>
     * and line-of-sight of <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getEntitiesInLOSAndRange(MapPixelLocation location, MapPixelDistance range, List entities, List use) {

      // The range filter runs first, so the LOS trace runs only for entities already in range. Its
      // result goes into a shared list that the LOS pass reads from.
      return getEntitiesInLOS(location, getEntitiesInRange(location, range, entities,
                                                          getEntitiesInLOSAndRange_use), use);
    }




// GETTING AND OPERATING UPON MONSTERS (AND OTHER BEINGS) BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Return a List containing the Beings in the Map.
     */
    public final List getBeings() {
      return beings;
    }


    /**
     * Get a List of Beings in the Map that are currently in the line-of-sight of <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getBeingsInLOS(MapPixelLocation location, List use) {
      return getEntitiesInLOS(location, beings, use);
    }


    /**
     * Get a List of Beings in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getBeingsInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, beings, use);
    }


    /**
     * Get a List of Beings which are within both range and line-of-sight of <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getBeingsInLOSAndRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInLOSAndRange(location, range, beings, use);
    }



    /**
     * Return a List containing the Monsters currently on the level.  This list is not modified by the
     * caller.
     */
    public final List getMonsters() {
      return monsters;
    }


    /**
     * Get a Monster in the Map of a given type, if one exists.
     */
    public Monster getMonsterOfType(MonsterType type) {
      int numMonsters = monsters.size();
      for (int i = 0; i < numMonsters; i++) {
        Monster monster = (Monster)monsters.get(i);
        if (monster.isOfType(type)) {
          return monster;
        }
      }
      return null;
    }


    /**
     * Get a List of Monsters in the Map that are currently in the line-of-sight of <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getMonstersInLOS(MapPixelLocation location, List use) {
      return getEntitiesInLOS(location, monsters, use);
    }


    /**
     * Get a List of Monsters in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getMonstersInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, monsters, use);
    }


    /**
     * Get a List of Monsters which are within both range and line-of-sight of <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getMonstersInLOSAndRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInLOSAndRange(location, range, monsters, use);
    }


    /**
     * Get a List of Monsters in the Map that are within <code>range</code> of 
     * <code>location</code> and to which a passible path within <code>range</code> exists, according
     * to the AdjacencyMap (if there is one).
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getMonstersInPassibleRange(MapPixelLocation location, MapPixelDistance range, List use) {

      // With use null this is a fresh list, so the removals below never touch the monsters field.
      List monsters = getMonstersInRange(location, range, use);

      // Without an AdjacencyMap, range alone decides.
      if (adjacencyMap == null) {
        return monsters;
      }

      for (int i = 0; i < monsters.size(); i++) {
        Monster monster = (Monster) monsters.get(i);
        if (!(adjacencyMap.getPathExists
              (location, monster.getLocation(), range, true).pathExists)) {
          // Decrementing i rechecks the element that shifts into slot i after the removal.
          monsters.remove(i--);
        }
      }
   
      return monsters;
    }




// GETTING AND OPERATING UPON PLAYERS BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Return a List containing the Players currently on the level.  This list is not modified by the
     * caller.
     */
    public final List getPlayers() {
      return players;
    }


    /**
     * Get a List of Players in the Map that are currently in the line-of-sight of <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getPlayersInLOS(MapPixelLocation location, List use) {
      return getEntitiesInLOS(location, players, use);
    }


    /**
     * Get a List of Players in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getPlayersInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, players, use);
    }


    /**
     * Get a List of Players which are within both range and line-of-sight of <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getPlayersInLOSAndRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInLOSAndRange(location, range, players, use);
    }



    
// GETTING ITEMS BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Return a List containing the Items currently on the level.  This list is not modified by the
     * caller.
     */
    public final List getItems() {
      return items;
    }


    /**
     * Get a List of Items in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getItemsInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, items, use);
    }

   


// GETTING TERRAINS BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Return a List containing the Terrains currently on the level.  This list is not modified by the
     * caller.
     */
    public final List getTerrains() {
      return terrains;
    }


    /**
     * Get a List of Terrains in the Map that are currently in the line-of-sight of <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getTerrainsInLOS(MapPixelLocation location, List use) {
      return getEntitiesInLOS(location, terrains, use);
    }


    /**
     * Get a List of Terrains in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getTerrainsInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, terrains, use);
    }




// MAP ENTITY LOOKUP

    /**
     * Get the number of moves it takes to move onto the specified location.
     * 
     * @param location The location whose Tile is used to get the movement cost.
     */
    public int getMovementCost(MapPixelLocation location) {
        return getTile(location).getMovementCost();
    }
    
    private MapPixelLocation isRectanglePassible_location = new MapPixelLocation();
    private IsRectanglePassibleResult isRectanglePassible_result = new IsRectanglePassibleResult();

    /**
     * isRectanglePassible() result.
     */
    public static class IsRectanglePassibleResult implements Serializable {
    
      private static final long serialVersionUID = 8815051889809088229L;
      
      /**
       * harmful is set only together with passible left false.
       */
      public boolean passible;
      public boolean harmful;
      public void doInit() {
        passible = false;
        harmful = false;
      }
    }

//***************
// returning a shared object like this is dangerous if nesting calls caches the return value higher up
//***************

    /**
     * Return whether a rectangle centered at <code>location</code> of given <code>size</code> can be
     * placed in the Map.
     * 
     * @param movementType The MovementType of the being moving to <code>location</code>.
     * @param checkForBeing True if it's illegal to place the rectangle on top of a Being in the Map.
     * @param forEntity An entity to ignore when checking for Beings; also the Monster whose view of
     * 			harmfulness is used when checking for harmful Terrains.
     * @param forOtherEntity A second entity to ignore when checking for Beings.
     * @param checkForHarmfulTerrains True if it's illegal to place the rectangle on top of a
     * Terrain harmful to <code>forEntity</code>.
     * 
     * @return The shared result, whose passible field tells whether the rectangle can be placed and
     * whose harmful field tells whether a harmful Terrain was found.  The result is not valid
     * following another call to isRectanglePassible().
     */
    public IsRectanglePassibleResult isRectanglePassible
		(MapPixelLocation location, Dimension size, MovementType movementType,
		 boolean checkForBeing, MapEntity forEntity, MapEntity forOtherEntity, boolean checkForHarmfulTerrains) {

        // The checks run in a fixed order: Tiles, Beings, harmful Terrains, then impassible
        // Terrains. That order decides which reason is reported. harmful can be true only if the
        // Tiles and Beings checks passed.
        IsRectanglePassibleResult result = isRectanglePassible_result;
        result.doInit();

        /* check for untraversibility due to the Tiles in the rectangle */
        MapPixelLocation test = this.isRectanglePassible_location;

        // size / 2 rounds down, so for an odd size the extra pixel lies right of or below
        // location. A width of 5 at x 10 covers x 8 through 12.
        int upperLeftX = location.x - size.width / 2;
        int upperLeftY = location.y - size.height / 2;

        // This samples one pixel per tile width and always ends on the last pixel column. Samples
        // are never more than a tile apart, so no tile the rectangle overlaps is missed. With a
        // tile width of 32 and a rectangle width of 40, i takes 0, 32 and 39. The max(1, ...)
        // makes the final step 1, so the loop stops at 40.
        for (int i = 0; i < size.width; i += (Math.max
                                              (1, Math.min(size.width - i - 1, tileSize.width)))) {
            for (int j = 0; j < size.height; j += (Math.max
                                                   (1, Math.min(size.height - j - 1, tileSize.height)))) {

                test.x = upperLeftX + i;
                test.y = upperLeftY + j;
                if (!getTile(test).isPassible(movementType)) {
                    return result;
                }
            }
        }

        /* check for untraversibility due to Beings in the rectangle */
        if (checkForBeing
            && getFirstEntityInRectangle(location, size, beings, null, forEntity, forOtherEntity) != null) {
            return result;
        }

        /* check for untraversibility due to harmful Terrains in the rectangle */
	if (checkForHarmfulTerrains) {
	  // forEntity is cast to Monster here, so when checkForHarmfulTerrains is true it must be a
	  // Monster or null.
	  if (getFirstHarmfulTerrainInRectangle(location, size, (Monster)forEntity) != null) {
	    result.harmful = true;
	    return result;
	  } 
	}

	/* check for untraversibility due to impassible Terrains in the rectangle */
	if (getFirstImpassibleTerrainInRectangle(location, size, movementType) != null) {
            return result;
        }

	/* success */
        result.passible = true;
        return result;
    }


    /**
     * Return whether all the Tiles in the specified tile rectangle and those adjacent (including
     * diagonally) to it are impassible.  Note that this doesn't consider Beings or Terrains.
     */
    public boolean isRectanglePlusBoundaryAllImpassible(Rectangle rectangle) {

      MapTileLocation location = new MapTileLocation();
      // This walks one tile beyond the rectangle on every side. A 2 by 3 rectangle at (5, 5)
      // checks x 4 to 7 and y 4 to 8, 20 tiles in all. Off-map cells read as Tile.wall.
      for (int i = rectangle.x - 1; i <= rectangle.x+rectangle.width; i++) {
        for (int j = rectangle.y - 1; j <= rectangle.y+rectangle.height; j++) {
          location.setLocation(i, j);
          if (getTile(location).isPassible()) {
            return false;
          }
        }
      }
      return true;
    }


    /**
     * Close the door at <code>location</code>, if there is an open door there.
     * 
     * @param issueSoundToMonsters If false, the door sound is issued to players only.
     */
    public void doCloseDoor(MapPixelLocation location, boolean issueSoundToMonsters) {
      Tile tile = getTile(location);
      if (tile.isOpenDoor()) {
        this.setTile(location, tile.getAssociatedDoor());
        // The flag is inverted into forPlayersOnly.
        this.onSoundIssued(Sound.doorCloses, location, !issueSoundToMonsters);
      }
    }


    /**
     * Return the MapLevel associated with this Map.
     */
    public final MapLevel getLevel() {
      return level;
    }


    /**
     * Searches for the first entity in <code>entities</code> at <code>location</code>.
     * 
     * @return The matching entity, or null if none match.
     */
    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities) {
      return getFirstEntityAt(location, entities, null);
    }


    /**
     * Searches for the first entity in <code>entities</code> at <code>location</code>.
     * 
     * @param criterion The criterion to use when determining whether an entity in <code>entities</code>
     * is acceptable.  If null, then all entities are acceptable.
     * @return The matching entity, or null if none match.
     */
    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities,
                                         EntityCriterion criterion) {
      return getFirstEntityAt(location, entities, criterion, null);
    }

    /**
     * Searches for the first entity in <code>entities</code> at <code>location</code>.  Ignores
     * <Code>ignore</Code>, if specified.
     * 
     * @param criterion The criterion to use when determining whether an entity in <code>entities</code>
     * is acceptable.  If null, then all entities are acceptable.
     * @return The matching entity, or null if none match.
     */
    protected MapEntity getFirstEntityAt(MapPixelLocation location, List entities,
                                         EntityCriterion criterion, MapEntity ignore) {

        MapEntity entity;
	int numEntities = entities.size();

        for (int i = 0; i < numEntities; i++) {
	  entity = (MapEntity)entities.get(i);
	  // ignore may be null; equals(null) is false, so nothing is skipped then. This search uses
	  // equals(), while the rectangle searches compare identity.
	  if (!entity.equals(ignore) && (criterion == null || criterion.isAMatch(entity))
	      && entity.getContains(location)) {
	    return entity;
	  }
        }
        return null;
    }


    /**
     * Returns the first Being in the map at the given location.
     */
    public Being getFirstBeingAt(MapPixelLocation location) {
      return (Being)getFirstEntityAt(location, beings);
    }


    /**
     * Returns the first Player in the map at the given location.
     */
    public Player getFirstPlayerAt(MapPixelLocation location) {
        return (Player)getFirstEntityAt(location, players);
    }


    /**
     * Returns the first Monster in the map at the given location.
     */
    public Monster getFirstMonsterAt(MapPixelLocation location) {
        return (Monster)getFirstEntityAt(location, monsters);
    }


    /**
     * Returns the first Item in the map at the given location.
     */
    public Item getFirstItemAt(MapPixelLocation location) {
        return (Item)getFirstEntityAt(location, items);
    }


    /**
     * Returns the first Terrain in the map at the given location.
     */
    public Terrain getFirstTerrainAt(MapPixelLocation location) {
      return (Terrain)getFirstEntityAt(location, terrains);
    }


    /**
     * Returns the first Trap in the map at the given location.
     */
    public Trap getFirstTrapAt(MapPixelLocation location) {
      return (Trap)getFirstEntityAt(location, this.getTraps());
    }


    /**
     * Returns the first Talker in the map at the given location.
     */
    public Talker getFirstTalkerAt(MapPixelLocation location) {

      EntityCriterion criterion = new EntityCriterion() {
		public boolean isAMatch(MapEntity entity) {
		    return entity instanceof Talker;
		}
	    };
      // Beings are searched before Terrains, so a Talker Being wins over a Talker Terrain at the
      // same location.
      MapEntity entity = getFirstEntityAt(location, beings, criterion);
      if (entity != null) {
        return (Talker)entity;
      }
      return (Talker)getFirstEntityAt(location, terrains, criterion);
    }




    /**
     * Searches for the first entity in <code>entities</code> in the rectangle of given location and size.
     * 
     * @param criterion The criterion to use when determining whether an entity in <code>entities</code>
     * is acceptable.  If null, then all entities are acceptable.
     * 
     * @return The matching entity, or null if none match.
     */
    protected MapEntity getFirstEntityInRectangle(MapPixelLocation location, Dimension size, List entities,
                                                  EntityCriterion criterion) {
	return getFirstEntityInRectangle(location, size, entities, criterion, null, null);
    }

    private Rectangle getFirstEntityInRectangle_rectangle = new Rectangle();

    /**
     * Searches for the first entity in <code>entities</code> in the rectangle of given location and size.
     * Ignores <code>ignore</code> and <code>ignoreOther</code>, if specified.
     * 
     * @param criterion The criterion to use when determining whether an entity in <code>entities</code>
     * is acceptable.  If null, then all entities are acceptable.
     *
     * @return The matching entity, or null if none match.
     */
    protected MapEntity getFirstEntityInRectangle(MapPixelLocation location, Dimension size, List entities,
                                                  EntityCriterion criterion, MapEntity ignore, MapEntity ignoreOther) {

	Rectangle rectangle = this.getFirstEntityInRectangle_rectangle;
        rectangle.setLocation(location.x - size.width / 2, location.y - size.height / 2);
        rectangle.setSize(size);

        MapEntity entity;
	int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
	  entity = (MapEntity)entities.get(i);
	  if (entity != ignore && entity != ignoreOther) {
	    if (criterion == null || criterion.isAMatch(entity)) {
	      // Impassible bounds, not full bounds, decide overlap.
	      if (rectangle.intersects(entity.getImpassibleBounds())) {
		return entity;
	      }
	    }
	  }
        }
        return null;
    }


    /**
     * Returns the first Terrain in the Map impassible for the specified MovementType found that
     * intersects the rectangle with given location and size.  Returns null if no such Terrain exists.
     */
    public Terrain getFirstImpassibleTerrainInRectangle(MapPixelLocation location, Dimension size,
							MovementType movementType) {

        // The criterion is a static object shared by every Map, and its movementType is set on
        // each call. Two searches must not run at once.
        getFirstImpassibleTerrainInRectangle_criterion.movementType = movementType;
	return (Terrain)getFirstEntityInRectangle(location, size, terrains,
						  getFirstImpassibleTerrainInRectangle_criterion);
    }

    /**
     * Criterion to use with getFirstEntityInRectangle() in getFirstImpassibleTerrainInRectangle().
     * Provides a member MovementType field to get around criterion instance creation cost.
     */
    private static final class GetFirstImpassibleTerrainInRectangleCriterion implements EntityCriterion {

      public MovementType movementType;
      public boolean isAMatch(MapEntity entity) {
	return !(((Terrain)entity).isPassible
		 (movementType));
      }
    }

    /**
     * A GetFirstImpassibleTerrainInRectangleCriterion instance to use with getFirstEntityInRectangle().
     */
    private static final GetFirstImpassibleTerrainInRectangleCriterion getFirstImpassibleTerrainInRectangle_criterion = new GetFirstImpassibleTerrainInRectangleCriterion();


    /**
     * Returns the first harmful Terrain in the Map found that intersects the rectangle with given
     * location and size.  Returns null if no such Terrain exists.
     * 
     * @param toMonster The Monster that this is to check for whether the rectangle is harmful to
     */
    public Terrain getFirstHarmfulTerrainInRectangle(MapPixelLocation location, Dimension size,
                                                     Monster toMonster) {

      this.getFirstHarmfulTerrainInRectangle_criterion.toMonster = toMonster;
        return (Terrain)getFirstEntityInRectangle(location, size, terrains,
                                                  getFirstHarmfulTerrainInRectangle_criterion);
    }

    /**
     * Criterion to use with getFirstEntityInRectangle() in getFirstHarmfulTerrainInRectangle().
     * Provides a member Monster field to get around criterion instance creation cost.
     */
    private static final class GetFirstHarmfulTerrainInRectangleCriterion
	implements EntityCriterion, Serializable {
        private static final long serialVersionUID = 1431059856193554893L;
        
      private Monster toMonster;
      public boolean isAMatch(MapEntity entity) {
	return ((Terrain)entity).isHarmfulTo(this.toMonster);
      }
    }

    /**
     * A GetFirstHarmfulTerrainInRectangleCriterion instance to use with getFirstEntityInRectangle().
     */
    private final GetFirstHarmfulTerrainInRectangleCriterion getFirstHarmfulTerrainInRectangle_criterion =
        new GetFirstHarmfulTerrainInRectangleCriterion();


    /**
     * Returns the first Monster in the Map found that intersects the rectangle of specified location
     * and size.  Returns null if no such Monster exists.
     */
    public Monster getFirstMonsterInRectangle(MapPixelLocation location, Dimension size) {

	return (Monster)getFirstEntityInRectangle
	    (location, size, beings, getFirstMonsterInRectangleCriterion);
    }

    private static final EntityCriterion getFirstMonsterInRectangleCriterion =
      new EntityCriterion() {
        public boolean isAMatch(MapEntity entity) {
          return entity.isMonster();
        }
      };



// LISTENERS

    /**
     * Register <code>listener</code>, an application object, to receive events from this Map.
     */
    public void doAddListener(Listener listener) {
	this.reporter.doAddListener(listener);
    }
    

    /**
     * Find a nearby location at which a rectangle of the given size is contained in the Map and
     * passible, or return null.
     */
    public MapPixelLocation getNearbyPassibleRectangleLocation(MapPixelLocation location, Dimension size,
                                                         MovementType movementType) {

      return getNearbyPassibleRectangleLocation(location, size, movementType, MapPixelDistance.maxValue);
    }


    /**
     * Find a location within <code>searchRange</code> of <code>location</code> at which a rectangle
     * of the given size is contained in the Map and passible, or return null.  Random locations are
     * tried in ever widening ranges.
     */
    public MapPixelLocation getNearbyPassibleRectangleLocation(MapPixelLocation location, Dimension size,
                                                         MovementType movementType, MapPixelDistance searchRange) {

        // A fresh object is returned, so the caller may keep the result.
        MapPixelLocation test = new MapPixelLocation();
        Rectangle testRect = new Rectangle(size);

        // Each ring widens the random square by one tile width, up to searchRange.distance.
        for (int range = 0; range <= searchRange.distance; range += tileSize.width) {

          // The number of tries grows with the ring: one at range 0, 32 at range 64.
          for (int i = 0; i < (range == 0 ? 1 : range / 2); i++) {

            test.move(location.x + Random.getInt(-range, range), location.y + Random.getInt(-range, range));
            testRect.setLocation(test);
            if ((this.getContainsPixelRectangle(testRect))
                && (isRectanglePassible(test, size, movementType, true, null, null, false).passible)) {
            return test;
            }
          }
        }

        return null;
    }


    /**
     * Return the nearest Player to <code>location</code> in the Map.
     * 
     * @return The nearest Player, or null if the Map contains no Players.
     */
    public Player getNearestPlayer(MapPixelLocation location) {
        return this.getNearestPlayer(location, false);
    }


    /**
     * Return the nearest Player to <code>location</code> in line-of-sight of <code>location</code> in
     * the Map.
     * 
     * @return The nearest Player, or null if the Map contains no Players in line-of-sight of
     * <code>location</code>.
     */
    public Player getNearestPlayerInLOS(MapPixelLocation location) {
	return this.getNearestPlayer(location, true);
    }


    /**
     * Return the nearest Player to <code>location</code> in the Map.  If <code>inLOS</code> is true,
     * consider only nearby Players that can be seen from <code>location</code>.
     * 
     * @return The nearest Player, or null if the Map contains no Players in line-of-sight of
     * <code>location</code>.
     */
    protected Player getNearestPlayer(MapPixelLocation location, boolean inLOS) {

        /* optimized case: only one player */
        if (this.players.size() == 1) {
          // With one Player the distance search is skipped; with inLOS the result is that Player
          // or null.
          Player player = (Player) this.players.get(0);
	  return (inLOS ? (getCanSee(location, player.getLocation(), tileSize.width, false, false, null, null)
			   ? player : null)
		  : player);
        }

	Player nearest = null;
        MapPixelDistance minDistance = new MapPixelDistance(Integer.MAX_VALUE);
	int numPlayers = this.players.size();

	// find the nearest Player to location
        for (int i = 0; i < numPlayers; i++) {
	  Player player = (Player) this.players.get(i);
	  MapPixelLocation playerLocation = player.getLocation();
	  MapPixelDistance distance = MapPixelLocationUtil.getDistance(location, playerLocation);
	  // Strict less-than keeps the earlier Player on ties. The LOS trace runs only for a Player
	  // already nearer than the best so far.
	  if (distance.distance < minDistance.distance
	      && (!inLOS || getCanSee(location, playerLocation, tileSize.width, false, false, null, null))) {
	    nearest = player;
	    minDistance.distance = distance.distance;
	  }
        }
        return nearest;
    }


    /**
     * A convenience shared Dimension object representing one pixel.
     */
    public static final Dimension onePixelRectangle = new Dimension(1, 1);

    /**
     * Convenience temporary performance variable.
     */
    private MapPixelLocation getRandomPassibleRectangleLocation_test = new MapPixelLocation();

    /**
     * Return a random location in the Map at which a rectangle of the given size is passible for
     * walking, or null if none is found after 1000 tries.  The returned object is shared and is
     * reused by the next call.
     */
    public MapPixelLocation getRandomPassibleRectangleLocation(Dimension rectSize) {

      MapPixelLocation test = this.getRandomPassibleRectangleLocation_test;

      for (int i = 0; i < 1000; i++) {
        // The upper bounds shrink by the rectangle size, keeping the candidate at least rectSize
        // pixels from the right and bottom edges.
        test.setLocation(Random.getInt(0, size.width * tileSize.width - 1 - rectSize.width),
                         Random.getInt(0, size.height * tileSize.height - 1 - rectSize.height));
        // Candidates are always tested as walking, with Beings blocking.
        if (isRectanglePassible(test, rectSize, MovementType.walking, true, null, null, false).passible) {
            return test;
        }
      }

        return null;
    }


    /** Convenience temporary performance variable. */
    private MapPixelLocation getRandomPassibleRectangleLocationInRange_center = new MapPixelLocation();
    private MapPixelLocation getRandomPassibleRectangleLocationInRange_upLeft = new MapPixelLocation();
    private Rectangle getRandomPassibleRectangleLocationInRange_testRect = new Rectangle();


    /**
     * Get a random location within <code>range</code> of <code>location</code> in the Map
     * at which a rectangle of size <code>rectSize</code> can be legally placed, checking to ensure
     * the rectangle is contained within the Map Tiles.  The rectangle is tested at up to numTries
     * random locations (within range of location) -- where the random location is the center of
     * the rectangle -- for legality.  If a legal location is found, return it.  Otherwise, return null.
     * 
     * @param location The location whose vicinity the return value must be in.
     * @param rectSize The size of the rectangle to test for placement legality.
     * @param range The maximum distance of the returned point from <code>location</code>.
     * @param movementType The MovementType of the being moving to <code>location</code>.
     * @param checkForBeing True if it's illegal to place the rectangle on top of a Being in the Map.
     * 
     * @return A random point where the rectangle can be placed, or null if no legal point was
     * found after numTries attempts.
     */
    public MapPixelLocation getRandomPassibleRectangleLocationInRange(MapPixelLocation location,
                                                                      Dimension rectSize,
                                                                      MapPixelDistance range,
                                                                      int numTries,
                                                                      MovementType movementType,
                                                                      boolean checkForBeing) {

      /* rectangle for quick check as to whether random location in range is within Tiles */
      MapPixelLocation center = this.getRandomPassibleRectangleLocationInRange_center;
      MapPixelLocation upLeft = this.getRandomPassibleRectangleLocationInRange_upLeft;
      Rectangle testRect = this.getRandomPassibleRectangleLocationInRange_testRect;
      testRect.setSize(rectSize);

      for (int i = 0; i < numTries; i++) {

	int distance = range.distance;
	center.setLocation(location.x + Random.getInt(-distance, distance),
			   location.y + Random.getInt(-distance, distance));
	upLeft.setLocation(center.x - rectSize.width / 2, center.y - rectSize.height / 2);
	// The containment test uses the rule of getContainsPixelRectangle(), so rectangles touching
	// the map's first or last pixel are rejected.
	testRect.setLocation(upLeft);

	// test rectangle's containment in Tiles
	if (this.getContainsPixelRectangle(testRect)) {

	  // test rectangle's passibility (except for its size, for performance)
	  if (isRectanglePassible(center, onePixelRectangle, movementType, checkForBeing, null, null, false).passible) {

	    // test rectangle-size-specific passibility
	    if (isRectanglePassible(center, rectSize, movementType, checkForBeing, null, null, false).passible) {
	      // This is the shared center, overwritten by the next call. A location from
	      // getNearbyPassibleQuarterTileLocation() is a fresh object.
	      return center;
	    }
	    else {

	      // the center is passible but the full rectangle isn't; try a nearby quarter-tile location
	      MapPixelLocation nearby = getNearbyPassibleQuarterTileLocation(center, rectSize, movementType, null, null);
	      if (nearby != null) {
		return nearby;
	      }
	    }
	  }
	}
      }

      return null;
    }


    /**
     * Identical to getRandomPassibleRectangleLocationInRange(), except that the location is
     * also tested for line-of-sight, and only a place that is NOT in line-of-sight of
     * <code>losFrom</code> is returned.
     */
    public MapPixelLocation getRandomPassibleRectangleLocationNotInLOS(MapPixelLocation rangeFrom,
                                                                       MapPixelLocation losFrom,
                                                                       Dimension rectSize,
                                                                       MapPixelDistance range,
                                                                       int numTries,
                                                                       MovementType movementType,
                                                                       boolean checkForBeing) {
      return getRandomPassibleRectangleLocationUsingLOSAndRange
        (rangeFrom, losFrom, rectSize, false, range, numTries, movementType, checkForBeing);
    } 


    /**
     * Identical to getRandomPassibleRectangleLocationInRange(), except that the location is
     * also tested for line-of-sight, and only a place that is in line-of-sight of
     * <code>location</code> is returned.
     */
    public MapPixelLocation getRandomPassibleRectangleLocationInLOSAndRange(MapPixelLocation location,
                                                                            Dimension rectSize,
                                                                            MapPixelDistance range,
                                                                            int numTries,
                                                                            MovementType movementType,
                                                                            boolean checkForBeing) {
      return getRandomPassibleRectangleLocationUsingLOSAndRange
        (location, location, rectSize, true, range, numTries, movementType, checkForBeing);
    }



    /**
     * Shared body of the NotInLOS and InLOSAndRange variants. It returns a passible location whose
     * visibility from losFrom equals inLOS.
     */
    protected MapPixelLocation getRandomPassibleRectangleLocationUsingLOSAndRange
					 (MapPixelLocation rangeFrom,
                                          MapPixelLocation losFrom,
                                          Dimension rectSize,
                                          boolean inLOS,
                                          MapPixelDistance range,
                                          int numTries,
                                          MovementType movementType,
                                          boolean checkForBeing) {

      for (int i = 0; i < numTries; i++) {

        // Each outer try runs up to numTries inner tries, so at most numTries squared rectangle
        // searches occur; with 20 that is 400.
        MapPixelLocation test = getRandomPassibleRectangleLocationInRange
          (rangeFrom, rectSize, range, numTries, movementType, checkForBeing);
        if (test == null) {
          // A null means a whole inner round found no passible place, so no further round is
          // attempted.
          break;
        }

        // test is the shared center. Its visibility is read here, before the next call can
        // overwrite it.
        if (getCanSee(losFrom, test, tileSize.width, false, false, null, null) == inLOS) {
          return test;
        }
      }
      return null;
    }




    /**
     * Return a List of MapPixelLocations of the tiles in <code>tiles</code> that are within
     * <code>range</code> and line-of-sight of <code>location</code>.
     */
    public List getLocationsOfTilesInLOSAndRange(List tiles, MapPixelLocation location, MapTileDistance range) {

      return getLocationsOfTilesInRange(tiles, location, range, true);
    }


    /**
     * Return a List of MapPixelLocations of the tiles in <code>tiles</code> that are within
     * <code>range</code> of <code>location</code> and, if <code>inLOS</code> is true, in
     * line-of-sight of <code>location</code>.
     */
    public List getLocationsOfTilesInRange(List tiles, MapPixelLocation location, MapTileDistance range,
                                            boolean inLOS) {
      MapPixelLocation test = new MapPixelLocation();
      List found = new ArrayList();

      int distance = range.distance;
      // The search area is a square of tiles: range 2 covers 5 by 5, 25 tiles.
      for (int i = -distance; i <= distance; i++) {
        for (int j = -distance; j <= distance; j++) {
          test.move(location.x + i * tileSize.width, location.y + j * tileSize.height);
          // This is the pixel overload, so candidates off the map are skipped.
          if (this.getContainsLocation(test)) {
            if (inLOS) {
              // check LOS to the corner of the tile nearest to location; a failure on the last
              // step still counts as seen
              TileSizeUtil.getNearestTileCorner(test, location, test);
              // test now holds the nearest corner rather than where it started. A trace blocked
              // only on its last step still counts, so opaque tiles facing location are found.
              if (!getCanSee(location, test, tileSize.width, false, false, null, null)
                  && !getCanSeeFailedOnLastStep()) {
                continue;
              }
            }

            // determine whether the Tile at the MapPixelLocation is one of the passed tiles
            Tile tile = this.getTile(test);
            int numTiles = tiles.size();
            for (int k = 0; k < numTiles; k++) {
              // A match is stored through its tile location, which gives the tile's own pixel
              // location whatever point test held.
              if (tile.equals((Tile)tiles.get(k))) {
                // if so, add the location to the return list
                found.add(TileSizeUtil.getPixelLocation(TileSizeUtil.getTileLocation(test)));
                break;
              }
            }
          }
        }
      }

      return found;
    }


    /**
     * Get the nearest Item in the Map to <code>location</code> whose value in the placement
     * context is at least <code>minValue</code>.  Takes Items in chests into consideration.
     */
    public Item getNearestItem(MapPixelLocation location, int minValue) {

      /* start with items currently present on map */
      List items = new ArrayList(this.getItems());

      /* add Items from Chest Terrains */
      int numTerrains = this.terrains.size();
      // Chest contents are appended to a copy of the items list, leaving the field unchanged.
      for (int i = 0; i < numTerrains; i++) {
	Terrain terrain = (Terrain) this.terrains.get(i);
	if (terrain.isOfType(TerrainType.chest)) {
	  Terrains.Chest chest = (Terrains.Chest) terrain;
          Item item = chest.getItem();
          if (item != null) {
            items.add(item);
          }
	}
      }


      MapPixelDistance minDistance = new MapPixelDistance(Integer.MAX_VALUE);
      Item nearest = null;

      /* find nearest relevant item to location */
      int numItems = items.size();
      for (int i = 0; i < numItems; i++) {
	Item item = (Item) items.get(i);
        // Items below minValue in the placement context are skipped before any distance is
        // computed.
        if (item.getValue(ItemValueContext.placement) >= minValue) {
          MapPixelDistance distance = MapPixelLocationUtil.getDistance(location, item.getLocation());
          // Strict less-than keeps the earlier Item on ties.
          if (distance.distance < minDistance.distance) {
            nearest = item;
            minDistance.distance = distance.distance;
          }
        }
      }

      return nearest;
    }




// GETTING AND OPERATING UPON TRAPS (USING CENTRAL TRAPS LIST) BASED ON PROXIMITY AND
// MISCELLANEOUS CRITERIA

    /**
     * Get a List of Traps in the Map that are currently in the line-of-sight of <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getTrapsInLOS(MapPixelLocation location, List use) {
      return getEntitiesInLOS(location, traps, use);
    }


    /**
     * Get a List of Traps in the Map that are within <code>range</code> of 
     * <code>location</code>.
     * 
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getTrapsInRange(MapPixelLocation location, MapPixelDistance range, List use) {
      return getEntitiesInRange(location, range, traps, use);
    }


    /**
     * Return a List containing the Traps currently on the level.  This List is not modified by the
     * caller.
     */
    public final List getTraps() {
      return traps;
    }




// GETTING AND OPERATING UPON TERRAINS BASED ON PROXIMITY AND MISCELLANEOUS CRITERIA

    /**
     * Get the first Terrain of the given type, if one exists.
     * 
     * @return The first Terrain of the given type in the Map, or null if the Map does not contain a
     * Terrain of type <code>type</code>.
     */
    public Terrain getTerrainOfType(TerrainType type) {
      int numTerrains = terrains.size();
      for (int i = 0; i < numTerrains; i++) {
	Terrain terrain = (Terrain) terrains.get(i);
	if (terrain.isOfType(type)) {
	  return terrain;
	}
      }

      return null;
    }

    

// GETTING OTHER MAP PROPERTIES

    /**
     * Return the size, in tiles, of this Map.
     */
    public final Dimension getSize() {
      return size;
    }


    /**
     * Return the MapMotif used by this Map.
     */
    public final MapMotif getMotif() {
        return motif;
    }




// GETTING ATOMIC MAP PHYSICAL ENTITIES

    /**
     * Get a List of the entities in <code>entities</code> that contain <code>location</code>.
     *
     * @param use A List to use; if specified, it will be cleared and be used to store the result
     */
    public List getEntitiesAt(MapPixelLocation location, List entities, List use) {

        if (use != null) {
            use.clear();
        }
        List at = (use != null ? use : new ArrayList());
        int numEntities = entities.size();
        for (int i = 0; i < numEntities; i++) {
            MapEntity entity = (MapEntity)entities.get(i);
            if (entity.getContains(location)) {
                at.add(entity);
            }
        }
        return at;
    }


    /**
     * @return The ArrayList result of the call to getEntitiesAt() within this method.
     */
    public List getBeingsAt(MapPixelLocation location) {
        return getEntitiesAt(location, beings, null);
    }




// OPERATING ON PATHS BETWEEN MapPixelLocations

    /** Convenience shared FloatPoint used in isLinePassible(). */
    private FloatPoint isLinePassible_current = new FloatPoint();

    private MapPixelLocation isLinePassible_testRectLocation = new MapPixelLocation();
    private Rectangle isLinePassible_rectangle = new Rectangle();
    private IsLinePassibleResult isLinePassible_result = new IsLinePassibleResult();

    /**
     * isLinePassible() result.
     */
    public static class IsLinePassibleResult implements Serializable {
	private static final long serialVersionUID = -6714106194723519437L;
	
	public boolean passible;
	public boolean harmful;
	public void doInit() {
	    passible = false;
	    harmful = false;
	}
    }


//***************
// returning a shared object like this is dangerous if nesting calls caches the return value higher up
//***************

    /**
     * Return whether a mover of size <code>moverSize</code> can travel along a direct line from
     * <code>from</code> to <code>to</code> when considering <code>movementType</code>.  The line
     * is stepped in 4-pixel increments.  An obstruction still counts as passible if
     * <code>toEntity</code>'s bounds intersect the mover's rectangle there.
     *
     * @param movementType The MovementType of the moving (notional) entity.
     * @param checkForHarmfulTerrains If true, a Terrain harmful to <code>fromEntity</code> along the
     *		line sets the harmful field of the result.
     * @return The shared result; it is not valid following another call to isLinePassible().
     */
    public IsLinePassibleResult isLinePassible(MapPixelLocation from, MapPixelLocation to, MovementType movementType,
                                                Dimension moverSize, MapEntity fromEntity, MapEntity toEntity,
						boolean checkForHarmfulTerrains) {

      IsLinePassibleResult result = this.isLinePassible_result;
      result.doInit();

      // get current location, initially fromLocation
      Point2D.Float direction = PointUtil.getUnitVector(from, to);
      int pixelsPerStep = 4;
      direction.x *= pixelsPerStep;
      direction.y *= pixelsPerStep;

      // Both operands are ints. A 30-pixel line gives 7 steps, so the last tested point lies 28
      // pixels along. to itself is tested only when the distance is a multiple of 4, and from is
      // never tested. When from equals to there are no steps and the line is passible.
      int numSteps = MapPixelLocationUtil.getDistance(from, to).distance / pixelsPerStep;

      Point2D.Float current = isLinePassible_current;
      current.setLocation(from.x, from.y);

      MapPixelLocation testRectLocation = this.isLinePassible_testRectLocation;

      for (int i = 0; i < numSteps; i++) {
	current.x += direction.x;
	current.y += direction.y;

	// The float position accumulates and is rounded each step, so rounding error does not build up
	// along the line.
	testRectLocation.setLocation(Math.round(current.x), Math.round(current.y));
	// fromEntity and toEntity are both ignored as blocking Beings, so neither the mover nor its
	// target stops the line.
	IsRectanglePassibleResult rectangleResult = isRectanglePassible
	  (testRectLocation, moverSize, movementType, true, fromEntity, toEntity, checkForHarmfulTerrains);

	// Harm is tested first because isRectanglePassible() reports harmful only with passible false.
	if (checkForHarmfulTerrains && rectangleResult.harmful) {
	  result.harmful = true;
	  return result;
	}

	if (!(rectangleResult.passible)) {
            // This rebuilds the mover's rectangle at the failing step. toEntity's full bounds are
            // tested against it, not the impassible bounds used by the obstruction checks.
            Rectangle rectangle = this.isLinePassible_rectangle;
            rectangle.setLocation(testRectLocation);
            rectangle.x -= moverSize.width / 2;
            rectangle.y -= moverSize.height / 2;
            rectangle.setSize(moverSize);
            // the obstruction is acceptable only if it is where toEntity is reached
            result.passible = (toEntity != null &&
                               toEntity.getBounds().intersects(rectangle));
            return result;
        }
      }

      result.passible = true;
      return result;
    }




// CONTROLLING VISUAL EFFECTS

    /**
     * Return a List of VisualEffects allocated within the Map.
     * The List is owned by the Map and is not modified by the caller.
     */
    public final List getVisualEffects() {
      return visualEffects;
    }




// CONTROLLING LIGHT SOURCES

    /**
     * Return a List of LightSources allocated within the Map.
     * The List is owned by the Map and is not modified by the caller.
     */
    public final List getLightSources() {
        return lightSources;
    }




// MISCELLANEOUS MAP-WIDE SOUND AND EVENT EMISSION METHODS

    /**
     * Tell this Map to issue <code>event</code> to all currently registered listeners.
     */
    public void doEmitEvent(MapEvent event) {
      reporter.doReport(event);
    }


    /**
     * Tell this Map to issue <code>sound</code> within <code>sound.getRange()</code> of
     * <code>location</code>.
     */
    public void onSoundIssued(Sound sound, MapPixelLocation location) {
      this.onSoundIssued(sound, location, false);
    }

    /**
     * Convenience list reused in onSoundIssued().
     */
    private List onSoundIssued_fromBeings = new ArrayList();

    /**
     * Tell this Map to issue <code>sound</code> within <code>sound.getRange()</code> of
     * <code>location</code>.  If <code>forPlayersOnly</code> is true, the sound is only issued to
     * players in range.
     */
    public void onSoundIssued(Sound sound, MapPixelLocation location, boolean forPlayersOnly) {

      /* call onSoundHeard() for each being in range */

      List beings = (forPlayersOnly ? this.getPlayers() : this.getBeings());

      MapPixelDistance range = sound.getRange();

      // the shared list is only used when it is not already in use by an enclosing call
      boolean listReused = this.onSoundIssued_fromBeings.isEmpty();
      // being.onSoundHeard() below may issue another sound and re-enter this method while the
      // shared list still holds this call's beings. The inner call then finds the list non-empty
      // and gets a fresh list instead of clearing this one.
      beings = this.getEntitiesInRange
	(location, range, beings, (listReused ? this.onSoundIssued_fromBeings : null));

      int numBeings = beings.size();
      for (int i = 0; i < numBeings; i++) {

        Being being = (Being) beings.get(i);

        MapPixelLocation beingLocation = being.getLocation();
        MapPixelDistance soundDistance = null;

        // on randomly generated levels, a being out of line-of-sight hears the sound only along a
        // passible path within range
        if (level.isRandomlyGenerated() && !getCanSee
	    (location, beingLocation, tileSize.width, false, false, null, null)) {
          // adjacencyMap is built only when the map is generated. Without it, a being out of sight
          // on a randomly generated level hears nothing.
          if (adjacencyMap == null) {
            continue;
          }
          AdjacencyMap.GetPathExistsResult result =
            adjacencyMap.getPathExists(location, beingLocation, range, false);
          if (!result.pathExists) {
            continue;
          }
          // The heard distance becomes the path length, which can exceed the straight-line
          // distance used for the range filter above.
          soundDistance = result.pathLength;
        }
        else {
          // Beings in sight, and every being on a level that is not randomly generated, get the
          // straight-line distance even through walls.
          soundDistance = MapPixelLocationUtil.getDistance(location, beingLocation);
        }

	being.onSoundHeard(sound, location, soundDistance);
      }

      // Only the call that claimed the shared list empties it, which frees the list for the next
      // outermost call.
      if (listReused) {
	this.onSoundIssued_fromBeings.clear();
      }
    }


    /**
     * Informs the Map that a MapEntity's appearance has changed.
     */
    public void onEntityChangedAppearance(MapEntity entity) {
      reporter.doReport(new MapEvents.EntityChangedAppearance(this));
    }




    /** Convenience temporary performance variable. */
    private MapPixelLocation getNearbyPassibleQuarterTileLocation_location = new MapPixelLocation();


    /**
     * Return a quarter-tile location near <code>location</code> at which a rectangle of the given
     * size is passible and which can be reached along a passible line from <code>location</code>,
     * or null if there is none.
     */
    public MapPixelLocation getNearbyPassibleQuarterTileLocation(MapPixelLocation location, Dimension size,
								 MovementType movementType, MapEntity forEntity,
								 MapEntity toEntity) {

      // This is half a tile, so the grid has two points per tile on each axis. With a tile width
      // of 32 the spacing is 16.
      int quarterTileWidth = tileSize.width / 2;
      int quarterTileHeight = tileSize.height / 2;

      // location is rounded down onto that grid, e.g. x 37 with spacing 16 gives 32.
      int coveringQuarterTileX = location.x - location.x % quarterTileWidth;
      int coveringQuarterTileY = location.y - location.y % quarterTileHeight;

      MapPixelLocation test = this.getNearbyPassibleQuarterTileLocation_location;

      // try the surrounding quarter-tile corners, nearest first: toward toEntity if specified,
      // otherwise toward the nearer side of location's quarter tile
      boolean tryLeftXFirst = (toEntity != null ? toEntity.getLocation().x < location.x
			       : (location.x % quarterTileWidth < quarterTileWidth / 2));
      boolean tryTopYFirst = (toEntity != null ? toEntity.getLocation().y < location.y
			      : (location.y % quarterTileHeight < quarterTileHeight / 2));
      // With x 37 and spacing 16, 37 % 16 is 5, which is below 8, so x 32 is tried before x 48.
      // When toEntity is given, the side facing it is tried first instead.
      int firstX = coveringQuarterTileX + (tryLeftXFirst ? 0 : quarterTileWidth);
      int firstY = coveringQuarterTileY + (tryTopYFirst ? 0 : quarterTileHeight);
      int secondX = coveringQuarterTileX + (!tryLeftXFirst ? 0 : quarterTileWidth);
      int secondY = coveringQuarterTileY + (!tryTopYFirst ? 0 : quarterTileHeight);

      for (int i = 0; i <= 4; i++) {

        switch (i) {
        case 0: test.setLocation(firstX, firstY); break;
        case 1: test.setLocation(firstX, secondY); break;
        case 2: test.setLocation(secondX, firstY); break;
        case 3: test.setLocation(secondX, secondY); break;
        }

        // check that the rectangle fits there
        if (!(this.isRectanglePassible(test, size, movementType, true,
						       forEntity, toEntity, false) .passible)) {
	  continue;
        }

        // check that it can be reached from location
	if (this.isLinePassible(location, test, movementType, size, forEntity, toEntity, false).passible) {
	  // test is a shared field overwritten by the next call, so a copy is returned.
	  return new MapPixelLocation(test);
	}
      }

      return null;
    }


    /** Convenience temporary variable for performance. */
    private MapPixelLocation getCanSeeAnyPartOfRectangle_location = new MapPixelLocation();


    /**
     * Returns whether <code>from</code> has line-of-sight to the center or any corner of a
     * rectangle centered at <code>to</code> with size <code>rectangleSize</code>.
     */
    public boolean getCanSeeAnyPartOfRectangle(MapPixelLocation from, MapPixelLocation to,
                                               Dimension rectangleSize) {
      
      // KLUDGE, but faster than allocating a new object
      getCanSeeAnyPartOfRectangle_location.setLocation(to);
      // The value is copied into the shared location so the corner tests below never change the
      // caller's to.
      to = getCanSeeAnyPartOfRectangle_location;
      if (this.getCanSee(from,to,tileSize.width,false,false,null,null)) {
        return true;
      }

      int x = to.x;
      int y = to.y;

      int halfWidth = rectangleSize.width / 2;
      int halfHeight = rectangleSize.height / 2;

      // The four corners are tried after the center, for at most five traces.
      to.x = x - halfWidth;
      to.y = y - halfHeight;
      if (this.getCanSee(from,to,tileSize.width,false,false,null,null))
        return true;

      to.x = x + halfWidth;
      to.y = y + halfHeight;
      if (this.getCanSee(from,to,tileSize.width,false,false,null,null))
        return true;

      to.x = x - halfWidth;
      to.y = y + halfHeight;
      if (this.getCanSee(from,to,tileSize.width,false,false,null,null))
        return true;

      to.x = x + halfWidth;
      to.y = y - halfHeight;
      if (this.getCanSee(from,to,tileSize.width,false,false,null,null))
        return true;

      return false;
    }


    /** Convenience temporary performance variable. */
    private MapPixelLocation getCanSee_tileCenterFrom = new MapPixelLocation();


    /** Convenience temporary performance variable. */
    private MapTileLocation getCanSee_tileFrom = new MapTileLocation();


    /** Convenience temporary performance variable. */
    private MapPixelLocation getCanSee_current = new MapPixelLocation();


    /** Convenience temporary performance variable. */
    private FloatPoint getCanSee_exact = new FloatPoint();

    
    /**
     * Returns whether there is an uninterrupted line of sight between given points in the Map.
     * 
     * @param pixelsPerStep The number of pixels to advance along the line at each step.
     * @param adjustFromToTileCenter If true, <code>from</code> is first moved to its tile's location.
     * @param beingsBlockLOS If true, Beings other than <code>fromEntity</code> and
     * <code>toEntity</code> block line-of-sight.
     */
    public boolean getCanSee(MapPixelLocation from, MapPixelLocation to,
			     int pixelsPerStep,
			     boolean adjustFromToTileCenter,
			     boolean beingsBlockLOS,
			     MapEntity fromEntity,
			     MapEntity toEntity) {

      // from is swapped for the shared getCanSee_tileCenterFrom, so the caller's object is never
      // changed here.
      if (adjustFromToTileCenter) {
	TileSizeUtil.getTileLocation(from, getCanSee_tileFrom);
	TileSizeUtil.getPixelLocation(getCanSee_tileFrom, getCanSee_tileCenterFrom);
	from = getCanSee_tileCenterFrom;
      }


      // step along the line from from toward to; if arriving at to on the last step, return true
      // immediately; if any step arrives at a location where getBlocksLOS() is true, return false.
      
      Point2D.Float direction = PointUtil.getUnitVector(from, to);
      direction.x *= pixelsPerStep;
      direction.y *= pixelsPerStep;

      // Both operands are ints, so the trace stops short of to by up to pixelsPerStep - 1 pixels,
      // and that remainder is never tested. A 50-pixel line at 16 pixels per step takes 3 steps
      // and covers 48 pixels. A line shorter than one step has no steps and always counts as seen.
      int numSteps = MapPixelLocationUtil.getDistance(from, to).distance / pixelsPerStep;

      Point2D.Float exact = getCanSee_exact;
      exact.setLocation(from.x, from.y);
      MapPixelLocation current = getCanSee_current;

      for (int i = 0; i < numSteps; i++) {
	exact.x += direction.x;
	exact.y += direction.y;
	current.x = Math.round(exact.x);
	current.y = Math.round(exact.y);

        // Landing exactly on to at the final step succeeds before the blocking test, so an opaque
        // tile at to does not hide to itself.
        if (i == numSteps - 1 && current.equals(to)) {
          return true;
        }

        if (getBlocksLOS(current, beingsBlockLOS, fromEntity, toEntity)) {
            // record whether the failure occurred on the last step
            canSeeFailedOnLastStep = (i >= numSteps - 1);
            return false;
        }
      }

      return true;
    }


    /**
     * Returns true if the last failed getCanSee() failed on the last step of its computation.
     */
    public boolean getCanSeeFailedOnLastStep() {
      return canSeeFailedOnLastStep;
    }


    /**
     * @param location The location to check for opacity
     * @param beingsBlockLOS If true consider a location as blocking LOS iff contains an opaque Tile or a Being.
     * If false consider a location as blocking LOS iff contains an opaque Tile.
     * @param ignoreFirst A being at location location that is always to be ignored as a blockage.
     * @param ignoreSecond A second being at location location that is always to be ignored as a blockage.
     */
    public boolean getBlocksLOS (MapPixelLocation location, boolean beingsBlockLOS,
				 MapEntity ignoreFirst, MapEntity ignoreSecond) {

      if (getTile(location).getBlocksLOS()) {
        return true;
      }
      else {
        if (beingsBlockLOS) {
          Being being = getFirstBeingAt(location);
	  if (being != null && being != ignoreFirst && being != ignoreSecond) {
	    return true;
	  }
        }
      }
      return false;
    }




    /**
     * Get the AdjacencyMap for this Map.
     */
    public AdjacencyMap getAdjacencyMap() {
      return adjacencyMap;
    }


    /**
     * Looks in <code>entities</code> for entities which intersect (using getImpassibleBounds())
     * the rectangle centered at <code>location</code> with the given size.
     *
     * @param criterion The criterion to use when examining elements of
     * <code>entities</code>.  If null, then all entities are used.
     * @param ignore An entity to ignore in this matching.
     * @param ignoreOther A second entity to ignore in this matching.
     * @param use An optional List to use to store the result.
     *
     * @return The matching list.
     */
    public List getEntitiesInRectangle(MapPixelLocation location, Dimension size, List entities,
				       EntityCriterion criterion, MapEntity ignore, MapEntity ignoreOther, List use) {

      if (use != null) {
        use.clear();
      }
      List inRect = (use != null ? use : new ArrayList());

      // Odd sizes round the same way as in getFirstEntityInRectangle().
      Rectangle rectangle = new Rectangle(location.x - size.width / 2, location.y - size.height / 2,
					  size.width, size.height);

      MapEntity entity;
      int numEntities = entities.size();
      for (int i = 0; i < numEntities; i++) {
        entity = (MapEntity) entities.get(i);
        if (entity != ignore && entity != ignoreOther) {
          if (criterion == null || criterion.isAMatch(entity)) {
            if (rectangle.intersects(entity.getImpassibleBounds())) {
              inRect.add(entity);
            }
          }
        }
      }
      return inRect;
    }


    /**
     * Return whether any Terrain of the specified type intersects the rectangle of given
     * location and size.
     */
    public boolean isTerrainOfTypeInRectangle(TerrainType type, MapPixelLocation location, Dimension size) {

      // Overlap here uses impassible bounds, and a new list is allocated on every call.
      List terrains = this.getEntitiesInRectangle(location, size, this.getTerrains(), null, null, null, null);
      int numTerrains = terrains.size();
      for (int i = 0; i < numTerrains; i++) {
        Terrain terrain = (Terrain) terrains.get(i);
        if (terrain.isOfType(type)) {
          return true;
        }
      }
      return false;
    }


    /**
     * Inform this Map that a group of changes will occur in it.
     */
    public void onGroupOfChangesToOccur() {
      reporter.doReport(new MapEvents.GroupOfChangesToOccur(this));
    }



    /**
     * Inform this Map that a group of changes has occurred in it.
     */
    public void onGroupOfChangesOccurred() {
      reporter.doReport(new MapEvents.GroupOfChangesOccurred(this));
    }



    // convenience shared variables to make isLit() run faster
    private MapPixelLocation isLit_nearestCorner = new MapPixelLocation();
    private MapPixelLocation isLit_pixelLocation = new MapPixelLocation();
    private MapTileLocation isLit_tileLocation = new MapTileLocation();
    private MapPixelDistance isLit_halfLightRadius = new MapPixelDistance();

  
    public static final class IsLitResult implements Serializable {
        private static final long serialVersionUID = 7938080714514275839L;
        
        public boolean fullyLit;
        public boolean halfLit;
        public void doInit() {
            fullyLit = false;
            halfLit = false;
        }
    }

    

    /**
     * Check if <code>location</code> is lit from some LightSource in the Map.
     *
     * @param toEntity The entity that is to see <code>location</code>; if this is a Player and
     * is using nightVision, partial light is considered to exist at all locations.
     * @param inLosLightSource A LightSource which is known to be in the viewpoint's line-of-sight;
     *		it is moved to the front of the light source list and checked first, without LOS checks.
     */
    public IsLitResult isLit(MapPixelLocation location, MapPixelLocation viewpoint,
            LightSource inLosLightSource, MapEntity toEntity, IsLitResult result) {

        // The caller owns result. It is reset and returned, so one object can serve repeated
        // calls.
        result.doInit();

        if (level.isSelfLit()) {
            result.fullyLit = true;
            result.halfLit = true;
            return result;
        }

	// check the light source known to be in LOS first
	if (inLosLightSource != null && !this.lightSources.isEmpty()
	    && this.lightSources.get(0) != inLosLightSource) {
	  // This reorders the live list that getLightSources() hands out. Nothing iterating that list
	  // may call isLit() meanwhile.
	  this.lightSources.remove(inLosLightSource);
	  this.lightSources.add(0, inLosLightSource);
	}


        result.fullyLit = false;
        result.halfLit = false;
        
        MapPixelLocation center;
        int numLightSources = this.lightSources.size();
        for (int i = 0; i < numLightSources; i++) {

	  LightSource lightSource = (LightSource) this.lightSources.get(i);

	    if (lightSource.isEmittingLight()) {

		// The light's center is snapped from the source's exact location to its tile's pixel
		// location. All distance tests and traces below start from that point.
		TileSizeUtil.getTileLocation(lightSource.getLocation(), this.isLit_tileLocation);
		TileSizeUtil.getPixelLocation(this.isLit_tileLocation, this.isLit_pixelLocation);
		center = this.isLit_pixelLocation;

		MapPixelDistance lightRadius = lightSource.getLightRadius();
		// Light reaches location if location is within the radius and, unless this is the source
		// known to be in line-of-sight, a trace from the center to the corner of location's tile
		// nearest the center is clear.
		if (MapPixelLocationUtil.isDistanceAtMost(center, location, lightRadius)
		    && (lightSource == inLosLightSource
			|| getCanSee(center, TileSizeUtil.getNearestTileCorner
				     (location, center, this.isLit_nearestCorner),
				     tileSize.width, true, false, null, null))) {

		    // An opaque tile counts as lit only if the viewpoint can also see the light's center.
		    // A tile that does not block LOS needs no such check.
		    if (lightSource == inLosLightSource || !(getTile(location).getBlocksLOS())
			|| (getCanSee(viewpoint, center, tileSize.width, true, false, null, null))) {
			// This holds two thirds of the radius, whatever the field name says: a radius of 90
			// pixels gives 60.
			this.isLit_halfLightRadius.distance = lightSource.getLightRadius().distance * 2 / 3;

			// fully lit if within two thirds of the light radius, or if lit by two sources
			boolean fullyLit = MapPixelLocationUtil.isDistanceAtMost
			    (center, location, this.isLit_halfLightRadius);
			// A second source reaching the location makes it fully lit even outside two thirds of
			// either radius, because halfLit is already true from the first source.
			if (fullyLit || result.halfLit) {
			    result.fullyLit = true; 
			}
			result.halfLit = true;
			// Once fully lit, no further source can change the result, so the loop ends early.
			if (result.fullyLit) return result;
		    }
		}
	    }
        }

        // toEntity is dereferenced whenever no source fully lights the location. It must be
        // non-null unless the level is self-lit.
        if (toEntity.isPlayer() && ((Player)toEntity).isUsingNightVision()) {
            result.halfLit = true;
        }

	return result;
    }


    /**
     * If an adjacent level is self-lit, place a temporary light source at the exit leading to it.
     */
    private void doCheckForLightAtExits() {

      if (level.isSelfLit()) {
        return;
      }

      int levelIndex = level.getIndex();
      // The neighbouring level is checked for null before use.
      MapLevel previous = MapLevel.getLevel(levelIndex - 1);
      if (previous != null && previous.isSelfLit()) {
        Terrains.TempLightSource lightSource =
          (Terrains.TempLightSource) TerrainFactory.doCreateTerrain(TerrainType.tempLightSource);
        // The light radius is two tiles.
        lightSource.setLightRadius(new MapPixelDistance(new MapTileDistance(2)));
        // getTerrainOfType() returns null when no up exit exists, so a level following a self-lit
        // one needs an up exit here.
        this.doAddEntity(lightSource, getTerrainOfType(TerrainType.upExit).getLocation());
      }

      MapLevel next = MapLevel.getLevel(levelIndex + 1);
      if (next != null && next.isSelfLit()) {
        Terrains.TempLightSource lightSource =
          (Terrains.TempLightSource) TerrainFactory.doCreateTerrain(TerrainType.tempLightSource);
        lightSource.setLightRadius(new MapPixelDistance(new MapTileDistance(2)));
        // Likewise, a level preceding a self-lit one needs a down exit.
        this.doAddEntity(lightSource, getTerrainOfType(TerrainType.downExit).getLocation());
      }
    }



// INNER TYPES

    /**
     * A criterion for selecting MapEntities.
     */
    protected interface EntityCriterion {
      boolean isAMatch(MapEntity entity);
    }
}
