/*
 * Defines map tile kinds as shared constants, each with a passable flag and a line-of-sight flag.
 * Each Tile gets an index from a static counter when it is built. Equality and all the door checks
 * compare these indexes, so a deserialized tile still matches its constant. The door helpers pair
 * each closed door with its open form, both ways.
 */
package selvinor.tiles;

import java.io.Serializable;

import selvinor.entities.beings.MovementType;

public final class Tile implements Serializable
{
	static final private long serialVersionUID = -8634022488046414568L;
	
	private boolean passible;
	private boolean blocksLOS;
	private byte index;
	/**
	 * Declared before the constants so it is already 0 when they are built in textual order.
	 * Moving or adding constants shifts later indexes, so saved tiles would then match the wrong
	 * constant.
	 */
	private static byte lastIndex = 0;
	
	public Tile(
			final boolean passible,
			final boolean blocksLOS)
	{
		this.passible = passible;
		this.blocksLOS = blocksLOS;
		this.index = lastIndex++;
	}
	
	/**
	 * Walkers and flyers without hands are stopped by any sight-blocking tile, such as a door.
	 * Flyers pass anything passable or see-through, so water and windows let them through.
	 * Earthing and ethereal movers pass everything. Every other type uses the plain passable flag.
	 */
	public boolean isPassible(
			final MovementType movementType)
	{
		if ((movementType == MovementType.walkingNoHands || 
				movementType == MovementType.flyingNoHands) &&
			blocksLOS)
		{
			return false;
		}
		else if (movementType == MovementType.flying || movementType == MovementType.flyingNoHands)
		{
			return passible || !blocksLOS;
		}
		else if (movementType == MovementType.earthing || movementType == MovementType.ethereal)
		{
			return true;
		}
		
		return passible;
	}
	
	
	public final static Tile floor = new Tile(true, false);
	public final static Tile wall = new Tile(false, true);
	public final static Tile roomFloor = new Tile(true, false);
	public final static Tile roomWall = new Tile(false, true);
	
	public final static Tile door = new Tile(true, true);
	public final static Tile secretDoor = new Tile(true, true);
	public final static Tile roomSecretDoor = new Tile(true, true);
	
	public final static Tile openDoor = new Tile(true, false);
	public final static Tile openSecretDoor = new Tile(true, false);
	public final static Tile openRoomSecretDoor = 
		new Tile(true, false);
	
	public final static Tile water = new Tile(false, false);
	public final static Tile waterNW = new Tile(true, false);
	public final static Tile waterNE = new Tile(true, false);
	public final static Tile waterSW = new Tile(true, false);
	public final static Tile waterSE = new Tile(true, false);
	
	public final static Tile road = new Tile(true, false);
	public final static Tile roadNW = new Tile(true, false);
	public final static Tile roadNE = new Tile(true, false);
	public final static Tile roadSW = new Tile(true, false);
	public final static Tile roadSE = new Tile(true, false);
	
	public final static Tile roomWindow = new Tile(false, false);
	
	public final static Tile slow = new Tile(true, false);
	

	/**
	 * Overloads rather than overrides equals(Object), so it applies only to calls typed with a
	 * Tile argument.
	 */
	public boolean equals(
			final Tile tile)
	{
		return index == tile.getIndex();
	}
	
	/**
	 * Only the slow tile costs 3; every other tile costs 1.
	 */
	public int getMovementCost()
	{
		return !equals(slow) ? 1 : 3;
	}
	
	public boolean isDoor()
	{
		return equals(door) || 
			equals(secretDoor) || 
			equals(roomSecretDoor);
	}
	
	public boolean isOpenDoor()
	{
		return equals(openDoor) || 
			equals(openSecretDoor) || 
			equals(openRoomSecretDoor);
	}
	
	public Tile getAssociatedOpenDoor()
	{
		if (equals(door))
		{
			return openDoor;
		}
		else if (equals(secretDoor))
		{
			return openSecretDoor;
		}
		else if (equals(roomSecretDoor))
		{
			return openRoomSecretDoor;
		}
		
		// Null for any tile that is not a closed door; getAssociatedDoor likewise returns null for
		// anything but an open door.
		return null;
	}
	
	public Tile getAssociatedDoor()
	{
		if (equals(openDoor))
		{
			return door;
		}
		else if (equals(openSecretDoor))
		{
			return secretDoor;
		}
		else if (equals(openRoomSecretDoor))
		{
			return roomSecretDoor;
		}
		
		return null;
	}
	
	public final byte getIndex()
	{
		return index;
	}
	
	public final boolean isPassible()
	{
		return passible;
	}
	
	public final boolean getBlocksLOS()
	{
		return blocksLOS;
	}
}
