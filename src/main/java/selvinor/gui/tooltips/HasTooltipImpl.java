package selvinor.gui.tooltips;

import javax.swing.JComponent;

import selvinor.util.HtmlUtil;

/**
 * Sets the tooltip of a component from an HTML fragment.
 */
public class HasTooltipImpl {
	private JComponent owner;

	public HasTooltipImpl(JComponent owner) {
		this.owner = owner;
	}

	/**
	 * Sets the owner's tooltip. The text is HTML without the html tag; an empty or null text
	 * removes the tooltip.
	 *
	 * @param lineLength above 0, the text is wrapped at this many characters; 0 leaves it as it is
	 */
	public void setTooltipText(String text, int lineLength) {
		if (text == null || text.length() == 0) {
			owner.setToolTipText(null);
			return;
		}
		if (lineLength > 0) {
			text = HtmlUtil.doBreakText(text, lineLength);
		}
		owner.setToolTipText("<html>" + text);
	}
}
