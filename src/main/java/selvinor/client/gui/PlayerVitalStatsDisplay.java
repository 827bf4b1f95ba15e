/*
 * Lays out a vertical list of name/value rows for the player's vital statistics and refreshes
 * their texts from the player on demand. The constructor builds every row through doAddLabel and
 * keeps only the value labels in fields. The values stay "0" until onAttributeValueChanged runs,
 * which rewrites every row, recolours the status line and rebuilds the defense text. The defense
 * text adds extra numbers only once the player has gone far enough through the game's map levels.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Player;
import selvinor.game.Game;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.map.MapLevel;
import selvinor.util.HtmlUtil;

/**
 * A panel which displays the vital stats of a player.
 */
public final class PlayerVitalStatsDisplay extends JPanel {
	//JLabel in which the attribute name is displayed.
	protected static class AttributeLabel extends Label {
		/**
		 * Reports left alignment to BoxLayout, while ValueLabel reports right, so within a row the
		 * name hugs the left edge and the value the right.
		 */
		public AttributeLabel(String text) {
			super(text, Fonts.small);
			setHorizontalAlignment(SwingConstants.LEFT);
		}
		
		/**
		 * Aligns the name to the left.
		 */
		public float getAlignmentX() {
			return LEFT_ALIGNMENT;
		}
	}
	
	//JLabel in which the attribute value is displayed.
	//The value is the right-most component.
	protected static class ValueLabel extends Label {
		/**
		 * Shows "0" until the first onAttributeValueChanged call.
		 */
		public ValueLabel() {
			super("0", Fonts.small);
			setHorizontalAlignment(SwingConstants.RIGHT);
		}
		
		/**
		 * Aligns the value to the right.
		 */
		public float getAlignmentX() {
			return RIGHT_ALIGNMENT;
		}
	}

	private Player player;
	private JLabel hitPointsLabel, statusLabel;
	private JLabel magicPointsLabel, clericalPointsLabel;
	private Label defenseLabel;
	private JLabel goldLabel, levelLabel, encumbranceLabel, movementRateLabel;
	private JLabel experienceNeededLabel;
	
	/**
	 * Used both as the row's visible name and as the marker doAddLabel compares against to leave
	 * out the spacer, so editing it here keeps both uses in step.
	 */
	private final String encumbranceLabelText = "encumbr.:"; //text of attribute name of encumbrance
	
	/**
	 * doUpdateDefenseLabel picks one of these three to match how many numbers the defense label
	 * currently shows.
	 */
	private final String defenseLabelTooltip1 = "How hard it is to hit you in combat.";
	private final String defenseLabelTooltip2 = "How hard it is to hit you in combat. The second number applies to firearm penetration-level attacks.";
	private final String defenseLabelTooltip3 = "How hard it is to hit you in combat. The second number applies to firearm penetration-level attacks. The third number applies to laser penetration-level attacks.";
	
	/**
	 * Constructor.
	 */
	public PlayerVitalStatsDisplay(final Player player) {
		this.player = player;
		
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setOpaque(false);
		
		//create content
		levelLabel = doAddLabel("level:", "Your experience level. Affects how well you hit in combat, and your maximum hit points.");
		// The true flag marks rows shown as "current / maximum" and adds a note saying so to their
		// tooltip.
		hitPointsLabel = doAddLabel("hit pts.:", "How much damage you can take before dying.", true);
		statusLabel = doAddLabel("status:", "Your general welfare, ignoring your hit points.");
		// Replaces the small font that ValueLabel sets, so the status word stands out.
		statusLabel.setFont(new Font("dialog", Font.BOLD, 11));
		magicPointsLabel = doAddLabel("magic pts.:", "How many points you have for casting magic-user spells.", true);
		clericalPointsLabel = doAddLabel("clerical pts.:", "How many points you have for casting clerical spells.", true);
		// This tooltip is only a starting value; doUpdateDefenseLabel replaces it on every
		// refresh.
		defenseLabel = doAddLabel("defense:", "How hard it is to hit you in combat.");
		goldLabel = doAddLabel("gold:", "The amount of gold coins you possess.");
		encumbranceLabel = doAddLabel(encumbranceLabelText, "(Encumbrance:) How much your currently held possessions are encumbering you.  Affects your movement rate.", true);
		movementRateLabel = doAddLabel("move:", "How many squares you can move per game turn.");
		experienceNeededLabel = doAddLabel("exp needed:", "How many experience points you need in order to gain the next experience level.");
	}
	
	//adds an attribute name and value display
	private Label doAddLabel(String text, String tooltip) {
		return doAddLabel(text, tooltip, false);
	}
	
