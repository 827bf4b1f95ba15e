package selvinor.entities.beings;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

/**
This class is to collect all the randomization that goes on with a character
in a confused state.
*/
public class Confusion implements TileSize
{
  /** 
  Return a location (possibly different from that given) that is around the given
  location suitable for something to move to when confused.  The destination is
  randomly altered half of the time so the player becomes conscious of the
  confusion effect. 
  @param map map we're dealing with.
  @param location location the thing would move towards.
  @param from location of being in question.
  @return location (if not confused in this turn), or a random location
    within the same distance of the being.
  */
  public static MapPixelLocation getModifiedLocation(Map map,
    MapPixelLocation location, MapPixelLocation from)
  {
    // Attempts given to the map search before falling back to the intended location.
    int numTries = 50;

    // Values 0 and 1 give an even chance of leaving the move unchanged.
    int random = Random.getInt(0, 1);
    // half the time remain unchanged
    if (random == 0) 
    {
      return location;
    }
    
    // look for an unoccupied square.  give up after
    // a fixed number of tries
    MapPixelLocation result = map.getRandomPassibleRectangleLocationInLOSAndRange
      (from, tileSize, MapPixelLocationUtil.getDistance(from, 
       location), numTries, MovementType.walking, false);
    // The search uses one tile's size, with the distance to the intended location as its range.
    // Finding nothing keeps the intended location.
    return result != null ? result : location;
  }
}
