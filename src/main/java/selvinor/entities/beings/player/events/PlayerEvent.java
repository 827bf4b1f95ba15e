package selvinor.entities.beings.player.events;

import selvinor.entities.beings.player.Player;
import selvinor.events.Event;

/**
 * Base of the player events in PlayerEvents: an event about one player.
 */
public abstract class PlayerEvent extends Event
{
  private static final long serialVersionUID = 1L;

  /** The player the event is about. */
  public Player source;

  public PlayerEvent( Player source )
  {
    this.source = source;
  }
}
