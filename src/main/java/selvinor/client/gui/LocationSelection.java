package selvinor.client.gui;

import selvinor.entities.beings.monsters.Monster;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerPower;
import selvinor.map.MapPixelLocation;

/**
 * What to do with a location the user picks on the map. PlayFrame checks the location (visible,
 * or next to the player when nearby-only) and then calls onSelection on the commands thread.
 */
public abstract class LocationSelection
{
	/**
	 * Whether the location must be next to the player.
	 */
	public abstract boolean isNearbyOnly();

	/**
	 * Acts on the picked location.
	 */
	public abstract void onSelection(MapPixelLocation loc, Player player);

	/**
	 * Fires the equipped ranged weapon at the location.
	 */
	public static class RangedAttack extends LocationSelection
	{
		public boolean isNearbyOnly()
		{
			return false;
		}

		public void onSelection(MapPixelLocation loc, Player player)
		{
			player.doRangedAttack(loc);
		}
	}

	/**
	 * Strikes the monster at the location.
	 */
	public static class MeleeAttack extends LocationSelection
	{
		public boolean isNearbyOnly()
		{
			return true;
		}

		public void onSelection(MapPixelLocation loc, Player player)
		{
			Monster monster = player.getMap().getFirstMonsterAt(loc);
			if (monster != null)
			{
				player.doMeleeAttack(monster);
			}
		}
	}

	/**
	 * Uses a power on the location: one for each use of a power that needs a target, nearby only
	 * for touch powers.
	 */
	public static class PowerUse extends LocationSelection
	{
		private PlayerPower power;

		public PowerUse(PlayerPower power)
		{
			this.power = power;
		}

		public boolean isNearbyOnly()
		{
			return power.isTouch();
		}

		public void onSelection(MapPixelLocation loc, Player player)
		{
			player.doUsePower(power, loc);
		}
	}
}
