/*
 * Gathers every concrete player event as a static nested class of one holder class. Each class
 * extends PlayerEvent, passes its source player to the superclass, and overrides getType to return
 * its own constant from PlayerEventType. That link lets code that receives an event tell its kind
 * from its type object. Most events carry only the source player. A few also carry public, mutable
 * payload fields that the constructor copies in from its arguments without any null or range
 * checks.
 */
package selvinor.entities.beings.player.events;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerAttribute;
import selvinor.entities.items.EquipLocation;
import selvinor.entities.items.Item;
import selvinor.entities.terrains.Terrain;
import selvinor.events.EventType;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;

/**
 * The PlayerEvents class is used to group all of the various player event
 * subclasses.
 */
public class PlayerEvents
{
  /**
   * Carries only its source player, like AtMap after it. This event and AtMap have distinct types,
   * so the loading stage and the arrived stage can be handled apart.
   */
  public static class MapLoading extends PlayerEvent
  {
    public MapLoading( Player source )
    {
      super( source );
    }
    
    /**
     * Every MapLoading instance returns the same shared constant, so any check on the type object
     * treats all instances alike. Each sibling class follows the same pattern with its own
     * constant.
     */
    @Override
    public EventType getType()
    {
      return PlayerEventType.mapLoading;
    }
    
  }
  
  public static class AtMap extends PlayerEvent
  {
    public AtMap( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.atMap;
    }
    
  }
  
  public static class CanActAgain extends PlayerEvent
  {
    public CanActAgain( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.canActAgain;
    }
    
  }
  
  public static class MustWaitToAct extends PlayerEvent
  {
    public MustWaitToAct( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.mustWaitToAct;
    }
    
  }
  
  /**
   * Carries the equipped item and the location it went to. Both fields are public and can be
   * reassigned after the event is built.
   */
  public static class ItemEquipped extends PlayerEvent
  {
    public Item item;
    public EquipLocation equipLocation;
    
    /**
     * The call to super must come first, as Java requires. The two field assignments after it have
     * no side effects, so their order does not matter.
     */
    public ItemEquipped( Player source, Item item, EquipLocation  equipLocation 
      )
    {
      super( source );
      this.equipLocation = equipLocation;
      this.item = item;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.itemEquipped;
    }
    
  }
  
