/*
 * Scatters entities across a map at random spots, one kind of entity after another. The number of
 * each kind grows with the square of the map width. doStockMap and doStockLocations both store the
 * target map in a field first, because the validity filter reads that field. doCullValidStockables
 * keeps the stockables that fit the map and repeats each one by its frequency. doStockTypes and
 * doStockLocations then draw from that list at random and add what they create to the map. Every
 * entity added goes through onEntityStocked, which lets items run their own chest check.
 */
package selvinor.map.stocking;

import java.util.ArrayList;
import java.util.List;

import selvinor.entities.MapEntity;
import selvinor.entities.beings.monsters.MonsterType;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.map.Map;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapSize;
import selvinor.util.Random;

public final class MapStocker implements MapSize
{
	/**
	 * Target map for the current stocking call; doCullValidStockables reads it, so it must be set
	 * before that call.
	 */
	private Map map;
	
	public void doStockMap(
			final Map map)
	{
		this.map = map;
		
		// Counts scale with map area: a map 110 wide gives (110/55)^2 = 4, so numItems = 80 and
		// gold gets round(80 * 0.2) = 16.
		float mapSizeFactor = 
			map.getSize().width / 55.0f;
		mapSizeFactor *= mapSizeFactor;
		final int averageNumItems = 20;
		
		float numItems = averageNumItems * mapSizeFactor;
		
		List types = new ArrayList();
		types.add(ItemType.gold);
		doStockTypes(types, 
				Math.round(numItems * 0.2f));
				
		doStockTypes(WeaponType.types, 
				Math.round(numItems * 0.2f));

		doStockTypes(ItemType.ammoTypes, 
				Math.round(numItems * 0.05f));

		doStockTypes(ItemType.treasureTypes, 
				Math.round(numItems * 0.2f));

		doStockTypes(ItemType.armorTypes, 
				Math.round(numItems * 0.1f));
				
		doStockTypes(ItemType.shieldTypes, 
				Math.round(numItems * 0.1f));
		
		doStockTypes(ItemType.nongroupableTypes, 
				Math.round(numItems * 0.15f));

		final int averageNumMonsters = 30;
		doStockTypes(MonsterType.types, 
				Math.round(averageNumMonsters * mapSizeFactor));
		

		// Terrains and talker beings share one draw pool, so frequency weights decide the mix
		// between them.
		final int averageNumTerrains = 2;
		List terrainsAndTalkerBeings = new ArrayList();
		terrainsAndTalkerBeings.addAll(TerrainType.nonTrapTypes);
		terrainsAndTalkerBeings.addAll(TalkerBeingType.types);
		
		doStockTypes(terrainsAndTalkerBeings, 
				Math.round(averageNumTerrains * mapSizeFactor));
		
		types.clear();
		types.add(TerrainType.chest);
		// The map 110 wide gives 80 / 2 / 2 = 20 chests; each created chest is cast to
		// Terrains.Chest, so only chest entities may come from TerrainType.chest.
		final List chests = 
			doStockTypes(types, 
					Math.round(numItems / 2 / 2));
		int numChests = chests.size();
		
		for (int i = 0; i < numChests; i++)
		{
			final Terrains.Chest chest = (Terrains.Chest)chests.get(i);
			
			chest.doCheckForBeingTrapped();
		}
		
		// Traps, boulders and radiation truncate with an int cast instead of rounding, so a factor
		// of 0.1 yields zero of each.
		int averageNumTraps = 8;
		doStockTypes(TerrainType.trapTypes, 
				(int)(averageNumTraps * mapSizeFactor));
		
		int averageNumBoulders = 10;
		
		List boulderList = new ArrayList();
		boulderList.add(TerrainType.boulder);
		
		doStockTypes(boulderList, 
				(int)(averageNumBoulders * mapSizeFactor));
		
		int averageNumRadiations = 14;
		
		List radiationList = new ArrayList();
		radiationList.add(TerrainType.radiation);
		
		doStockTypes(radiationList, 
				(int)(averageNumRadiations * mapSizeFactor));
	}

	/**
	 * Expands the valid stockables into a weighted pool: one with frequency 3 appears three times,
	 * and one with frequency 0 or less never appears.
	 */
	private List doCullValidStockables(
			final List stockables)
	{
		final List valids = new ArrayList();
		
		int numStockables = stockables.size();
		
		for (int i = 0; i < numStockables; i++)
		{
			final Stockable stockable = (Stockable)stockables.get(i);
			
			if (stockable.isValidForMap(map))
			{
				for (int j = 0; j < stockable.getFrequency(); j++)
				{
					valids.add(stockable);
				}
			}
		}
		
		return valids;
		
	}
	
	/**
	 * Returns the entities it created, in order; an empty or all-invalid input gives an empty
	 * list, whatever numberToStock is.
	 */
	private List doStockTypes(
			final List stockables,
			final int numberToStock)
	{
		final List stocked = new ArrayList();
		
		final List valids = doCullValidStockables(stockables);
		
		if (valids.size() == 0)
		{
			return stocked;
		}
			
		for (int i = 0; i < numberToStock; i++)
		{
			final Stockable stockable = 
				(Stockable)valids.get(
						Random.getInt(0, valids.size() - 1));
			final MapEntity entity = stockable.doCreateStockInstance();
			
			MapPixelLocation location = null;
			
			//find a suitable location
			do
			{
				location = 
					map.getRandomPassibleRectangleLocation(entity.getSize());
			}
			while (location == null || 
				!stockable.isPlacementLocationValid(map, location));
	
			map.doAddEntity(entity, location);
			stocked.add(entity);
			onEntityStocked(entity);
		}
		
		return stocked;
	}
	
	/**
	 * Puts exactly one random stockable at each given location, skipping the search and placement
	 * checks that doStockTypes makes.
	 */
	public void doStockLocations(
			final Map map,
			final List locations,
			final List stockables)
	{
		this.map = map;
		
		final List valids = doCullValidStockables(stockables);
		
		if (valids.size() == 0)
		{
			return;
		}
			
		final int numLocations = locations.size();
		
		for (int i = 0; i < numLocations; i++)
		{
			final MapPixelLocation location = (MapPixelLocation)locations.get(i);
			
			final Stockable stockable = 
				(Stockable)valids.get(
						Random.getInt(0, valids.size() - 1));
			final MapEntity entity = stockable.doCreateStockInstance();
			
			map.doAddEntity(entity, location);
			onEntityStocked(entity);
		}
	}
	
	private void onEntityStocked(
			final MapEntity stocked)
	{
		if (stocked.isItem())
		{
			final Item item = (Item)stocked;
			
			item.doCheckToPutSelfInChest();
		}
	}
}
