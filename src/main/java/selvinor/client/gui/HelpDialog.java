/*
 * Builds one HTML help string in a static initializer and shows it through the inherited message
 * dialog. The constructor then takes the dialog's message label out of its container and wraps it
 * in a vertically scrolling pane, so the long hint list fits a fixed 400 by 300 window.
 */
package selvinor.client.gui;

import java.awt.Color;
import java.awt.Container;
import java.awt.Frame;

import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.LineBorder;

import selvinor.gui.dialogs.MessageDialog;
import selvinor.util.WindowUtil;

/**
 * A dialog that displays some help text about playing the game.
 */
public final class HelpDialog extends MessageDialog
{
	/**
	 * Assigned exactly once in the static block below, and marked as HTML, so line breaks are
	 * written as br tags rather than newline characters.
	 */
	protected final static String helpText;//the help text, as an HTML string
	static {
		StringBuffer text = new StringBuffer();
		// Each hint ends with two br tags, which leaves a blank line between consecutive hints.
		text.append("Hints:<br><br>");
		text.append("The game is saved each time you descend to a different dungeon level.<br><br>");
		text.append("You can scroll the view by clicking on its outer edges, or by dragging the mouse with either the right mouse button, or with the left button in combination with the shift key.<br><br>");
		text.append("Some monsters are affected more by blunt weapons than edged weapons.<br><br>");
		text.append("Buy a sling, so you have a ranged weapon.  Upgrade to a bow or crossbow as soon as you can afford it.  Use such weapons to get in attacks on your enemies before they close in to hit you.  With slower monsters like goblins, stay out of their reach, and keep hitting them from afar.<br><br>");
		text.append("If you cannot find the exit to a level, it is likely behind a secret door.  You can quickly check for such doors by going up to one end of a wall, then clicking on the opposite end, right on the wall itself.  You will move along the wall, and will push through the first secret door encountered, if any are present.<br><br>");
		text.append("The chirp emitted by a monster indicates it has become aware of your presence.  If you can attack before this occurs, you will cause double damage!<br><br>");
		text.append("Explore the first dungeon level in a piecemeal fashion.  Break it down into item-scavenging incursions, where each foray is financed by items found during the previous one.  If you don't find enough treasure before having to retreat (and get healed), reload the game and try a different direction, or different tactics.<br><br>");
		text.append("Equipping two weapons at once imposes penalties to-hit according to your agility, as listed in the attributes dialog.  Also, know that your right hand always attacks before your left.<br><br>");
		text.append("The first experience level you gain is chosen for you, as it features a power you must have for the game to stay playable.<br><br>");
		text.append("The third dungeon level can be a real puzzle.  Rest assured, there are different ways to get by it, depending on your situation.  Think hard!<br><br>");
		text.append("To execute a ranged attack (with a currently-equipped ranged weapon) on a location that is shrouded in darkness, hold down the shift key while clicking on that location.<br><br>");
		text.append("<br>");
		// The static block runs when the class is initialized, before any constructor, so helpText
		// is already set when it is passed to the superclass.
		helpText = text.toString();
	}//static block
	
	/**
	 * Constructor.
	 * @param owner the Frame that owns this dialog.
	 */
	public HelpDialog(Frame owner)
	{
		super(owner, helpText);
		setSize(400, 300);
		setTitle("Help");
		WindowUtil.doCenterWindow(this);
		
		// Move our message-label into a scroll pane.
		Container parent = label.getParent();
		// The label is detached from its container here, and the scroll pane created next takes
		// its place.
		parent.remove(label);
		JScrollPane scrollPane = new JScrollPane(label);
		scrollPane.setBorder(new LineBorder(Color.lightGray, 2));
		// Making the label opaque with a black background paints black behind the text inside the
		// scroll pane.
		label.setOpaque(true);
		label.setBackground(Color.black);
		// With no horizontal scroll bar, long text can only be scrolled vertically.
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		// Index 0 puts the scroll pane first among the parent's children, ahead of any other
		// components the superclass added.
		parent.add(scrollPane, 0);
    }//constructor

}//class HelpDialog
