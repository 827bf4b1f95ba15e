package selvinor.map.events;

import selvinor.events.Event;
import selvinor.map.Map;

/**
 * An event that a Map reports to its listeners.
 */
public abstract class MapEvent extends Event {

	private static final long serialVersionUID = 3418306521764930518L;

	/** The Map that reports this event. */
	public Map source;

	/**
	 * Constructs an event whose source is set later.
	 */
	public MapEvent() {
	}

	/**
	 * Constructs an event reported by the given Map.
	 */
	public MapEvent(Map source) {
		this.source = source;
	}
}
