/*
 * Shows a fixed-size modal dialog containing an InputStringPanel and returns the string that panel
 * reports once the dialog has been hidden.
 */
package selvinor.gui.dialogs;

import javax.swing.JDialog;
import javax.swing.JFrame;

import selvinor.gui.widgets.InputStringPanel;
import selvinor.util.WindowUtil;

public class InputStringDialog extends JDialog {


  private InputStringPanel inputStringPanel;
  
  
  public InputStringDialog(JFrame parent, String message) {
    super(parent, "Selvinor");
    setModal(true);
    setSize(300, 170);
    setResizable(false);
    // With no pack call, the fixed 300x170 size set above stays the size used for centering.
    WindowUtil.doCenterWindow(this);
    getContentPane().add(inputStringPanel = new InputStringPanel(message));
    // The title-bar close button does nothing, so the modal setVisible returns only when something
    // else hides the dialog.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
  }
  
  
  public InputStringPanel getInputStringPanel() {
    return inputStringPanel;
  }
  
  
  public static String doShow(JFrame parent, String message) {
    InputStringDialog dialog = new InputStringDialog(parent, message);
    dialog.setVisible(true);
    dialog.dispose();
    // The panel's input is still readable after dispose because the panel object remains
    // referenced.
    return dialog.getInputStringPanel().getInputString();
  }

}
