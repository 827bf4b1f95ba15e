package selvinor;

import java.awt.Image;
import java.util.HashMap;

import selvinor.util.ImageUtil;

/**
 * The game's images, each loaded once and shared.
 */
public final class Images {
	private static HashMap images = new HashMap(); //of String to Image

	/** The icon of the game's windows. */
	public static final Image iconImage = getImage("icon");

	private Images() {
	}

	/**
	 * @param name the image name as ImageUtil takes it, e.g. "items/torch"
	 * @return the image, loaded on the first call for the name
	 */
	public static synchronized Image getImage(String name) {
		Image image = (Image) images.get(name);
		if (image == null) {
			image = ImageUtil.doLoadImage(name);
			images.put(name, image);
		}
		return image;
	}
}
