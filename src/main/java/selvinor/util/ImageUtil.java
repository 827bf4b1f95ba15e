package selvinor.util;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Loads the game's images: "images/" + name + ".png" on the classpath. Names may hold
 * sub-folders, e.g. "items/torch".
 */
public final class ImageUtil {
	private ImageUtil() {
	}

	private static URL getUrl(String name) {
		String path = "images/" + name + ".png";
		URL url = ImageUtil.class.getClassLoader().getResource(path);
		if (url == null) {
			throw new IllegalArgumentException("No image " + path);
		}
		return url;
	}

	/**
	 * @return the image, fully loaded
	 * @throws IllegalArgumentException when there is no such image, or it cannot be read
	 */
	public static Image doLoadImage(String name) {
		try {
			return ImageIO.read(getUrl(name));
		} catch (IOException e) {
			throw new IllegalArgumentException("Image " + name + " cannot be read", e);
		}
	}

	/**
	 * Reads the width and height from the file's header, without decoding the pixels.
	 *
	 * @throws IllegalArgumentException when there is no such image, or it cannot be read
	 */
	public static Dimension getSizeWithoutLoading(String name) {
		try (InputStream in = getUrl(name).openStream();
				ImageInputStream stream = ImageIO.createImageInputStream(in)) {
			Iterator readers = ImageIO.getImageReaders(stream);
			if (!readers.hasNext()) {
				throw new IOException("unknown format");
			}
			ImageReader reader = (ImageReader) readers.next();
			try {
				reader.setInput(stream, true, true);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Image " + name + " cannot be read", e);
		}
	}
}
