/*
 * Asks the user to confirm a message through a modal dialog with Ok and Cancel buttons, which can
 * be owned by a frame, a dialog or nothing. doShow wraps the message in centered white HTML,
 * builds a new dialog each time, blocks on the modal setVisible, then disposes it and reports
 * whether the user cancelled. Cancel and closing the window both set the cancelled flag; Ok only
 * hides the dialog.
 */
package selvinor.gui.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

public class OkCancelDialog extends JDialog {


  /**
   * Starts false, so hiding the dialog any way other than Cancel or the window close counts as
   * confirmation.
   */
  private boolean cancelled = false;
  
  
  public OkCancelDialog(Dialog parent, String message) {
    super(parent);
    doBuild(message);
  }
  
  
  public OkCancelDialog(Frame parent, String message) {
    super(parent);
    doBuild(message);
  }
  
  
  public OkCancelDialog(String message) {
    doBuild(message);
  }


  private void doBuild(String message) {
    setModal(true);
    Container pane = getContentPane();
    JPanel panel;
    panel = new JPanel();
    pane.add(panel);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(new EmptyBorder(10,10,10,10));
    panel.setBackground(Color.black);
    // Closing by the title bar disposes the window, which still ends the modal wait in doShow.
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    panel.add(new Label(message, Fonts.mediumPlus));
    panel.add(Box.createRigidArea(new Dimension(0, 10)));
    panel.add(Box.createVerticalGlue());
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setOpaque(false);
    buttonsPanel.setLayout(new BoxLayout(buttonsPanel, BoxLayout.X_AXIS));
    panel.add(buttonsPanel);
    Button button = new Button(" Ok ");
    buttonsPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
      }
    });
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        cancelled = true;
      }
    });
    
    buttonsPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    button = new Button(" Cancel ");
    buttonsPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        cancelled = true;
        setVisible(false);
      }
    });
    // Packing after all components are added fits the window to the message, and centering must
    // follow to use that size.
    pack();
    WindowUtil.doCenterWindow(this);
  }
  
  
  public boolean isCancelled() {
    return cancelled;
  }
  
  
  /**
   * Each doShow overload returns true when the user cancelled, not when they confirmed.
   */
  public static boolean doShow(String message) {
    return doShow(null, null, message);
  }
  public static boolean doShow(Dialog parent, String message) {
    return doShow(null, parent, message);
  }
  public static boolean doShow(Frame parent, String message) {
    return doShow(parent, null, message);
  }
  /**
   * A frame parent takes priority when both parents are given; with neither, the dialog has no
   * owner.
   */
  public static boolean doShow(Frame frameParent, Dialog dialogParent, String message) {
    // Only the opening tags are added; the label's HTML rendering copes without closing tags, and
    // the caller's text is inserted without escaping.
    message = "<html><p style='color:white;text-align:center'>" + message;
    OkCancelDialog dialog;
    if(frameParent != null) {
      dialog = new OkCancelDialog(frameParent, message);
    } else if(dialogParent != null) {
      dialog = new OkCancelDialog(dialogParent, message);
    } else {
      dialog = new OkCancelDialog(message);
    }
    dialog.setVisible(true);
    dialog.dispose();
    return dialog.isCancelled();
  }
  
}
