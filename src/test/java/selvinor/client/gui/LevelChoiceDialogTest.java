/*
 * Builds the dialog listing every player level, checks that it is no taller than 768 pixels, then
 * disposes of it.
 */
package selvinor.client.gui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import selvinor.entities.beings.player.PlayerLevel;

/**
 * Needs a display (run under xvfb-run).
 */
public class LevelChoiceDialogTest
{
	@Test
	public void everyCandidateLevelFitsOnASmallScreen()
	{
		LevelChoiceDialog dialog = new LevelChoiceDialog(null, PlayerLevel.levels);
		assertTrue(dialog.getHeight() <= 768);
		dialog.dispose();
	}
}
