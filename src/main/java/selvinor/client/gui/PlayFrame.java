/*
 * Builds and runs the main game window: a map view with a status line below it, and an east column
 * holding the player's name, vital stats, action buttons, items in hand and hands-configuration
 * buttons. Map clicks are queued onto the commands thread and resolved by onMapClicked. That
 * method checks a pending location selection first, then picks attack, talk, pickup, terrain use,
 * door shutting or movement. Other code drives the frame through setLocationSelection (which
 * switches to a crosshairs cursor), status-line messages and setUIEnabled. Window bounds are saved
 * to WindowArrangement whenever the frame is hidden and reapplied when a new frame is built.
 */
package selvinor.client.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.MatteBorder;

import selvinor.Debug;
import selvinor.Images;
import selvinor.client.Client;
import selvinor.client.CommandsThread;
import selvinor.client.MapView;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.game.Game;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.dialogs.OkCancelDialog;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.ImageUtil;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

/**
* Main playing window.
  */
  public final class PlayFrame extends JFrame implements TileSize {

/**
  * Client running the game.
  */
  private Client client;

  /**
  * Action buttons.
  */
  private Button itemsButton, powersButton, attributesButton, helpButton,
  passButton, homeViewButton,
  previousHandsConfigButton, useHandsConfigButton, setHandsConfigButton;

  /**
  * Indicates a location selection is underway.
  */
  private LocationSelection locationSelection;

  /**
  * Items currently held in hand.
  */
  private HandsItemsDisplay handsItemsDisplay;

  /**
  * Map view.
  */
  private MapView mapView;

  /**
  * Player's vital stats display.
  */
  private PlayerVitalStatsDisplay playerVitalStatsDisplay;

  /**
  * Status line for temporary messages.
  */
  private JLabel statusLine;

  /**
  * Crosshairs cursor.
  */
  private Cursor crosshairsCursor;

  /**
  * Constructor.
  */
  public PlayFrame(Client client) {
    super("Selvinor");

    this.client = client;
    Player player = client.getPlayer();

    Container pane = getContentPane();
    pane.setLayout(new BorderLayout());
    Color bgColor = client.getBackgroundColor();
    pane.setBackground(bgColor);

    setIconImage(Images.iconImage);

    // Sets a default size and a centered position; both are replaced at the end of the constructor
    // if an earlier frame saved its bounds.
    setSize(628, 500);
    WindowUtil.doCenterWindow(this);

    // Activation repaints the whole content pane. Closing is routed to onClosing, which decides
    // whether the window actually goes away.
    addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent e) {
        pane.repaint();
      }

      public void windowClosing(WindowEvent e) {
        onClosing(e);
      }
    }
    );
    // Without this the frame would hide itself on close before onClosing could ask for
    // confirmation or notify the server.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    //------------------- center area

    JPanel panel = new JPanel();
    panel.setOpaque(false);
    panel.setLayout(new BorderLayout());
    pane.add(panel, BorderLayout.CENTER);

    // map view
    mapView = new MapView();
    panel.add(mapView, BorderLayout.CENTER);

    // Reacts on release rather than press. The click is ignored if the event was already consumed,
    // if the map view is disabled, or if the view maps the point to no location.
    mapView.addMouseListener(new MouseAdapter() {
      public void mouseReleased(final MouseEvent e) {
        if (!e.isConsumed() && mapView.isEnabled()) {
          final MapPixelLocation pixelLoc =
            mapView.getMapLocationAtPoint(e.getPoint());
          // The click is not handled on the Swing event thread but queued as a command, so game
          // state changes from the commands thread; the final event and location are captured for
          // when the command runs.
          if (pixelLoc != null) {
            // handle the click on the commands thread
            CommandsThread.getInstance().doAddCommand(
              new CommandsThread.Command() {
                public void doExecute() {
                  // Shift state and popup trigger are read from the captured event when the
                  // command executes. onMapClicked checks the map view's enabled state again,
                  // since it may change while the command waits in the queue.
                  onMapClicked(pixelLoc, e.isPopupTrigger(), e.isShiftDown());
                }
              }
            );
          }
        }
      }
    }
    );

    // Starts with the same two-space text that doClearStatusLine restores.
    statusLine = new Label("  ", Fonts.medium);
    statusLine.setBorder(new MatteBorder(2, 0, 0, 0, Color.lightGray));
    panel.add(statusLine, BorderLayout.SOUTH);

    //------------------- east area

    panel = new JPanel();
    panel.setBackground(bgColor);
    panel.setBorder(new MatteBorder(0, 5, 0, 0, Color.lightGray));
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    pane.add(panel, BorderLayout.EAST);

    JLabel label = new Label(player.getName(), Fonts.medium);
    panel.add(label);

    playerVitalStatsDisplay = new PlayerVitalStatsDisplay(player);
    panel.add(playerVitalStatsDisplay);

    panel.add(Box.createRigidArea(new Dimension(0, 20)));

    Button button;

    // items
    button = itemsButton = new Button(" Items ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // isEnabled here is the frame's, not the button's, since the anonymous listener has no
        // such method. The Powers, Attributes, Pass and Help buttons have the same guard, plus the
        // check that no location selection is pending, so they do nothing while a target is being
        // picked.
        if (!isEnabled()) {
          return;
        }
        if (locationSelection == null) {
          client.doShowItems();
        }
      }
    }
    );
    setTooltip(button, "Displays your equipped items and inventory.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // powers
    button = powersButton = new Button(" Powers ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
          return;
        }
        if (locationSelection == null) {
          client.doShowPowers();
        }
      }
    }
    );
    setTooltip(button,
      "Displays the active- and passive-use powers you possess.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // attributes
    button = attributesButton = new Button(" Attributes ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
          return;
        }
        if (locationSelection == null) {
          client.doShowAttributes();
        }
      }
    }
    );
    setTooltip(button, "Displays your attribute scores.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // pass
    button = passButton = new Button(" Pass ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
          return;
        }
        if (locationSelection == null) {
          client.getPlayer().doEndTurn();
        }
      }
    }
    );
    setTooltip(button, "Manually ends your current game turn.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // home view
    button = homeViewButton = new Button(" Home view ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Home view has neither guard, so it recenters the map even during a location selection.
        mapView.doHomeViewpoint();
      }
    }
    );
    setTooltip(button, "Homes the view on you.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // help
    button = helpButton = new Button(" Help ");
    button.setAlignmentX(0.5f);
    panel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
          return;
        }
        if (locationSelection == null) {
          client.doDisplayHelp();
        }
      }
    }
    );
    setTooltip(button, "Displays a list of helpful hints about gameplay.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    // debug
    if (Debug.isOn()) {
      button = new Button(" Debug ");
      button.setAlignmentX(0.5f);
      panel.add(button);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CommandsThread.getInstance().doAddCommand(
            new CommandsThread.Command() {
              public void doExecute() {
                // drop some gold next to the player
                Player player = client.getPlayer();
                MapPixelLocation loc = new MapPixelLocation(player.getLocation());
                // Shifts one tile width to the left of the player; for example, a player at x =
                // 320 with 32-pixel tiles gets gold at x = 288.
                loc.x -= tileSize.width;
                Item item = ItemFactory.doCreateItem(ItemType.gold);
                item.setQuantity(300);
                // Places a 300-piece gold item on the player's current map at that shifted
                // location.
                player.getMap().doAddEntity(item, loc);
              }
            }
          );
        }
      }
      );

      panel.add(Box.createRigidArea(new Dimension(0, 3)));

      // debug2
      button = new Button(" Debug 2 ");
      button.setAlignmentX(0.5f);
      panel.add(button);
      button.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CommandsThread.getInstance().doAddCommand(
            new CommandsThread.Command() {
              public void doExecute() {
                Player player = client.getPlayer();
                Map map = player.getMap();

                MapPixelLocation loc = new MapPixelLocation(player.getLocation());
                loc.x += 2 * tileSize.width;
                ItemFactory.doCreateItem(WeaponType.stunWhip);

                // move player to the down exit
                Terrain exitTerrain = map.getTerrainOfType(TerrainType.downExit);
                // Moves the player straight onto the map's down-exit terrain; the result of
                // getTerrainOfType is dereferenced without a null check, so the map must contain a
                // down exit.
                map.doMoveEntity(player, exitTerrain.getLocation());
              }
            }
          );
        }
      }
      );
    }

    panel.add(Box.createRigidArea(new Dimension(0, 20)));

    // items in hands
    label = new Label("hands:", Fonts.small);
    label.setAlignmentX(0.5f);
    panel.add(label);

    panel.add(Box.createRigidArea(new Dimension(0, 1)));

    // Shows the items held in hand for this player; other code reaches it through
    // getHandsItemsDisplay.
    handsItemsDisplay = new HandsItemsDisplay(player);
    handsItemsDisplay.setAlignmentX(0.5f);
    panel.add(handsItemsDisplay);

    panel.add(Box.createRigidArea(new Dimension(0, 10)));

    // hands configurations
    label = new Label("hands configs:", Fonts.small);
    label.setAlignmentX(0.5f);
    panel.add(label);

    panel.add(Box.createRigidArea(new Dimension(0, 1)));

    JPanel subpanel = new JPanel();
    subpanel.setBackground(bgColor);
    subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.X_AXIS));
    panel.add(subpanel);

    button = previousHandsConfigButton = new Button(" Prev ");
    button.setAlignmentX(0.5f);
    subpanel.add(button);
    // The three hands-config buttons have no enabled or selection guard of their own and depend on
    // setUIEnabled to switch them off.
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Calls the player directly on the event thread, unlike map clicks, which go through the
        // commands thread.
        client.getPlayer().doUsePreviousHandsConfig();
      }
    }
    );
    setTooltip(button, "Employs the previously-selected hands configuration.");

    subpanel.add(Box.createRigidArea(new Dimension(3, 0)));

    button = useHandsConfigButton = new Button(" Use ");
    button.setAlignmentX(0.5f);
    subpanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        client.doSelectHandsConfig();
      }
    }
    );
    setTooltip(button,
      "Lets you select what items you have in your hands from the "
      + "configurations you have specified using <I>Set</I>.");

    subpanel.add(Box.createRigidArea(new Dimension(3, 0)));

    button = setHandsConfigButton = new Button(" Set ");
    button.setAlignmentX(0.5f);
    subpanel.add(button);
    button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        client.doSelectHandsConfigToSet();
      }
    }
    );
    setTooltip(button,
      "Lets you specify the items currently in your hands as a "
      + "configuration which you may quickly reassume later by clicking "
      + "<I>Use</I>.");

    panel.add(Box.createRigidArea(new Dimension(0, 3)));

    panel.add(Box.createVerticalGlue());

    //------------------- misc. setup

    // create crosshairs cursor
    Toolkit kit = Toolkit.getDefaultToolkit();
    // The point (15, 15) is the hotspot, the pixel of the cursor image taken as the click
    // position.
    crosshairsCursor = kit.createCustomCursor(
      ImageUtil.doLoadImage("crosshairsCursor"),
      new Point(15, 15), ""
    );

    // restore last window bounds, if any
    Rectangle bounds = WindowArrangement.getInstance().playFrameBounds;
    // Bounds saved by setVisible(false) on an earlier frame override the default size and
    // centering set above, so this step must stay after setSize and doCenterWindow.
    if (bounds != null) {
      setBounds(bounds);
    }

  }

  /**
  * Sets what to display in a button's tooltip.
  */
  private void setTooltip(Button button, String tipText) {
    // The hands-config tips pass <I> markup through this call unchanged.
    button.getHasTooltipImpl().setTooltipText(tipText, 25);
  }

  /**
   * Menu item with a fixed 12-point plain serif font, black text and a light orange background.
   */
  private class PopupItem extends JMenuItem {
    // constructor
    public PopupItem(String text) {
      super(text);
      setFont(new Font("Serif", Font.PLAIN, 12));
      setForeground(Color.black);
      setBackground(new Color(253, 209, 128));
    }
  }

  /**
   * A living player is asked for confirmation first. When the dialog call returns true the method
   * returns and the window stays open. Otherwise the server is told the client quit, the frame is
   * hidden (which also saves its bounds) and turn processing stops. A dead player skips the
   * question.
   */
  public void onClosing(WindowEvent e) {
    if (!client.getPlayer().isDead() && OkCancelDialog.doShow(this, "Quit, "
        + "and lose all changes since the last save point?")) {
      return;
    }
    client.getServer().onClientQuit();
    setVisible(false);

    // stop processing turns
    Game.getCurrentGame().doStopProcessingTurns();
  }

  /**
  * Shows or hides the frame.
  */
  public void setVisible(boolean visibility) {
    // Only hiding records bounds, so the next PlayFrame built reopens at the same place and size;
    // showing leaves the saved value alone.
    if (!visibility) {
      // store current location and size before hiding
      WindowArrangement.getInstance().playFrameBounds = getBounds();
    }
    super.setVisible(visibility);
  }

  /**
  * Handles a user click on the map area.
  */
  private void onMapClicked(MapPixelLocation loc,
    boolean alternateRequest, boolean shiftKeyDown) { // right mouse or popup
    // if view is disabled, shouldn't do anything
    if (!mapView.isEnabled()) {
      return;
    }
    Player player = client.getPlayer();

    // A paralyzed player's clicks are ignored entirely, including a pending location selection,
    // which stays set.
    if (player.isParalyzed()) {
      return;
    }
    Map map = player.getMap();
    // Line of sight from the player's location to the clicked one, using the tile width. It gates
    // long-range selections and ranged attacks on monsters.
    boolean visibleLocation = map.getCanSee(player.getLocation(), loc, tileSize.width, true, false, null, null);

    // handle a location selection
    LocationSelection selection = locationSelection;
    // A selection that accepts any distance needs only visibility; an unseen spot leaves the
    // selection pending with the crosshairs still shown.
    if ((selection != null) && !selection.isNearbyOnly()) {
      if (!visibleLocation) {
        return;
      }
      mapView.doUseNormalCursor();
      doClearStatusLine();
      locationSelection = null;
      selection.onSelection(loc, player);
      return;
    }

    // if selection is present and requires a nearby location...
    if ((selection != null) && selection.isNearbyOnly()) {
      Monster monster = map.getFirstMonsterAt(loc);
      // Accepts the spot if the player is next to it or next to the first monster found there.
      // Otherwise a two-second message appears and the selection stays pending.
      if (!player.isNextToLocation(loc) && ((monster == null)
          || !player.isNextTo(monster))) {
        doDisplayStatusMessage("Location is too far away.", 2000);
        return;
      }
      mapView.doUseNormalCursor();
      doClearStatusLine();
      locationSelection = null;
      selection.onSelection(loc, player);
      return;
    }

    // if location occupied by monster...
    Being being = map.getFirstBeingAt(loc);
    Weapon weapon = player.getWeapon();
    if (being instanceof Monster) {
      // if shooting required...
      if ((weapon != null) && weapon.getWeaponType().isRanged()) {
        // With a ranged weapon, an unseen monster stops the click here instead of falling through
        // to movement.
        if (!visibleLocation) {
          return;
        }
        new LocationSelection.RangedAttack().onSelection(loc, player);
        return;
      }
      // handle melee selection
      if (player.isNextTo(being)) {
        new LocationSelection.MeleeAttack().onSelection(loc, player);
        return;
      }
    }

    // shift-click with a ranged weapon shoots at the location
    if (shiftKeyDown && (weapon != null) && weapon.getWeaponType()
      .isRanged()) {
      // Shift-click with a ranged weapon fires at the spot even when it is empty or unseen, since
      // no visibility check is made here.
      new LocationSelection.RangedAttack().onSelection(loc, player);
      return;
    }

    // if location occupied by nearby talker being...
    if (being != null && being != player && player.isNextTo(being)
        && (being instanceof Talker)) {
      // Adjacent beings other than the player that implement Talker are handed to the client.
      client.onNearbyTalkerBeingClicked((TalkerBeing) being);
      return;
    }

    // if location occupied by item...
    Item item = map.getFirstItemAt(loc);
    if (item != null && player.isNextTo(item)) {
      // A stack of one is taken without asking. For larger stacks the dialog is passed 1 and the
      // stack size (for example 300 for the debug gold pile), and its valueEntered becomes the
      // amount taken.
      int maxQuantity = item.getQuantity();
      int quantity = maxQuantity;
      if (quantity > 1) {
        InputIntDialog.Result result = InputIntDialog.doShow(this, "Get "
            + "how many of this item (" + item.getType().getPluralName()
            + ")?", 1, quantity, quantity);
        // Cancelling abandons the click entirely; no move is attempted afterwards.
        if (result.cancelled) {
          return;
        }
        quantity = result.valueEntered;
      }
      player.doGetItem(item, quantity);
      return;
    }

    // if location occupied by terrain...
    Terrain terrain = map.getFirstTerrainAt(loc);
    // onNearbyTerrainClicked reports whether it consumed the click; if it returns false, the click
    // continues to the door and movement checks.
    if (terrain != null && player.isNextTo(terrain)
        && client.onNearbyTerrainClicked(terrain)) {
      return;
    }

    // if location is open door...
    Tile tile = map.getTile(loc);
    // An adjacent open door is shut unless its tile equals the one the player stands on.
    if (tile.isOpenDoor() && player.isNextToLocation(loc) && !tile.equals(
        map.getTile(player.getLocation()))) {
      player.doShutDoor(loc);
      // Returns whenever the tile still counts as a door after doShutDoor; only if it no longer
      // does does the click go on to doMove.
      if (map.getTile(loc).isDoor()) {
        return;
      }
    }

    // try to move
    player.doMove(loc);
  }

  /**
  * Displays a message in the status line.
  * @param message Message to display in the status line.
  */
  public void doDisplayStatusMessage(String message) {

    // display message indefinitely
    doDisplayStatusMessage(message, 0);
  }

  /**
  * Displays a message in the status line.
  * @param message Message to display in the status line.
  * @param msDuration length of time in milliseconds to display the
  * message before clearing it and returning to non-message normal.
  * If 0, message will be displayed until another message takes its place.
  */
  public void doDisplayStatusMessage(final String message,
    final int msDuration) {
    // Overwrites any current message at once; a running timer from an earlier message then finds
    // different text and leaves the new one alone.
    statusLine.setText(message);
    // Zero or negative durations start no timer, so the message stays until it is replaced or
    // cleared.
    if (msDuration > 0) {
      // have a thread that clears status line after given duration
      (new Thread() {
        public void run() {

          // take a nap
          ThreadUtil.doSleep(msDuration);

          // as long as the message is what we started with, clear it
          if (statusLine.getText().equals(message)) {
            // Clears only if the same text is still shown. For example, after "Location is too far
            // away." for 2000 ms, a different message shown at 1500 ms survives that timer. If the
            // identical text was shown again meanwhile, the earlier timer clears it early.
            doClearStatusLine();
          }
        }
      }).start();
    }
  }

  /**
  * Clears the status line.
  */
  public void doClearStatusLine() {
    statusLine.setText("  ");
  }

  /**
  * Returns client running this game.
  */
  public Client getClient() {
    return client;
  }

  /**
  * Sets the current location selection, if any.
  * @param newLocationSelection new location selection, or
  * null for none.
  */
  public void setLocationSelection(LocationSelection newLocationSelection) {
    // Only a non-null selection changes the cursor; passing null clears the field but leaves the
    // crosshairs, which onMapClicked resets itself when a selection completes.
    locationSelection = newLocationSelection;
    if (newLocationSelection != null) {
      // set crosshairs cursor
      mapView.doUseCursor(crosshairsCursor);
    }
  }

  /**
  * Returns the map view.
  */
  public MapView getMapView() {
    return mapView;
  }

  /**
  * Returns player vital stats display.
  */
  public PlayerVitalStatsDisplay getPlayerVitalStatsDisplay() {
    return playerVitalStatsDisplay;
  }

  /**
  * Returns hands items display.
  */
  public HandsItemsDisplay getHandsItemsDisplay() {
    return handsItemsDisplay;
  }

  /**
  * Enables or disables relevant UI components.
  */
  public void setUIEnabled(final boolean enable) {
    // ensure it's run later on the GUI thread
    SwingUtilities.invokeLater(new Runnable() {
      // Runs on the Swing event thread so this method may be called from any thread. The map
      // view's enabled flag set here is also what the click listener and onMapClicked check.
      public void run() {
        mapView.setEnabled(enable);

        itemsButton.setEnabled(enable);
        powersButton.setEnabled(enable);
        attributesButton.setEnabled(enable);
        helpButton.setEnabled(enable);

        passButton.setEnabled(enable);
        homeViewButton.setEnabled(enable);

        previousHandsConfigButton.setEnabled(enable);
        useHandsConfigButton.setEnabled(enable);
        setHandsConfigButton.setEnabled(enable);
      }
    }
                               );
  }

}
