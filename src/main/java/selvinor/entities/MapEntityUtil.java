/*
 * Moves a map entity toward a pixel goal in steps of pixelsPerMove. At each step it checks
 * passability, charges movement points by the cost at the new spot, fires terrain-arrival and
 * listener callbacks, and paces steps in real time when a player can see them. Working state and
 * the returned result live in static scratch objects reused on every call, so a returned
 * MoveTowardsGoalResult is overwritten by the next call. doTeleportNearPlayers separately
 * relocates an entity to a random passible spot that is not close to a seeing player.
 */
package selvinor.entities;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.effects.Teleport;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.FloatPoint;
import selvinor.util.PointUtil;
import selvinor.util.ThreadUtil;

public class MapEntityUtil implements TileSize
{
	/**
	 * Callbacks from doMoveTowardsGoal; a false return from any of them ends the move after the
	 * current step.
	 */
	public interface MoveTowardsGoalListener
	{
		public boolean onMovedOntoNewTile(final Tile tile);

		public boolean onAtTerrain(final Terrain terrain);

		public boolean getShouldContinue(final MapPixelLocation initialLocation);
	}

	public static class MoveTowardsGoalResult
	{
		public boolean impass;
		public boolean notEnoughMovementPoints;
		public float movementPointsLeft;

		public MoveTowardsGoalResult()
		{
			doInit();
		}

		public void doInit()
		{
			this.impass = false;
			this.notEnoughMovementPoints = false;
			this.movementPointsLeft = 0;
		}
	}

	private static List doMoveTowardsGoal_terrainsOn = new ArrayList();
	private static List doMoveTowardsGoal_terrains = new ArrayList();
	private static MoveTowardsGoalResult doMoveTowardsGoal_result = new MoveTowardsGoalResult();
	private static MapPixelLocation doMoveTowardsGoal_location = new MapPixelLocation();
	private static FloatPoint doMoveTowardsGoal_direction = new FloatPoint();
	private static MapPixelDistance doMoveTowardsGoal_distance = new MapPixelDistance();
	private static FloatPoint doMoveTowardsGoal_current = new FloatPoint();
	private static MapPixelLocation doMoveTowardsGoal_roundedCurrent = new MapPixelLocation();
	private static MapPixelLocation doMoveTowardsGoal_oldLocation = new MapPixelLocation();
	private static FloatPoint doMoveTowardsGoal_save = new FloatPoint();
	private static List doMoveTowardsGoal_players = new ArrayList();
	public static final int pixelsPerMove = 4;

