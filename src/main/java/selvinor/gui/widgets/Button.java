/*
 * A JButton that paints no focus outline and lets callers set its tooltip through the
 * HasTooltipImpl bound to it at construction.
 */
package selvinor.gui.widgets;

import javax.swing.JButton;

import selvinor.gui.tooltips.HasTooltip;
import selvinor.gui.tooltips.HasTooltipImpl;

/**
 * The game's button.
 */
public class Button extends JButton implements HasTooltip {
	private HasTooltipImpl hasTooltipImpl = new HasTooltipImpl(this);

	public Button(String text) {
		super(text);
		setFocusPainted(false);
	}

	public HasTooltipImpl getHasTooltipImpl() {
		return hasTooltipImpl;
	}
}
