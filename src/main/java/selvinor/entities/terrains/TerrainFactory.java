/*
 * Builds terrain objects from their types. A static table, filled once when the class loads, links
 * each type that has its own behaviour to its class in Terrains or Traps. doCreateTerrain looks
 * the type up and builds that class by reflection. Any type missing from the table, such as
 * boulder or upExit, gets a plain Terrain. Each terrain is then handed its type, so the caller
 * gets a terrain ready to be placed on a map.
 */
package selvinor.entities.terrains;

import java.util.HashMap;

import selvinor.entities.terrains.traps.Traps;

/**
 * Makes terrains: each type to its class in Terrains or Traps, a plain Terrain where there is
 * none.
 */
public class TerrainFactory {
	/**
	 * Keys are the TerrainType constants and values are Class objects. A new special subclass must
	 * be added here, or its type silently gets a plain Terrain.
	 */
	private static final HashMap classes = new HashMap(); //of TerrainType to Class

	static {
		classes.put(TerrainType.trollCarcass, Terrains.TrollCarcass.class);
		classes.put(TerrainType.chest, Terrains.Chest.class);
		classes.put(TerrainType.fountain, Terrains.Fountain.class);
		classes.put(TerrainType.statue, Terrains.Statue.class);
		classes.put(TerrainType.garden, Terrains.Garden.class);
		classes.put(TerrainType.library, Terrains.Library.class);
		classes.put(TerrainType.mirroredBall, Terrains.MirroredBall.class);
		classes.put(TerrainType.sphinx, Terrains.Sphinx.class);
		classes.put(TerrainType.mine, Terrains.Mine.class);
		classes.put(TerrainType.repairMachine, Terrains.RepairMachine.class);
		classes.put(TerrainType.brokenVendingMachine, Terrains.BrokenVendingMachine.class);
		classes.put(TerrainType.vendingMachine, Terrains.VendingMachine.class);
		classes.put(TerrainType.web, Terrains.Web.class);
		classes.put(TerrainType.landMine, Terrains.LandMine.class);
		classes.put(TerrainType.robotCommandInterface, Terrains.RobotCommandInterface.class);
		classes.put(TerrainType.holographicTrainer, Terrains.HolographicTrainer.class);
		classes.put(TerrainType.moatLever, Terrains.MoatLever.class);
		classes.put(TerrainType.eventMarker, Terrains.EventMarker.class);
		classes.put(TerrainType.summoner, Terrains.Summoner.class);
		classes.put(TerrainType.vengefulSymbol, Terrains.VengefulSymbol.class);
		classes.put(TerrainType.monsterActivator, Terrains.MonsterActivator.class);
		classes.put(TerrainType.fire, Terrains.Fire.class);
		classes.put(TerrainType.crusher, Terrains.Crusher.class);
		classes.put(TerrainType.tempLightSource, Terrains.TempLightSource.class);
		classes.put(TerrainType.deathFog, Terrains.DeathFog.class);
		classes.put(TerrainType.radiation, Terrains.Radiation.class);
		classes.put(TerrainType.fogPlacer, Terrains.FogPlacer.class);
		classes.put(TerrainType.vacuumHole, Terrains.VacuumHole.class);
		classes.put(TerrainType.damageTrap, Traps.DamageTrap.class);
		classes.put(TerrainType.fireballTrap, Traps.FireballTrap.class);
		classes.put(TerrainType.teleportTrap, Traps.TeleportTrap.class);
		classes.put(TerrainType.gasserTrap, Traps.GasserTrap.class);
		classes.put(TerrainType.gustOfWindTrap, Traps.GustOfWindTrap.class);
		classes.put(TerrainType.lightningBoltTrap, Traps.LightningBoltTrap.class);
	}

	/**
	 * @return	A new terrain of the given type, not yet on a map.
	 */
	public static Terrain doCreateTerrain(TerrainType type) {
		Class terrainClass = (Class)classes.get(type);
		Terrain terrain;
		try {
			// Reflection needs a no-argument constructor that this factory can reach; otherwise an
			// exception is thrown when that type is first created.
			terrain = terrainClass != null ? (Terrain)terrainClass.getDeclaredConstructor()
					.newInstance() : new Terrain();
		} catch (ReflectiveOperationException e) {
			// Checked reflection failures are wrapped as unchecked, so callers need no handler,
			// but a bad table entry fails at run time rather than when the code is compiled.
			throw new IllegalStateException(e);
		}
		// Sets the type before returning, so getType and the methods that rely on it never see
		// null on a fresh terrain.
		terrain.onCreated(type);
		return terrain;
	}
}
