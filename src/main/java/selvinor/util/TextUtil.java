package selvinor.util;

/**
 * Static helpers for display text.
 */
public final class TextUtil {
	private TextUtil() {
	}

	/**
	 * @return the modifier with its sign: "+2", "0", "-1"
	 */
	public static String doFormatModifier(int modifier) {
		return modifier > 0 ? "+" + modifier : String.valueOf(modifier);
	}
}
