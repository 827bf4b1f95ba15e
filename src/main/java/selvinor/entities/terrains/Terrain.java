package selvinor.entities.terrains;

import java.awt.Dimension;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.Player;
import selvinor.util.Random;

/**
 * A fixture standing on a map: an exit, a chest, a trap, a fountain and so on. Its behaviour
 * comes from its subclass in Terrains or Traps, its data from its TerrainType.
 */
public class Terrain extends MapEntity {
	private static final long serialVersionUID = -2219447160263460521L;

	protected transient TerrainType type;

	protected String typeName;

	private void writeObject(ObjectOutputStream s) throws IOException {
		// Same scheme as Item: the transient type is saved by name.
		typeName = type.getName();
		s.defaultWriteObject();
	}

	private void readObject(ObjectInputStream s) throws IOException {
		try {
			s.defaultReadObject();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		type = TerrainType.getType(typeName);
	}

	/**
	 * Called by TerrainFactory once the terrain is made.
	 */
	public void onCreated(TerrainType type) {
		this.type = type;
	}

	/**
	 * @return	The type of this terrain.
	 */
	public final TerrainType getType() {
		return type;
	}

	/**
	 * @return	True if this terrain is of the given type.
	 */
	public final boolean isOfType(TerrainType type) {
		return type.equals(this.type);
	}

	/**
	 * Ethereal and earthing movers pass every terrain; the others pass only passible types.
	 */
	public boolean isPassible(MovementType movementType) {
		return type.isPassible() || movementType == MovementType.ethereal
				|| movementType == MovementType.earthing;
	}

	/**
	 * @return	True if monsters should keep off this terrain.
	 */
	public boolean isHarmfulTo(Monster monster) {
		return false;
	}

	/**
	 * Called when a being moves onto this terrain.
	 * 
	 * @return	True if the arrival should stop the being's movement.
	 */
	public boolean onBeingArrival(Being being) {
		return false;
	}

	/**
	 * Called on each act of a being standing on this terrain.
	 */
	public void onBeingHere(Being being) {
	}

	/**
	 * Called when a player next to this terrain clicks it.
	 * 
	 * @return	True if the click was used up by this terrain.
	 */
	public boolean onInteractionWithPlayer(Player player) {
		return false;
	}

	/**
	 * A terrain with an avoidance may be destroyed by the blast, as items are.
	 */
	public void onHitByFireball(int strength) {
		int avoidance = type.getAvoidance();
		if (avoidance <= 0 || map == null) {
			return;
		}
		int failedBy = avoidance - (Random.getInt(1, 20) - strength / 2);
		if (failedBy > 0) {
			// Told first, while the terrain still knows its map and location.
			onDestroyed(failedBy);
			map.doRemoveEntity(this);
		}
	}

	/**
	 * Called just before this terrain is removed by its destruction.
	 */
	protected void onDestroyed(int avoidanceFailedBy) {
	}

	public String getImageName() {
		String imageName = type.getImageName();
		return imageName != null ? new StringBuffer().append(type.getImagePath())
				.append(imageName).toString() : null;
	}

	public Dimension getSize() {
		return type.getSize();
	}

	public boolean isVisible() {
		return type.isVisible();
	}

	public boolean isTerrain() {
		return true;
	}
}
