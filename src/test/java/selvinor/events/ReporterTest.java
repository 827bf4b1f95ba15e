/*
 * Checks two listener rules of Reporter. A serialized reporter is loaded back with no listeners
 * but still accepts new ones. A listener added while a report is running misses that report and
 * hears the next one. Both tests use TestEvent, which returns the single shared EventType.
 */
package selvinor.events;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ReporterTest {
	/**
	 * One EventType is shared by every TestEvent, because these tests care about who hears an
	 * event and not about its type.
	 */
	private static final EventType type = new EventType();

	private static class TestEvent extends Event {
		public EventType getType() {
			return type;
		}
	}

	/** Not Serializable, like the Client's listeners. */
	private static class Recorder implements Listener {
		List events = new ArrayList();

		public void onEvent(Event event) {
			events.add(event);
		}
	}

	@Test
	public void savedReporterComesBackWithoutItsListeners() throws Exception {
		Reporter reporter = new Reporter();
		Recorder recorder = new Recorder();
		reporter.doAddListener(recorder);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Writing the reporter must succeed even though the recorder it holds is not Serializable.
		new ObjectOutputStream(bytes).writeObject(reporter);
		Reporter loaded = (Reporter) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		loaded.doReport(new TestEvent());
		// The loaded reporter runs a report without error, yet the original recorder hears
		// nothing, because listeners do not come back with the loaded reporter.
		assertEquals(0, recorder.events.size());
		Recorder another = new Recorder();
		// A listener added after loading hears the next report, so the loaded reporter still keeps
		// a working list of listeners.
		loaded.doAddListener(another);
		loaded.doReport(new TestEvent());
		assertEquals(1, another.events.size());
	}

	@Test
	public void listenerAddedDuringAReportHearsOnlyLaterEvents() {
		final Reporter reporter = new Reporter();
		final Recorder late = new Recorder();
		// This listener adds late while the first report is still being delivered.
		reporter.doAddListener(new Listener() {
			public void onEvent(Event event) {
				reporter.doAddListener(late);
			}
		});
		reporter.doReport(new TestEvent());
		// late was added during this very report, yet it hears nothing from it.
		assertEquals(0, late.events.size());
		reporter.doReport(new TestEvent());
		// late hears the second report exactly once, so the one listener added in the middle of
		// the first report is not counted twice.
		assertEquals(1, late.events.size());
	}
}
