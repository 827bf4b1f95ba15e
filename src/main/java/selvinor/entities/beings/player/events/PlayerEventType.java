/*
 * Defines the fixed set of player event kinds as shared constants of an EventType subclass. Each
 * constant is created once, when the class is initialized, through the implicit no-argument
 * constructor, and nothing here gives it a name or data, so each kind is simply its own instance.
 * The matching event classes in PlayerEvents each return one of these constants from getType.
 */
package selvinor.entities.beings.player.events;

import selvinor.events.EventType;

public class PlayerEventType extends EventType
{
  /**
   * mapLoading and atMap are two separate kinds, not one kind with a flag, so a listener can
   * subscribe to either stage on its own.
   */
  public static final PlayerEventType mapLoading = new PlayerEventType();
  public static final PlayerEventType atMap = new PlayerEventType();
  public static final PlayerEventType canActAgain = new PlayerEventType();
  public static final PlayerEventType mustWaitToAct = new PlayerEventType();
  public static final PlayerEventType itemEquipped = new PlayerEventType();
  /**
   * The Changed kinds, such as diseasedChanged, poisonedChanged and quickenedChanged, cover both
   * directions of a state in one kind. The confused and paralyzed states further down use a
   * separate kind for each direction.
   */
  public static final PlayerEventType diseasedChanged = new PlayerEventType();
  /**
   * Each pool has one kind for its maximum and another for its current value, so a change to one
   * can be told apart from a change to the other by kind alone.
   */
  public static final PlayerEventType maxHitPointsChanged = new PlayerEventType();
  public static final PlayerEventType hitPointsChanged = new PlayerEventType();
  public static final PlayerEventType maxMagicPointsChanged = new PlayerEventType();
  public static final PlayerEventType magicPointsChanged = new PlayerEventType();
  public static final PlayerEventType maxClericalPointsChanged = new PlayerEventType();
  public static final PlayerEventType clericalPointsChanged = new PlayerEventType();
  public static final PlayerEventType poisonedChanged = new PlayerEventType();
  public static final PlayerEventType itemAddedToInventory = new PlayerEventType();
  public static final PlayerEventType itemRemovedFromInventory = new PlayerEventType();
  public static final PlayerEventType messageReceived = new PlayerEventType();
  /**
   * handsConfigChanged and handsConfigSet are distinct kinds. Only the matching HandsConfigSet
   * event carries an index and a configuration.
   */
  public static final PlayerEventType handsConfigChanged = new PlayerEventType();
  public static final PlayerEventType superVisionEmployed = new PlayerEventType();
  public static final PlayerEventType canBuyItems = new PlayerEventType();
  public static final PlayerEventType canMakeAttack = new PlayerEventType();
  public static final PlayerEventType usedImmediateEffectItem = new PlayerEventType();
  public static final PlayerEventType handsConfigSet = new PlayerEventType();
  public static final PlayerEventType buyerLeft = new PlayerEventType();
  public static final PlayerEventType maxEncumbranceChanged = new PlayerEventType();
  public static final PlayerEventType encumbranceChanged = new PlayerEventType();
  public static final PlayerEventType levelChanged = new PlayerEventType();
  public static final PlayerEventType experienceChanged = new PlayerEventType();
  public static final PlayerEventType attributeChanged = new PlayerEventType();
  public static final PlayerEventType defenseChanged = new PlayerEventType();
  public static final PlayerEventType soundHeard = new PlayerEventType();
  public static final PlayerEventType heldItemChanged = new PlayerEventType();
  public static final PlayerEventType becameBones = new PlayerEventType();
  public static final PlayerEventType mustChooseLevelGained = new PlayerEventType();
  public static final PlayerEventType dead = new PlayerEventType();
  public static final PlayerEventType confused = new PlayerEventType();
  public static final PlayerEventType paralyzed = new PlayerEventType();
  public static final PlayerEventType notParalyzed = new PlayerEventType();
  public static final PlayerEventType notConfused = new PlayerEventType();
  public static final PlayerEventType quickenedChanged = new PlayerEventType();
  /** The game has been won; the client shows the ending. */
  public static final PlayerEventType gameFinished = new PlayerEventType();
}
