/*
 * Defines every player ability as a static constant and keeps them all in the shared powers list,
 * in declaration order. Each constructor call appends itself to that list and takes its position
 * as its index, and equality and hashing use only that index. The factory helpers set the passive,
 * active, targeted and touch flags and the point costs. doUse picks the branch for this power by
 * comparing it against each constant and runs the effect through the map, the player and the map
 * effect classes. getLevel searches PlayerLevel.levels for the level that lists this power.
 */
package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.Item;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.entities.terrains.traps.Trap;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.BoulderThrow;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.Laser;
import selvinor.map.effects.LightningBolt;
import selvinor.map.effects.MeteorShower;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.RadWave;
import selvinor.map.effects.WebShot;
import selvinor.tiles.Tile;
import selvinor.tiles.TileSize;
import selvinor.util.Random;

/**
A PlayerPower is an ability a player gets with a gained PlayerLevel.  A passive power is
always in effect (the Player checks for it); an active one is used through doUse.
All known powers are defined in this class.
*/
public final class PlayerPower implements Serializable, TileSize
{
  private static final long serialVersionUID = -2954861927371304577L;
  /**
   * Position in powers, set once in the constructor and saved with the object, so moving a
   * constant's declaration changes which constant a saved power equals after loading.
   */
  private int index;
  private String name;
  private String tooltipText;
  /**
   * touch forces targeted on, so every touch power is also targeted.
   */
  private boolean activeUse, targeted, touch;
  /**
   * Zero means the power costs nothing of that kind; doUse never reads these.
   */
  private int magicPointCost, clericalPointCost;

  /** Declared before the constants, so it exists when their constructors add to it. */
  public static List powers = new ArrayList(); // of type PlayerPower

  /**
   * Private, so only the constants below create instances, each one registering itself in powers.
   */
  private PlayerPower(String name, String tooltipText, boolean activeUse, boolean targeted,
    boolean touch, int magicPointCost, int clericalPointCost)
  {
    this.name = name;
    this.tooltipText = tooltipText;
    this.activeUse = activeUse;
    // Keeps isTouch implying isTargeted, whatever the targeted argument was.
    this.targeted = targeted || touch;
    this.touch = touch;
    this.magicPointCost = magicPointCost;
    this.clericalPointCost = clericalPointCost;
    // Adding before reading the size makes the index zero-based: combatProwess, declared first,
    // gets 0, and unarmedCombatProwess gets 1.
    powers.add(this);
    index = powers.size() - 1;
  }

  /**
   * No costs and no target; doUse has no branch for passive powers and returns false for them.
   */
  private static PlayerPower passive(String name, String tooltipText)
  {
    return new PlayerPower(name, tooltipText, false, false, false, 0, 0);
  }

  /**
   * Used on demand with no chosen location; target is null in doUse.
   */
  private static PlayerPower active(String name, String tooltipText, int mp, int cp)
  {
    return new PlayerPower(name, tooltipText, true, false, false, mp, cp);
  }

  /**
   * Needs a chosen visible location, which doUse receives as target.
   */
  private static PlayerPower targeted(String name, String tooltipText, int mp, int cp)
  {
    return new PlayerPower(name, tooltipText, true, true, false, mp, cp);
  }

  /**
   * Like targeted, but the location must be next to the player.
   */
  private static PlayerPower touch(String name, String tooltipText, int mp, int cp)
  {
    return new PlayerPower(name, tooltipText, true, true, true, mp, cp);
  }

  /** Compares the index only, so a deserialized copy equals the registered power. */
  public boolean equals(Object obj)
  {
    // The two "repel living dead" constants share a name but have different indexes, so they are
    // not equal.
    return (obj instanceof PlayerPower) && ((PlayerPower)obj).index == index;
  }

  /**
   * Matches equals, which also compares only the index.
   */
  public int hashCode() { return index; }

  //////////////////////////////////////////////////////
  // All powers defined in the game
  //////////////////////////////////////////////////////

