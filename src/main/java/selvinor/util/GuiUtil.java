package selvinor.util;

import java.awt.FontMetrics;

/**
 * Static helpers for drawing text.
 */
public final class GuiUtil {
	private GuiUtil() {
	}

	/**
	 * @return the width in pixels of the text drawn with the metrics' font
	 */
	public static int getStringWidth(String text, FontMetrics metrics) {
		return metrics.stringWidth(text);
	}
}
