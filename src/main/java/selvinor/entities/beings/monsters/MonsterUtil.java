package selvinor.entities.beings.monsters;

import java.util.List;

import selvinor.entities.beings.player.PlayerUtil;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.PowerDischarge;
import selvinor.tiles.TileSize;

/**
Helper methods for various Monster-related stuff.
*/
public class MonsterUtil implements TileSize
{
  /**
  Activate all monsters within the given range of the given location.
  */
  public static void doActivateMonstersInRange(Map map, MapPixelLocation location, MapTileDistance range)
  {
    // Range is given in tiles and converted to pixels.
    doActivateMonsters(map.getMonstersInRange(location, 
      new MapPixelDistance(range.distance * tileSize.width), null));
  }

  /**
  Activate all the monsters in the given list of monsters.
  */
  public static void doActivateMonsters(List monsters)
  {
    // Every element must be a Monster; anything else fails the cast.
    int numMonsters = monsters.size();
    for (int x=0; x < numMonsters; x++)
    {
      Monster monster = (Monster)monsters.get(x);
      monster.doActivate();
    }
  }

  /**
  Activate all monsters within LOS of the given location.
  */
  public static void doActivateMonstersInLOS(Map map, MapPixelLocation location)
  {
    doActivateMonsters(map.getMonstersInLOS(location, null));
  }
  
  /**
  Attempt a generation at the given location of a monster type.
  @param generateType type of monster to generate.
  @param interval (very rough) interval in turns.
  @return true if a generation was attempted this turn, false otherwise.
  */
  public static boolean doGenerateMonster(Map map, MapPixelLocation location, 
    MonsterType generateType, int interval)
  {
    Game game = Game.getCurrentGame();
    // interval must not be zero. Turns that are multiples of it generate, so interval 10 fires on
    // turns 0, 10 and 20. True is returned even if no spot was found.
    if (game.getTurn() % interval == 0)
    {
      doCreateMonster(map, location, generateType, CreateMonsterReason.generation);
      return true;
    }
    return false;
  }
  
  /**
   * A fixed set of creation reasons, each carrying the text sent to players who can see the
   * location.
   */
  public static class CreateMonsterReason
  {
    public CreateMonsterReason(String message) 
    {
      this.message = message;
    }
    private String message;
    
    public static CreateMonsterReason generation = new CreateMonsterReason("generates!");
    public static CreateMonsterReason summoning = new CreateMonsterReason("summons!");
    public static CreateMonsterReason split = new CreateMonsterReason("splits!");
    
    public String getMessage() { return message; }
  }
  
  /** Distance within which a created monster is placed. */
  private static MapPixelDistance createMonsterPlacementDistance
    = new MapPixelDistance(3 * tileSize.width);
  /**
  Create a monster of the given monster type at the given location.
  @param type type of being to create.
  @param reason reason for creation.
  @return monster spawned if spawn was a success, else null.
  */
  public static Monster doCreateMonster(Map map, MapPixelLocation location, 
     MonsterType type, CreateMonsterReason reason)
  {
    Monster monster = MonsterFactory.doCreateMonster(type);
    // Placement looks within three tiles, using the type's movement type and the created monster's
    // size.
    MapPixelLocation where = map.getNearbyPassibleRectangleLocation(location, 
      monster.getSize(), type.getMovementType(), createMonsterPlacementDistance);
    // When there is no room, the built monster is dropped with no effect and no message.
    if (where == null) return null;
    
    // The effect and the message use the requested location, not the placed one.
    PowerDischarge.doDischarge(map, location);
    map.doAddEntity(monster, where);
    PlayerUtil.doSendMessageToPlayersInLOS(map, location, reason.getMessage());
    return monster;
  } // doCreateMonster
  
} // MonsterUtil
