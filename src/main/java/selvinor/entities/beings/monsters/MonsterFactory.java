/*
 * Builds the monster for a MonsterType. A static map, filled once when the class loads, links the
 * types that have their own class in Monsters to that class. doCreateMonster looks the type up,
 * builds that class through its no-argument constructor by reflection, or builds a plain Monster
 * when the type has no entry. It then hands the requested type to onCreated before returning the
 * instance.
 */
package selvinor.entities.beings.monsters;

import java.util.HashMap;

/**
 * Creates monsters: each type as its class in Monsters, or a plain Monster where it has none.
 */
public class MonsterFactory
  {
  /** Classes of the types that behave specially. */
  private static final HashMap classes = new HashMap(); //of MonsterType to Class

  /**
   * Runs once at class load, so the map is complete before any doCreateMonster call. Naming the
   * MonsterType constants here also forces MonsterType to initialize. A type left out of this
   * block still works but is built as a plain Monster.
   */
  static
    {
    classes.put(MonsterType.acidDragon,Monsters.AcidDragon.class);
    classes.put(MonsterType.assassin,Monsters.Assassin.class);
    classes.put(MonsterType.blob,Monsters.Blob.class);
    classes.put(MonsterType.robotGenerator,Monsters.RobotGenerator.class);
    classes.put(MonsterType.cetharg,Monsters.Cetharg.class);
    classes.put(MonsterType.grenadier,Monsters.Grenadier.class);
    classes.put(MonsterType.giantSpider,Monsters.GiantSpider.class);
    classes.put(MonsterType.bonePile,Monsters.Bones.class);
    classes.put(MonsterType.grave,Monsters.Grave.class);
    classes.put(MonsterType.vortex,Monsters.Vortex.class);
    classes.put(MonsterType.giantAnt,Monsters.GiantAnt.class);
    classes.put(MonsterType.darkKnight,Monsters.DarkKnight.class);
    classes.put(MonsterType.hulkster,Monsters.Hulkster.class);
    classes.put(MonsterType.medusa,Monsters.Medusa.class);
    classes.put(MonsterType.warlock,Monsters.Warlock.class);
    classes.put(MonsterType.troll,Monsters.Troll.class);
    classes.put(MonsterType.maniac,Monsters.Maniac.class);
    // Two keys may share a class: the ordinary and the enraged maniac both build Monsters.Maniac,
    // and only the type later passed to onCreated tells the two apart.
    classes.put(MonsterType.maniacEnraged,Monsters.Maniac.class);
    classes.put(MonsterType.casket,Monsters.Casket.class);
    classes.put(MonsterType.doppleganger,Monsters.Doppleganger.class);
    classes.put(MonsterType.dragonman,Monsters.Dragonman.class);
    classes.put(MonsterType.atoman,Monsters.Atoman.class);
    classes.put(MonsterType.redDragon,Monsters.RedDragon.class);
    classes.put(MonsterType.moldySkeleton,Monsters.MoldySkeleton.class);
    classes.put(MonsterType.mirroredArmor,Monsters.MirroredArmor.class);
    classes.put(MonsterType.visculoid,Monsters.Visculoid.class);
    classes.put(MonsterType.dreadedPansy,Monsters.DreadedPansy.class);
    classes.put(MonsterType.floatingSpheroid,Monsters.FloatingSpheroid.class);
    classes.put(MonsterType.ferrousGolem,Monsters.FerrousGolem.class);
    classes.put(MonsterType.mummy,Monsters.Mummy.class);
    classes.put(MonsterType.killerTree,Monsters.KillerTree.class);
    classes.put(MonsterType.slime,Monsters.Slime.class);
    classes.put(MonsterType.transparentGelatinoid,Monsters.TransparentGelatinoid.class);
    classes.put(MonsterType.munchkin,Monsters.Munchkin.class);
    classes.put(MonsterType.gremlin,Monsters.Gremlin.class);
    classes.put(MonsterType.vampire,Monsters.Vampire.class);
    classes.put(MonsterType.gammaVampire,Monsters.GammaVampire.class);
    classes.put(MonsterType.livingDeadWizard,Monsters.LivingDeadWizard.class);
    classes.put(MonsterType.livingDeadWizard2,Monsters.LivingDeadWizard2.class);
    classes.put(MonsterType.mutivider,Monsters.Mutivider.class);
    classes.put(MonsterType.stalkin,Monsters.Stalkin.class);
    classes.put(MonsterType.poltergeist,Monsters.Poltergeist.class);
    }

  /**
   * Creates a monster of the given type, not yet on any map.
   */
  public static Monster doCreateMonster(MonsterType type)
    {
    // A type with no entry gives null here. The raw map returns Object, hence the cast.
    Class monsterClass = (Class)classes.get(type);
    Monster monster;
    if(monsterClass == null)
      { monster = new Monster(); }
    else
      {
      // Reflection needs each mapped class to have a constructor with no arguments that this class
      // may call. Any failure, checked or not, comes out as an unchecked RuntimeException wrapping
      // the cause.
      try
        { monster = (Monster)monsterClass.getDeclaredConstructor().newInstance(); }
      catch(Exception exc)
        { throw new RuntimeException(exc); }
      }
    // Both branches reach this call with the type that was asked for, not the class's own, so an
    // instance of a shared class still receives its exact type.
    monster.onCreated(type);
    return(monster);
    }
  }
