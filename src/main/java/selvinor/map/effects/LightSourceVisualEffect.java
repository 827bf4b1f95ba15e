/*
 * A visual effect that always reports itself as an emitting light source, with a radius fixed at
 * construction. The attack, breath, fireball and laser effects use it for their lit parts.
 */
package selvinor.map.effects;

import selvinor.entities.LightSource;
import selvinor.map.MapPixelDistance;

public final class LightSourceVisualEffect
  extends VisualEffect
  implements LightSource
  {
  private static final long serialVersionUID = 5170717003524771246L;

  private MapPixelDistance lightRadius;
  
  public LightSourceVisualEffect(String _imageName, MapPixelDistance _lightRadius)
    {
    super(_imageName);
    lightRadius = _lightRadius;
    }
  
  public boolean isEmittingLight() { return true; }
  
  public MapPixelDistance getLightRadius() { return lightRadius; }
  
  public boolean isLightSource() { return true; }
  
  }
