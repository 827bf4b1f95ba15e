package selvinor.entities.talkers;

import selvinor.entities.beings.player.Player;

/**
 * Something the player can talk to: greeted first, then traded with, then told the talk is
 * over.
 */
public interface Talker
{
	/**
	 * @return	What this talker says when the player talks to it.
	 */
	String getGreeting();

	/**
	 * Called once the player has heard the greeting, before any trade.
	 */
	void onGreetingHeardByPlayer(Player player);

	/**
	 * Called when the talk is over; the talker may leave or change then.
	 */
	void onTalkedTo();
}
