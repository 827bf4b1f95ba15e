package selvinor.entities.beings.talkerBeings;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.talkers.Talker;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.tiles.Tile;
import selvinor.util.Random;

/**
 * General implementation of TalkerBeing.  These beings wander to random
 * nearby locations that are on the same kind of tile they started on.
 *
 */
public class TalkerBeing extends Being implements Talker
{
	/**
	 * Bumping this breaks reading older saved streams of this class.
	 */
	private static final long	serialVersionUID	= -7778461225598593284L;

	private final MapPixelLocation		goalLocation		= new MapPixelLocation();

	private boolean						hasGoalLocation		= false;

	private transient TalkerBeingType type;

	private String						typeName;

	private boolean						turnOver;

	private Tile						movementTile;

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// type is transient, so its name is copied into typeName here, before the default write,
		// and is what gets saved.
		typeName = type.getName();
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException
	{
		try
		{
			s.defaultReadObject();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		// Rebuilds the transient type from the saved name after the default read; a name that
		// TalkerBeingType.getType does not know leaves type null.
		type = TalkerBeingType.getType(typeName);
	}

	public void onCreated(TalkerBeingType type)
	{
		// Every later getter reads type, so this must run before the being acts or is drawn.
		this.type = type;
		maxHitPoints.set(1);
		setHitPoints(1);
	}

	public String getImageName()
	{
		String imageName = type.getImageName();
		return imageName != null ? new StringBuffer()
				.append("beings/").append(imageName).toString() : null;
	}

	public String getGreeting()
	{
		return type.getGreeting();
	}

	public void onGreetingHeardByPlayer(Player player)
	{}

	public void onTalkedTo()
	{
		//do nothing by default
	}

	public void doAct()
	{
		turnOver = false;
		movementSoundCounter = 0;
		setMovementPoints(getMaxMovementPoints());
		// Ends when doEndTurn sets turnOver, or on a break or return below.
		while (!turnOver)
		{
			MapPixelLocation current = location;
			//first make sure we have a goal
			if (!hasGoalLocation)
			{
				if (movementTile == null)
				{
					// Taken once, from the first spot a goal is sought, and kept afterwards, so
					// every later goal lies on that same kind of tile.
					movementTile = map.getTile(current);
				}
				//try 5 times to get a random target
				int maxTries = 5;
				int maxTileDistance = 4;
				for (int i = 0; i < maxTries; i++)
				{
					// Offsets are whole tiles, up to maxTileDistance on each axis; with 32-pixel
					// tiles that is a jump of up to 128 pixels either way.
					goalLocation.setLocation(current.x
							+ Random.getInt(-maxTileDistance, maxTileDistance)
							* tileSize.width, current.y
							+ Random.getInt(-maxTileDistance, maxTileDistance)
							* tileSize.height);
					// A zero offset on both axes lands on the current spot and is rejected.
					if (!goalLocation.equals(current)
							&& map.getTile(goalLocation).equals(movementTile))
					{
						hasGoalLocation = true;
						break;
					}
				}
				//if we didn't find one after 5 tries, end turn
				if (!hasGoalLocation)
				{
					// Gives up for this turn; the next doAct resets movement points and tries
					// again.
					return;
				}
			}
			//if we're already close enough to our goal, reset it and find
			// another
			if (MapPixelLocationUtil.isDistanceAtMost(current, goalLocation,
					halfTileDistance))
			{
				hasGoalLocation = false;
				continue;
			}
			//..otherwise, try to move towards the goal
			MapEntityUtil.MoveTowardsGoalResult result = MapEntityUtil
					.doMoveTowardsGoal(this, goalLocation, getMovementPoints(),
							null);
			// Stuck: the goal is dropped so the next turn picks a new one.
			if (result.impass)
			{
				//stuck, turn over
				hasGoalLocation = false;
				break;
			}
			else if (result.notEnoughMovementPoints)
			{
				//go to next turn
				break;
			}
			//reached goal, reset it and try to find another if we still have
			//movement points
			hasGoalLocation = false;
		}
	}

	public void doEndTurn()
	{
		turnOver = true;
	}

	public int getPowerRating()
	{
		return 1;
	}

	/**
	 * This overload always returns MAX_VALUE; the overload with an attacker returns 0.
	 */
	protected final int getDefense(PenetrationType penetration)
	{
		return Integer.MAX_VALUE;
	}

	public final TalkerBeingType getType()
	{
		return type;
	}

	public int getMaxMovementPoints()
	{
		return type.getMovementPoints();
	}

	public Dimension getSize()
	{
		return type.getSize();
	}

	protected int getDefense(PenetrationType penetration, Being attacker)
	{
		return 0;
	}

	public MovementType getMovementType()
	{
		return MovementType.walking;
	}

	public void doTakeDamage(Damage damage)
	{}
}
