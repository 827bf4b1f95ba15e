/*
 * Shows a fixed-size window with either the opening story or the closing message, which scrolls
 * slowly up from the bottom of a black panel above an Ok button. The inner ScrollingTextPanel
 * paints the whole text once into an offscreen image on its first paint. A background thread
 * started in its constructor then adds one pixel to pixelsScrolled every 90 ms and calls repaint.
 * Each paint copies the slice of the image that matches the current offset. The scrolling stops
 * once only about the last two lines remain in view.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.Images;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.TextArea;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

/**
 The epic story of the game, or the closing message once it is finished.
 */
public final class StoryFrame extends JFrame {

  // --- Class variables ---

  private static final String story =
"...And so it came to be that upon his passing the evil archmage " +
"Syrilboltus did not truly die, but instead the foulness of his soul " +
"sustained his being into a state of living death, and his power grew " +
"only greater and more twisted. From the barren plains of Selvinor " +
"surrounding his tower came disturbing reports that he was bending " +
"the forces of time and space to his will, fashioning some great " +
"magical construct with which to assert his rule over the lands. Such " +
"rumors finally distressed King Thelbar so much that he formed an " +
"army and led an assault on the remote structure. Though the tower " +
"was leveled in the onslaught, Syrilboltus escaped into what the " +
"dwarves soon realized was his infamous creation, a massive labyrinthine " +
"expanse underneath the tower inhabited by an amazing variety of " +
"creatures both familiar and alien, all under some sort of spell to " +
"cooperate in defending him.  So entangled and imbued with magic were " +
"the dungeons that the dwarven sages sternly warned the king against " +
"any charge into their bowels. Accepting their advice, the king " +
"pronounced victory and dispersed his army, leaving the true threat " +
"largely undisturbed to this day.\n" +
"\n" +
"Undisturbed, except for the likes of adventurers such as yourself, who " +
"have heard the stories about great wealth from across time and space " +
"being sucked into the labryinths, waiting to be plucked from their " +
"powerful grasp.  The area has garnered enough attention that humble " +
"structures have arisen near the tower ruins, housing a few brave " +
"souls willing to aid those who would dare enter the depths. But no " +
"one seems to survive more than a few scavenging trips.\n" +
"\n" +
"You have come from a very poor village that needs funds to sustain " +
"its war-torn existence. You know that you must acquire wealth from " +
"the dungeons for your brethren to survive.\n" +
"\n" +
"The depths await...";

  /**
   * Shown in place of story when the constructor is passed gameFinished true.
   */
  private static final String gameFinishedMessage =
"And so, the evil presence of Syrilboltus was rid forever from the " +
"land of Selvinor. And with his passing, the labyrinths beneath the " +
"tower began to slowly dissipate back to the existences from which " +
"they were summoned.  In time they vanished completely, and those who " +
"arrived later in search of riches found only a ladder leading down " +
"into solid dirt, and the little structures of the suppliers who were " +
"to aid them abandoned and collapsing.  King Thelbar used the sudden " +
"demise of Syrilboltus to justify his belief that there was no further " +
"threat to his kingdom once the tower was razed, and the dwarven people " +
"hold him in high regard for his foresight to this day.\n" +
"\n" +
"More importantly, though, your humble village was able to escape the " +
"hard times it was facing, thanks in large part to the treasure with " +
"which you filled its coffers. Your fellow villagers were able to " +
"rebuild their war-torn society and go on to prosper, being well-fed " +
"and well-defended for a long time to come.\n" +
"\n" +
"Congratuations!  You have succeeded where many others have failed, " +
"and you will be known as a hero for generations hence!\n" +
"\n" +
"Take care, and thanks for playing!";


  // --- Constructors ---

