/*
 * Groups the concrete talker beings as nested classes that specialize TalkerBeing. Repairers
 * differ in their price multiplier and in which identified items they accept. Buyers differ in
 * their offer and in whether they leave after a sale. A priest, a storekeeper and a medical robot
 * supply services, stock or greetings. Each class overrides only a few hooks from its base, so
 * behaviour depends on which nested class is instantiated.
 */
package selvinor.entities.beings.talkerBeings;

import selvinor.Sound;
import selvinor.entities.beings.player.Player;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.talkers.ItemFixer;
import selvinor.entities.talkers.ItemSellerUtil;
import selvinor.entities.talkers.Service;
import selvinor.entities.talkers.ServiceSeller;
import selvinor.map.Map;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.util.Random;

/**
 * Implementations of various talker beings.
 *
 */
public class TalkerBeings
{
	public static class TopsideBlacksmith extends Repairer
	{
		private static final long	serialVersionUID	= 7355251335598634060L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			// Integer division rounds down, so a normal price of 15 becomes 7.
			return normalPrice / 2;
		}

		public boolean getCanFixItem(Item item)
		{
			// Starts from Repairer's identified-only check, then accepts weapons, armor and
			// shields that are neither magical nor tech.
			return super.getCanFixItem(item)
					&& (item.isWeapon() || item.getType().isArmor() || item
							.getType().isShield())
					&& !item.getType().isMagical() && !item.getType().isTech();
		}
	}
	
	public static class Nightdwarf extends Repairer
	{
		private static final long	serialVersionUID	= -5825940314804888228L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			// Multiplying before dividing keeps the 6/5 markup from being lost to integer
			// division: 100 becomes 120, and 7 becomes 42/5 = 8.
			return normalPrice * 6 / 5;
		}

		public boolean getCanFixItem(Item item)
		{
			// Same as the blacksmith except magical gear is also accepted; tech items are still
			// refused.
			return super.getCanFixItem(item)
					&& (item.isWeapon() || item.getType().isArmor() || item
							.getType().isShield()) && !item.getType().isTech();
		}
	}
	
	public static class DemonicWizard extends Repairer
	{
		private static final long	serialVersionUID	= -7029754070873966998L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			// Multiplying first means 100 becomes 140 instead of 7/5 truncating to 1.
			return normalPrice * 7 / 5;
		}

		public boolean getCanFixItem(Item item)
		{
			// Accepts only identified magical items that are not weapons, armor or shields.
			return super.getCanFixItem(item) && !item.isWeapon() && !item.getType().isArmor() && !item.getType().isShield() && item.getType().isMagical();
		}
	}
	
	public static class AlienBuyer extends Buyer
	{
		private static final long	serialVersionUID	= -2343946658086900624L;

		public int getAdjustedItemOffering(Item item, int normalOffering)
		{
			return normalOffering * 2;
		}
		
		public void onItemBought()
		{
			// The teleport runs on its own thread so onItemBought does not wait for it; the being
			// and the effect's final frame are removed only after Teleport.doTeleport returns.
			new Thread()
			{
				public void run()
				{
					Map map = getMap();
					VisualEffect finalFrame = Teleport.doTeleport(
							getMap(), getLocation(), true, true);
					map.doRemoveEntity(AlienBuyer.this);
					map.doRemoveEntity(finalFrame);
				}
			}.start();
		}
		
		/**
		 * Buyer defaults this to false; the alien overrides it to true.
		 */
		public boolean getLeavesAfterPurchase()
		{
			return true;
		}
	}

	public static class TopsidePriest extends TalkerBeing implements
			ServiceSeller
	{
		private static final long	serialVersionUID	= -5322922858409226593L;

		/**
		 * The same array instance is returned to every caller of getServicesForSale.
		 */
		private static final Service[]	servicesForSale		= {
				Service.curePoison, Service.cureDisease,
				Service.removeCursedItems, Service.healWounds,
				Service.healFully, Service.restoreLevels };

		public Service[] getServicesForSale()
		{
			return servicesForSale;
		}

		public int getServicePrice(Service service, Player forPlayer)
		{
			// Scaled services cost the base price times the player's count, so cure poison at
			// poison level 0 costs 0, and at level 3 costs three times the base price.
			int price = 0;
			if (service.equals(Service.curePoison))
			{
				price = service.getPrice() * forPlayer.getPoisonLevel();
			}
			else if (service.equals(Service.cureDisease))
			{
				price = service.getPrice() * forPlayer.getNumDiseases();
			}
			else if (service.equals(Service.removeCursedItems))
			{
				// Charges the larger of the base price per equipped cursed item and twice the
				// identification value of equipped unidentified cursed items. For example, a base
				// of 50 with 2 items gives 100, but an identification total of 80 raises the price
				// to 160.
				price = Math
						.max(
								service.getPrice()
										* forPlayer
												.getNumEquippedCursedItems(),
								forPlayer
										.getEquippedUnidentifiedCursedItemsTotalIdentificationValue() * 2);
			}
			else if (service.equals(Service.restoreLevels))
			{
				price = service.getPrice() * forPlayer.getNumLevelsLost();
			}
			else
			{
				// healWounds, healFully and any other service use the flat base price.
				price = service.getPrice();
			}
			return price;
		}
	}

	public static class TopsideStorekeeper extends ItemSeller
	{

		private static final long	serialVersionUID		= -2342376260308488662L;

		private static final ItemType[]	itemTypesForSale	= {
				ItemType.ration, ItemType.torch, ItemType.arrow,
				ItemType.quarrel, ItemType.slingStone, WeaponType.dagger,
				WeaponType.club, WeaponType.mace, WeaponType.greatMace,
				WeaponType.staff, WeaponType.shortSword,
				WeaponType.longSword, WeaponType.twoHandedSword,
				WeaponType.sling, WeaponType.bow, WeaponType.crossbow,
				ItemType.leatherArmor, ItemType.chainMail, ItemType.plateMail,
				ItemType.smallShield, ItemType.largeShield, ItemType.greatShield };

		public Item[] getItemsForSale()
		{
			// Items are built from the type list through ItemSellerUtil each time this is called.
			return ItemSellerUtil
					.doCreateItemsForSaleFromTypes(itemTypesForSale);
		}
	}
	
	public static class MedicalRobot extends TalkerBeing
	{
		private static final long	serialVersionUID	= -7574797805811361408L;

		/**
		 * Rolled once per robot at construction; later greetings can only switch it on.
		 */
		protected boolean alerting = shouldAlert();
		
		private boolean shouldAlert()
		{
			return Random.getInt(1, 10) <= 4;
		}
		
		public String getGreeting()
		{
			return !alerting ? 
					"This robot drones, \"Please remain still, that I may alleviate your ailments.\"" :
						"This robot drones, \"You are not one of us...  Security alert!  Security alert!\"";
		}
		
		public void onGreetingHeardByPlayer(Player player)
		{
			if (!alerting)
			{
				player.onHealedByMedicalRobot();
			}
			else
			{
				getMap().onSoundIssued(Sound.alarm, getLocation());
			}
			// The OR-assignment means alerting, once true, stays true; a calm robot rolls again
			// after each heal.
			alerting |= shouldAlert();
		}
		
		public Sound getMovementSound()
		{
			// A random roll on each call picks either the robot's own sound or the inherited one.
			if (Random.getInt(1, 2) == 1)
			{
				return Sound.medicalRobot;
			}
			return super.getMovementSound();
		}
	}

	/**
	 * Base for shops that sell at the normal price; subclasses supply getItemsForSale.
	 */
	protected static abstract class ItemSeller extends TalkerBeing implements
			selvinor.entities.talkers.ItemSeller
	{
		private static final long	serialVersionUID	= 7644675023875786447L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			return normalPrice;
		}
	}

	public static class Buyer extends TalkerBeing
	{
		private static final long	serialVersionUID	= 3552519465379230085L;

		public int getAdjustedItemOffering(Item item, int normalOffering)
		{
			return normalOffering;
		}
		
		public void onItemBought()
		{
			//do nothing by default
		}

		public boolean getLeavesAfterPurchase()
		{
			return false;
		}
	}

	/**
	 * Default fixer: no markup, and only identified items; subclasses narrow getCanFixItem by
	 * calling super first.
	 */
	public static class Repairer extends TalkerBeing implements ItemFixer
	{
		private static final long	serialVersionUID	= 1535947574630729699L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			return normalPrice; //no extra charge
		}

		public boolean getCanFixItem(Item item)
		{
			return item.isIdentified(); //doesn't deal with unidentified items
		}
	}

	public static class ItemIdentifier extends TalkerBeing
	{
		private static final long	serialVersionUID	= -4220454697715690717L;

		public int getAdjustedItemPrice(Item item, int normalPrice)
		{
			return normalPrice;
		}
	}
}
