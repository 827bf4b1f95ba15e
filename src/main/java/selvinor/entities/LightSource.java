package selvinor.entities;

import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;

/**
 * A map entity that can light the map around it. The map lists it when it is added only if
 * isLightSource() is true then.
 */
public interface LightSource
{
	public boolean isEmittingLight();

	public MapPixelDistance getLightRadius();

	public MapPixelLocation getLocation();
}