  /**
   Constructor.
   */
  public StoryFrame(boolean gameFinished) {
    super("Selvinor");
    setIconImage(Images.iconImage);
    setSize(400, 240);
    setResizable(false);
    WindowUtil.doCenterWindow(this);
    
    // don't let the user close the window without pressing ok
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    
    // construct the content
    Container pane = getContentPane();
    pane.setBackground(Color.black);
    pane.setLayout(new BorderLayout());

    JPanel panel = new JPanel();
    panel.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel.setOpaque(false);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    pane.add(panel, BorderLayout.CENTER);
    
    JPanel storyPanel = new ScrollingTextPanel((gameFinished ? gameFinishedMessage :
        story));
    panel.add(storyPanel);
    panel.add(Box.createRigidArea(new Dimension(0, 15)));
    
    JButton button = new Button(" Ok ");
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    panel.add(Box.createRigidArea(new Dimension(0, 5)));
    
    // pack() resizes the frame to its content's preferred sizes, so the earlier setSize(400, 240)
    // is only a starting size.
    pack();
  } // constructor


  // --- Helper classes ---
  
  
  /**
   A panel with text that scrolls up then stops when the last lines are visible.
   */
  private class ScrollingTextPanel extends JPanel {
    /**
     * How far the text has moved up, in pixels. At 0 the text starts just below the panel's bottom
     * edge. The drawing thread writes it and paint reads it.
     */
    int pixelsScrolled = 0;
    private TextArea textArea;
    private BufferedImage image;
    private int width = 300;
    private int height = 200;
    /**
     * Stays 0 until the first paint measures the font, so until then the thread's stop test uses
     * the full scroll distance.
     */
    private int lastTwoLinesHeight;
    
    public ScrollingTextPanel(String text) {
      setBackground(Color.black);
      textArea = new TextArea(text);
      textArea.setSize(width, textArea.getHeight());
      textArea.setSize(width, textArea.getPreferredSize().height);
      setPreferredSize(new Dimension(width, height));

      Thread drawingThread = new Thread() {
        public void run() {	  
          // Wait until panel is first visible
          while (!isShowing()){
            ThreadUtil.doSleep(100);
          }
          
          // Periodically scroll and repaint until the last lines are showing
          int topYMax = textArea.getPreferredSize().height + getHeight();
          while ((pixelsScrolled <= (topYMax - lastTwoLinesHeight)) && isVisible()) {
            ThreadUtil.doSleep(90);
            pixelsScrolled += 1;
            repaint();
          }
        }
      };
      drawingThread.start();
    }
    
    /**
     * The local width read from getWidth() shadows the 300-pixel field, so the offscreen image
     * matches the panel's actual width.
     */
    public void paint(Graphics g) {
      int width = getWidth();
      if (image == null) {
        image = new BufferedImage(width, textArea.getPreferredSize().height,
            BufferedImage.TYPE_INT_RGB);
        textArea.paint(image.getGraphics());
        
	// Measure how tall the last two lines are
        Graphics2D g2 = (Graphics2D) getGraphics();
        FontRenderContext renderContext = g2.getFontRenderContext();
	// The metrics come from the panel's font and the first 20 characters of the text, which both
	// texts exceed.
	LineMetrics lineMetrics = getFont().getLineMetrics(textArea.getText().substring(0, 20), renderContext);
	// The cast applies before the doubling, so a line height of 15.6 gives 15 * 2 = 30.
	lastTwoLinesHeight = (int) lineMetrics.getHeight() * 2;
      }
      int panelHeight = getHeight();
      
      // Skip top portion of image if not visible
      int panelTextY = Math.max(0, (panelHeight - pixelsScrolled));
      
      // Extract image portion that is showing
      int storyShowingHeight = panelHeight - panelTextY;
      int imageY = Math.max(0, pixelsScrolled - panelHeight);

      // Draw any blanks at top of panel
      if (panelTextY > 0) {
	g.setColor(getBackground());
	g.fillRect(0, 0, width, panelTextY);
      }
      
      // Draw text
      g.drawImage(image, 0, panelTextY, width, panelHeight,
	  0, imageY, width, imageY + storyShowingHeight, null);
      // Draw blanks below the end of the text
      int textEndY = panelTextY + image.getHeight() - imageY;
      g.setColor(getBackground());
      g.fillRect(0, textEndY, width, panelHeight - textEndY);
    }
  }
} // class
