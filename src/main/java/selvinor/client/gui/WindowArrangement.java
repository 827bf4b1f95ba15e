package selvinor.client.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 The desired screen layout for the various windows.
 <p>
 This is a singleton class, meaning that only one instance can exist.
 <p>
 All of the instance variables in this class are public.
 */
public final class WindowArrangement implements Serializable {

  // --- Variables ---

  private static final long serialVersionUID = -4259731235940615314L;
  
  /**
   The location and size of the main window.
   */
  public Rectangle playFrameBounds;
  
  /**
   The location of the Use or Drop Items dialog window.
   */
  public Point useOrDropItemsDialogLocation;
  
  /**
   The location of the Player Attributes dialog window.
   */
  public Point playerAttributesDialogLocation;
  
  /**
   The location of the Powers dialog window.
   */
  public Point powersDialogLocation;


  /**
   The singleton object.
   */
  private static WindowArrangement instance;

  /**
   Use a file to hold user-defined locations of windows.
   */
  private static final String saveFileName = "layout";
  
  
  // --- Static initializer ---
  
  /**
   Set the instance to the user's saved layout.
   */
  static {
    // Any failure (a corrupt file, a changed class, the wrong type) is printed and the saved
    // layout is ignored. Old files stay readable only while the fixed serialVersionUID and
    // compatible fields are kept.
    try {
      // A relative name, so it resolves against the current working directory.
      File file = new File(saveFileName);
      if (file.exists()) {
	try (FileInputStream fileStream = new FileInputStream(file);
	    ObjectInputStream in = new ObjectInputStream(fileStream)) {
	  instance = (WindowArrangement) in.readObject();
	}
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      // Guarantees getInstance() never returns null. A fresh layout has every field null, meaning
      // default positions.
      if(instance == null) {
	instance = new WindowArrangement();
      }
    }
  } // static initializer
  

  // --- Constructors ---

  /**
   Constructor -- do not allow WindowArrangements to be created
   from outside this class.
   */
  private WindowArrangement() {
  }


  // --- Instance methods ---


  /**
   Return the one and only instance.
   */
  public static WindowArrangement getInstance() {
    return instance;
  }
  
  /**
   Save this layout to the file system.
   */
  public void doSave() {
    try (FileOutputStream fileStream = new FileOutputStream(saveFileName);
	ObjectOutputStream out = new ObjectOutputStream(fileStream)) {
      // Overwrites any earlier layout file. An IOException is printed and the save is lost.
      out.writeObject(instance);
    }
    catch (IOException e) {
      e.printStackTrace();
    }
  } // doSave
} // class
