package selvinor.entities.beings.attacks;

import java.awt.geom.Point2D;

import selvinor.entities.beings.Being;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/** A helper class for managing ranged attacks. */
public class RangedAttackUtil implements TileSize
{
  /** Was the shot really aimed at the given location?  If the attack 
  roll was not good, then there may be a miss accounted for.
  @param attackerLocation location of attacker.
  @param target location the attacker is aiming at.
  @param maxRange attacker's maximum range.
  @param attackerNumberToHit attacker's mod. number to hit.
  @return modified target location after the attack.
  */
  public static MapPixelLocation doModifyTarget(MapPixelLocation attackerLocation, 
    MapPixelLocation target, MapTileDistance maxRange, int attackerNumberToHit)
  {
    MapPixelDistance range = MapPixelLocationUtil.getDistance(attackerLocation, target);
    // Max range is given in tiles and converted to pixels for the ratio.
    int penalty = getPenaltyForRange(range, new MapPixelDistance(maxRange.distance * tileSize.width));
      
    // count the attacker's roll against their number to hit
    int missedBy = Random.getInt(1, 20) - attackerNumberToHit + penalty;
    // the miss distance grows with both the amount missed by and the range
    if (missedBy > 0)
    {
      // but never more than one tile short of the whole range.
      int magnitude = Math.min(range.distance - tileSize.width,
        (int)((missedBy / 8.0f) * (range.distance / 8.0f)));
      // determine direction of a compass to move
      float angle = (float)(Random.getFloat() * 2 * Math.PI);
      // Copy, so the caller's target is not changed by the offset. Missing by 4 at 160 pixels
      // gives (4/8)*(160/8) = 10 pixels, capped at the range minus one tile width.
      target = new MapPixelLocation(target);
      target.x += magnitude * Math.cos(angle);
      target.y += magnitude * Math.sin(angle);
    } // if missedBy > 0
    
    return target;
  } // doModifyTarget
  
  /** What is the attack roll penalty for range?  This is determined by how far the
  target is, proportional to the attacker's max range.
  @param distanceToTarget given distance to target.
  @param attackerRange attacker's range.
  @return penalty to apply to attack roll for range.
  */
  public static int getPenaltyForRange(MapPixelDistance distanceToTarget, MapPixelDistance attackerRange)
  {
    // Scales from 0 to 7 over the attacker's range and rounds to nearest: half range gives
    // rint(3.5) = 4, and targets beyond range get more than 7. attackerRange must be nonzero.
    return (int)Math.rint(7 * ((float)distanceToTarget.distance / attackerRange.distance));  
  }

  /** In order for this class to be useful, we can count on this interface of 
  the attacker.  */
  public static interface RangedAttacker
  {
    /** Get the modifier for an attack vs. the given being.
    @param defender defender of ranged attack.
    @return an attack round modifier for ranged attack.
    */
    public int getRangedToHitModifier(Being defender);
  }

  /**
   * Outcome of the last being rolled against, plus where the projectile stopped.
   */
  public static class DoMakeRangedAttackResult
  {
    public boolean hit;
    public Being beingImpacted;
    public MapPixelLocation impactLocation;
    public int hitBy = 0;
  }
  
  /**
   * Step length in pixels; the number of steps depends on it.
   */
  public static int pixelsPerShotMove = 4;
  
  /** Do a ranged attack from an attacker in the given location shooting a
  projectile to the given target.
  @param attacker attacker; defines which roll modifier to use for ranged attack.
  @param map map we're dealing with.
  @param attackerLocation given location of attacker.
  @param target target of ranged attack.
  @param maxRange max range of attack.
  @param penetrationType attack penetration type.
  @param attackerNumberToHitDefense attacker's number to hit, subtracted from the roll.
  @return result; will be null if the projectile causes no impact (such as it does
    not reach target and lands in an open passible space).
  */
  public static DoMakeRangedAttackResult doMakeRangedAttack(RangedAttacker attacker,
    Map map, MapPixelLocation attackerLocation, MapPixelLocation target, 
    MapTileDistance maxRange, PenetrationType penetrationType, int attackerNumberToHitDefense)
  {
    // move now...
    Point2D.Float direction = PointUtil.getUnitVector(attackerLocation, target);
    // The unit direction is scaled to one step.
    direction.x *= pixelsPerShotMove;
    direction.y *= pixelsPerShotMove;
    
    // number of steps needed to cover the max range
    float numMoves = (maxRange.distance * tileSize.width) / pixelsPerShotMove;
    DoMakeRangedAttackResult result = new DoMakeRangedAttackResult();
    // we'll use this Point2D to track fractional and fulls
    Point2D.Float current = new Point2D.Float(attackerLocation.x, attackerLocation.y);
    // Reused on every step; a returned impactLocation is this same object.
    MapPixelLocation rounded = new MapPixelLocation(attackerLocation);
    // The step count is divided as integers before becoming a float, so it is whole: 160 pixels of
    // range gives 40 steps.
    for (int x=0; x < numMoves; x++)
    {
      current.x += direction.x;
      current.y += direction.y;
      // Fractions build up in current; only the pixel position that gets checked is truncated.
      rounded.move((int)current.x, (int)current.y);
      
      Being being = map.getFirstBeingAt(rounded);
      // Skips the attacker when it is itself a Being standing at the spot.
      if (being != null && being != attacker)
    	{
        // attacks at range get penalty for range
        MapPixelDistance range = MapPixelLocationUtil.getDistance(attackerLocation, rounded);
        int rangePenalty = getPenaltyForRange(range, new MapPixelDistance(maxRange.distance * tileSize.width));
    			
        int roll = Random.getInt(1, 20);
        // The range penalty and the defence number are subtracted from the d20 plus the attacker's
        // modifier.
        int total = roll + attacker.getRangedToHitModifier(being) - attackerNumberToHitDefense - rangePenalty;
        Being.IsAHitResult isAHitResult = being.isARangedHit(total, penetrationType,
        		(attacker instanceof Being) ? (Being)attacker : null);
    			
        result.hit = isAHitResult.hit;
        result.hitBy = isAHitResult.hitBy;
        // a hit or a near miss stops the projectile
        if (isAHitResult.missedBy < 6)
        {
          result.beingImpacted = being;
          result.impactLocation = rounded;
          return result;
        }
        // else result is moot, keep shooting!
      } // if enemy there
      // Checked after beings, so a being on a blocking tile is still rolled against.
      if (map.getTile(rounded).getBlocksLOS())
      {
        // walls stop the projectile
        result.impactLocation = rounded;
        result.hit = false;
        return result;
      }
      // Compares an int with the float step count; this is true only on the final step.
      if (x == numMoves - 1) // projectile reached its max range
      {
        result.impactLocation = rounded;
        result.hit = false;
        return result;
      }
    } // for
    // Reached only when the step count is zero or less, as with a max range of 0, since the last
    // step always returns.
    return null;
  } // doMakeRangedAttack()
} // class RangedAttackUtil