	public static MoveTowardsGoalResult doMoveTowardsGoal(final MapEntity entity, final MapPixelLocation goal, final float movementPoints, final MoveTowardsGoalListener listener)
	{
		final MoveTowardsGoalResult result = doMoveTowardsGoal_result;
		result.doInit();

		// Already at the goal: no step is taken and all points are returned unspent.
		if (goal.equals(entity.getLocation()))
		{
			result.impass = false;
			result.movementPointsLeft = movementPoints;
			result.notEnoughMovementPoints = false;
			return result;
		}

		final Map map = entity.getMap();
		final MapPixelLocation location = doMoveTowardsGoal_location;
		location.setLocation(entity.getLocation());
		// Each full step advances 4 pixels along the unit vector toward the goal.
		java.awt.geom.Point2D.Float direction = PointUtil.getUnitVector(location, goal, doMoveTowardsGoal_direction);
		direction.x *= pixelsPerMove;
		direction.y *= pixelsPerMove;
		final float numMoves = MapPixelLocationUtil.getDistance(location, goal, doMoveTowardsGoal_distance).distance / (float) pixelsPerMove;

		// Share of a tile width covered by one full step; for 32-pixel tiles this is 4/32 = 0.125.
		final float tileFractionPerMove = (float) pixelsPerMove / tileSize.width;

		final List terrainsOn = doMoveTowardsGoal_terrainsOn;
		// Seeds terrainsOn with the terrains under the start position, so those do not fire
		// arrival events.
		map.getEntitiesInRectangle(location, entity.getSize(), map.getTerrains(), null, null, null, terrainsOn);

		final java.awt.geom.Point2D.Float current = doMoveTowardsGoal_current;
		current.setLocation(location.x, location.y);
		final MapPixelLocation roundedCurrent = doMoveTowardsGoal_roundedCurrent;
		final Dimension testRectSize = entity.getSize();

		final MapPixelLocation oldLocation = doMoveTowardsGoal_oldLocation;
		oldLocation.setLocation(location);

		final MovementType movementType = entity.getMovementType();

		java.awt.geom.Point2D.Float save = doMoveTowardsGoal_save;

		// Rounds numMoves up: a 10-pixel trip gives numMoves 2.5 and 3 iterations, and the last
		// iteration covers only 2 pixels.
		final int numIterations = (int) (Math.floor(numMoves) + (numMoves != (int) numMoves ? 1 : 0));

		float movementPointsUsed = 0;

		long lastTime = System.currentTimeMillis();

		for (int i = 0; i < numIterations; i++)
		{
			save.setLocation(current);

			// Only the final partial step has a fraction strictly between 0 and 1, and only that
			// step is scaled down.
			final float fraction = numMoves - i;
			if (fraction > 0 && fraction < 1)
			{
				current.x += direction.x * fraction;
				current.y += direction.y * fraction;
			}
			else
			{
				current.x += direction.x;
				current.y += direction.y;
			}

			roundedCurrent.setLocation(Math.round(current.x), Math.round(current.y));

			float fractionOfStepTaken = 1;

			if (!map.isRectanglePassible(roundedCurrent, testRectSize, movementType, true, entity, null, false).passible)
			{
				boolean canContinue = false;

				// A player blocked on a full step tries to slide along one axis, vertical first;
				// other entities, and any partial step, stop here without moving and set impass.
				if (entity.isPlayer() && numMoves - i >= 1)
				{
					current.setLocation(save);
					current.y += direction.y;
					roundedCurrent.setLocation(Math.round(current.x), Math.round(current.y));
					if (Math.abs(direction.y) >= .1 && map.isRectanglePassible(roundedCurrent, testRectSize, movementType, true, entity, null, false).passible)
					{
						canContinue = true;
						// Charges only the share of the step actually moved: for a step of (2.4,
						// 3.2), sliding vertically costs 3.2 / 5.6, about 0.57 of a step.
						fractionOfStepTaken = Math.abs(direction.y) / (Math.abs(direction.x) + Math.abs(direction.y));
					}
					else
					{
						current.setLocation(save);
						current.x += direction.x;
						roundedCurrent.setLocation(Math.round(current.x), Math.round(current.y));
						if (Math.abs(direction.x) >= .1 && map.isRectanglePassible(roundedCurrent, testRectSize, movementType, true, entity, null, false).passible)
						{
							canContinue = true;
							fractionOfStepTaken = Math.abs(direction.x) / (Math.abs(direction.x) + Math.abs(direction.y));
						}
					}
				}

				if (!canContinue)
				{
					result.impass = true;
					break;
				}
			}

			// Integer division by tile size compares the tile indices before and after the step.
			final boolean tileChanged = roundedCurrent.x / tileSize.width != location.x / tileSize.width || roundedCurrent.y / tileSize.height != location.y / tileSize.height;
			location.setLocation(roundedCurrent.x, roundedCurrent.y);
			map.doMoveEntity(entity, location);
			entity.doCheckForMovementSound();

			boolean stop = false;
			boolean lastMove = (i == numIterations - 1);

			if (tileChanged)
			{
				if (listener != null)
				{
					if (!listener.onMovedOntoNewTile(map.getTile(location)))
					{
						if (!lastMove)
						{
							stop = true;
						}
					}
				}
			}

			// The check comes after the charge, so points can overshoot and movementPointsLeft can
			// end negative.
			movementPointsUsed += map.getMovementCost(location) * tileFractionPerMove * fractionOfStepTaken;
			if (movementPointsUsed >= movementPoints)
			{
				// Running out on the last step is not reported, since the goal is reached anyway.
				if (!lastMove)
				{
					result.notEnoughMovementPoints = true;
					stop = true;
				}
			}

			final List terrains = doMoveTowardsGoal_terrains;
			map.getEntitiesInRectangle(location, entity.getSize(), map.getTerrains(), null, null, null, terrains);

			final int numTerrains = terrains.size();
			for (int j = 0; j < numTerrains; j++)
			{
				final Terrain terrain = (Terrain) terrains.get(j);
				// Only terrains newly entered on this step trigger onBeingArrival and onAtTerrain.
				if (!terrainsOn.contains(terrain))
				{
					terrainsOn.add(terrain);

					if (entity.isBeing())
					{
						if (terrain.onBeingArrival((Being) entity))
						{
							stop = true;
						}
					}

					if (listener != null)
					{
						if (!listener.onAtTerrain(terrain))
						{
							stop = true;
						}
					}
				}
			}

			int numTerrainsOn = terrainsOn.size();
			for (int j = 0; j < numTerrainsOn; j++)
			{
				final Terrain terrain = (Terrain) terrainsOn.get(j);
				if (!terrains.contains(terrain))
				{
					// Drops terrains no longer overlapped, so re-entering one fires again; j is
					// decremented to revisit the element shifted into the removed slot.
					terrainsOn.remove(j--);
					numTerrainsOn--;
				}
			}

			if (listener != null)
			{
				// Passes the position from before this step; oldLocation is only advanced
				// afterwards.
				if (!listener.getShouldContinue(oldLocation))
				{
					stop = true;
				}
			}

			oldLocation.setLocation(location);

			boolean isPlayer = entity.isPlayer();
			// Real-time pacing applies only when a player moves or some player has line of sight.
			// Steps are held at least 25 ms apart for players and 15 ms otherwise: a player step
			// 10 ms after the previous one sleeps 15 ms.
			if (isPlayer || !map.getPlayersInLOS(location, doMoveTowardsGoal_players).isEmpty())
			{
				final long newTime = System.currentTimeMillis();
				final long delta = newTime - lastTime;
				lastTime = newTime;

				final int minimumStepTime = isPlayer ? 25 : 15;
				if (delta < minimumStepTime)
				{
					ThreadUtil.doSleep(minimumStepTime - delta);
				}
			}

			// Stopping is deferred to here so the step's move, sound and callbacks all finish
			// first.
			if (stop)
			{
				break;
			}
		}

		result.movementPointsLeft = movementPoints - movementPointsUsed;

		return result;
	}

