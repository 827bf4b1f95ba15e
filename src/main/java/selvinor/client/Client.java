/*
 * Connects one user to the game model. Player events arrive through playerListener and map events
 * through mapListener; each is mapped onto the play window, the map view and whichever dialogs are
 * open. Most window updates are queued onto the Swing event thread through doRefreshLater.
 * Commands that act on the model from button handlers are queued on CommandsThread. Trade and
 * hands-configuration dialogs are modal, so the methods that open them wait until they close.
 * setPlayer must run before any event or button method, because those methods rely on player,
 * playFrame and mapView being set.
 */
package selvinor.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

import selvinor.Images;
import selvinor.Sound;
import selvinor.client.gui.BuyDialog;
import selvinor.client.gui.DonateDialog;
import selvinor.client.gui.EquippedItemsAndInventoryDialog;
import selvinor.client.gui.HandsConfigsDisplay;
import selvinor.client.gui.HelpDialog;
import selvinor.client.gui.ItemDisplay;
import selvinor.client.gui.ItemDisplayListener;
import selvinor.client.gui.LevelChoiceDialog;
import selvinor.client.gui.LocationSelection;
import selvinor.client.gui.PlayFrame;
import selvinor.client.gui.PlayerAttributesDialog;
import selvinor.client.gui.PlayerAttributesDisplay;
import selvinor.client.gui.PowersDialog;
import selvinor.client.gui.ServicesDialog;
import selvinor.client.gui.StoryFrame;
import selvinor.client.gui.UseOrDropItemsDialog;
import selvinor.entities.MapEntity;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.entities.beings.player.events.PlayerEventType;
import selvinor.entities.beings.player.events.PlayerEvents;
import selvinor.entities.beings.talkerBeings.TalkerBeing;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.beings.talkerBeings.TalkerBeings;
import selvinor.entities.items.Item;
import selvinor.entities.items.ItemFactory;
import selvinor.entities.items.ItemValueContext;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSeller;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.entities.talkers.Talker;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.events.Event;
import selvinor.events.Listener;
import selvinor.game.Game;
import selvinor.gui.Fonts;
import selvinor.gui.dialogs.InfoDialog;
import selvinor.gui.dialogs.InputIntDialog;
import selvinor.gui.dialogs.MessageDialog;
import selvinor.gui.dialogs.OkCancelDialog;
import selvinor.gui.frames.InputStringFrame;
import selvinor.gui.widgets.Button;
import selvinor.gui.widgets.Label;
import selvinor.map.Map;
import selvinor.map.events.MapEvent;
import selvinor.map.events.MapEvents;
import selvinor.server.Server;
import selvinor.util.ThreadUtil;
import selvinor.util.WindowUtil;

/**
 * Joins the user to the game: creates the player's windows, shows the player's events, and turns
 * the user's requests into actions on the model. One client serves every game of a run.
 */
public final class Client
{
	private Server server;
	private Player player;
	private PlayFrame playFrame;
	private MapView mapView;

	private UseOrDropItemsDialog itemsDialog;
	private PowersDialog powersDialog;
	private PlayerAttributesDialog attributesDialog;
	private HandsConfigsDisplay handsConfigsDisplay;
	/**
	 * While a trade window is open, this holds the modal dialog from doTalkTo. It lets buyerLeft
	 * hide that dialog, and doRefreshLater refresh it when it shows items.
	 */
	private JDialog tradeDialog;

	/**
	 * Whether the map view shows the player's map, so messages can float over the player.
	 */
	private boolean atMap;

	/**
	 * Line of sight is ignored until the turn after this one; -1 when super vision is off.
	 */
	private int superVisionLastTurn = -1;

	/**
	 * Kept in a field so that the same instance that was added to a player can later be removed
	 * from it, in setPlayer and onGameFinished.
	 */
	private Listener playerListener = new Listener()
	{
		public void onEvent(Event event)
		{
			onPlayerEvent(event);
		}
	};

