package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import selvinor.Selvinor;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

/**
 * A dialog to check if a newer version of the game is available.
 * Note that this dialog does NOT download the new version; it only shows
 * the website's URL and copies it to the system clipboard.
 */
public class CheckForNewerVersionDialog extends JDialog
{
	public static final String title = "Check website for newer version";
	private JLabel statusLabel;
	
	// Constructor.
	public CheckForNewerVersionDialog(JFrame owner)
	{
		// Starts at 100x100 only until pack() below sizes the dialog to its content.
		super(owner);
		Container pane = getContentPane();
		pane.setBackground((owner.getContentPane()).getBackground());
		setTitle(title);
		setModal(true);
		setSize(100, 100);
		setResizable(false);
		pane.setLayout(new BorderLayout());
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		pane.add(mainPanel, BorderLayout.CENTER);
		// Zero-height strut that keeps the content at least 300 pixels wide, so short status texts
		// don't shrink the dialog.
		mainPanel.add(Box.createRigidArea(new Dimension(300, 0)));
		// Add the status-text label.
		this.statusLabel = new Label("Placeholder", Fonts.medium);
		statusLabel.setForeground(Color.black);
		mainPanel.add(statusLabel);

		pack();
		WindowUtil.doCenterWindow(this);
		// The check starts only after the window is shown. A modal dialog's setVisible(true)
		// blocks the caller, so it cannot be started after showing.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent ev) {
				// Use a thread, so that the text of this dialog will appear,
				// and then the file-checking can begin in the background.
				new Thread() {
					public void run() {
						doCheck();
					}
				}.start();
			}
		});
	}//CheckForNewerVersionDialog constructor

	// Checks if a newer version is available.  If so, shows the Selvinor
	// website's URL and copies it to the system clipboard.
	private void doCheck()
	{
		doUpdateStatusText("Connecting to Selvinor website...");
		URL fileURL = null;
		try {
			fileURL = new URL("http://game-site.example/selvinor/version.txt");
		} catch(MalformedURLException ex) {return;}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(fileURL.openStream()));
		} catch(IOException ex) {
			doUpdateStatusText("Website version-number file could not be accessed.");
			ex.printStackTrace();
			return;
		}
		String latest;
		try (BufferedReader opened = in) {
			// Only the first line is read. An empty file gives null, which makes the tokenizer
			// below throw, and that is reported as "could not be compared".
			latest = in.readLine();
		} catch(IOException ex) {
			doUpdateStatusText("Website version-number file found, but version number could not be read.");
			ex.printStackTrace();
			return;
		}

		// Compare the version Strings.
		try {
			boolean newer = false;
			String current = Selvinor.getVersion();
			// Versions are split on dots and spaces, so "1.2.3" and "1 2 3" give the same tokens.
			StringTokenizer latestTokenizer = new StringTokenizer(latest, ". ");
			StringTokenizer currentTokenizer = new StringTokenizer(current, ". ");
			// Compare each token in turn, until one differs.
			for (int i = 0; i < 3; i++)
			{
				int latestNum = Integer.parseInt(latestTokenizer.nextToken());
				int currentNum = Integer.parseInt(currentTokenizer.nextToken());
				if (latestNum > currentNum)
				{
					newer = true;
					break;
				}
				if (latestNum < currentNum)
					break;
			}
			if (newer)
			{
				String website = "http://game-site.example/selvinor";
				doUpdateStatusText("<html><p style='color:black;" +
					"font-size:12pt;text-align:center'>" +
					"A newer version is available!<br><br>" +
					"Please visit the Selvinor website at<br>" +
					"<b style='font-size:14pt'>" + website +
					"</b><br>to view the version history and/or<br>" +
					"download the newest version.<br><br>" +
					"(The above link has been copied to your system's<br>" +
					"clipboard, for quick pasting into your browser.)");
				// Copy the URL to the system clipboard.
				Clipboard clipboard = Toolkit.getDefaultToolkit().
					getSystemClipboard();
				StringSelection selection = new StringSelection(website);
				// The selection is also passed as the clipboard owner.
				clipboard.setContents(selection, selection);
			}
			else
				doUpdateStatusText("Your current version is the latest available!");
		} catch (Exception ex) {
			doUpdateStatusText("The version numbers could not be compared.");
			ex.printStackTrace();
		}
	}//doCheck
	
	// Updates the status text.
	private void doUpdateStatusText(final String text)
	{
		// Called from the checking thread, so the dialog is changed on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				statusLabel.setText(text);
				statusLabel.getParent().invalidate();
				pack();
				WindowUtil.doCenterWindow(CheckForNewerVersionDialog.this);
			}
		});
	}
	
}//CheckForNewerVersionDialog class