  /**
   * Carries only the source player. The new diseased state is not stored in the event, so a
   * handler has to read it from the player returned by the superclass.
   */
  public static class DiseasedChanged extends PlayerEvent
  {
    public DiseasedChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.diseasedChanged;
    }
    
  }
  
  /**
   * Paired with HitPointsChanged: one type for the maximum and one for the current value. Neither
   * carries the old or new number. The same split repeats for magic points, clerical points and
   * encumbrance.
   */
  public static class MaxHitPointsChanged extends PlayerEvent
  {
    public MaxHitPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.maxHitPointsChanged;
    }
    
  }
  
  public static class HitPointsChanged extends PlayerEvent
  {
    public HitPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.hitPointsChanged;
    }
    
  }
  
  public static class MaxMagicPointsChanged extends PlayerEvent
  {
    public MaxMagicPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.maxMagicPointsChanged;
    }
    
  }
  
  public static class MagicPointsChanged extends PlayerEvent
  {
    public MagicPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.magicPointsChanged;
    }
    
  }
  
  public static class MaxClericalPointsChanged extends PlayerEvent
  {
    public MaxClericalPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.maxClericalPointsChanged;
    }
    
  }
  
  public static class ClericalPointsChanged extends PlayerEvent
  {
    public ClericalPointsChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.clericalPointsChanged;
    }
    
  }
  
  public static class PoisonedChanged extends PlayerEvent
  {
    public PoisonedChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.poisonedChanged;
    }
    
  }
  
  /**
   * Holds the single item that was added. The reference is stored as given, and a null item is
   * accepted without complaint.
   */
  public static class ItemAddedToInventory extends PlayerEvent
  {
    public Item item;
    
    public ItemAddedToInventory( Player source, Item item )
    {
      super( source );
      this.item = item;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.itemAddedToInventory;
    }
    
  }
  
  /**
   * Mirrors ItemAddedToInventory but uses the removal type, so the same item field means the item
   * that left the inventory.
   */
  public static class ItemRemovedFromInventory extends PlayerEvent
  {
    public Item item;
    
    public ItemRemovedFromInventory( Player source, Item item )
    {
      super( source );
      this.item = item;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.itemRemovedFromInventory;
    }
    
  }
  
  /**
   * The only event with a text payload. It carries the message, its message type and an int
   * duration, all stored unchecked, so a zero or negative duration passes through unchanged.
   */
  public static class MessageReceived extends PlayerEvent
  {
    public String message;
    public Player.MessageType type;
    public int duration;
    
    public MessageReceived( Player source, String message, Player.MessageType type,
      int duration )
    {
      super( source );
      this.message = message;
      this.type = type;
      this.duration = duration;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.messageReceived;
    }
    
  }
  
  /**
   * Carries no payload. HandsConfigSet further down is the one that reports which configuration
   * was set and at which index.
   */
  public static class HandsConfigChanged extends PlayerEvent
  {
    public HandsConfigChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.handsConfigChanged;
    }
    
  }
  
  public static class SuperVisionEmployed extends PlayerEvent
  {
    public SuperVisionEmployed( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.superVisionEmployed;
    }
    
  }
  
  public static class CanBuyItems extends PlayerEvent
  {
    public CanBuyItems( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.canBuyItems;
    }
    
  }
  
  public static class CanMakeAttack extends PlayerEvent
  {
    public CanMakeAttack( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.canMakeAttack;
    }
    
  }
  
  public static class UsedImmediateEffectItem extends PlayerEvent
  {
    public UsedImmediateEffectItem( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.usedImmediateEffectItem;
    }
    
  }
  
  /**
   * Holds an int index alongside the configuration. The index is stored without bounds checking,
   * so any int, including a negative one, reaches listeners as given.
   */
  public static class HandsConfigSet extends PlayerEvent
  {
    public int index;
    public Player.HandsConfig config;
    
    public HandsConfigSet( Player source, int index, Player.HandsConfig config )
    {
      super( source );
      this.config = config;
      this.index = index;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.handsConfigSet;
    }
    
  }
  
  public static class BuyerLeft extends PlayerEvent
  {
    public BuyerLeft( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.buyerLeft;
    }
    
  }
  
  public static class MaxEncumbranceChanged extends PlayerEvent
  {
    public MaxEncumbranceChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.maxEncumbranceChanged;
    }
    
  }
  
  public static class EncumbranceChanged extends PlayerEvent
  {
    public EncumbranceChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.encumbranceChanged;
    }
    
  }
  
  public static class LevelChanged extends PlayerEvent
  {
    public LevelChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.levelChanged;
    }
    
  }
  
  public static class ExperienceChanged extends PlayerEvent
  {
    public ExperienceChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.experienceChanged;
    }
    
  }
  
  /**
   * One event type serves every attribute, and the attribute field says which one changed. A
   * handler that cares about a single attribute must compare this field rather than the type.
   */
  public static class AttributeChanged extends PlayerEvent
  {
    public PlayerAttribute attribute;
    
    public AttributeChanged( Player source, PlayerAttribute attribute )
    {
      super( source );
      this.attribute = attribute;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.attributeChanged;
    }
    
  }
  
  public static class DefenseChanged extends PlayerEvent
  {
    public DefenseChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.defenseChanged;
    }
    
  }
  
  /**
   * Carries the sound, the pixel location it came from and the pixel distance to it. The
   * constructor stores each reference as given and does not work out the distance from the
   * location.
   */
  public static class SoundHeard extends PlayerEvent
  {
    public Sound sound;
    public MapPixelLocation location;
    public MapPixelDistance distance;
    
    public SoundHeard( Player source, Sound sound, MapPixelLocation location,
      MapPixelDistance distance )
    {
      super( source );
      this.location = location;
      this.sound = sound;
      this.distance = distance;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.soundHeard;
    }
    
  }
  
  public static class HeldItemChanged extends PlayerEvent
  {
    public HeldItemChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.heldItemChanged;
    }
    
  }
  
  /**
   * The one event that carries a Terrain, held in the bones field. It is stored as passed, so a
   * null terrain is not rejected.
   */
  public static class BecameBones extends PlayerEvent
  {
    public Terrain bones;
    
    public BecameBones( Player source, Terrain bones )
    {
      super( source );
      this.bones = bones;
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.becameBones;
    }
    
  }
  
  public static class MustChooseLevelGained extends PlayerEvent
  {
    public MustChooseLevelGained( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.mustChooseLevelGained;
    }
    
  }
  
  public static class Dead extends PlayerEvent
  {
    public Dead( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.dead;
    }
    
  }
  
  /**
   * Confused and NotConfused, like Paralyzed and NotParalyzed, use a separate type for each
   * direction. PoisonedChanged, by contrast, uses one type and carries no flag.
   */
  public static class Confused extends PlayerEvent
  {
    public Confused( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.confused;
    }
    
  }
  
  public static class Paralyzed extends PlayerEvent
  {
    public Paralyzed( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.paralyzed;
    }
    
  }
  
  public static class NotParalyzed extends PlayerEvent
  {
    public NotParalyzed( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.notParalyzed;
    }
    
  }
  
  public static class NotConfused extends PlayerEvent
  {
    public NotConfused( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.notConfused;
    }
    
  }
  
  /**
   * Like the other Changed events that carry no payload, this reports only that the quickened
   * state changed, not its new value.
   */
  public static class QuickenedChanged extends PlayerEvent
  {
    public QuickenedChanged( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.quickenedChanged;
    }
    
  }
  
  /**
   * The game has been won. Emitted by Player.onGameFinished.
   */
  public static class GameFinished extends PlayerEvent
  {
    /**
     * Takes only the source player. Like every other event here, the type is not stored in a field
     * but returned by getType.
     */
    public GameFinished( Player source )
    {
      super( source );
    }
    
    @Override
    public EventType getType()
    {
      return PlayerEventType.gameFinished;
    }
    
  }
  
}
