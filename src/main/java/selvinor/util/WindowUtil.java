package selvinor.util;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Static helpers for windows.
 */
public final class WindowUtil {
	private WindowUtil() {
	}

	/**
	 * Centres the window, at its current size, on the screen's usable area.
	 */
	public static void doCenterWindow(Window window) {
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = window.getSize();
		window.setLocation(
				screen.x + (screen.width - size.width) / 2,
				screen.y + (screen.height - size.height) / 2);
	}
}
