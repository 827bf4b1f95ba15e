package selvinor.entities.beings;

/**
 * How a being moves, which decides the tiles it may cross (see Tile.isPassible). The constants
 * are compared by identity.
 */
public final class MovementType
{
	private final String name;

	private final boolean quiet;

	private final boolean allowsWorkingDoors;

	private MovementType(String name, boolean quiet, boolean allowsWorkingDoors)
	{
		this.name = name;
		this.quiet = quiet;
		this.allowsWorkingDoors = allowsWorkingDoors;
	}

	/** Walks and has hands to open doors. */
	public static final MovementType walking = new MovementType("walking", false, true);

	/** Walks, and cannot pass doors or walls. */
	public static final MovementType walkingNoHands = new MovementType("walking (no hands)", false, false);

	/** Flies over water and opens doors. */
	public static final MovementType flying = new MovementType("flying", true, true);

	/** Flies over water, and cannot pass doors or walls. */
	public static final MovementType flyingNoHands = new MovementType("flying (no hands)", true, false);

	/** Moves through earth and walls. */
	public static final MovementType earthing = new MovementType("earthing", false, false);

	/** Passes through everything, webs included. */
	public static final MovementType ethereal = new MovementType("ethereal", true, false);

	public String getName()
	{
		return name;
	}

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
