/*
 * Builds a modal, undecorated tooltip-style popup showing a message over a filled background
 * inside a thin rounded black border. The message is wrapped into HTML with a smaller "(click to
 * dismiss)" line, and pressing the mouse on the label hides the dialog. Both constructors only
 * differ in owner type and share the same setup; showing the dialog is left to the caller.
 */
package selvinor.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import selvinor.util.WindowUtil;

public class InfoDialog extends JDialog {


  public InfoDialog(Dialog owner, String info) {
    super(owner, true);
    doInit(info);
  }
  
  public InfoDialog(Frame owner, String info) {
    super(owner, true);
    doInit(info);
  }
  
  private void doInit(String info) {
    // Without decorations there is no title bar or close button, so the label's mouse listener is
    // the built-in way to hide it.
    setUndecorated(true);
    Container pane = getContentPane();
    pane.setLayout(new BorderLayout());
    pane.setBackground(new Color(0xff, 0xff, 0xd0));
    JPanel panel = new JPanel();
    // Left transparent so the content pane's background color shows through inside the border.
    panel.setOpaque(false);
    panel.setBorder(BorderFactory.createCompoundBorder(new LineBorder(Color.black, 1, true), 
                                                       new EmptyBorder(5,5,5,5)));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    pane.add(panel, BorderLayout.CENTER);
    // The caller's text is inserted as HTML without escaping, so markup in it is rendered rather
    // than shown literally.
    info = "<html><p style='color:black;font:12pt sansserif;text-align:left'>" + info + "<br>" +
           "<font style='font:10pt'>(click to dismiss)";
    JLabel label = new JLabel(info);
    label.setAlignmentX(.5f);
    panel.add(label);
    label.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        setVisible(false);
      }
    });
    // Packing after the label is added sizes the window to the text, and centering must follow so
    // it uses that final size.
    pack();
    WindowUtil.doCenterWindow(this);
  }
  
}
