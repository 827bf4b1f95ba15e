package selvinor.entities.beings;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

/**
 * Static helpers that move beings: random teleport, knockback and leaping. Implementing TileSize
 * gives access to tileSize, which turns tile counts into pixels.
 */
public class BeingUtil implements TileSize
{
  /**
  Teleport a being randomly within the map.
  */
  public static void doTeleportRandomlyWithinMap(Being being, Map map)
  {
    // first see if there's even any place to go
    MapPixelLocation location = map.getRandomPassibleRectangleLocation(being.getSize());
    // With no free spot of the being's size anywhere, nothing happens: no effect, no move and no
    // player notification.
    if (location == null) return;

    // first clear from current location
    VisualEffect lastFrame = Teleport.doTeleport(map, being.getLocation(), true, true);
    // then move to new location
    map.doMoveEntity(being, location);
    // remove the last frame of the outgoing effect
    map.doRemoveEntity(lastFrame);
    // now show the arrival at the new location
    Teleport.doTeleport(map, location, false, false);
    
    // Players are told only after both the move and the arrival effect.
    if (being instanceof Player)
    {
      ((Player)being).onTeleported();
    }
  }
  
  /**
  Purpose: throw a hit mob back away from whoever/whatever hit them.
  */
  public static void doKnockBeingBack(Being being, Point knockerLocation, int damage, int power)
  {
    // Knockback advances in steps of this many pixels, so the distance is cut to a multiple of it:
    // 70 pixels gives 17 steps covering 68.
    int pixelsPerMove = 4;
    MapPixelDistance knockbackDistance = new MapPixelDistance(being.getBaseKnockbackDistance());
    // Each point of power adds one tile width to the being's base distance.
    knockbackDistance.distance += power * tileSize.width;
    // There is nothing to do when the total is zero or negative.
    if (knockbackDistance.distance < 1) return;
    // we will use a copy of the location to unconditionally break links with being's location
    MapPixelLocation location = new MapPixelLocation(being.getLocation());

    // Points from the knocker through the being, so the being is pushed away.
    Point2D.Float direction = PointUtil.getUnitVector(knockerLocation, location);

    /** keep moving in original direction until something stops being. */
    Map map = being.getMap();
    // Stops early when the being dies, including from collision damage taken inside the loop.
    for (int x=0, numMoves = knockbackDistance.distance / pixelsPerMove; x < numMoves && !being.isDead(); x++)
    {
      // move now...
      location.x += direction.x * pixelsPerMove;
      location.y += direction.y * pixelsPerMove;
      Dimension beingSize = being.getSize();
  
      // if being can't get there as a walker, they take damage
      if (!map.isRectanglePassible(location, beingSize, 
            MovementType.walking, true, being, null, false).passible)
      {
        // The knocked-back being is hurt on every blocked step, whatever blocked it.
        being.onInKnockBackCollision(damage);
        
        // hurt something in the way too?
        boolean shouldBreak = true; // reasonable default
        Being closest = null;
        MapPixelDistance closestDistance = null;
        List beings = map.getEntitiesInRectangle(location, beingSize, map.getBeings(), 
          null, being, null, null);
        int numBeings = beings.size();
        for (int q=0; q < numBeings; q++)
        {
          Being test = (Being)beings.get(q);
          if (test == being) continue;
          // find the closest other being in the way
          MapPixelDistance distanceToTest = MapPixelLocationUtil.getDistance(test.getLocation(), location);
          // The strict comparison keeps the first of several equally close beings.
          if (closestDistance == null || distanceToTest.distance < closestDistance.distance)
          {
            closest = test;
            closestDistance = distanceToTest;
          }
        } // for
        if (closest != null)
        {
          // Only the nearest other being is hurt, and by the same damage.
          closest.onInKnockBackCollision(damage);
          // Knockback goes on only if that being died and the spot is now passable. A wall or a
          // surviving being ends it.
          if (closest.isDead())
          {
            // if the obstacle died, keep going when the way is now clear
            if (map.isRectanglePassible(location, beingSize, 
              MovementType.walking, true, being, null, false).passible)
            {
              shouldBreak = false;
            }
          }
        } // if closest != null
        // Breaking before the move leaves the being at its last passable spot.
        if (shouldBreak) break;
      } // if knocked-back being cannot walk in that area

      map.doMoveEntity(being, location);
      // Pausing between steps animates the slide and blocks the calling thread.
      ThreadUtil.doSleep(0, 10);
    } // for
  } // doKnockBeingBack
  
  /**
  Leap the given being to the given location.  The resulting leap may be inaccurate if
  the being's attributes aren't good enough.  It may also fail due to a number of
  reasons, including the location not being passible or not being in LOS or range.
  
  @param strength strength (attribute) of the leaping being.
  @param agility agility (attribute) of the leaping being.
  @return true if the leap succeeded, false otherwise.
  */
  public static boolean doLeap(Being being, MapPixelLocation to,
    int strength, int agility)
  {
    Map map = being.getMap();
    MapPixelLocation from = being.getLocation();
    Dimension beingSize = being.getSize();
    // the target must be passible and within line of sight
    if (map.isRectanglePassible(to, beingSize, 
          MovementType.walking, true, null, null, false).passible 
       && map.getCanSee(from, to, tileSize.width, false, false, null, null))
    {
      // Range is half of strength stat in squares with a minimum range of zero
      MapPixelDistance maxRange = new MapPixelDistance((strength / 2) * tileSize.width);
      // Range is in whole tiles from integer division: strength 9 gives 4 tiles, and strength 1
      // gives 0.
      MapPixelDistance distance = MapPixelLocationUtil.getDistance(from, to);
      if (distance.distance > maxRange.distance)
      {
        if (being.isPlayer())
        {
          ((Player)being).onMessage("You cannot leap that far");
        }
        return false;
      }
      else
      {
        // There is an agility roll with a difficulty that increases with
        // distance.
        int roll = Random.getInt(1, 20) + distance.distance / tileSize.width / 2;
        // The roll adds half the distance in tiles, so a 6-tile leap adds 3. Any result above
        // agility is a miss.
        int missedBy = roll - agility;
        if (missedBy > 0)
        {
          // a missed roll lands up to 1 square off the mark for every 2 missed by,
          // but not more than half the distance
  
          // look for an unoccupied square that will also retain LOS.  give up after
          // a fixed number of tries
          MapPixelDistance maxError = new MapPixelDistance(Math.min(
            distance.distance / 2, (missedBy / 2) * tileSize.width));
          // Error is capped at half the distance and at one tile per 2 points missed, so missing
          // by 1 gives no error.
          MapPixelLocation adjusted = null;
          // Repeats while a spot is found that is out of sight of the start. A null result ends
          // the loop and keeps the aimed target.
          do
          {
            adjusted = map.getRandomPassibleRectangleLocationInRange
              (to, being.getSize(), maxError, 50, being.getMovementType(), true);
          }
          while (adjusted != null && !map.getCanSee(from, adjusted, tileSize.width, 
            false, false, null, null));
          // unlucky?
          if (adjusted != null) to = adjusted;
        }
        
        // The discharge and the sound, both at the starting point, come before the move.
        PowerDischarge.doDischarge(being);
  
        map.onSoundIssued(Sound.leap, from);
        map.doMoveEntity(being, to);
        return true;
  
      } // distance.distance > maxRange.distance
    } // leap location passibility
    else
    {
      // A target that is not passable or not in sight fails silently; only an over-long leap sends
      // the player a message.
      return false;
    }
  } // doLeap
} // class BeingUtil
