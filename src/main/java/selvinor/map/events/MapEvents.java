package selvinor.map.events;

import selvinor.entities.MapEntity;
import selvinor.events.EventType;
import selvinor.map.Map;
import selvinor.map.MapTileLocation;
import selvinor.tiles.Tile;

/**
 * Groups the MapEvent subclasses. Each returns its own shared EventType from getType().
 */
public class MapEvents {

	/**
	 * A Tile of the Map was set. Map refills one instance on every setTile().
	 */
	public static class TileChanged extends MapEvent {

		private static final long serialVersionUID = -2239478811460310622L;

		public static final EventType tileChanged = new EventType();

		/** The location of the changed Tile. */
		public MapTileLocation location;

		/** The new Tile. */
		public Tile tile;

		/**
		 * Refills this event.
		 */
		public void setAll(Map source, MapTileLocation location, Tile tile) {
			this.source = source;
			this.location = location;
			this.tile = tile;
		}

		public EventType getType() {
			return tileChanged;
		}
	}

	/**
	 * An entity was added to, moved in or removed from the Map.
	 */
	public static class EntityPresenceChange extends MapEvent {

		private static final long serialVersionUID = 6056618040325478101L;

		public static final EventType entityPresenceChange = new EventType();

		/** The entity added, moved or removed. */
		public MapEntity entity;

		/**
		 * Refills this event.
		 */
		public void setAll(Map source, MapEntity entity) {
			this.source = source;
			this.entity = entity;
		}

		public EventType getType() {
			return entityPresenceChange;
		}
	}

	/**
	 * An entity on the Map changed how it looks.
	 */
	public static class EntityChangedAppearance extends MapEvent {

		private static final long serialVersionUID = -4670315640879012867L;

		public static final EventType entityChangedAppearance = new EventType();

		public EntityChangedAppearance(Map source) {
			super(source);
		}

		public EventType getType() {
			return entityChangedAppearance;
		}
	}

	/**
	 * A group of changes (an animation) is about to occur in the Map.
	 */
	public static class GroupOfChangesToOccur extends MapEvent {

		private static final long serialVersionUID = 1961452367203328475L;

		public static final EventType groupOfChangesToOccur = new EventType();

		public GroupOfChangesToOccur(Map source) {
			super(source);
		}

		public EventType getType() {
			return groupOfChangesToOccur;
		}
	}

	/**
	 * A group of changes has occurred in the Map.
	 */
	public static class GroupOfChangesOccurred extends MapEvent {

		private static final long serialVersionUID = -7316785000442129406L;

		public static final EventType groupOfChangesOccurred = new EventType();

		public GroupOfChangesOccurred(Map source) {
			super(source);
		}

		public EventType getType() {
			return groupOfChangesOccurred;
		}
	}
}
