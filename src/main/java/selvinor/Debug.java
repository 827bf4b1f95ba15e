package selvinor;

/**
 * Whether the debugging aids are on, e.g. PlayFrame's Debug buttons. Off unless the game is
 * started with -Dselvinor.debug=true.
 */
public final class Debug {
	private static final boolean on = Boolean.getBoolean("selvinor.debug");

	private Debug() {
	}

	/**
	 * @return whether the system property selvinor.debug was "true" when this class loaded
	 */
	public static boolean isOn() {
		return on;
	}
}
