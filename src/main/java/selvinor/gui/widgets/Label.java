package selvinor.gui.widgets;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;

/**
 * The game's label: white text, for the black panels, centred in box layouts. The text may be
 * HTML.
 */
public class Label extends JLabel implements HasTooltip {
	private HasTooltipImpl hasTooltipImpl = new HasTooltipImpl(this);

	public Label(String text, Font font) {
		super(text);
		setFont(font);
		setForeground(Color.white);
		setHorizontalAlignment(CENTER);
		setAlignmentX(CENTER_ALIGNMENT);
	}

	public HasTooltipImpl getHasTooltipImpl() {
		return hasTooltipImpl;
	}
}
