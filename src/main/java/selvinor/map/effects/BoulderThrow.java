/*
 * Resolves a thrown boulder. It first plays the boulder attack animation from thrower to target.
 * It then walks the boulder from the line point nearest the target onward, past the target by a
 * bounce distance, until a tile blocks line of sight. At each step the boulder terrain is moved, a
 * damage sound is issued, and every being under its footprint rolls to be hit.
 */
package selvinor.map.effects;

import java.awt.Point;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.TileSize;
import selvinor.util.PointUtil;
import selvinor.util.Random;

public class BoulderThrow
  implements TileSize
  {
  
  public static void doThrow(Map map, Terrain boulder, MapPixelLocation from, MapPixelLocation to, int strength, int accuracy)
    {
    Attack.doAttack(map, from, to, AttackType.boulder);
    
    MapPixelDistance range = MapPixelLocationUtil.getDistance(from, to);
    // The effective range is half the strength in tiles, with integer division: strength 7 gives 3
    // tiles.
    int rangePenalty = RangedAttackUtil.getPenaltyForRange(range, new MapPixelDistance(strength / 2 * tileSize.width));
    
    // The bounce carries a third of the range plus one tile past the target, so a 6-tile throw
    // bounces 3 tiles further.
    MapPixelDistance bounceDistance = new MapPixelDistance(range.distance / 3 + tileSize.width);
    List line = MapPixelLocationUtil.getLineLocations(from, to, tileSize.width / 2, new MapPixelDistance(range.distance + bounceDistance.distance), 0);
    
    int toIndex = PointUtil.getIndexOfNearestPoint(to, line);
    MapPixelLocation finalLocation = new MapPixelLocation((Point)line.get(toIndex));
    int numBounces = line.size();
    for(int i = toIndex; i < numBounces; i++)
      {
      MapPixelLocation bounce = new MapPixelLocation((Point)line.get(i));
      // The boulder stops on the last step before a blocking tile; if the first step is blocked,
      // the boulder is not moved here.
      if(map.getTile(bounce).getBlocksLOS())
        break;
      
      finalLocation.setLocation(bounce);
      
      // move boulder
      map.doMoveEntity(boulder, finalLocation);
      map.onSoundIssued(Sound.damage, finalLocation);
      
      List beings = map.getEntitiesInRectangle(bounce, boulder.getSize(), map.getBeings(), null, null, null, null);
      int numBeings = beings.size();
      for(int j = 0; j < numBeings; j++)
        {
        Being being = (Being)beings.get(j);
        
        int roll = Random.getInt(1, 20);
        
        // A d20 roll no higher than accuracy plus the range penalty is a hit. A being under
        // several steps is rolled against once per step.
        if(roll <= accuracy + rangePenalty)
          {
          int damage = Random.getBellCurveInt(1, 10, 4);
          being.onHitByBoulder(strength, damage);
          }
        }
      }
    }
  
  }
