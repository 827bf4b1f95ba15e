/*
 * Shows an instant beam. Effect entities are placed at every point a quarter tile apart along the
 * line in one group of changes, held for 400 ms, then removed in a second group. The calling
 * thread sleeps during the hold.
 */
package selvinor.map.effects;

import java.util.ArrayList;
import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

public class Laser
  implements TileSize
  {
  
  public static void doLaser(Map map, MapPixelLocation from, MapPixelLocation to)
    {
    List locations = MapPixelLocationUtil.getLineLocations(from, to, tileSize.width / 4, null, 0);
    
    map.onGroupOfChangesToOccur();
    List effects = new ArrayList();
    int numLocations = locations.size();
    for(int i = 0; i < numLocations; i++)
      {
      MapPixelLocation location = (MapPixelLocation)locations.get(i);
      
      // Every eighth point also emits light with a 2-tile radius, so the beam is lit without every
      // segment being a light source.
      VisualEffect effect = (i % 8 == 0 ? new LightSourceVisualEffect("laser", new MapPixelDistance(new MapTileDistance(2))) : new VisualEffect("laser"));
      map.doAddEntity(effect, location);
      effects.add(effect);
      }
    
    map.onGroupOfChangesOccurred();
    ThreadUtil.doSleep(400);
    map.onGroupOfChangesToOccur();
    
    int numEffects = effects.size();
    for(int i = 0; i < numEffects; i++)
      {
      VisualEffect effect = (VisualEffect)effects.get(i);
      map.doRemoveEntity(effect);
      }
    map.onGroupOfChangesOccurred();
    }
  
  }