	public static void doTeleportNearPlayers(final MapEntity entity)
	{
		final Map map = entity.getMap();
		final MapPixelLocation location = entity.getLocation();
		final MapPixelDistance maxDistance = new MapPixelDistance(10 * tileSize.width);
		final MapPixelDistance minDistanceToPlayer = new MapPixelDistance(6 * tileSize.width);
		// Up to 30 random spots within 10 tiles are tried; if none is returned, or every one is
		// close to a player, the entity stays where it is.
		for (int i = 0; i < 30; i++)
		{
			final MapPixelLocation test = map.getRandomPassibleRectangleLocationInRange(location, entity.getSize(), maxDistance, 50, entity.getMovementType(), true);
			if (test == null)
			{
				break;
			}

			final Player player = map.getNearestPlayerInLOS(test);
			// Accepts a spot with no player in line of sight, or whose nearest such player is
			// farther than 6 tiles.
			if (player == null || !MapPixelLocationUtil.isDistanceAtMost(test, player.getLocation(), minDistanceToPlayer))
			{
				// location is the entity's own location object, not a copy, so the effect at the
				// old spot is issued before the move can change it.
				Teleport.doTeleport(map, location, true, false);
				map.doMoveEntity(entity, test);
				Teleport.doTeleport(map, test, false, false);
				break;
			}
		}
	}
}
