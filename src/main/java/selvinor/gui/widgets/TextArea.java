package selvinor.gui.widgets;

import java.awt.Color;

import javax.swing.JTextArea;

import selvinor.gui.Fonts;

/**
 * Read-only text, wrapped at words, white on the black behind it.
 */
public class TextArea extends JTextArea {
	public TextArea(String text) {
		super(text);
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
		setForeground(Color.white);
		setBackground(Color.black);
		setFont(Fonts.medium);
	}
}
