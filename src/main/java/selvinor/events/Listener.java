package selvinor.events;

/**
 * Receives the events of the Reporters it is added to.
 */
public interface Listener {
	/**
	 * Called for each event reported.
	 */
	void onEvent(Event event);
}
