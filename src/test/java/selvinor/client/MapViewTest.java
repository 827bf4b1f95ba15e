package selvinor.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.Test;

/**
 * The map view's own mouse handling, before PlayFrame sees a click. Needs a display (run under
 * xvfb-run).
 */
public class MapViewTest
{
	@Test
	public void shiftClickGoesOnAsAMapClickButARightClickDoesNot()
	{
		MapView view = new MapView();
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		// Displayable but never shown, so the view gets its size and graphics.
		frame.pack();
		frame.setSize(400, 400);
		frame.validate();
		assertFalse(doPressAndRelease(view, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1).isConsumed());
		assertTrue(doPressAndRelease(view, 0, MouseEvent.BUTTON3).isConsumed());
		frame.dispose();
	}

	/** Presses and releases the button mid-view, away from the edge band; returns the release. */
	private static MouseEvent doPressAndRelease(MapView view, int modifiers, int button)
	{
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0,
				modifiers | InputEvent.getMaskForButton(button), 150, 150, 1, false, button));
		MouseEvent release = new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, modifiers, 150, 150, 1,
				false, button);
		view.dispatchEvent(release);
		return release;
	}
}
