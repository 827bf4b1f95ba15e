package selvinor.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * A modal message, white HTML text on black, with an Ok button that hides it.
 */
public class MessageDialog extends JDialog {
	/** The message; its parent holds the Ok button after it. */
	protected JLabel label;

	public MessageDialog(Frame owner, String message) {
		this(owner, message, true);
	}

	/**
	 * @param showOkButton false for a notice that the caller hides itself
	 */
	public MessageDialog(Frame owner, String message, boolean showOkButton) {
		super(owner, "Selvinor", true);
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBackground(Color.black);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(10, 10, 10, 10));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		pane.add(panel, BorderLayout.CENTER);
		// Long messages are wrapped at a fixed width.
		String widthStyle = message.length() > 60 ? " style='width:240px'" : "";
		label = new Label("<html><body" + widthStyle + ">" + message, Fonts.medium);
		panel.add(label);
		if (showOkButton) {
			panel.add(Box.createRigidArea(new Dimension(0, 10)));
			Button button = new Button("Ok");
			button.setFont(Fonts.medium);
			button.setAlignmentX(CENTER_ALIGNMENT);
			panel.add(button);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					setVisible(false);
				}
			});
			getRootPane().setDefaultButton(button);
		}
		pack();
		WindowUtil.doCenterWindow(this);
	}

	/**
	 * Shows the message and blocks until Ok. The parent may be null or hidden.
	 */
	public static void doShow(Frame parent, String message) {
		MessageDialog dialog = new MessageDialog(parent, message);
		dialog.setVisible(true);
		dialog.dispose();
	}
}
