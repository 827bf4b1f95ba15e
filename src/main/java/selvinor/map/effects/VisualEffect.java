package selvinor.map.effects;

import java.awt.Dimension;
import java.util.HashMap;

import selvinor.entities.MapEntity;
import selvinor.util.ImageUtil;

/**
 * A base item used for images that are not beings but just changing visuals and usually of short duration.
 * They are given an image, and placed on a map.  
 */
public class VisualEffect extends MapEntity {
	private static final long serialVersionUID = 1001560243963917377L;
	protected String imageName;
/**
 * Map entity constructor.
 *
 * @param imageName			may be null for effects that set their image name later.
 */
public VisualEffect(String imageName) {
	this.imageName = imageName;
	// A null name leaves size unset, so getSize reports 0x0 until an image is named.
	if(imageName != null)
		doDetmSize();
	}
protected String getImageName() {
	return imageName;
	}
/**
 * Sets the image name.
 * 
 * @param imageName		name
 */
public void setImageName(String imageName) {
	this.imageName = imageName;
	doDetmSize();
	onImageToChange();
	// The effect must already be on a map, since the map is told of the new appearance.
	map.onEntityChangedAppearance(this);
	}
public Dimension getSize() {
	return size != null ? size : nominalSize;
	}
public boolean isVisualEffect() {
	return true;
	}
// image sizes cached by image name
private static final HashMap sizes = new HashMap();
private Dimension size;
private void doDetmSize() {
	size = (Dimension)sizes.get(imageName);
	if(size == null) {
		size = ImageUtil.getSizeWithoutLoading(imageName);
		sizes.put(imageName, size);
		}
	}
private static final Dimension nominalSize = new Dimension(0, 0);
/**
 * An effect is visible only when it has an image name.
 */
public boolean isVisible() {
	// An effect with no image name is never drawn.
	return imageName != null;
	}
}
