/*
 * Resolves a dragon's breath as a cone. It traces lines from the source to spots around the far
 * end of the range and collects the tiles they reach, ordered by distance. It then animates the
 * cone arc by arc and damages each being in it once. The calling thread sleeps while the effect is
 * displayed.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.damage.DamageForm;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

public class DragonBreath
  implements TileSize
  {
  
  public static void doBreath(Map map, MapPixelLocation source, MapPixelLocation target, DamageForm breathType, MapTileDistance range, int strength, int damage, Being sourceBeing)
    {
    // Points one tile apart toward the target, capped at range tiles; the last point is the centre
    // of the cone's far edge.
    List lineThroughTarget = MapPixelLocationUtil.getLineLocations(source, target, tileSize.width, new MapPixelDistance(range.distance * tileSize.width), 0);
    MapPixelLocation end = (MapPixelLocation)lineThroughTarget.get(lineThroughTarget.size() - 1);
    // Longer breath spreads wider: range 8 or more uses a 7 by 7 block of candidate end spots,
    // range 5 to 7 uses 5 by 5, and shorter ranges use 3 by 3.
    int radius = 1;
    if(range.distance >= 8)
      radius = 3;
    else if(range.distance >= 5)
      radius = 2;
    List lines = new ArrayList();
    MapPixelLocation spot = new MapPixelLocation();
    for(int i = -radius; i <= radius; i++)
      {
      for(int j = -radius; j <= radius; j++)
        {
        spot.move(end.x + i * tileSize.width, end.y + j * tileSize.height);
        
        MapPixelDistance distance = MapPixelLocationUtil.getDistance(source, spot);
        // Only spots within one tile of the full range become line ends, so the far edge is
        // roughly an arc; with range 6, spots 5 to 7 tiles from the source are kept.
        if(distance.distance >= (range.distance - 1) * tileSize.width && distance.distance <= (range.distance + 1) * tileSize.width)
          lines.add(MapPixelLocationUtil.getLineLocations(source, spot, tileSize.width, new MapPixelDistance(range.distance * tileSize.width), 0));
        }
      }
    
    HashMap visited = new HashMap();
    List coneLocations = new ArrayList();
    // Point i of every line is taken before point i + 1 of any line, so coneLocations run outward
    // step by step; visited drops points shared by several lines.
    for(int i = 0; i < range.distance; i++)
      {
      int numLines = lines.size();
      for(int j = 0; j < numLines; j++)
        {
        List line = (List)lines.get(j);
        if(i < line.size())
          {
          MapPixelLocation location = (MapPixelLocation)line.get(i);
          if(visited.get(location) == null)
            {
            coneLocations.add(location);
            visited.put(location, location);
            }
          // The blocking tile itself is kept, but the rest of that line is cleared so later steps
          // skip it.
          if(map.getTile(location).getBlocksLOS())
            line.clear();
          }
        }
      }
    
    map.onSoundIssued(Sound.dragonBreathed, source);
    map.onGroupOfChangesToOccur();
    String imageName = (breathType.equals(DamageForm.acid) ? "acidDragonBreath" : "redDragonBreath");
    List effects = new ArrayList();
    MapPixelLocation lastLocation = null;
    MapPixelDistance newArcIndicatorDistance = new MapPixelDistance(2 * tileSize.width);
    int numConeLocations = coneLocations.size();
    for(int i = 0; i < numConeLocations; i++)
      {
      MapPixelLocation location = (MapPixelLocation)coneLocations.get(i);
      
      // A jump of more than two tiles marks the start of the next arc: the current group is shown,
      // then a 30 ms pause follows.
      if(lastLocation != null && !MapPixelLocationUtil.isDistanceAtMost(lastLocation, location, newArcIndicatorDistance))
        {
        map.onGroupOfChangesOccurred();
        ThreadUtil.doSleep(30);
        map.onGroupOfChangesToOccur();
        }
      
      // Every eighth effect also lights a 5-tile radius.
      VisualEffect effect = (i % 8 == 0 ? new LightSourceVisualEffect(imageName, new MapPixelDistance(new MapTileDistance(5))) : new VisualEffect(imageName));
      map.doAddEntity(effect, location);
      effects.add(effect);
      lastLocation = location;
      }
    map.onGroupOfChangesOccurred();
    ThreadUtil.doSleep(400);
    map.onGroupOfChangesToOccur();
    int numEffects = effects.size();
    for(int j = 0; j < numEffects; j++)
      {
      VisualEffect effect = (VisualEffect)effects.get(j);
      map.doRemoveEntity(effect);
      }
    map.onGroupOfChangesOccurred();
    
    List hitBeings = new ArrayList();
    numConeLocations = coneLocations.size();
    for(int i = 0; i < numConeLocations; i++)
      {
      MapPixelLocation location = (MapPixelLocation)coneLocations.get(i);
      List beings = map.getBeingsAt(location);
      int numBeings = beings.size();
      for(int j = 0; j < numBeings; j++)
        {
        Being being = (Being)beings.get(j);
        // The source being is never hit, and hitBeings stops a being that stands in several cone
        // tiles from being hit more than once.
        if(being != sourceBeing && !hitBeings.contains(being))
          {
          being.onHitByDragonBreath(breathType, strength, damage);
          hitBeings.add(being);
          }
        }
      }
    }
    
  }
