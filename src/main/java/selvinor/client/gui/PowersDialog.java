package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerLevel;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.events.Event;
import selvinor.events.EventType;
import selvinor.events.Listener;
import selvinor.events.Reporter;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * Displays the available powers of a player.
 */
public final class PowersDialog extends JDialog {
	/**
	 * Event posted when a power is selected.
	 */
	public static class PowerSelected extends Event {
		//power that was selected
		public PlayerPower power;
		
		//constructor
		public PowerSelected(PlayerPower power) {
			// Carries the power whose Use button was pressed.
			this.power = power;
		}
		
		/**
		 * One EventType shared by all instances, so listeners can compare against powerSelected.
		 */
		public final static EventType powerSelected = new EventType();
		public EventType getType() {
			return powerSelected;
		}
	}
	///////////////////////////////////////////////////////////////////////////
	private Player player;
	private Reporter reporter = new Reporter();
	
	private JPanel powersPanel;
	
	/**
	 * Constructor.
	 */
	public PowersDialog(Frame parent, Player player) {
		// This JDialog constructor makes a non-modal dialog.
		super(parent, "Powers");
		this.player = player;
		
		Container pane = getContentPane();
		pane.setLayout(new BorderLayout());
		pane.setBackground(Color.black);
		
		//create main panel to hold content
		JPanel panel = new JPanel(); {
			panel.setOpaque(false);
			panel.setBorder(new EmptyBorder(5, 5, 5, 5)); //padding
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			pane.add(panel, BorderLayout.CENTER);
		}
		
		//create panel to hold powers
		powersPanel = new JPanel(); {
			powersPanel.setBackground(Color.black);
			powersPanel.setLayout(new BoxLayout(powersPanel, BoxLayout.Y_AXIS));
			powersPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

 		    //put panel in scroll view in case there are so many powers
		    //that they cannot fit onscreen
		    JScrollPane scroll = new JScrollPane(powersPanel);
		    scroll.setBorder(new LineBorder(Color.lightGray, 1));
		    scroll.setOpaque(false);
		    // Never scrolls sideways; the width comes from pack() in doCreatePowersWidgets.
		    scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		    panel.add(scroll, BorderLayout.CENTER);
		    panel.add(Box.createRigidArea(new Dimension(0, 10)));
		    panel.add(new Label("mouseover for info", Fonts.small));
		    panel.add(Box.createRigidArea(new Dimension(0, 10)));
		}
		
		//create widgets to hold initial powers
		doCreatePowersWidgets();
		
		//center window
		WindowUtil.doCenterWindow(this);
		
		//use saved window location if available
		Point location = WindowArrangement.getInstance().powersDialogLocation;
		// The centering above still applies on first use, when no location has been saved yet.
		if (location != null)
			setLocation(location);

		//remember last location
		addWindowListener(new WindowAdapter() {
			// The location is also saved on deactivation, so it is kept even when the dialog is
			// left without closing it.
			public void windowClosing(WindowEvent event) {
				WindowArrangement.getInstance().powersDialogLocation = getLocation();
			}
			public void windowDeactivated(WindowEvent e) {
				windowClosing(e);
			}
		});		
	}
	
	/**
	 * Creates the widgets for displaying information about the player's
	 * powers. 
	 */
	private void doCreatePowersWidgets() {
		// Rebuilds the whole list from scratch; onPowersChanged calls this again.
		powersPanel.removeAll();
		
		//add powers of the player
		List powers = player.getPowers();
		final int spacing = 5;
		// Headers are started by reference change of the level, so the list is expected grouped by
		// level. A level in two separate runs gets two headers.
		PlayerLevel prevPowerLevel = null;
		final int numPowers = powers.size();
		for (int i = 0; i < numPowers; ++i) {
			PlayerPower power = (PlayerPower)powers.get(i);
			
			//separate into sections by power level
			if (power.getLevel() != prevPowerLevel) {
				prevPowerLevel = power.getLevel();

				//if there is a previous component, add some space above the label
				if (i != 0)
					powersPanel.add(Box.createRigidArea(new Dimension(0, spacing)));
				
				//create header for group of powers of this power level
				Label label = new Label(prevPowerLevel.getName(), Fonts.mediumBold);
				label.setHorizontalAlignment(SwingConstants.LEFT);
				powersPanel.add(label);
			}
			
			//the following is displayed on one line for each power:
			//	power name, use/passive (and cost if applicable)
			JPanel panel = new JPanel();
			panel.setOpaque(false);
			panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
			powersPanel.add(panel);
			Label label = new Label(power.getName(), Fonts.medium);
			panel.add(label);
			label.getHasTooltipImpl().setTooltipText(power.getTooltipText(), 0);
			panel.add(Box.createRigidArea(new Dimension(spacing, 0)));
			if (power.isActiveUse()) {
				Button button = new Button(" Use ");
				panel.add(button);
				button.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
					// The dialog is hidden before listeners are told, so they run with it already
					// gone.
					setVisible(false);
					reporter.doReport(new PowerSelected(power));
				}});
			}
			else {
				label = new Label("PASSIVE", Fonts.medium);
				label.setForeground(Color.gray);
				panel.add(label);
				label.getHasTooltipImpl().setTooltipText("This power is always in effect.", 0);
			}
			panel.add(Box.createRigidArea(new Dimension(spacing, 0)));
			// A cost label appears only for costs above 0; a power may show both mp and cp.
			int cost = power.getMagicPointCost();
			if (cost > 0) {
				label = new Label("mp:"+cost, Fonts.small);
				panel.add(label);
				label.getHasTooltipImpl().setTooltipText("This power costs<br>"+cost+" magic points to use.", 0);
			}
			cost = power.getClericalPointCost();
			if (cost > 0) {
				label = new Label("cp:"+cost, Fonts.small);
				panel.add(label);
				label.getHasTooltipImpl().setTooltipText("This power costs<br>"+cost+" clerical points to use.", 0);
			}
			panel.add(Box.createHorizontalGlue());

			//space between each power a bit
			powersPanel.add(Box.createRigidArea(new Dimension(0, 2)));
		}
		
		//handle case where no powers
		if (powers.isEmpty()) {
			// With no powers this label is the only content.
			powersPanel.add(new Label("No powers currently possessed.", Fonts.medium));
		}

		// pack() sizes to the content before the height cap is applied.
		pack();
		
		//see if we need to make the window smaller to fit onscreen
		final int maxDialogHeight = 500;
		// E.g. a packed height of 640 becomes 500 with the width unchanged. The scroll pane then
		// shows the rest, and it is revalidated to lay out at the new size.
		if (getHeight() > maxDialogHeight) {
			setSize(getWidth(), maxDialogHeight);
			
			//we can do this because powersPanel is in scrollpane
			powersPanel.getParent().revalidate();
		}
	}
	
	/**
	 * Call to alert the gui that the player's powers have changed.
	 */
	public void onPowersChanged() {
		// Full rebuild and repack, so the window size can change.
		doCreatePowersWidgets();
	}
	
	/**
	 * Adds a listener.
	 */
	public void doAddListener(Listener listener) {
		// Listeners receive a PowerSelected event when a Use button is pressed.
		reporter.doAddListener(listener);
	}
}
