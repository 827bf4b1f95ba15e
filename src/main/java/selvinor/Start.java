/*
 * Starts the program: main can redirect console output to log.txt, then builds the title frame and
 * a Server bound to it. A quick start resumes a game right away; otherwise the title frame is
 * shown and the title sound plays. The create and resume buttons run server calls on new threads,
 * and the frame hides until the returned game finishes. Closing the frame saves the window
 * arrangement and exits the JVM.
 */
package selvinor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import selvinor.client.gui.CheckForNewerVersionDialog;
import selvinor.client.gui.WindowArrangement;
import selvinor.game.Game;
import selvinor.gui.Colors;
import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.ImagePanel;
import selvinor.gui.widgets.Label;
import selvinor.server.Server;
import selvinor.util.ImageUtil;
import selvinor.util.SystemOutUtil;
import selvinor.util.WindowUtil;

/** main class */

public final class Start {
    /**
     * Created in the constructor and used by the button threads to create or resume games.
     */
    private Server server;
    /**
     * Field initializers run before the constructor body, so the frame already exists when it is
     * passed to Server.
     */
    private TitleFrame titleFrame = new TitleFrame();

    /**
     * With quickStart the title frame is never made visible, and the game returned by doResumeGame
     * is not used here.
     */
    public Start(boolean quickStart) {
        server = new Server(titleFrame, quickStart);
        if (quickStart) {
            server.doResumeGame();
        } else {
            titleFrame.setVisible(true);
            Sound.title.doPlay();
        }
    }

    /**
     * Always starts without quick start; only the optional first argument "log" is recognised.
     */
    public static void main(String[] arg) {
        // The length check comes first so that running with no arguments does not index an empty
        // array.
        if (arg.length > 0 && arg[0].equals("log")) {
            SystemOutUtil.doRedirectToFile("log.txt");
        }
        new Start(false);
    }

    /**
     * Inner class, so its listeners reach the outer server and titleFrame fields directly.
     */
    private class TitleFrame extends JFrame {
        public TitleFrame() {
            Container pane = getContentPane();
            pane.setBackground(Colors.lighterGray);
            setResizable(false);
            setTitle("Selvinor version " + Selvinor.getVersion());
            // Temporary size; pack() at the end resizes the frame to its laid-out contents.
            setSize(100, 100);
            setIconImage(Images.iconImage);
            addWindowListener(new WindowAdapter() {
                // The arrangement is saved before System.exit(0), because nothing runs once the
                // JVM has exited.
                public void windowClosing(WindowEvent event) {
                    WindowArrangement.getInstance().doSave();
                    setVisible(false);
                    System.exit(0);
                }
            });

            pane.setLayout(new BorderLayout());
            JPanel panel = new JPanel();
            panel.setOpaque(false);
            pane.add(panel, "Center");
            // Vertical stack: rigid areas add fixed gaps, and the vertical glue takes up any extra
            // height between the image and the credits.
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(Box.createRigidArea(new Dimension(0, 10)));
            ImagePanel imagePanel =
                    new ImagePanel(ImageUtil.doLoadImage("selvinor"));
            panel.add(imagePanel);
            panel.add(Box.createRigidArea(new Dimension(0, 10)));

            panel.add(Box.createVerticalGlue());

            // HTML in the label gives centred, multi-line credits at a fixed point size.
            JLabel label = new Label("<html><p style='color:black;font-size:12pt;text-align:center'>by<br>"
                    + "Alan Pryde" +
                    "<br><br>entity characteristics developed by<br>"
                    + "Brent Okafor" +
                    "<br><br>tile graphics<br>Copyright (c) 1998, 1999, 2000 by Carl V. Denholm<br>and used with his express permission<br><br>logo by<br>Dale Ferris", Fonts.small);
            label.setForeground(Color.black);
            label.setOpaque(false);
            panel.add(label);

            panel.add(Box.createRigidArea(new Dimension(0, 20)));
            JPanel buttonsPanel = new JPanel();
            buttonsPanel.setOpaque(false);
            buttonsPanel.setLayout(new BoxLayout(
                    buttonsPanel, BoxLayout.X_AXIS));
            panel.add(buttonsPanel);
            Button button = new Button(" Create a game ");
            button.setFont(Fonts.medium);
            buttonsPanel.add(button);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    (new Thread() {
                        public void run() {
                            FileDialog fileDialog =
                                    new FileDialog(titleFrame,
                                            "Enter game filename");
                            // SAVE mode lets a new file name be typed rather than requiring an
                            // existing file.
                            fileDialog.setMode(FileDialog.SAVE);
                            fileDialog.setVisible(true);
                            String fileName = fileDialog.getFile();
                            // it might be null if they didn't enter anything
                            if (fileName == null) {
                                return;
                            }
                            Game game =
                                    server.doCreateGame(fileName,
                                            fileDialog.getDirectory(),
                                            0,
                                            false, false);
                            // A null game leaves the title frame visible, so the user can try
                            // again.
                            hideUntilGameFinishes(game);
                        }
                    }).start();
                }
            });
            buttonsPanel.add(Box.createRigidArea(new Dimension(5, 0)));
            button = new Button(" Resume a game ");
            button.setFont(Fonts.medium);
            buttonsPanel.add(button);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    (new Thread() {
                        public void run() {
                            // Same blocking pattern as creating a game, but the server chooses
                            // what to resume.
                            Game game = server.doResumeGame();
                            hideUntilGameFinishes(game);
                        }
                    }).start();
                }
            });

            panel.add(Box.createRigidArea(new Dimension(0, 5)));
            buttonsPanel = new JPanel();
            buttonsPanel.setOpaque(false);
            buttonsPanel.setLayout(new BoxLayout(
                    buttonsPanel, BoxLayout.X_AXIS));
            panel.add(buttonsPanel);
            button = new Button(" Check website for newer version ");
            button.setFont(Fonts.medium);
            buttonsPanel.add(button);
            button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    // Runs on the event dispatch thread; the dialog is owned by this frame.
                    new CheckForNewerVersionDialog(TitleFrame.this).setVisible(true);
                }
            });

            panel.add(Box.createRigidArea(new Dimension(0, 20)));
            label = new Label("<html><p style='color:black;font-size:11pt;text-align:center'>"
                    + "Copyright (c) 1999-2004 Alan Pryde" +
                    "", Fonts.small);
            label.setForeground(Color.black);
            label.setOpaque(false);
            panel.add(label);
            panel.add(Box.createRigidArea(new Dimension(0, 10)));
            // pack() fixes the final size before the window is centred.
            pack();
            WindowUtil.doCenterWindow(this);
        }

        /**
         * Hides the frame, blocks the calling thread until the game ends, then shows the frame
         * again; it must not be called on the event dispatch thread.
         */
        private void hideUntilGameFinishes(Game game) {
            // if a game couldn't be attached for whatever reason...
            if (game == null) {
                return;
            }
            setVisible(false);
            game.doSuspendCallingThreadUntilGameFinished();
            setVisible(true);
        }
    }
}
