package selvinor.entities.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place on the player's body where an item is equipped.
 */
public final class EquipLocation implements Serializable
{
	private static final long serialVersionUID = 3620781514405529364L;
	private int		index;
	private String	name;
	/**
	 * Declared before the constants, whose constructors add to it; the list position is the
	 * index.
	 */
	public static List	locations	= new ArrayList(); //of EquipLocation

	public static EquipLocation getLocation(int index)
	{
		return (EquipLocation)locations.get(index);
	}

	private EquipLocation(String name)
	{
		this.name = name;
		locations.add(this);
		index = locations.size() - 1;
	}

	public static EquipLocation	head		= new EquipLocation("head");

	public static EquipLocation	neck		= new EquipLocation("neck");

	public static EquipLocation	body		= new EquipLocation("body");

	public static EquipLocation	feet		= new EquipLocation("feet");

	public static EquipLocation	back		= new EquipLocation("back");

	public static EquipLocation	leftRing	= new EquipLocation("left ring");

	public static EquipLocation	leftHand	= new EquipLocation("left hand");

	public static EquipLocation	rightRing	= new EquipLocation("right ring");

	public static EquipLocation	rightHand	= new EquipLocation("right hand");

	public int getIndex()
	{
		return index;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * Equal by index, so a location read back from a saved game equals the constant.
	 */
	public boolean equals(Object obj)
	{
		return obj instanceof EquipLocation && ((EquipLocation)obj).index == index;
	}

	public int hashCode()
	{
		return index;
	}
}
