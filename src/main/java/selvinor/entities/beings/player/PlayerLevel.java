/*
 * Declares the game's player levels as static instances, each built from a display name and an
 * image name. The constructor registers every instance in a shared list and a map keyed by display
 * name, then reads the image's size right away. A static block runs after all the constants exist
 * and assigns each level its array of powers. Callers find a level through getLevel by display
 * name, then read its image name, size and powers.
 */
package selvinor.entities.beings.player;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import selvinor.util.ImageUtil;

/**
A PlayerLevel defines a player level.  Each level has a name, an image and a set of powers.
*/
public final class PlayerLevel implements Serializable
{
	private static final long serialVersionUID = 7759881754944088699L;
	private String name;
  private String imageName;
  private Dimension size;
  /** Array of powers associated with this player level. */
  private PlayerPower[] powers;
	
  /**
   * Levels are appended in constructor order, so this list follows declaration order, starting
   * with squire and ending with scientist.
   */
  public static List levels = new ArrayList(); // of type PlayerLevel
  /**
   * Keys are display names such as "Neon Knight", not image names. A second level with the same
   * name would replace the first here, while the list would keep both.
   */
  public static HashMap levelsMap = new HashMap(); // map from levelName to level
    
  public static PlayerLevel getLevel(String levelName)
  {
    // An unknown or wrongly spelled name gives null, because HashMap.get returns null for a
    // missing key.
    return (PlayerLevel)levelsMap.get(levelName);
  }
  
  public PlayerLevel(String name, String imageName)
  {
    this.name = name;
    this.imageName = imageName;

    // Registration happens in the constructor, so any PlayerLevel built anywhere, not only the
    // constants below, joins both collections.
    levels.add(this);
    levelsMap.put(name, this);

    // The size comes from the image name during construction, so getSize has a value before any
    // image is loaded; for fighter the path is "player/human".
    doDetmSize();
  }
  
  /**
   * This takes a PlayerLevel rather than an Object, so it is an overload. List and HashMap lookups
   * call equals(Object) and compare by identity. Passing null throws NullPointerException when
   * level.name is read.
   */
  public boolean equals(PlayerLevel level)
  {
    return level == this || level.name.equals(this.name);
  }
  
  //------------------------------------------------------------------
  // The following are levels that are defined in the game.  These must come
  // after levels and levelsMap are initialized.
  //-----------------------------------------------------------------

  /* mundane-type filler */
  public static PlayerLevel squire = new PlayerLevel("Squire", "acolyte");
  /**
   * The display name and the image name can differ; here "Fighter" uses the "human" image.
   */
  public static PlayerLevel fighter = new PlayerLevel("Fighter", "human");
  public static PlayerLevel monk = new PlayerLevel("Monk", "monk");
  public static PlayerLevel paladin = new PlayerLevel("Paladin", "paladin");
  public static PlayerLevel archer = new PlayerLevel("Archer", "archer");
  public static PlayerLevel superhero = new PlayerLevel("Superhero", "superhero");
  public static PlayerLevel neonKnight = new PlayerLevel("Neon Knight", "neonKnight");
  public static PlayerLevel barbarian = new PlayerLevel("Barbarian", "barbarian");
  public static PlayerLevel thief = new PlayerLevel("Thief", "thief");
  public static PlayerLevel ninja = new PlayerLevel("Ninja", "ninja");
  
  /* monsterish stuff */
  public static PlayerLevel werewolf = new PlayerLevel("Werewolf", "werewolf");
  public static PlayerLevel troll = new PlayerLevel("Troll", "troll");
  public static PlayerLevel pixie = new PlayerLevel("Pixie", "pixie");
  public static PlayerLevel giant = new PlayerLevel("Giant", "giant");
  public static PlayerLevel demon = new PlayerLevel("Demon", "demon");
  public static PlayerLevel minotaur = new PlayerLevel("Minotaur", "minotaur");
  public static PlayerLevel mutatedSpider = new PlayerLevel("Mutated Spider", "mutatedSpider");
  /**
   * The map key is the display string as written here, so getLevel must be given exactly this
   * text, which is not the same as the image name.
   */
  public static PlayerLevel kangadillo = new PlayerLevel("Kandadillo", "kangadillo");
  public static PlayerLevel subvampire = new PlayerLevel("Subvampire", "subvampire");
  public static PlayerLevel cyborg = new PlayerLevel("Cyborg", "cyborg");
  
  /* magic */
  public static PlayerLevel cleric = new PlayerLevel("Cleric", "cleric");
  public static PlayerLevel druid = new PlayerLevel("Druid", "druid");
  public static PlayerLevel priest = new PlayerLevel("Priest", "priest");
  public static PlayerLevel deathCaster = new PlayerLevel("Death Caster", "deathCaster");
  public static PlayerLevel wizard = new PlayerLevel("Wizard", "wizard");
  public static PlayerLevel alchemist = new PlayerLevel("Alchemist", "alchemist");
  public static PlayerLevel sorcerer = new PlayerLevel("Sorcerer", "sorcerer");
  public static PlayerLevel battlemage = new PlayerLevel("Battlemage", "battlemage");
  public static PlayerLevel scientist = new PlayerLevel("Scientist", "scientist");

