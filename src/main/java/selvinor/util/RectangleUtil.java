package selvinor.util;

import java.awt.Rectangle;

/**
 * Static helpers for rectangles.
 */
public final class RectangleUtil {
	private RectangleUtil() {
	}

	/**
	 * @return a new rectangle with the same centre, its width and height multiplied by factor;
	 *         r is not changed
	 */
	public static Rectangle getEnlargedVersion(Rectangle r, float factor) {
		int width = Math.round(r.width * factor);
		int height = Math.round(r.height * factor);
		return new Rectangle(
				r.x + (r.width - width) / 2,
				r.y + (r.height - height) / 2,
				width, height);
	}
}
