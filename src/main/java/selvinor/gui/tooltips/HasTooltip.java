package selvinor.gui.tooltips;

/**
 * A component whose tooltip is set through a HasTooltipImpl.
 */
public interface HasTooltip {
	/**
	 * @return the object that sets this component's tooltip
	 */
	HasTooltipImpl getHasTooltipImpl();
}
