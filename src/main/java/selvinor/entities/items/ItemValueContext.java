package selvinor.entities.items;

/**
 * What an item's value is asked for, which sets the fraction of its placement value it is worth.
 */
public final class ItemValueContext
{
	private float	valueFraction;
	private boolean	zeroValueIfCursed;

	private ItemValueContext(float valueFraction, boolean zeroValueIfCursed)
	{
		this.valueFraction = valueFraction;
		this.zeroValueIfCursed = zeroValueIfCursed;
	}

	/**
	 * Stocking, chest traps and treasure finding.
	 */
	public static final ItemValueContext	placement		= new ItemValueContext(1, false);

	/**
	 * The price a seller asks of the player.
	 */
	public static final ItemValueContext	buy				= new ItemValueContext(1, false);

	/**
	 * What a buyer offers the player for an item.
	 */
	public static final ItemValueContext	sell			= new ItemValueContext(.5f, true);

	/**
	 * The price of repairing the lost part of the condition.
	 */
	public static final ItemValueContext	repair			= new ItemValueContext(.5f, false);

	/**
	 * The price of identifying an item.
	 */
	public static final ItemValueContext	identification	= new ItemValueContext(.1f, false);

	/**
	 * The experience earned by donating an item.
	 */
	public static final ItemValueContext	experience		= new ItemValueContext(.5f, true);

	public float getValueFraction()
	{
		return valueFraction;
	}

	public boolean isZeroValueIfCursed()
	{
		return zeroValueIfCursed;
	}
}
