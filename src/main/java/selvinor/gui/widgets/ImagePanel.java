package selvinor.gui.widgets;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Shows an image at its own size, centred in the panel.
 */
public class ImagePanel extends JPanel {
	private Image image;

	/**
	 * @param image a fully loaded image
	 */
	public ImagePanel(Image image) {
		this.image = image;
		setOpaque(false);
		Dimension size = new Dimension(image.getWidth(null), image.getHeight(null));
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, (getWidth() - image.getWidth(null)) / 2,
				(getHeight() - image.getHeight(null)) / 2, null);
	}
}