  // assign powers for each level
  static
  {
    // Powers are assigned here rather than in the constructor, so each level's powers field stays
    // null until this block has run. Squire gets an empty array, so getPowers gives a zero-length
    // array for it, not null.
    squire.powers = new PlayerPower[] 
      {};
  
    // mundane
    fighter.powers = new PlayerPower[]
      {PlayerPower.combatProwess};

    monk.powers = new PlayerPower[]
      {PlayerPower.unarmedCombatProwess, PlayerPower.unarmoredDefensiveProwess};
  
    paladin.powers = new PlayerPower[]
      {PlayerPower.immunityToDisease, 
      PlayerPower.layHands, 
      PlayerPower.protectionAgainstEvil, 
      PlayerPower.repelLivingDeadPaladin};
  
    archer.powers = new PlayerPower[]
      {PlayerPower.archerySkill};
  
    superhero.powers = new PlayerPower[]
      {PlayerPower.immunityToPoison,
      PlayerPower.fireEyeBeams,
      PlayerPower.employSuperVision};
  
    neonKnight.powers = new PlayerPower[]
      {PlayerPower.immunityToRadiation,
      PlayerPower.emitRadWave};
  
    barbarian.powers = new PlayerPower[]
      {PlayerPower.hunterSpeed,
      PlayerPower.fastRecuperation};
  
    thief.powers = new PlayerPower[]
      {PlayerPower.detectTraps,
      PlayerPower.disarmTraps};
  
    ninja.powers = new PlayerPower[]
      {PlayerPower.stealth};

    // monsterish stuff
    werewolf.powers = new PlayerPower[]
      {PlayerPower.nightVision,
      PlayerPower.claws,
      PlayerPower.invulnerabilityToLesserCreatures};
  
    troll.powers = new PlayerPower[]
      {PlayerPower.regeneration};
  
    pixie.powers = new PlayerPower[]
      {PlayerPower.teleportingTouch};
  
    giant.powers = new PlayerPower[]
      {PlayerPower.throwBoulder};
  
    demon.powers = new PlayerPower[]
      {PlayerPower.disintegratingTouch};
  
    // Minotaur gets four powers, the most of any level; the other levels get from one to four.
    minotaur.powers = new PlayerPower[]
      {PlayerPower.horns,
      PlayerPower.senseCreatures,
      PlayerPower.senseSecretDoors,
      PlayerPower.immunityToConfusion};
  
    mutatedSpider.powers = new PlayerPower[]
      {PlayerPower.spinWeb};

    kangadillo.powers = new PlayerPower[]
      {PlayerPower.leap,
      PlayerPower.toughExterior};

    subvampire.powers = new PlayerPower[]
      {PlayerPower.invulnerabilityToAverageCreatures,
      PlayerPower.immunityToParalyzation,
      PlayerPower.lifeDraining};
  
    cyborg.powers = new PlayerPower[]
      {PlayerPower.cyberneticAccuracy};

    // magic
    cleric.powers = new PlayerPower[]
      {PlayerPower.healWounds,
      PlayerPower.curePoison,
      PlayerPower.repelLivingDeadCleric,
      PlayerPower.cureDisease};
  
    druid.powers = new PlayerPower[]
      {PlayerPower.emitLightning};
  
    priest.powers = new PlayerPower[]
      {PlayerPower.healFully,
      PlayerPower.revealTraps,
      PlayerPower.placeVengefulSymbol};
  
    deathCaster.powers = new PlayerPower[]
      {PlayerPower.conjureDeathFog};
  
    wizard.powers = new PlayerPower[]
      {PlayerPower.teleportSelf,
      PlayerPower.memorizeLocation,
      PlayerPower.hurlFireball,
      PlayerPower.findExit};
  
    alchemist.powers = new PlayerPower[]
      {PlayerPower.transmuteGoldToBars,
      PlayerPower.transmuteBarsToGold};
  
    sorcerer.powers = new PlayerPower[]
      {PlayerPower.findTreasure,
      PlayerPower.projectRetributiveShield};
  
    battlemage.powers = new PlayerPower[]
      {PlayerPower.freezeBeing,
      PlayerPower.quickenSelf};
  
    scientist.powers = new PlayerPower[]
      {PlayerPower.achieveBionicStrength,
      PlayerPower.summonMeteorShower};
  } // static initializer
  
  ///////////////////////////////////
  // Properties
  ///////////////////////////////////
  
  public String getImageName() { return imageName; }
  public String getName() { return name; }
  /** Determine the image size without loading the image. */
  protected void doDetmSize()
  {
    // The image is looked up under the "player/" folder, so the image name must match a file name
    // there.
    this.size = ImageUtil.getSizeWithoutLoading("player/"+imageName);
  }
  public Dimension getSize() { return size; }
  /**
   * This returns the stored array itself, so a caller that changes an element changes the level's
   * powers for everyone.
   */
  public PlayerPower[] getPowers() { return powers; }
}