  public static PlayerPower combatProwess = passive("combat prowess", "Adds +2 to hit in melee combat.");
  /**
   * Declaration order sets each constant's index, so new powers are safest appended at the end.
   */
  public static PlayerPower unarmedCombatProwess = passive("unarmed combat prowess", "Adds +3 to hit and +3 to damage when fighting bare-handed.");
  public static PlayerPower unarmoredDefensiveProwess = passive("unarmored defensive prowess", "Adds +3 to defense when wearing no body armor or shield.");
  public static PlayerPower immunityToDisease = passive("immunity to disease", "You cannot catch diseases.");
  /**
   * Shares its doUse branch with healWounds; they differ only in clerical point cost.
   */
  public static PlayerPower layHands = active("lay hands", "Heals some of your wounds.", 0, 3);
  public static PlayerPower protectionAgainstEvil = passive("protection against evil", "Adds +2 to defense against monsters.");
  /**
   * Paladin and cleric versions share a doUse branch and differ only in cost (4 against 6).
   */
  public static PlayerPower repelLivingDeadPaladin = active("repel living dead", "Harms the living dead in sight.", 0, 4);
  public static PlayerPower archerySkill = passive("archery skill", "Adds +3 to hit with ranged weapons.");
  public static PlayerPower immunityToPoison = passive("immunity to poison", "You cannot be poisoned.");
  public static PlayerPower fireEyeBeams = targeted("fire eye beams", "Fires laser beams from your eyes at a visible target.", 0, 0);
  public static PlayerPower employSuperVision = active("employ super vision", "Lets you see through the darkness around you.", 0, 0);
  public static PlayerPower immunityToRadiation = passive("immunity to radiation", "Radiation does not harm you.");
  public static PlayerPower emitRadWave = active("emit rad wave", "Sends a wave of radiation out around you.", 0, 0);
  public static PlayerPower hunterSpeed = passive("hunter speed", "Adds 2 to your movement rate.");
  public static PlayerPower fastRecuperation = passive("fast recuperation", "Your wounds heal twice as fast.");
  public static PlayerPower detectTraps = active("detect traps", "Reveals the traps near you.", 0, 0);
  public static PlayerPower disarmTraps = passive("disarm traps", "Lets you walk over detected traps without springing them.");
  public static PlayerPower stealth = passive("stealth", "Doors you shut make no noise monsters can hear.");
  public static PlayerPower nightVision = passive("night vision", "Lets you see dimly in the dark.");
  public static PlayerPower claws = passive("claws", "Adds +3 to damage when fighting bare-handed.");
  public static PlayerPower invulnerabilityToLesserCreatures = passive("invulnerability to lesser creatures", "The weakest monsters cannot hurt you.");
  public static PlayerPower regeneration = passive("regeneration", "Heals you a little every turn.");
  public static PlayerPower teleportingTouch = touch("teleporting touch", "Teleports an adjacent creature elsewhere on the level.", 0, 0);
  public static PlayerPower throwBoulder = targeted("throw boulder", "Throws a boulder next to you at a target.", 0, 0);
  public static PlayerPower disintegratingTouch = touch("disintegrating touch", "May destroy an adjacent creature outright.", 0, 0);
  public static PlayerPower horns = passive("horns", "Adds +2 to melee damage.");
  public static PlayerPower senseCreatures = active("sense creatures", "Tells you how many creatures are near.", 0, 0);
  public static PlayerPower senseSecretDoors = active("sense secret doors", "Reveals the secret doors in sight.", 0, 0);
  public static PlayerPower immunityToConfusion = passive("immunity to confusion", "You cannot be confused.");
  public static PlayerPower spinWeb = targeted("spin web", "Shoots a web that entangles whoever is there.", 0, 0);
  public static PlayerPower leap = targeted("leap", "Leaps to a visible location, as far as your strength allows.", 0, 0);
  public static PlayerPower toughExterior = passive("tough exterior", "Adds +3 to defense.");
  public static PlayerPower invulnerabilityToAverageCreatures = passive("invulnerability to average creatures", "Weak and average monsters cannot hurt you.");
  public static PlayerPower immunityToParalyzation = passive("immunity to paralyzation", "You cannot be paralyzed.");
  public static PlayerPower lifeDraining = passive("life draining", "Your melee hits heal you by half the damage done.");
  public static PlayerPower cyberneticAccuracy = passive("cybernetic accuracy", "Adds +3 to hit with ranged weapons.");
  public static PlayerPower healWounds = active("heal wounds", "Heals some of your wounds.", 0, 4);
  public static PlayerPower curePoison = active("cure poison", "Removes all poison from you.", 0, 5);
  public static PlayerPower repelLivingDeadCleric = active("repel living dead", "Harms the living dead in sight.", 0, 6);
  public static PlayerPower cureDisease = active("cure disease", "Cures all your diseases.", 0, 8);
  public static PlayerPower emitLightning = targeted("emit lightning", "Sends a lightning bolt at a target.", 0, 6);
  public static PlayerPower healFully = active("heal fully", "Heals all your wounds.", 0, 12);
  public static PlayerPower revealTraps = active("reveal traps", "Reveals the traps in sight.", 0, 5);
  public static PlayerPower placeVengefulSymbol = touch("place vengeful symbol", "Places a symbol that harms monsters stepping on it.", 0, 8);
  public static PlayerPower conjureDeathFog = targeted("conjure death fog", "Conjures a deadly fog at a target.", 10, 0);
  public static PlayerPower teleportSelf = active("teleport self", "Teleports you to your memorized location, or at random.", 6, 0);
  public static PlayerPower memorizeLocation = active("memorize location", "Memorizes where you stand, for teleport self.", 2, 0);
  public static PlayerPower hurlFireball = targeted("hurl fireball", "Hurls an exploding fireball at a target.", 8, 0);
  public static PlayerPower findExit = active("find exit", "Tells you where the exit down lies.", 4, 0);
  public static PlayerPower transmuteGoldToBars = active("transmute gold to bars", "Turns 100 gold coins into a gold bar.", 3, 0);
  public static PlayerPower transmuteBarsToGold = active("transmute bars to gold", "Turns a gold bar into 120 gold coins.", 3, 0);
  public static PlayerPower findTreasure = active("find treasure", "Tells you where the nearest treasure lies.", 4, 0);
  public static PlayerPower projectRetributiveShield = active("project retributive shield", "For some turns, monsters hitting you take the same damage.", 10, 0);
  public static PlayerPower freezeBeing = targeted("freeze being", "Freezes a creature in place.", 7, 0);
  public static PlayerPower quickenSelf = active("quicken self", "Doubles your movement rate for some turns.", 8, 0);
  public static PlayerPower achieveBionicStrength = active("achieve bionic strength", "Raises your strength by 6 for some turns.", 0, 0);
  public static PlayerPower summonMeteorShower = active("summon meteor shower", "Rains fireballs on the monsters in sight.", 0, 0);

