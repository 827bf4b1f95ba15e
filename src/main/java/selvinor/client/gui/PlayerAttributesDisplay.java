/*
 * Shows one row per player attribute with its current value and an HTML tooltip listing the
 * gameplay modifiers that attribute drives. It can also add minus/plus buttons for moving points
 * between attributes during character creation. The outer panel builds one inner row panel per
 * attribute index and keeps them in an array indexed the same way, so callers refresh a row by
 * index or by attribute. The buttons change the player's base attributes and the shared
 * extraPoints counter, then go through onAttributeChanged so the row and the points label redraw
 * together.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.ComponentUtil;
import selvinor.util.HtmlUtil;
import selvinor.util.TextUtil;

/**
 * Displays the player's attributes.
 */
public final class PlayerAttributesDisplay extends JPanel {
	///////////////////////////////////////////////////////////////////////////
	private class AttributePanel extends JPanel {
		/**
		 * Position in PlayerAttribute's attribute list, and also this row's slot in
		 * attributePanels.
		 */
		private int attributeIndex;
		private Label nameLabel, valueLabel;
		
		/**
		 * Lays out the name on the left, glue and a 20-pixel gap, the right-aligned value, then
		 * the optional buttons; the value is read from the outer player field, so the outer
		 * constructor must assign player before creating rows.
		 */
		public AttributePanel(int attributeIndex, boolean showModifyButtons) {
			this.attributeIndex = attributeIndex;
			setBackground(Color.black);
			setBorder(new EmptyBorder(0, 1, 0, 1));
			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			
			final PlayerAttribute attribute = PlayerAttribute.getAttribute(attributeIndex); //convenience var
			nameLabel = new Label(attribute.getName(), Fonts.small);
			Label label = nameLabel;
			label.setHorizontalAlignment(SwingConstants.LEFT);
			add(label);
			add(Box.createHorizontalGlue());
			add(Box.createRigidArea(new Dimension(20, 0)));
			// The "--" placeholder is replaced at once by the onValueChanged call at the end of
			// this constructor.
			valueLabel = new Label("--", Fonts.small);
			label = valueLabel;
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			add(label);
			
			//create buttons to modify attributes
			if (showModifyButtons) {
				add(Box.createRigidArea(new Dimension(5, 0)));
				JButton button = new Button(" - ");
				add(button);
				button.addActionListener(new ActionListener() {
					// The floor is tested against the base score, not the value from
					// getAttributes() that the row displays.
					public void actionPerformed(ActionEvent e) {
						//don't allow attributes to go below one
						if (player.getBaseAttributes().get(attribute) <= 1) return;
						
						//remove a point from the attribute and increase the extra points.
						player.getBaseAttributes().doAdd(attributeIndex, -1);
						// The point taken away goes back into the shared pool, so the plus button
						// on any row can spend it.
						extraPoints++;
						// Goes through the outer method so the points label is rewritten along
						// with this row.
						onAttributeChanged(attributeIndex);
					}
				});
				button = new Button(" + ");
				add(button);
				button.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Both limits are tested before anything changes, so a refused click
						// leaves the score and the pool untouched; for example, a base score of 15
						// shows the message and stays 15.
						if (player.getBaseAttributes().get(attribute) >= 15) {
							MessageDialog.doShow(ComponentUtil.getParentFrame(PlayerAttributesDisplay.this), 
								"Starting scores above 15 are not allowed.");
							return;
						}
						// Because extraPoints starts at 0 and only minus clicks add to it, the sum
						// of all base scores plus the pool stays constant across any sequence of
						// clicks.
						if (extraPoints <= 0) {
							MessageDialog.doShow(ComponentUtil.getParentFrame(PlayerAttributesDisplay.this), 
								"You must first subtract from another attribute.");
							return;
						}

						//add a point to the attribute and decrease the extra points.
						player.getBaseAttributes().doAdd(attributeIndex, 1);
						extraPoints--;
						onAttributeChanged(attributeIndex);
					}
				});
			}
			
			// Fills in the real value and tooltip right away; the outer constructor refreshes
			// every row again once all rows exist.
			onValueChanged();
		}
		
		/**
		 * Puts the same tooltip on both labels, so hovering over the name or the value shows it.
		 */
		public void onValueChanged() {
			valueLabel.setText(""+player.getAttributes().get(attributeIndex));
			
			//update tooltip
			String info = getAttributeInfo();
			nameLabel.getHasTooltipImpl().setTooltipText(info, 0);
			valueLabel.getHasTooltipImpl().setTooltipText(info, 0);
		}
		
		/**
		 * Returns a string describing this attribute.
		 */
		private String getAttributeInfo() {
			// The values are read fresh from the player on each call, so the tooltip follows
			// changes; a score of 12 gives "<i>" + name + ":</i> <b>12</b>", followed by the
			// modifier lines.
			StringBuffer text = new StringBuffer();
			text.append("<i>");
			PlayerAttribute attribute = PlayerAttribute.getAttribute(attributeIndex);
			text.append(attribute.getName());
			text.append(":</i> ");
			text.append("<b>");
			text.append(player.getAttributes().get(attributeIndex));
			text.append("</b>");
			doAppendAttributeInfo(attribute, text);
			return text.toString();
		}
	}
	///////////////////////////////////////////////////////////////////////////
	private Player player;
	/**
	 * Sized once, when the object is created, from the attribute list; onAttributeChanged(int)
	 * indexes it directly, so an index outside that list throws.
	 */
	private AttributePanel[] attributePanels = new AttributePanel[PlayerAttribute.attributes.size()];
	/**
	 * Stays null unless modify buttons were requested, which is why onAttributeChanged checks it.
	 */
	private JLabel extraPointsLabel;
	
	//how many extra points you have during creation of your player's attributes
	private int extraPoints = 0;
	
	/**
	 * Constructor.
	 */
	public PlayerAttributesDisplay(Player player) {
		// The read-only form, with no buttons and no points label.
		this(player, false);
	}
	
	/**
	 * Constructor.
	 */
	public PlayerAttributesDisplay(Player player, boolean showModifyButtons) {
		this.player = player;
		
		setBackground(Color.black);
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		
		//create content
		int numAttributes = PlayerAttribute.attributes.size();
		for (int i = 0; i < numAttributes; ++i) {
			//create a panel for each attribute
			AttributePanel panel = new AttributePanel(i, showModifyButtons);
			attributePanels[i] = panel;
			add(panel);
			// Leaves a one-pixel gap below each row.
			add(Box.createRigidArea(new Dimension(0, 1)));
		}
		
		//add a label which lists the number of extra points you have when creating a character
		if (showModifyButtons) {
			// Created before the closing onAttributesChanged call, so the first refresh writes
			// "extra points: 0" into it.
			JLabel label = new Label("", Fonts.small);
			extraPointsLabel = label;
			add(label);
		}
		
		//fill in the initial texts
		onAttributesChanged();
	}
	
	/**
	 * Updates a single attribute text.
	 */
	public void onAttributeChanged(PlayerAttribute attribute) {
		// Relies on getIndex() matching the attribute's position in PlayerAttribute.attributes, so
		// that the right row is refreshed.
		onAttributeChanged(attribute.getIndex());
	}

	/**
	 * Updates a single attribute text.
	 */
	public void onAttributeChanged(int attributeIndex) {
		// Only this row is refreshed, but the points line is rewritten on every call because any
		// button click changes the shared pool.
		attributePanels[attributeIndex].onValueChanged();
		
		//update extra points text
		if (extraPointsLabel != null)
			extraPointsLabel.setText("extra points: "+extraPoints);
	}

	/**
	 * Updates the text for all of the attributes.
	 */
	public void onAttributesChanged() {
		// Each per-row call also rewrites the points label, so it ends up set once for every row.
		int numAttributes = PlayerAttribute.attributes.size();
		for (int i = 0; i < numAttributes; ++i) {
			onAttributeChanged(i);
		}
	}
	
	/**
	 * Appends HTML describing the effects of this attribute.
	 */
	private void doAppendAttributeInfo(PlayerAttribute attribute, StringBuffer text) {
		// Each effect line starts with HtmlUtil.doBreakIndent; attributes other than the five
		// tested here add nothing, so their tooltip shows only the name and value.
		if (attribute.equals(PlayerAttribute.strength)) {
			HtmlUtil.doBreakIndent(text);
			text.append("melee attack to-hit modifier: ");
			text.append(TextUtil.doFormatModifier(player.getToHitModifierForStrength()));
			HtmlUtil.doBreakIndent(text);
			text.append("melee attack damage modifier: ");
			text.append(TextUtil.doFormatModifier(player.getDamageModifierForStrength()));
			HtmlUtil.doBreakIndent(text);
			text.append("max encumbrance modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMaxEncumbranceModifierForStrength()));
			HtmlUtil.doBreakIndent(text);
			text.append("base movement rate modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMaxMovementPointsModifierForStrength()));
		}
		else if (attribute.equals(PlayerAttribute.intelligence)) {
			HtmlUtil.doBreakIndent(text);
			text.append("magic-user spell-casting success modifier: ");
			text.append(TextUtil.doFormatModifier(player.getCastingModifierForIntelligence()));
			HtmlUtil.doBreakIndent(text);
			text.append("magic-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMagicPointsModifierForIntelligence()));
		}
		else if (attribute.equals(PlayerAttribute.judgement)) {
			HtmlUtil.doBreakIndent(text);
			text.append("clerical spell-casting success modifier: ");
			text.append(TextUtil.doFormatModifier(player.getCastingModifierForJudgement()));
			HtmlUtil.doBreakIndent(text);
			text.append("clerical-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier(player.getClericalPointsModifierForJudgement()));
		}
		else if (attribute.equals(PlayerAttribute.agility)) {
			HtmlUtil.doBreakIndent(text);
			text.append("ranged attack to-hit modifier: ");
			text.append(TextUtil.doFormatModifier(player.getRangedAttackToHitModifierForAgility()));
			HtmlUtil.doBreakIndent(text);
			text.append("base movement rate modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMaxMovementPointsModifierForAgility()));
			HtmlUtil.doBreakIndent(text);
			text.append("to-hit penalty (regular/offhand) with two weapons: ");
			// These two values are appended as they are rather than through doFormatModifier;
			// false gives the regular-hand value and true the offhand one, matching the
			// "regular/offhand" order in the text.
			text.append(player.getToHitWithTwoWeaponsModifierForAgility(false));
			text.append("/");
			text.append(player.getToHitWithTwoWeaponsModifierForAgility(true));
			HtmlUtil.doBreakIndent(text);
			text.append("defense modifier: ");
			text.append(TextUtil.doFormatModifier(player.getDefenseModifierForAgility()));
			HtmlUtil.doBreakIndent(text);
			text.append("avoidance check modifier: ");
			text.append(TextUtil.doFormatModifier(player.getAvoidanceModifierForAgility()));
		}
		else if (attribute.equals(PlayerAttribute.endurance)) {
			HtmlUtil.doBreakIndent(text);
			text.append("hit points per level modifier: ");
			text.append(TextUtil.doFormatModifier(player.getHitPointsModifierForEndurance()));
			HtmlUtil.doBreakIndent(text);
			text.append("max encumbrance modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMaxEncumbranceModifierForEndurance()));
			HtmlUtil.doBreakIndent(text);
			text.append("magic-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier(player.getMagicPointsModifierForEndurance()));
			HtmlUtil.doBreakIndent(text);
			text.append("clerical-points per-casting-level modifier: ");
			text.append(TextUtil.doFormatModifier(player.getClericalPointsModifierForEndurance()));
		}
	}
}