	//adds an attribute name and value display
	private Label doAddLabel(String text, String tooltip, boolean addCurrentMaximum) {
		//if this attribute value is to be displayed as "current / maximum"
		//then add this info to the tooltip
		final String currentMaximum = "<br><I>(Current / Maximum)</I>";
		// The text is wrapped via HtmlUtil.doBreakText with 30 before the optional note is added,
		// so the note always starts on its own line after the wrapped text.
		tooltip = HtmlUtil.doBreakText(tooltip, 30) + (addCurrentMaximum ? currentMaximum : "");
		
		Box box = Box.createHorizontalBox();
		add(box);
		AttributeLabel label = new AttributeLabel(text);
		box.add(label);
		label.getHasTooltipImpl().setTooltipText(tooltip, 0);
		// The test compares string content, so only the row whose name equals encumbranceLabelText
		// loses the 20-pixel gap.
		if (!text.equals(encumbranceLabelText))
			box.add(Box.createRigidArea(new Dimension(20, 0))); //no spacer for the encumbrance row
		// The glue takes up the spare width, pushing the value label to the right edge of the row.
		box.add(Box.createHorizontalGlue());
		ValueLabel valueLabel = new ValueLabel();
		box.add(valueLabel);
		valueLabel.getHasTooltipImpl().setTooltipText(tooltip, 0);
		// Only the value label is returned; the name label keeps its text and tooltip for the life
		// of the panel.
		return valueLabel;
	}
	
	/**
	 * Updates the text which displays the values of the attributes.
	 */
	public void onAttributeValueChanged() {
		// The paired rows show current then maximum, for example "8 / 12"; the move row shows only
		// the maximum movement points.
		hitPointsLabel.setText(""+player.getHitPoints()+" / "+player.getMaxHitPoints());
		levelLabel.setText(""+player.getLevel().get());
		goldLabel.setText(""+player.getGold());
		magicPointsLabel.setText(""+player.getMagicPoints().get()+" / "+player.getMaxMagicPoints().get());
		clericalPointsLabel.setText(""+player.getClericalPoints().get()+" / "+player.getMaxClericalPoints().get());
		encumbranceLabel.setText(""+player.getEncumbrance().get()+" / "+player.getMaxEncumbrance().get());
		movementRateLabel.setText(""+player.getMaxMovementPoints());
		experienceNeededLabel.setText(""+player.getExperienceNeeded());
		
		doUpdateStatusLabel();
		doUpdateDefenseLabel();
		
		// Repaints once, after every text has been set.
		repaint();
	}
	
	/**
	 * Updates the status label which displays such things as whether the player
	 * is poisoned. 
	 */
	private void doUpdateStatusLabel() {
		// Falls back to white "normal" when no condition holds; the conditions are tested in order
		// and the first true one wins, so a player who is both paralyzed and poisoned shows only
		// "paralyzed".
		Color color = Color.white;
		String text = "normal";
		if (player.isParalyzed()) {
			color = Color.cyan;
			text = "paralyzed";
		}
		else if (player.isQuickened()) {
			color = Color.yellow;
			text = "quickened";
		}
		else if (player.isConfused()) {
			color = Color.blue;
			text = "confused";
		}
		else if (player.isPoisoned()) {
			color = Color.green;
			text = "poisoned";
		}
		else if (player.isDiseased()) {
			color = new Color(152, 185, 53);
			text = "diseased";
		}
		statusLabel.setForeground(color);
		statusLabel.setText(text);
	}

	/**
	 * Updates the defense label.
	 */
	private void doUpdateDefenseLabel() {
		StringBuffer buffer = new StringBuffer();
		// The normal-penetration defense always appears first.
		buffer.append(player.getDefense(PenetrationType.normal, null));
		Game game = Game.getCurrentGame();
		// Both thresholds compare the furthest level index reported by the current game against
		// fixed map levels; past both, the text reads like "7 / F5 / L3".
		final int maxLevel = game.getFurthestLevelReachedByPlayer(player);
		final boolean reachedFirearms = maxLevel >= MapLevel.cityEnd.getIndex();
		if (reachedFirearms) {
			buffer.append(" / F");
			buffer.append(player.getDefense(PenetrationType.firearm, null));
		}
		final boolean reachedLasers = maxLevel >= MapLevel.moon.getIndex();
		if (reachedLasers) {
			buffer.append(" / L");
			buffer.append(player.getDefense(PenetrationType.laser, null));
		}
		defenseLabel.setText(buffer.toString());
		// The laser check is tested first, so once lasers are reached the three-number tooltip is
		// used even though firearms are also reached.
		defenseLabel.getHasTooltipImpl().setTooltipText(reachedLasers ? defenseLabelTooltip3 : reachedFirearms ? defenseLabelTooltip2 : defenseLabelTooltip1, 30);
	}
}