	/**
	 * One instance is added to every map the player reaches. onMapEvent tells the maps apart by
	 * each event's source.
	 */
	private Listener mapListener = new Listener()
	{
		public void onEvent(Event event)
		{
			onMapEvent((MapEvent)event);
		}
	};

	public Client(Server server)
	{
		this.server = server;
	}

	/**
	 * Takes the new player through the opening story, naming and the attribute points, then
	 * starts showing the game.
	 */
	public void onPlayerCreated(Player player)
	{
		// Runs on the calling thread. It waits for each window by polling, so this method must not
		// run on the event thread, where the windows' own handlers need to run.
		StoryFrame storyFrame = new StoryFrame(false);
		storyFrame.setVisible(true);
		doWaitUntilHidden(storyFrame);
		storyFrame.dispose();

		player.setName(InputStringFrame.doShow("What is your name, adventurer?"));

		// Closing the frame does nothing, so only the Ok button, by hiding the frame, ends the
		// attribute step and lets the wait below return.
		final JFrame frame = new JFrame("Selvinor");
		frame.setIconImage(Images.iconImage);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		Container pane = frame.getContentPane();
		pane.setBackground(Color.black);
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		pane.add(panel, BorderLayout.CENTER);
		panel.add(new Label("Move points between your attributes:", Fonts.medium));
		panel.add(new PlayerAttributesDisplay(player, true));
		Button button = new Button(" Ok ");
		button.setAlignmentX(0.5f);
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				frame.setVisible(false);
			}
		});
		panel.add(button);
		frame.pack();
		WindowUtil.doCenterWindow(frame);
		frame.setVisible(true);
		doWaitUntilHidden(frame);
		frame.dispose();

		// Starts the game display only after naming and attribute points are done.
		setPlayer(player);
	}

	/**
	 * Polls every 100 ms until something hides the window. On the event thread it would never
	 * return, because the handler that hides the window could not run.
	 */
	private void doWaitUntilHidden(Window window)
	{
		while (window.isVisible())
		{
			ThreadUtil.doSleep(100);
		}
	}

	/**
	 * Starts showing the given player's game in a new play window; the windows of any earlier
	 * game are dropped.
	 */
	public void setPlayer(Player player)
	{
		if (this.player != null)
		{
			// The listener is detached from the previous game's player so that its events no
			// longer reach this client.
			this.player.doRemoveListener(playerListener);
		}
		doDisposeWindows();
		this.player = player;
		atMap = false;
		// The new game starts with line of sight on and no map shown until the first atMap event.
		superVisionLastTurn = -1;
		player.doAddListener(playerListener);
		playFrame = new PlayFrame(this);
		mapView = playFrame.getMapView();
		// Shown at once: the map view can show messages only once it is displayable.
		playFrame.setVisible(true);
	}

	/**
	 * Disposes the play window and all four dialogs, then drops the references. The next doShow
	 * call or trade then builds fresh windows for the current player and frame.
	 */
	private void doDisposeWindows()
	{
		if (playFrame != null)
		{
			playFrame.setVisible(false);
			playFrame.dispose();
		}
		Window[] dialogs = {itemsDialog, powersDialog, attributesDialog, tradeDialog};
		for (int i = 0; i < dialogs.length; i++)
		{
			if (dialogs[i] != null)
			{
				dialogs[i].dispose();
			}
		}
		itemsDialog = null;
		powersDialog = null;
		attributesDialog = null;
		tradeDialog = null;
		// That display lives in a modal dialog owned by doSelectHandsConfig, so here only the
		// reference is dropped.
		handsConfigsDisplay = null;
	}

	public Player getPlayer()
	{
		return player;
	}

	public Server getServer()
	{
		return server;
	}

	/**
	 * Background of the play window; its labels draw light text.
	 */
	public Color getBackgroundColor()
	{
		return Color.black;
	}

	//------------------------------------------------------------- player events

	private void onPlayerEvent(Event event)
	{
		// A level is loading: the view is blanked and its map cleared, line of sight is restored,
		// and input stays off until atMap turns it back on.
		if (event.isOfType(PlayerEventType.mapLoading))
		{
			atMap = false;
			mapView.setViewOn(false);
			mapView.setMap(null);
			mapView.setUseLOSBlocking(true);
			superVisionLastTurn = -1;
			playFrame.setUIEnabled(false);
			Sound.loadingLevel.doPlay();
		}
		else if (event.isOfType(PlayerEventType.atMap))
		{
			onAtMap();
		}
		else if (event.isOfType(PlayerEventType.canActAgain))
		{
			// Super vision lasts through the turn after it was used. Used on turn 10,
			// superVisionLastTurn is 11; the first canActAgain with turn 12 turns line of sight
			// back on.
			if (superVisionLastTurn >= 0 && Game.getCurrentGame().getTurn() > superVisionLastTurn)
			{
				superVisionLastTurn = -1;
				mapView.setUseLOSBlocking(true);
			}
			playFrame.setUIEnabled(true);
		}
		else if (event.isOfType(PlayerEventType.mustWaitToAct))
		{
			playFrame.setUIEnabled(false);
		}
		else if (event.isOfType(PlayerEventType.messageReceived))
		{
			onMessageReceived((PlayerEvents.MessageReceived)event);
		}
		else if (event.isOfType(PlayerEventType.soundHeard))
		{
			PlayerEvents.SoundHeard ev = (PlayerEvents.SoundHeard)event;
			// The sound gets its distance and the difference between its x and the player's x.
			ev.sound.doPlay(ev.distance, ev.location.x - player.getLocation().x);
		}
		else if (event.isOfType(PlayerEventType.superVisionEmployed))
		{
			superVisionLastTurn = Game.getCurrentGame().getTurn() + 1;
			mapView.setUseLOSBlocking(false);
		}
		else if (event.isOfType(PlayerEventType.handsConfigSet))
		{
			PlayerEvents.HandsConfigSet ev = (PlayerEvents.HandsConfigSet)event;
			// The index is zero-based, so index 0 shows as "Hands configuration 1 set.".
			playFrame.doDisplayStatusMessage("Hands configuration " + (ev.index + 1) + " set.", 2000);
			doRefreshLater(true);
		}
		else if (event.isOfType(PlayerEventType.buyerLeft))
		{
			// The buyer is gone, so the open trade dialog is hidden. Its modal setVisible in
			// doTalkTo then returns.
			if (tradeDialog != null)
			{
				tradeDialog.setVisible(false);
			}
		}
		else if (event.isOfType(PlayerEventType.becameBones))
		{
			// The view keeps following what is left of the player.
			mapView.setViewpointEntity(((PlayerEvents.BecameBones)event).bones);
		}
		else if (event.isOfType(PlayerEventType.dead))
		{
			// The player's own message has told of the death; closing the window now quits at once.
			playFrame.setUIEnabled(false);
			doRefreshLater(false);
		}
		else if (event.isOfType(PlayerEventType.mustChooseLevelGained))
		{
			Sound.levelChoice.doPlay();
			// The choice the dialog returns goes straight back to the player.
			player.doChooseLevelGained(LevelChoiceDialog.doChoose(playFrame, player.getLevelsToChooseFrom()));
		}
		else if (event.isOfType(PlayerEventType.levelChanged))
		{
			doRefreshLater(false);
			// Queued after the refresh so that the powers dialog, if it was ever made, updates on
			// the event thread too.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					if (powersDialog != null)
					{
						powersDialog.onPowersChanged();
					}
				}
			});
		}
		else if (event.isOfType(PlayerEventType.gameFinished))
		{
			onGameFinished();
		}
		else
		{
			// Item events refresh the item windows too; every other event changes only stats.
			doRefreshLater(event.isOfType(PlayerEventType.itemEquipped)
					|| event.isOfType(PlayerEventType.itemAddedToInventory)
					|| event.isOfType(PlayerEventType.itemRemovedFromInventory)
					|| event.isOfType(PlayerEventType.heldItemChanged)
					|| event.isOfType(PlayerEventType.handsConfigChanged));
		}
	}

	private void onAtMap()
	{
		// Called for every atMap event, including a placement on the map already shown.
		Map map = player.getMap();
		// Placed again on the map already shown (a teleport): the view follows by itself.
		if (atMap && map == mapView.getMap())
		{
			return;
		}
		// Events from maps other than the one shown are dropped in onMapEvent.
		map.doAddListener(mapListener);
		// The view needs its viewpoint entity before it gets a map.
		mapView.setViewpointEntity(player);
		mapView.setMap(map);
		// The view reads the tiles of the new map, centres on the player, and only then starts
		// drawing.
		mapView.onTileChange();
		mapView.doHomeViewpoint();
		mapView.setViewOn(true);
		atMap = true;
		Sound.atMap.doPlay();
		// A full refresh, items included, since the new map may follow item changes the windows
		// have not shown.
		doRefreshLater(true);
		playFrame.setUIEnabled(true);
		// Shows the play window again if it was hidden, so the map can be seen.
		if (!playFrame.isVisible())
		{
			playFrame.setVisible(true);
		}
	}

	private void onMessageReceived(PlayerEvents.MessageReceived ev)
	{
		// Three routes: important messages go to a modal dialog, status messages and any message
		// while off a map go to the status line, and the rest float over the player on the map.
		if (ev.type == Player.MessageType.important)
		{
			// Blocks whoever sent it until the user dismisses it.
			new InfoDialog(playFrame, ev.message).setVisible(true);
		}
		else if (ev.type == Player.MessageType.status || !atMap)
		{
			// On the status line 0 would mean for good; the map view's default is a short while.
			playFrame.doDisplayStatusMessage(ev.message, ev.duration != 0 ? ev.duration : 2000);
		}
		else
		{
			// A null location lets the view place the message at its default spot.
			mapView.doDisplayMessage(ev.message, null, ev.duration);
		}
	}

	/**
	 * The game is won: the play window goes and the closing story stays until its Ok.
	 */
	private void onGameFinished()
	{
		// Detaching first stops further events from reaching windows that are about to be
		// disposed.
		player.doRemoveListener(playerListener);
		doDisposeWindows();
		// With playFrame null, refreshes that are already queued see a different frame and do
		// nothing.
		playFrame = null;
		StoryFrame storyFrame = new StoryFrame(true);
		// The title window comes back when turns stop; the story stays in front of it.
		storyFrame.setAlwaysOnTop(true);
		storyFrame.setVisible(true);
	}

	/**
	 * Refreshes the stats, the hands and the attributes on the event thread, and the item windows
	 * when items changed.
	 */
	private void doRefreshLater(final boolean itemsChanged)
	{
		// The frame is captured now so that, if a new game replaces the window or the game ends
		// before the event thread runs this, the refresh is skipped.
		final PlayFrame frame = playFrame;
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (frame != playFrame)
				{
					return;
				}
				// Stats and open attribute dialogs are refreshed for every event; hands and item
				// windows only when itemsChanged is true.
				frame.getPlayerVitalStatsDisplay().onAttributeValueChanged();
				if (attributesDialog != null)
				{
					attributesDialog.getAttributesDisplay().onAttributesChanged();
				}
				if (!itemsChanged)
				{
					return;
				}
				frame.getHandsItemsDisplay().onItemsChanged();
				if (handsConfigsDisplay != null)
				{
					handsConfigsDisplay.onConfigChanged();
				}
				// The trade dialog counts only when it shows equipped items and inventory; the
				// services and donation dialogs are skipped.
				EquippedItemsAndInventoryDialog[] dialogs = {itemsDialog,
						tradeDialog instanceof EquippedItemsAndInventoryDialog ? (EquippedItemsAndInventoryDialog)tradeDialog : null};
				for (int i = 0; i < dialogs.length; i++)
				{
					if (dialogs[i] != null)
					{
						// Each display gets its own copy of the inventory list, so later changes
						// to the inventory do not alter what it shows until the next refresh.
						dialogs[i].getInventoryDisplay().setItems(new ArrayList(player.getInventory().getItems()));
						dialogs[i].getEquippedItemsDisplay().onEquippedItemsChanged();
					}
				}
			}
		});
	}

	//------------------------------------------------------------- map events

	private void onMapEvent(MapEvent event)
	{
		// Events are ignored until the player is on a map, and from any map other than the one the
		// view shows.
		if (!atMap || event.source != mapView.getMap())
		{
			return;
		}
		if (event.isOfType(MapEvents.EntityPresenceChange.entityPresenceChange))
		{
			mapView.onEntityPresenceChange((MapEvents.EntityPresenceChange)event);
		}
		else if (event.isOfType(MapEvents.TileChanged.tileChanged))
		{
			mapView.onTileChange();
		}
		else if (event.isOfType(MapEvents.EntityChangedAppearance.entityChangedAppearance))
		{
			mapView.repaint();
		}
		else if (event.isOfType(MapEvents.GroupOfChangesToOccur.groupOfChangesToOccur))
		{
			// Groups of changes are bracketed so the view knows when one starts and when it ends.
			mapView.setGroupOfChangesOccurring(true);
		}
		else if (event.isOfType(MapEvents.GroupOfChangesOccurred.groupOfChangesOccurred))
		{
			mapView.setGroupOfChangesOccurring(false);
		}
	}

	//------------------------------------------------------------- buttons

	/**
	 * Shows the equipped items and inventory, for using and dropping.
	 */
	public void doShowItems()
	{
		// The dialog is created on first use and reused until doDisposeWindows. The refresh is
		// queued before showing so the dialog opens with current items.
		if (itemsDialog == null)
		{
			itemsDialog = new UseOrDropItemsDialog(playFrame, player);
		}
		doRefreshLater(true);
		itemsDialog.setVisible(true);
	}

	/**
	 * Shows the player's powers; a Use button there uses the power, after a target is picked
	 * if it needs one.
	 */
	public void doShowPowers()
	{
		if (powersDialog == null)
		{
			// The listener is added only once, when the dialog is created, so repeated shows do
			// not multiply power uses.
			powersDialog = new PowersDialog(playFrame, player);
			powersDialog.doAddListener(new Listener()
			{
				public void onEvent(Event event)
				{
					if (event.isOfType(PowersDialog.PowerSelected.powerSelected))
					{
						onPowerSelected(((PowersDialog.PowerSelected)event).power);
					}
				}
			});
		}
		powersDialog.setVisible(true);
	}

	private void onPowerSelected(final PlayerPower power)
	{
		// A targeted power waits for the user to click a location on the play window. Any other
		// power is queued on the commands thread with no target.
		if (power.isTargeted())
		{
			playFrame.setLocationSelection(new LocationSelection.PowerUse(power));
			playFrame.doDisplayStatusMessage("Select the target of " + power.getName() + ".");
		}
		else
		{
			CommandsThread.getInstance().doAddCommand(new CommandsThread.Command()
			{
				public void doExecute()
				{
					player.doUsePower(power, null);
				}
			});
		}
	}

	/**
	 * Shows the player's attribute scores.
	 */
	public void doShowAttributes()
	{
		if (attributesDialog == null)
		{
			attributesDialog = new PlayerAttributesDialog(playFrame, player);
		}
		attributesDialog.getAttributesDisplay().onAttributesChanged();
		attributesDialog.setVisible(true);
	}

	/**
	 * Shows the hints.
	 */
	public void doDisplayHelp()
	{
		new HelpDialog(playFrame).setVisible(true);
	}

	/**
	 * Lets the user pick a hands configuration to take up.
	 */
	public void doSelectHandsConfig()
	{
		doSelectHandsConfig("Use which hands configuration?", false);
	}

	/**
	 * Lets the user pick the hands configuration to store the items in hand as.
	 */
	public void doSelectHandsConfigToSet()
	{
		doSelectHandsConfig("Set which hands configuration?", true);
	}

	/**
	 * Builds a modal picker; set chooses between storing the items now in hand and taking up a
	 * stored configuration.
	 */
	private void doSelectHandsConfig(String title, final boolean set)
	{
		final JDialog dialog = new JDialog(playFrame, title, true);
		Container pane = dialog.getContentPane();
		pane.setBackground(Color.black);
		final HandsConfigsDisplay display = new HandsConfigsDisplay(player);
		display.setBorder(new EmptyBorder(5, 5, 5, 5));
		display.doAddListener(new Listener()
		{
			public void onEvent(Event event)
			{
				if (!event.isOfType(HandsConfigsDisplay.ConfigSelected.configSelected))
				{
					return;
				}
				// The dialog is hidden before the command is queued, so the modal setVisible below
				// returns while the model does the change.
				final int index = ((HandsConfigsDisplay.ConfigSelected)event).configIndex;
				dialog.setVisible(false);
				CommandsThread.getInstance().doAddCommand(new CommandsThread.Command()
				{
					public void doExecute()
					{
						if (set)
						{
							player.doSetHandsConfig(index);
						}
						else
						{
							player.doUseHandsConfig(index);
						}
					}
				});
			}
		});
		pane.add(display, BorderLayout.CENTER);
		pane.add(new Label("click a configuration", Fonts.small), BorderLayout.SOUTH);
		dialog.pack();
		// The dialog is at least 200 pixels wide, so a narrow display still leaves the title
		// readable.
		dialog.setSize(Math.max(dialog.getWidth(), 200), dialog.getHeight());
		WindowUtil.doCenterWindow(dialog);
		// Set only while the modal dialog is open, so doRefreshLater updates this display while it
		// can be seen.
		handsConfigsDisplay = display;
		dialog.setVisible(true);
		handsConfigsDisplay = null;
		dialog.dispose();
	}

	//------------------------------------------------------------- talk and terrain clicks

	/**
	 * Talks to the talker being next to the player. Runs on the commands thread.
	 */
	public void onNearbyTalkerBeingClicked(TalkerBeing talkerBeing)
	{
		doTalkTo(talkerBeing, talkerBeing);
	}

	/**
	 * Does what the terrain next to the player offers. Returns false when it offers nothing, so the
	 * click goes on to doors and moves. Runs on the commands thread.
	 */
	public boolean onNearbyTerrainClicked(Terrain terrain)
	{
		// The first matching case wins: talkers, then exits, chests, fountains, mines and statues.
		// Anything else is left to the terrain itself, whose result is returned.
		if (terrain instanceof Talker)
		{
			doTalkTo((Talker)terrain, terrain);
			return true;
		}
		if (terrain.isOfType(TerrainType.downExit) || terrain.isOfType(TerrainType.upExit))
		{
			boolean down = terrain.isOfType(TerrainType.downExit);
			// Here, as in every confirmation in this class, the action happens only when
			// OkCancelDialog.doShow returns false.
			if (!OkCancelDialog.doShow(playFrame, down ? "Descend to the next level?" : "Climb up to the previous level?"))
			{
				player.doUseExit(terrain);
			}
			return true;
		}
		if (terrain instanceof Terrains.Chest)
		{
			((Terrains.Chest)terrain).doOpen(player);
			return true;
		}
		if (terrain instanceof Terrains.Fountain)
		{
			if (!OkCancelDialog.doShow(playFrame, "Drink from the fountain?"))
			{
				((Terrains.Fountain)terrain).onPlayerDrinks(player);
			}
			return true;
		}
		if (terrain instanceof Terrains.Mine)
		{
			if (!OkCancelDialog.doShow(playFrame, "Enter the mine?"))
			{
				((Terrains.Mine)terrain).onPlayerEnters(player);
			}
			return true;
		}
		if (terrain instanceof Terrains.Statue)
		{
			doInsertGold((Terrains.Statue)terrain);
			return true;
		}
		return terrain.onInteractionWithPlayer(player);
	}

	private void doInsertGold(Terrains.Statue statue)
	{
		// A statue takes gold only once. After that, or with no gold, only a message is shown.
		if (statue.isUsed())
		{
			player.onMessage("Nothing happens.");
			return;
		}
		int gold = player.getGold();
		if (gold <= 0)
		{
			player.onMessage("The statue has a slot for gold coins, but you have none.");
			return;
		}
		// The count is asked for with 1 and the player's gold as its range values. With 50 gold,
		// values from 1 to 50 are offered.
		InputIntDialog.Result result = InputIntDialog.doShow(playFrame,
				"The statue has a slot for gold coins. Insert how many?", 1, gold, 1);
		// The statue learns of the gold only after doPay has actually taken it.
		if (!result.cancelled && doPay(result.valueEntered))
		{
			statue.onGoldInserted(result.valueEntered);
		}
	}

	/**
	 * Greets, trades in the window the talker's business calls for, then tells the talker it was
	 * talked to.
	 */
	private void doTalkTo(final Talker talker, MapEntity entity)
	{
		// Picks the dialog from the first matching kind of talker. A talker with no business only
		// gets its greeting floated over its entity's location.
		String greeting = talker.getGreeting();
		JDialog dialog = null;
		if (talker instanceof ItemSeller)
		{
			dialog = new BuyDialog(playFrame, this, greeting, (ItemSeller)talker);
		}
		else if (talker instanceof ServiceSeller)
		{
			dialog = new ServicesDialog(playFrame, this, greeting, (ServiceSeller)talker);
		}
		else if (talker instanceof ItemFixer)
		{
			dialog = doCreateRepairDialog(greeting, (ItemFixer)talker);
		}
		else if (talker instanceof TalkerBeings.Buyer)
		{
			dialog = doCreateSellDialog(greeting, (TalkerBeings.Buyer)talker);
		}
		else if (talker instanceof TalkerBeings.ItemIdentifier)
		{
			dialog = doCreateIdentifyDialog(greeting, (TalkerBeings.ItemIdentifier)talker);
		}
		else if (talker instanceof TalkerBeing
				&& ((TalkerBeing)talker).getType() == TalkerBeingType.topsideMonk)
		{
			dialog = new DonateDialog(playFrame, player, greeting);
		}
		else
		{
			mapView.doDisplayMessage(greeting, entity.getLocation());
		}
		// The talker hears of the greeting before any dialog opens, and onTalkedTo runs only after
		// the modal dialog has closed.
		talker.onGreetingHeardByPlayer(player);
		if (dialog != null)
		{
			dialog.setModal(true);
			// Recorded while open so that events can hide or refresh it.
			tradeDialog = dialog;
			dialog.setVisible(true);
			// A donation hides its dialog while it runs and shows it again, so it stays the one refreshed.
			if (!(dialog instanceof DonateDialog))
			{
				tradeDialog = null;
				dialog.dispose();
			}
		}
		talker.onTalkedTo();
	}

	private JDialog doCreateRepairDialog(String greeting, final ItemFixer fixer)
	{
		final EquippedItemsAndInventoryDialog dialog =
			new EquippedItemsAndInventoryDialog(playFrame, "Repair items", player, greeting);
		// The price shown in each tooltip and charged on a click is the fixer's adjusted repair
		// price.
		doAddTradeListener(dialog, new ItemDisplayListener(ItemValueContext.repair)
		{
			protected int getValue(Item item)
			{
				return fixer.getAdjustedItemPrice(item, item.getValue(ItemValueContext.repair));
			}

			protected void onItemClickedAndValidated(ItemDisplay.ItemClicked ev)
			{
				Item item = ev.item;
				// Repair goes ahead only if the item can be repaired and this fixer can fix it.
				// Otherwise a message is shown and nothing is charged.
				if (!item.getCanBeRepaired())
				{
					MessageDialog.doShow(playFrame, "That item needs no repair.");
					return;
				}
				if (!fixer.getCanFixItem(item))
				{
					MessageDialog.doShow(playFrame, "That item cannot be repaired here.");
					return;
				}
				int price = getValue(item);
				if (!OkCancelDialog.doShow(dialog, "Repair it for " + price + " gold?") && doPay(price))
				{
					item.onRepaired();
					Sound.itemRepaired.doPlay();
					// The clicked display is repainted to show the repaired item.
					ev.source.repaint();
				}
			}
		});
		return dialog;
	}

	private JDialog doCreateIdentifyDialog(String greeting, final TalkerBeings.ItemIdentifier identifier)
	{
		final EquippedItemsAndInventoryDialog dialog =
			new EquippedItemsAndInventoryDialog(playFrame, "Identify items", player, greeting);
		doAddTradeListener(dialog, new ItemDisplayListener(ItemValueContext.identification)
		{
			protected int getValue(Item item)
			{
				return identifier.getAdjustedItemPrice(item, item.getValue(ItemValueContext.identification));
			}

			protected void onItemClickedAndValidated(ItemDisplay.ItemClicked ev)
			{
				Item item = ev.item;
				if (item.isIdentified())
				{
					MessageDialog.doShow(playFrame, "That item is already identified.");
					return;
				}
				int price = getValue(item);
				if (!OkCancelDialog.doShow(dialog, "Identify it for " + price + " gold?") && doPay(price))
				{
					item.setIdentified(true);
					Sound.itemIdentified.doPlay();
					// The item is set again so the display redraws it as identified.
					ev.source.setItem(item);
				}
			}
		});
		return dialog;
	}

	private JDialog doCreateSellDialog(String greeting, final TalkerBeings.Buyer buyer)
	{
		final EquippedItemsAndInventoryDialog dialog =
			new EquippedItemsAndInventoryDialog(playFrame, "Sell items", player, greeting);
		doAddTradeListener(dialog, new ItemDisplayListener(ItemValueContext.sell)
		{
			protected int getValue(Item item)
			{
				return buyer.getAdjustedItemOffering(item, item.getValue(ItemValueContext.sell));
			}

			protected void onItemClickedAndValidated(ItemDisplay.ItemClicked ev)
			{
				Item item = ev.item;
				// Gold, and items the buyer values at 0 or less, are refused before any quantity
				// is asked for.
				if (item.isOfType(ItemType.gold) || getValue(item) <= 0)
				{
					MessageDialog.doShow(playFrame, "I have no interest in that.");
					return;
				}
				int quantity = item.getQuantity();
				if (quantity > 1)
				{
					InputIntDialog.Result result = InputIntDialog.doShow(dialog,
							"Sell how many of this item?", 1, quantity, quantity);
					if (result.cancelled)
					{
						return;
					}
					quantity = result.valueEntered;
				}
				// The offer is shared out by quantity with integer division. Selling 2 of a stack
				// of 3 valued at 90 gives 90 * 2 / 3 = 60; selling 1 of 3 valued at 100 gives 33.
				int offer = getValue(item) * quantity / item.getQuantity();
				if (OkCancelDialog.doShow(dialog, "Sell it for " + offer + " gold?"))
				{
					return;
				}
				// At quantity 0 the item leaves the player.
				item.doRemoveQuantity(quantity);
				// Payment is a new gold item with the offer as its quantity, given to the player.
				Item gold = ItemFactory.doCreateItem(ItemType.gold);
				gold.setQuantity(offer);
				player.doReceiveItem(gold);
				Sound.itemSold.doPlay();
				buyer.onItemBought();
				// Hiding the dialog ends the modal wait in doTalkTo.
				if (buyer.getLeavesAfterPurchase())
				{
					dialog.setVisible(false);
				}
			}
		});
		return dialog;
	}

	private void doAddTradeListener(EquippedItemsAndInventoryDialog dialog, ItemDisplayListener listener)
	{
		// The same listener is on both displays, so equipped items and inventory items trade the
		// same way.
		dialog.getEquippedItemsDisplay().doAddListener(listener);
		dialog.getInventoryDisplay().doAddListener(listener);
	}

	/**
	 * Takes the price from the player's gold, or says it cannot be afforded. Used by the trade
	 * windows.
	 */
	public boolean doPay(int price)
	{
		// Returns true only when the player's gold covered the price. Otherwise it tells the user
		// and returns false, so callers skip the purchase.
		if (player.doPayGold(price))
		{
			return true;
		}
		MessageDialog.doShow(playFrame, "You cannot afford that.");
		return false;
	}
}