  ////////////////////////////////////////////
  // Properties.
  ////////////////////////////////////////////

  public String getName() { return name; }
  public String getTooltipText() { return tooltipText; }
  /** @return true if used on demand, false if always in effect. */
  public boolean isActiveUse() { return activeUse; }
  /** @return true if the power needs a chosen visible location. */
  public boolean isTargeted() { return targeted; }
  /** @return true if the location must be next to the player (implies targeted). */
  public boolean isTouch() { return touch; }
  public int getMagicPointCost() { return magicPointCost; }
  public int getClericalPointCost() { return clericalPointCost; }

  /**
   * The level granting this power, looked up when asked, because PlayerLevel builds its power
   * arrays from these constants.
   */
  public PlayerLevel getLevel()
  {
    // Linear scan of all levels; returns the first level whose power array holds an equal power,
    // or null if none does.
    for (int i = 0; i < PlayerLevel.levels.size(); i++)
    {
      PlayerLevel level = (PlayerLevel)PlayerLevel.levels.get(i);
      PlayerPower[] levelPowers = level.getPowers();
      // A level with a null power array is skipped rather than failing.
      for (int j = 0; levelPowers != null && j < levelPowers.length; j++)
      {
        if (levelPowers[j].equals(this)) return level;
      }
    }
    return null;
  }

