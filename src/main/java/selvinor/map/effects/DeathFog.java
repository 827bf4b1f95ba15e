/*
 * Spawns death fog terrain in square rings around a location. Each cloud gets the same strength
 * and, outside the centre, a drift pointing away from it.
 */
package selvinor.map.effects;

import selvinor.Sound;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.TileSize;
import selvinor.util.FloatPoint;

public class DeathFog
  implements TileSize
  {
    
  public static void doFog(Map map, MapPixelLocation location, int strength)
    {
    map.onSoundIssued(Sound.deathFog, location);
    
    MapPixelLocation spot = new MapPixelLocation();
    int maxRange = 2;
    for(int k = 0; k <= maxRange; k++)
      {
      for(int i = -k; i <= k; i++)
        {
        for(int j = -k; j <= k; j++)
          {
          // Keeps only cells on the edge of ring k and drops the four corners of the outer ring:
          // at most 1 + 8 + 12 = 21 cells, fewer where cells fall outside the map.
          if((i == k || i == -k || j == k || j == -k) && !(k == maxRange && (i == k || i == -k) && (j == k || j == -k)))
            {
            spot.move(location.x + i * tileSize.width, location.y + j * tileSize.height);
            if(map.getContainsLocation(spot))
              {
              Terrains.DeathFog fog = (Terrains.DeathFog)TerrainFactory.doCreateTerrain(TerrainType.deathFog);
              map.doAddEntity(fog, spot);
              fog.setStrength(strength);
              if(k != 0)
                {
                int absI = Math.abs(i);
                int absJ = Math.abs(j);
                // The direction is (i, j) divided by |i| + |j| and scaled by the ring number; i =
                // 2, j = 1 on ring 2 gives about (1.33, 0.67).
                fog.setDriftDirection(new FloatPoint((float)i / (absI + absJ) * k,(float)j / (absI + absJ) * k));
                }
              }
            }
          }
        }
      }
    }
    
  }
