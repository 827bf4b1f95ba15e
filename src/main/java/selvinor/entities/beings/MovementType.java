package selvinor.entities.beings;

/**
 * How a being moves, which decides the tiles it may cross (see Tile.isPassible). The constants
 * are compared by identity.
 */
public final class MovementType
{
	private final boolean quiet;

	private final boolean allowsWorkingDoors;

	private MovementType(boolean quiet, boolean allowsWorkingDoors)
	{
		this.quiet = quiet;
		this.allowsWorkingDoors = allowsWorkingDoors;
	}

	/** Walks and has hands to open doors. */
	public static final MovementType walking = new MovementType(false, true);

	/** Walks, and cannot pass doors or walls. */
	public static final MovementType walkingNoHands = new MovementType(false, false);

	/** Flies over water and opens doors. */
	public static final MovementType flying = new MovementType(true, true);

	/** Flies over water, and cannot pass doors or walls. */
	public static final MovementType flyingNoHands = new MovementType(true, false);

	/** Moves through earth and walls. */
	public static final MovementType earthing = new MovementType(false, false);

	/** Passes through everything, webs included. */
	public static final MovementType ethereal = new MovementType(true, false);

	/**
	 * @return true if moving this way makes no movement sound.
	 */
	public boolean isQuiet()
	{
		return quiet;
	}

	/**
	 * @return true if a being moving this way opens the doors it enters.
	 */
	public boolean getAllowsWorkingDoors()
	{
		return allowsWorkingDoors;
	}
}
