/*
 * Defines the concrete items that do something when used, held or burning, each as a nested
 * subclass of Item. A torch toggles between lit and unlit when used, burns down a counter each
 * turn while lit, and plays its sounds at the holder's position when carried. A land mine turns
 * into mine terrain at the user's location, and a potion plays a sound and notifies the player. A
 * power ring may degrade when given magic points.
 */
package selvinor.entities.items;

import java.awt.Image;
import java.io.Serializable;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.beings.player.Player;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.util.ImageUtil;
import selvinor.util.Random;

public class Items
{
	public static class Torch extends Item implements Item.Usable,LightSource
	{
		static final long serialVersionUID = -2695023479201843363L;

		private boolean lit = false;
		private TurnsOfLightLeft turnsOfLightLeft = new TurnsOfLightLeft();
		
		public static final MapPixelDistance torchLightRadius =
			new MapPixelDistance(new MapTileDistance(9));
		
		/**
		 * The light radius is nine tiles plus half a tile width, so light reaches the centre of
		 * the ninth tile.
		 */
		static
		{
			torchLightRadius.distance += tileSize.width/2;
		}
		
		private static Image litImage = ImageUtil.doLoadImage("items/litTorch");
		private static int turnsOfLightPerCondition = 40;
		
		private class TurnsOfLightLeft implements Serializable
		{
			private static final long serialVersionUID = 8614313157497646409L;
			/**
			 * Starts at 40 and refills to that value after each degradation.
			 */
			private int turnsOfLightLeft = turnsOfLightPerCondition;  
		
			public void set(int turns)
			{
				turnsOfLightLeft = turns;
				// After 40 lit turns the counter reaches zero. A torch already in poor condition
				// plays the going-out sound, the torch calls doDegrade(false), and the counter
				// refills for the next stage.
				if (turns <= 0)
				{
					if (getCondition().equals(ItemCondition.poor))
						doIssueSound(Sound.torchGoesOut);

					doDegrade(false);
					turnsOfLightLeft = turnsOfLightPerCondition;
				}
			}
			
			public void doRemoveOne()
			{
				set(turnsOfLightLeft-1);
			}
		}
		
		public void onUsed(Player user)
		{
			user.onUsedItem(this);
			// Each use flips the state: an unlit torch lights with a sound, and a lit one is
			// extinguished.
			if (!this.lit)
			{
				this.lit = true;
				doIssueSound(Sound.torchLit);
			}
			else
				doExtinguish();
		}
	
		public boolean isLightSource()
		{
			return this.lit;
		}
		
		public MapPixelDistance getLightRadius()
		{
			return torchLightRadius;
		}

		public boolean isEmittingLight()
		{
			return this.lit;
		}
		
		public void doExtinguish()
		{
			this.lit = false;
			doIssueSound(Sound.torchGoesOut);
		}

		private void doIssueSound(Sound sound)
		{
			// A carried torch takes its map and position from its holder, so its sounds come from
			// the carrier rather than from the item's own stored place.
			Map map = holder != null ? holder.getMap() : getMap();
			MapPixelLocation location = holder != null ? holder.getLocation() : getLocation();
			map.onSoundIssued(sound, location);
		}
		
		public void doAct()
		{
			// Acting and ending a turn share one path, so a lit torch burns the same amount either
			// way.
			onEndOfTurn();
		}

		public void onEndOfTurn()
		{
			if (lit)
				this.turnsOfLightLeft.doRemoveOne();
		}
	
		public void doSpoil()
		{
			// Putting the torch out first plays the going-out sound before it is destroyed.
			if (lit)
				doExtinguish();
			condition.set(ItemCondition.destroyed, false);
		}
		
		public Image getImage()
		{
			return this.lit ? litImage : super.getImage();
		}
	}

	public static class LandMine extends Item implements Item.Usable
	{
		private static final long serialVersionUID = 2501368290541108931L;

		public void onUsed(Player user)
		{
			Map map = user.getMap();
			MapPixelLocation location = user.getLocation();
			
			// Places a new mine terrain at the user's pixel location, then uses up one item.
			Terrain landMine = TerrainFactory.doCreateTerrain(TerrainType.landMine);
			map.doAddEntity(landMine, location);
			doRemoveOne();
		}
	}
	
	public static class Potion extends Item implements Item.Usable
	{
		private static final long serialVersionUID = 8160258565602681347L;

		public void onUsed(Player user)
		{
			// The sound plays before the player is notified and before the item is used up.
			user.getMap().onSoundIssued(Sound.potionDrunk, user.getLocation());
			user.onUsedItem(this);
			doRemoveOne();
		}
	}

	public static class PotionOfHealing extends Potion
	{
		private static final long serialVersionUID = 1233919522315934077L;
	}

	public static class PotionOfPoison extends Potion
	{
		private static final long serialVersionUID = 6500708065611921702L;
	}

	public static class PotionOfAttribute extends Potion
	{
		private static final long serialVersionUID = 7380325088797125171L;
		
	}

	public static class RingOfPowerStorage extends Item
	{
		private static final long serialVersionUID = 4862789243272744257L;

		public void onSuppliedMagicPoints(int amount)
		{
			// Compares a number from Random.getInt(1, 15) against the amount, so larger supplies
			// make degradation more likely.
			if (Random.getInt(1, 15) <= amount)
				doDegrade();
		}
	}
}
