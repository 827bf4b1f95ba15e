package selvinor.entities.beings.player;

import java.util.List;

import selvinor.map.Map;
import selvinor.map.MapPixelLocation;

/**
 * Static helpers concerning players.
 */
public class PlayerUtil
{
  /**
   * Sends the given message, as is, to every player in line of sight of the given location.
   */
  public static void doSendMessageToPlayersInLOS(Map map, MapPixelLocation location, String message)
  {
    List players = map.getPlayersInLOS(location, null); //of Player
    for (int i = 0; i < players.size(); i++)
    {
      ((Player)players.get(i)).onMessage(message);
    }
  }
}
