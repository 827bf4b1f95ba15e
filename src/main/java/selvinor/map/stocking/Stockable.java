package selvinor.map.stocking;

import selvinor.entities.MapEntity;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/**
 * Something MapStocker can place on a map: an entity type that creates instances of itself.
 */
public interface Stockable
{
	/**
	 * Returns whether this may be stocked on the given map.
	 */
	boolean isValidForMap(Map map);

	/**
	 * Returns how many times this is entered in the random pick; 0 means never.
	 */
	int getFrequency();

	/**
	 * Creates a new entity to be placed on a map.
	 */
	MapEntity doCreateStockInstance();

	/**
	 * Returns whether an instance may be placed at the given location of the map.
	 */
	boolean isPlacementLocationValid(Map map, MapPixelLocation location);
}
