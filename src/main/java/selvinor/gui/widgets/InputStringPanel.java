package selvinor.gui.widgets;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;

/**
 * A message, a text field and an Ok button. Ok, or Enter in the field, hides the window that
 * holds the panel; the caller then reads the text.
 */
public class InputStringPanel extends JPanel {
	private JTextField field = new JTextField(20);

	public InputStringPanel(String message) {
		setBackground(Color.black);
		setBorder(new EmptyBorder(10, 10, 10, 10));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		add(new Label(message, Fonts.medium));
		add(Box.createRigidArea(new Dimension(0, 10)));
		field.setFont(Fonts.medium);
		field.setMaximumSize(new Dimension(250, field.getPreferredSize().height));
		add(field);
		add(Box.createRigidArea(new Dimension(0, 10)));
		Button button = new Button("Ok");
		button.setFont(Fonts.medium);
		button.setAlignmentX(CENTER_ALIGNMENT);
		add(button);
		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Window window = SwingUtilities.getWindowAncestor(InputStringPanel.this);
				if (window != null) {
					window.setVisible(false);
				}
			}
		};
		button.addActionListener(ok);
		field.addActionListener(ok);
	}

	/**
	 * @return the text entered
	 */
	public String getInputString() {
		return field.getText();
	}
}
