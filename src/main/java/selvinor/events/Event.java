package selvinor.events;

import java.io.Serializable;

/**
 * Something that happened, passed to listeners by a Reporter. Serializable, because Map keeps
 * reused events in its saved fields.
 */
public abstract class Event implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * @return the type of this event
	 */
	public abstract EventType getType();

	/**
	 * Types are told apart by instance, so this compares identity.
	 *
	 * @return whether this event is of the given type
	 */
	public boolean isOfType(EventType type) {
		return getType() == type;
	}
}
