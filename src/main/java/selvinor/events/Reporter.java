package selvinor.events;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes events to its listeners. It is saved with the game, but its listeners are not: after a
 * load the list is empty and listeners must be added again.
 */
public class Reporter implements Serializable {
	private static final long serialVersionUID = 1L;

	private transient List listeners; //of Listener

	private List getListeners() {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		return listeners;
	}

	/**
	 * Adds a listener; one already present is not added again.
	 */
	public synchronized void doAddListener(Listener listener) {
		if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	/**
	 * Removes a listener, if present.
	 */
	public synchronized void doRemoveListener(Listener listener) {
		getListeners().remove(listener);
	}

	/**
	 * Passes the event to each listener present when the call starts, so listeners may add or
	 * remove listeners while it runs.
	 */
	public void doReport(Event event) {
		Object[] snapshot;
		synchronized (this) {
			snapshot = getListeners().toArray();
		}
		for (int i = 0; i < snapshot.length; i++) {
			((Listener) snapshot[i]).onEvent(event);
		}
	}
}
