/*
 * Resolves a fireball explosion and picks skewed targets for it. doFireball optionally animates
 * the flight, then shows a two-frame blast with a wide light at the target for about 800 ms. After
 * that it damages items, terrains and beings within one and a half tiles, in that order.
 * getSkeweredTargetLocation shifts the aim to a random nearby spot that the caster can still see.
 */
package selvinor.map.effects;

import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.items.Item;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.tiles.TileSize;
import selvinor.util.ThreadUtil;

public class Fireball
  implements TileSize
  {
  
  public static void doFireball(Map map, MapPixelLocation from, MapPixelLocation to, int strength)
    {
    // A null source skips the flight animation, so only the explosion happens.
    if(from != null)
      Attack.doAttack(map, from, to, AttackType.fireball);
    
    // Created without an image; the loop below supplies the frames.
    VisualEffect effect = new LightSourceVisualEffect(null, new MapPixelDistance(new MapTileDistance(15)));
    map.doAddEntity(effect, to);
    
    map.onSoundIssued(Sound.fireballBlast, to);
    
    for(int i = 1; i <= 2; i++)
      {
      effect.setImageName("fireball" + i);
      ThreadUtil.doSleep(400);
      }
    
    map.doRemoveEntity(effect);
    
    // damage items
    List items = map.getItemsInRange(to, new MapPixelDistance(3 * tileSize.width / 2), null);
    int numItems = items.size();
    for(int i = 0; i < numItems; i++)
      {
      Item item = (Item)items.get(i);
      item.onHitByFireball(strength);
      }
    
    // damage terrains
    List terrains = map.getTerrainsInRange(to, new MapPixelDistance(3 * tileSize.width / 2), null);
    int numTerrains = terrains.size();
    for(int i = 0; i < numTerrains; i++)
      {
      Terrain terrain = (Terrain)terrains.get(i);
      terrain.onHitByFireball(strength);
      }
    
    // damage beings
    List beings = map.getBeingsInRange(to, new MapPixelDistance(3 * tileSize.width / 2), null);
    int numBeings = beings.size();
    for(int i = 0; i < numBeings; i++)
      {
      Being being = (Being)beings.get(i);
      being.onHitByFireball(strength);
      }
    }
    
  /** Get a suitable target location for a skewered fireball.  */
  public static MapPixelLocation getSkeweredTargetLocation(Map map, MapPixelLocation from, MapPixelLocation target, MapPixelDistance maxSkewer)
    {
    MapPixelDistance range = MapPixelLocationUtil.getDistance(from, target);
    // The skewer never exceeds the distance to the target; reassigning the parameter leaves the
    // caller's object unchanged.
    if(maxSkewer.distance > range.distance)
      maxSkewer = range;
    // Up to five random candidates are tried, and the first one visible from the source is used;
    // if none qualifies, the original target is returned.
    for(int i = 0; i < 5; i++)
      {
      MapPixelLocation skewered = map.getRandomPassibleRectangleLocationInLOSAndRange(target, tileSize, maxSkewer, 50, MovementType.flyingNoHands, false);
      if(skewered != null && map.getCanSee(from, skewered, tileSize.width, false, false, null, null))
        {
        target = skewered;
        break;
        }
      }
    return target;
    }
    
  }
