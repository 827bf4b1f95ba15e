package selvinor.util;

import java.awt.Component;
import java.awt.Frame;

/**
 * Static helpers for components.
 */
public final class ComponentUtil {
	private ComponentUtil() {
	}

	/**
	 * Walks up the parents, and from a window to its owner, to the first frame.
	 *
	 * @return the frame, or null when there is none
	 */
	public static Frame getParentFrame(Component component) {
		Component c = component;
		while (c != null && !(c instanceof Frame)) {
			c = c.getParent();
		}
		return (Frame) c;
	}
}
