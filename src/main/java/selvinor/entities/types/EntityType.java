/*
 * Base for entity kinds that carry a name, an image and a pixel size. Each instance registers
 * itself by name in the static typesMap when constructed, and it loads its image eagerly. Size is
 * set separately by doDetmSize, which must run before isPlacementLocationValid, because that
 * method reads size. Subclasses supply the image directory and the per-point presence test that
 * placement checks at the four corners.
 */
package selvinor.entities.types;

import java.awt.Dimension;
import java.awt.Image;
import java.util.HashMap;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.stocking.Stockable;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;
import selvinor.util.PointUtil;

public abstract class EntityType implements Cloneable, Stockable, TileSize {
	protected String name;
	protected String imageName;
	protected Image image;
	protected Dimension size;
	protected int frequency;

	public static final HashMap typesMap = new HashMap();
	
	public EntityType(String name, String imageName) {
		this.name = name;
		this.imageName = imageName;
		if(imageName != null)
			this.image = ImageUtil.doLoadImage(getImagePath() + imageName);
		// A second type with the same name replaces the earlier entry, and registration happens
		// before any subclass constructor body runs.
		typesMap.put(name, this);
	}
	
	public boolean isPlacementLocationValid(Map map, MapPixelLocation location) {
		//test corners out:
		int x1 = location.x - size.width / 2;
		int x2 = location.x + size.width / 2 - 1;
		int y1 = location.y - size.height / 2;
		int y2 = location.y + size.height / 2 - 1;
		// One point object is reused for all four checks, and && stops at the first corner that
		// fails.
		MapPixelLocation test = new MapPixelLocation();
		return isPresenceLocationValid(map, (MapPixelLocation) PointUtil.set(test, x1, y1)) &&
			   isPresenceLocationValid(map, (MapPixelLocation) PointUtil.set(test, x2, y2)) &&			   
			   isPresenceLocationValid(map, (MapPixelLocation) PointUtil.set(test, x2, y1)) &&
			   isPresenceLocationValid(map, (MapPixelLocation) PointUtil.set(test, x1, y2));	
	}
	
	protected abstract boolean isPresenceLocationValid(Map map, MapPixelLocation location);

	protected void doDetmSize() {
		if(imageName != null)
			this.size = ImageUtil.getSizeWithoutLoading(getImagePath() + imageName);
		else
			this.size = tileSize;
	}
	
	protected abstract String getImagePath();

	public final int getFrequency() {
		return frequency;
	}

	public final String getImageName() {
		return imageName;
	}

	public final String getName() {
		return name;
	}

	public final Dimension getSize() {
		return size;
	}

	public final Image getImage() {
		return image;
	}
	
}
