package selvinor.client.gui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import org.junit.Test;

import selvinor.util.ThreadUtil;

/**
 * The scrolling story. Needs a display (run under xvfb-run).
 */
public class StoryFrameTest
{
	@Test
	public void storyDoesNotScrollBeforeTheFrameIsShown()
	{
		StoryFrame frame = new StoryFrame(false);
		// Displayable but never shown, so the story panel can paint.
		frame.addNotify();
		ThreadUtil.doSleep(1000);
		Component storyPanel = ((Container)frame.getContentPane().getComponent(0)).getComponent(0);
		BufferedImage image = new BufferedImage(storyPanel.getWidth(), storyPanel.getHeight(), BufferedImage.TYPE_INT_RGB);
		storyPanel.paint(image.getGraphics());
		for (int y = 0; y < image.getHeight(); y++)
		{
			for (int x = 0; x < image.getWidth(); x++)
			{
				assertEquals("no text yet at " + x + "," + y, Color.black.getRGB(), image.getRGB(x, y));
			}
		}
		frame.dispose();
	}
}
