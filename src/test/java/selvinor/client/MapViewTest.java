package selvinor.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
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
	public void shiftClickGoesOnAsAMapClickButARightClickAndAShiftDragDoNot()
	{
		MapView view = new MapView();
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		// Displayable but never shown, so the view gets its size and graphics. The size is set
		// before the window is made, so no earlier size can reach the view late from the window
		// system.
		frame.setSize(400, 400);
		frame.addNotify();
		frame.validate();
		assertFalse(doPressAndRelease(view, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1, 0).isConsumed());
		assertTrue(doPressAndRelease(view, 0, MouseEvent.BUTTON3, 0).isConsumed());
		Point before = view.getViewLocationOfMapLocation(new Point(0, 0));
		assertTrue(doPressAndRelease(view, InputEvent.SHIFT_DOWN_MASK, MouseEvent.BUTTON1, 100).isConsumed());
		assertEquals("the map follows the pointer", before.y - 100, view.getViewLocationOfMapLocation(new Point(0, 0)).y);
		frame.dispose();
	}

	/**
	 * Presses the button mid-view, away from the edge band, drags it dragY pixels up unless 0, and
	 * releases it; returns the release.
	 */
	private static MouseEvent doPressAndRelease(MapView view, int modifiers, int button, int dragY)
	{
		int mask = modifiers | InputEvent.getMaskForButton(button);
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, mask, 150, 150, 1, false, button));
		if (dragY != 0)
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, mask, 150, 150 - dragY, 0, false));
		MouseEvent release = new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, modifiers, 150, 150 - dragY, 1,
				false, button);
		view.dispatchEvent(release);
		return release;
	}
}
