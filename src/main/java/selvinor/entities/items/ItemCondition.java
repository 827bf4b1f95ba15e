package selvinor.entities.items;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.util.Random;

/**
 * A condition of an item.
 *
 */
public final class ItemCondition implements Serializable
{
	private static final long serialVersionUID = -4135138382520538726L;
	private int						index;
	private String				name;
	private Color					color;
	private float					valueFraction;
	/**
	 * Declared before the condition constants so the list exists when their constructors add to
	 * it; construction order sets each index.
	 */
	public static List	conditions		= new ArrayList();

	public static ItemCondition getCondition(int index)
	{
		return (ItemCondition)ItemCondition.conditions.get(index);
	}

	/**
	 * @return	any item condition excluding "destroyed".
	 */
	public static ItemCondition getRandomCondition()
	{
		// Starts at 1 to skip destroyed, which is created first and holds index 0.
		return (ItemCondition)ItemCondition.conditions.get(Random.getInt(1,
				ItemCondition.conditions.size() - 1));
	}

	public ItemCondition(String name, Color color, float valueFraction)
	{
		this.name = name;
		this.color = color;
		this.valueFraction = valueFraction;
		conditions.add(this);
		// Index is the list position: destroyed 0, poor 1, fair 2, good 3, excellent 4.
		index = conditions.size() - 1;
	}

	/**
	 * @param condition		[IN].
	 * @return				True if this condition is worse than the given condition.
	 */
	public boolean isWorseThan(ItemCondition condition)
	{
		// A lower index is worse.
		return index < condition.index;
	}

	public static ItemCondition	destroyed	= new ItemCondition("destroyed", Color.white, 0);

	public static ItemCondition	poor		= new ItemCondition("poor", new Color(140, 0, 0), .25f);

	public static ItemCondition	fair		= new ItemCondition("fair", new Color(150, 100, 0), .5f);

	public static ItemCondition	good		= new ItemCondition("good", new Color(0, 140, 0), .75f);

	public static ItemCondition	excellent	= new ItemCondition("excellent", Color.black, 1);
	
	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	public Color getColor()
	{
		return color;
	}

	public float getValueFraction()
	{
		return valueFraction;
	}
	
	/**
	 * @param oldCondition		[IN].  Assumed to be better than this condition.
	 * @return					the fraction difference in the quantity of this item
	 * 							with this condition and the old condition.
	 */
	public float getQuantityFractionalDifference(ItemCondition oldCondition)
	{
		// From excellent (4) to good (3): 1/4 times 4/4 = 0.25. From fair (2) to poor (1): 0.25
		// times 4/2 = 0.5, so 10 items become 5. oldCondition must be above destroyed, or the
		// ratio divides by 0.
		float	difference = ((float)oldCondition.getIndex() - index) / (conditions.size() - 1);
		//scale the difference by how far the old condition is below excellent
		float	excellentToOldRatio = (float)excellent.getIndex() / oldCondition.getIndex();
		return difference * excellentToOldRatio;
	}

	/**
	 * This overloads equals(Object) rather than overriding it, so it is chosen only where the
	 * argument's static type is ItemCondition.
	 */
	public boolean equals(ItemCondition condition)
	{
		return condition.index == index;
	}
}