  /**
   * Does what this active power does. Costs are paid by the caller (Player.doUsePower).
   * @param target chosen location, null unless the power is targeted.
   * @return true if the power took effect, false if it could not be used.
   */
  public boolean doUse(Player player, MapPixelLocation target)
  {
    Map map = player.getMap();
    MapPixelLocation from = player.getLocation();
    // Most effects scale with this strength value.
    int strength = player.getPowerStrength();
    // Ten tiles, used only by the repel living dead branch.
    MapPixelDistance range = new MapPixelDistance(new MapTileDistance(10));
    // Each test compares indexes through equals, so branch order does not matter as long as every
    // constant appears in at most one branch.
    if (equals(layHands) || equals(healWounds))
    {
      map.onSoundIssued(Sound.heal, from);
      // Heals a Random.getInt(1, 8) roll plus the full strength.
      player.doTakeHealing(Random.getInt(1, 8) + strength);
    }
    else if (equals(healFully))
    {
      map.onSoundIssued(Sound.heal, from);
      // Healing by the maximum hit points restores all wounds in one call.
      player.doTakeHealing(player.getMaxHitPoints());
    }
    else if (equals(curePoison))
    {
      map.onSoundIssued(Sound.curePoison, from);
      player.doCurePoison();
    }
    else if (equals(cureDisease))
    {
      map.onSoundIssued(Sound.cureDisease, from);
      player.doCureDiseases();
    }
    else if (equals(repelLivingDeadPaladin) || equals(repelLivingDeadCleric))
    {
      map.onSoundIssued(Sound.livingDeadRepel, from);
      List monsters = map.getMonstersInLOSAndRange(from, range, null);
      for (int i = 0; i < monsters.size(); i++)
        ((Being)monsters.get(i)).onHitByMaceOfPurity();
    }
    else if (equals(fireEyeBeams))
    {
      map.onSoundIssued(Sound.laser, from);
      Laser.doLaser(map, from, target);
      // Adds half the strength with integer division: strength 5 adds 2 to the Random.getInt(2, 8)
      // roll.
      player.doDamageBeingAt(target, Random.getInt(2, 8) + strength / 2, DamageForm.laser);
    }
    else if (equals(employSuperVision))
    {
      map.onSoundIssued(Sound.superVision, from, true);
      player.onSuperVisionEmployed();
    }
    else if (equals(emitRadWave))
    {
      // Radius is half the strength but never below 2: strength 7 gives 3, and strength 3 gives 2.
      RadWave.doWave(map, from, Math.max(2, strength / 2));
    }
    else if (equals(detectTraps) || equals(revealTraps))
    {
      // detectTraps looks within 3 tiles whether or not they are in sight; revealTraps looks at
      // everything in line of sight with no range limit.
      List traps = equals(detectTraps) ? map.getTrapsInRange(from, new MapPixelDistance(new MapTileDistance(3)), null)
        : map.getTrapsInLOS(from, null);
      for (int i = 0; i < traps.size(); i++)
        ((Trap)traps.get(i)).onDetected();
      player.onMessage(traps.isEmpty() ? "You find no traps." : "You find " + traps.size() + " trap(s).");
    }
    else if (equals(teleportingTouch) || equals(disintegratingTouch))
    {
      Being being = map.getFirstBeingAt(target);
      // A target square holding no being, or holding the player, fails with a message and no
      // discharge.
      if (being == null || being == player)
      {
        player.onMessage("There is nothing there to touch.");
        return false;
      }
      // The discharge plays before the outcome is decided, so a resisted touch still shows it.
      PowerDischarge.doDischarge(map, target);
      // Teleporting always works, while disintegration needs the target's power rating to be at
      // most strength and then a Random.getInt(1, 2) roll of 1.
      if (equals(teleportingTouch))
        BeingUtil.doTeleportRandomlyWithinMap(being, map);
      else if (being.getPowerRating() <= strength && Random.getInt(1, 2) == 1)
      {
        map.onSoundIssued(Sound.disintegration, target);
        // Damage equal to the target's current hit points is meant to kill it outright.
        player.doDamageBeingAt(target, being.getHitPoints(), DamageForm.explosion);
      }
      else
        player.onMessage("The creature resists your touch.");
    }
    else if (equals(throwBoulder))
    {
      Terrain boulder = null;
      List terrains = map.getTerrains();
      // Takes the first boulder in the map's terrain list that is next to the player; the loop
      // stops as soon as one is found.
      for (int i = 0; i < terrains.size() && boulder == null; i++)
      {
        Terrain terrain = (Terrain)terrains.get(i);
        if (terrain.isOfType(TerrainType.boulder) && player.isNextTo(terrain)) boulder = terrain;
      }
      if (boulder == null)
      {
        player.onMessage("There is no boulder next to you to throw.");
        return false;
      }
      // The throw uses the strength and agility attributes, not the power strength.
      BoulderThrow.doThrow(map, boulder, new MapPixelLocation(boulder.getLocation()), target,
        player.getAttributes().get(PlayerAttribute.strength), player.getAttributes().get(PlayerAttribute.agility));
    }
    else if (equals(senseCreatures))
    {
      map.onSoundIssued(Sound.senseCreatures, from, true);
      // Counts monsters within 15 tiles, with no line-of-sight test, and reports only the number.
      int num = map.getMonstersInRange(from, new MapPixelDistance(new MapTileDistance(15)), null).size();
      player.onMessage("You sense " + num + " creature(s) nearby.");
    }
    else if (equals(senseSecretDoors))
    {
      List tiles = new ArrayList(); //of Tile
      tiles.add(Tile.secretDoor);
      tiles.add(Tile.roomSecretDoor);
      // Searches for both secret door tiles, limited to 10 tiles and line of sight.
      List locations = map.getLocationsOfTilesInLOSAndRange(tiles, from, new MapTileDistance(10));
      for (int i = 0; i < locations.size(); i++)
      {
        MapPixelLocation location = (MapPixelLocation)locations.get(i);
        // Each secret door found becomes an ordinary door, with its own sound at that spot.
        map.setTile(location, Tile.door);
        map.onSoundIssued(Sound.doorAppears, location);
      }
      // A message is given only when nothing is found; finding doors is shown by the sounds and
      // changed tiles.
      if (locations.isEmpty()) player.onMessage("You sense no secret doors.");
    }
    else if (equals(spinWeb))
    {
      WebShot.doShot(map, from, target, player);
    }
    else if (equals(leap))
    {
      // Returns doLeap's result directly, so a failed leap reports the power as not used.
      return BeingUtil.doLeap(player, target, player.getAttributes().get(PlayerAttribute.strength),
        player.getAttributes().get(PlayerAttribute.agility));
    }
    else if (equals(emitLightning))
    {
      LightningBolt.doBolt(map, from, target, strength, false);
    }
    else if (equals(placeVengefulSymbol))
    {
      // The cast relies on the factory returning a VengefulSymbol for this terrain type.
      Terrains.VengefulSymbol symbol = (Terrains.VengefulSymbol)TerrainFactory.doCreateTerrain(TerrainType.vengefulSymbol);
      // The symbol keeps the power strength, which the symbol's own code reads.
      symbol.setStrength(strength);
      map.doAddEntity(symbol, target);
    }
    else if (equals(conjureDeathFog))
    {
      DeathFog.doFog(map, target, strength);
    }
    else if (equals(hurlFireball))
    {
      Fireball.doFireball(map, from, target, strength);
    }
    else if (equals(summonMeteorShower))
    {
      MeteorShower.doShower(map, from, true, strength);
    }
    else if (equals(memorizeLocation))
    {
      map.onSoundIssued(Sound.markLocation, from, true);
      player.doMemorizeLocation();
    }
    else if (equals(teleportSelf))
    {
      player.doTeleportSelf();
    }
    else if (equals(findExit))
    {
      // Only the terrain that getTerrainOfType returns is used for the direction.
      Terrain exit = map.getTerrainOfType(TerrainType.downExit);
      player.onMessage(exit == null ? "There is no exit down here." : "The exit down lies " + getDirectionText(from, exit.getLocation()) + ".");
    }
    else if (equals(findTreasure))
    {
      Item item = map.getNearestItem(from, 100);
      player.onMessage(item == null ? "You sense no treasure here." : "Treasure lies " + getDirectionText(from, item.getLocation()) + ".");
    }
    else if (equals(transmuteGoldToBars) || equals(transmuteBarsToGold))
    {
      // Passing true turns gold into bars; the player's method decides success and its result is
      // returned.
      return player.doTransmuteGold(equals(transmuteGoldToBars));
    }
    else if (equals(projectRetributiveShield))
    {
      map.onSoundIssued(Sound.retributiveShieldProjection, from);
      // Strength 4 gives a 14-turn shield.
      player.setRetributiveShieldTurns(10 + strength);
    }
    else if (equals(freezeBeing))
    {
      Being being = map.getFirstBeingAt(target);
      // Unlike the touch powers, an empty or self target fails here without a message.
      if (being == null || being == player) return false;
      PowerDischarge.doDischarge(map, target);
      // Stun strength is twice the power strength.
      being.onHitByStunFlash(strength * 2);
    }
    else if (equals(quickenSelf))
    {
      PowerDischarge.doDischarge(player);
      // Strength 5 gives 5 + 2 = 7 quickened turns.
      player.setQuickenedTurns(5 + strength / 2);
    }
    else if (equals(achieveBionicStrength))
    {
      map.onSoundIssued(Sound.bionicStrength, from);
      // Strength 6 gives 16 turns of bionic strength.
      player.setBionicStrengthTurns(10 + strength);
    }
    else return false;
    return true;
  }

  /** Returns e.g. "12 squares to the northeast". */
  private static String getDirectionText(MapPixelLocation from, MapPixelLocation to)
  {
    // Pixel offsets become whole tiles, truncated toward zero by integer division.
    int dx = (to.x - from.x) / tileSize.width, dy = (to.y - from.y) / tileSize.height;
    // An axis is named only when it exceeds half the other axis: dx 12, dy -5 gives "east", since
    // -5 is not below -6, while dx 12, dy -8 gives "northeast".
    String direction = (dy < -Math.abs(dx) / 2 ? "north" : dy > Math.abs(dx) / 2 ? "south" : "")
      + (dx < -Math.abs(dy) / 2 ? "west" : dx > Math.abs(dy) / 2 ? "east" : "");
    // Distance is the larger axis offset, so diagonal steps count as one square each: dx 12, dy -8
    // gives 12 squares.
    int squares = Math.max(Math.abs(dx), Math.abs(dy));
    // When squares is above zero the direction is never empty, because an empty direction needs
    // each axis at most half the other, which only zero offsets meet.
    return squares == 0 ? "right here" : squares + " squares to the " + direction;
  }
}
