/*
 * Asks the user for an integer within a range, using a modal dialog with a spinner, Min and Max
 * shortcut buttons, and Ok and Cancel buttons. doShow keeps one dialog per parent window in a
 * static map, reconfigures it through doInit with a new message, range and starting value, and
 * blocks on the modal setVisible until a button or the window close hides it. The outcome is
 * written into a single Result object owned by the dialog, which doInit resets before each
 * showing.
 */
package selvinor.gui.dialogs;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import selvinor.gui.Fonts;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.util.WindowUtil;

public class InputIntDialog extends JDialog {


  /**
   * One Result per dialog instance, returned by every doShow for the same parent, so a caller's
   * earlier Result is reset and overwritten by the next showing.
   */
  private Result result = new Result();
  private JLabel messageLabel;
  private SpinnerNumberModel spinnerModel;
  
  
  public InputIntDialog(JFrame parent) {
    super(parent);
    doBuild();
  }
  
  
  public InputIntDialog(JDialog parent) {
    super(parent);
    doBuild();
  }


  private void doBuild() {
    setModal(true);
    setResizable(false);
    Container pane = getContentPane();
    JPanel panel;
    panel = new JPanel();
    pane.add(panel);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(new EmptyBorder(10,10,10,10));
    panel.setBackground(Color.black);
    panel.add(messageLabel = new Label("message", Fonts.medium));
    panel.add(Box.createRigidArea(new Dimension(0, 10)));
    JPanel spinnerPanel = new JPanel();
    spinnerPanel.setOpaque(false);
    spinnerPanel.setLayout(new BoxLayout(spinnerPanel, BoxLayout.X_AXIS));
    panel.add(spinnerPanel);
    // The same model backs the spinner and both shortcut buttons, so the buttons jump the spinner
    // straight to the current bounds.
    final SpinnerNumberModel model = this.spinnerModel = new SpinnerNumberModel();
    Button button = new Button(" Min ");
    spinnerPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.setValue(model.getMinimum());
      }
    });
    
    spinnerPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    final JSpinner spinner = new Spinner(model);
    spinner.setFont(Fonts.medium);
    spinnerPanel.add(spinner);
    spinnerPanel.add(Box.createRigidArea(new Dimension(5, 0)));
    button = new Button(" Max ");
    spinnerPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        model.setValue(model.getMaximum());
      }
    });
    
    
    panel.add(Box.createRigidArea(new Dimension(0, 10)));
    JPanel buttonsPanel = new JPanel();
    buttonsPanel.setOpaque(false);
    panel.add(buttonsPanel);
    button = new Button(" Ok ");
    buttonsPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // commitEdit pushes any text still being typed in the editor into the model; if it does
        // not parse, the trace is printed and the model's previous value is used instead.
        try {
          spinner.commitEdit();
        }catch(ParseException ex){
          ex.printStackTrace();
        }
        result.valueEntered = ((Integer)spinner.getValue()).intValue();
        setVisible(false);
      }
    });
    button = new Button(" Cancel ");
    buttonsPanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        result.cancelled = true;
        setVisible(false);
      }
    });
    // Closing by the title bar only flags cancellation; the JDialog default of hiding on close is
    // what lets the modal setVisible return.
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        result.cancelled = true;
      }
    });
  }
  
  
  /**
   * Reconfigures the reused dialog before each showing; result.doInit clears cancelled and sets
   * valueEntered to 0, which is what a cancelled call reports.
   */
  private void doInit(String message, int min, int max, int defaultValue) {
    result.doInit();
    messageLabel.setText(message);
    spinnerModel.setMaximum(new Integer(max));
    spinnerModel.setMinimum(new Integer(min));
    // The value is set after both bounds so it is placed into the new range rather than the
    // previous call's one.
    spinnerModel.setValue(new Integer(defaultValue));
    // A span up to 30 steps by 1; otherwise by a tenth of the span, e.g. min 0 and max 100 give a
    // step of 10, and min 5 and max 40 give 35 / 10 = 3.
    spinnerModel.setStepSize(new Integer(max - min <= 30 ? 1 : (max - min) / 10));
    // Packing on every call refits the window to the new message text before centering.
    pack();
    WindowUtil.doCenterWindow(this);
  }
  
  
  public static class Result {
    public boolean cancelled;
    public int valueEntered;
    
    public void doInit() {
      cancelled = false;
      valueEntered = 0;
    }
    
  }
  
  
  public Result getResult() {
    return result;
  }
  
  
  //**************************************************************************************************
  //                                       public static methods
  //**************************************************************************************************
  
  private static HashMap doShow_instances = new HashMap();
  /**
   * Blocks until the modal dialog is hidden, then returns its Result; check cancelled before using
   * valueEntered.
   */
  public static Result doShow(Window parent, String message, int min, int max, int defaultValue) {
    InputIntDialog dialog = getInstance(parent);
    dialog.doInit(message, min, max, defaultValue);
    dialog.setVisible(true);
    return dialog.getResult();
  }
  
  /**
   * Lazily creates and caches a dialog keyed by the parent window; any parent that is not a JFrame
   * is cast to JDialog.
   */
  private static InputIntDialog getInstance(Window parent) {
    InputIntDialog dialog = (InputIntDialog)doShow_instances.get(parent);
    if(dialog == null) {
      if(parent instanceof JFrame) {
        dialog = new InputIntDialog((JFrame)parent);
      } else {
        dialog = new InputIntDialog((JDialog)parent);
      }
      doShow_instances.put(parent, dialog);
    }
    return dialog;
  }
  
  /**
   * Minimum and maximum sizes both equal the preferred width plus 20 pixels, so the horizontal
   * BoxLayout keeps the spinner at a fixed width instead of stretching it.
   */
  private class Spinner extends JSpinner {
    public Spinner(SpinnerModel model) {
      super(model);
    }
    public Dimension getMaximumSize() {
      Dimension size = getPreferredSize();
      return new Dimension(size.width + 20, size.height);
    }
    public Dimension getMinimumSize() {
      return getMaximumSize();
    }
  }
  
}
