package selvinor.entities.talkers;

import selvinor.entities.beings.player.Player;

/**
 * A talker that sells services, such as healing, to the player.
 */
public interface ServiceSeller extends Talker
{
	Service[] getServicesForSale();

	/**
	 * @return	The price of the service for that player.
	 */
	int getServicePrice(Service service, Player player);
}
