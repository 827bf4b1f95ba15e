/*
 * Shows a top-level window holding an InputStringPanel and returns the string that panel reports
 * once the window is hidden. Because a JFrame is not modal, doShow waits by polling the window's
 * visibility instead of blocking in setVisible.
 */
package selvinor.gui.frames;

import javax.swing.JFrame;

import selvinor.Images;
import selvinor.gui.widgets.InputStringPanel;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

public class InputStringFrame extends JFrame {


  private InputStringPanel inputStringPanel;
  
  public InputStringFrame(String message) {
    super("Selvinor");
    setIconImage(Images.iconImage);
    setSize(300, 170);
    setResizable(false);
    getContentPane().add(inputStringPanel = new InputStringPanel(message));
    // The title-bar close button does nothing, so the polling loop in doShow ends only when
    // something else hides the frame.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    // pack replaces the 300x170 size set above with the content's preferred size before centering.
    pack();
    WindowUtil.doCenterWindow(this);
  }
  
  
  public InputStringPanel getInputStringPanel() {
    return inputStringPanel;
  }
  
  
  public static String doShow(String message) {
    InputStringFrame frame = new InputStringFrame(message);
    frame.setVisible(true);
    // Checks every 100 milliseconds, holding the calling thread until the frame is no longer
    // visible.
    while(frame.isVisible()) {
      ThreadUtil.doSleep(100L);
    }
    frame.dispose();
    return frame.getInputStringPanel().getInputString();
  }

}
