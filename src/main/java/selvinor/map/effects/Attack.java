/*
 * Animates one projectile from a source to a target, blocking the calling thread until it arrives.
 * The attack's sounds are issued at the source, and an effect entity is added there; it is a light
 * source when the attack type has a light radius. The effect is then moved through points a
 * quarter tile apart along the line and removed.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

public class Attack
  implements TileSize
  {
  public static void doAttack(Map map, MapPixelLocation from, MapPixelLocation to, AttackType attackType)
    {
    // Identical endpoints produce no sound and no animation.
    if(from.equals(to))
      return;
    
    List locations = MapPixelLocationUtil.getLineLocations(from, to, tileSize.width / 4, null, 0);
    
    map.onSoundIssued(attackType.sound, from);
    map.onSoundIssued(attackType.alertSound, from);
    VisualEffect effect = (attackType.lightTileRadius > 0 ? new LightSourceVisualEffect(attackType.imageName, new MapPixelDistance(new MapTileDistance(attackType.lightTileRadius))) : new VisualEffect(attackType.imageName));
    map.doAddEntity(effect, from);
    
    int numLocations = locations.size();
    for(int i = 0; i < numLocations; i++)
      {
      MapPixelLocation location = (MapPixelLocation)locations.get(i);
      long startTime = System.currentTimeMillis();
      map.doMoveEntity(effect, location);
      long timeTaken = System.currentTimeMillis() - startTime;
      // Each step lasts at least 15 ms. A move that took 4 ms is followed by an 11 ms sleep, so a
      // line of 40 points takes at least 600 ms.
      int minimumMovementStepTime = 15;
      if(timeTaken < minimumMovementStepTime)
        ThreadUtil.doSleep(minimumMovementStepTime - timeTaken);
      }
    
    map.doRemoveEntity(effect);
    }
  
  }
