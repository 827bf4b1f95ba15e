package selvinor.entities.beings.monsters;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.Sound;
import selvinor.entities.LightSource;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.BeingUtil;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.player.Player;
import selvinor.entities.beings.player.PlayerUtil;
import selvinor.entities.beings.talkerBeings.TalkerBeingType;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.damage.DamageUtil;
import selvinor.entities.items.weapons.Weapon;
import selvinor.entities.items.weapons.WeaponType;
import selvinor.entities.terrains.Terrain;
import selvinor.entities.terrains.TerrainFactory;
import selvinor.entities.terrains.TerrainType;
import selvinor.entities.terrains.Terrains;
import selvinor.game.Game;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.MapTileDistance;
import selvinor.map.effects.DeathFog;
import selvinor.map.effects.DragonBreath;
import selvinor.map.effects.ElectricityDischarge;
import selvinor.map.effects.Fireball;
import selvinor.map.effects.MassConfusion;
import selvinor.map.effects.MeteorShower;
import selvinor.map.effects.PoisonGas;
import selvinor.map.effects.Poof;
import selvinor.map.effects.PowerDischarge;
import selvinor.map.effects.Radiation;
import selvinor.map.effects.StunFlash;
import selvinor.map.effects.Teleport;
import selvinor.map.effects.VisualEffect;
import selvinor.map.effects.WebShot;
import selvinor.util.ListUtil;
import selvinor.util.Random;
import selvinor.util.ThreadUtil;

/**
 *  Monsters that behave differently than usual in some way.
 */
public class Monsters
{
/**
 *  Monster that emits light and does not have a torch.
 */
public static class LightSourceMonster
  extends Monster
  implements LightSource
  {
  /** Serialization version. */
  private static final long serialVersionUID = -6563881992398267244L;

  // methods defined by representing a light source
  public boolean isEmittingLight() { return true; }
  public MapPixelDistance getLightRadius() { return type.getLightRadius(); }

  // other methods
  public boolean isLightSource() { return true; }
  }

public static class AcidDragon
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -2438581857602100332L;

  protected boolean doUsePreMovementPower(Player player)
    {
    MapTileDistance maxRange = new MapTileDistance(9);
    // The acid breath is used only at a quarter of max hit points or more, with a 2 in 5 chance,
    // within 9 tiles. The current hit points are also passed to the breath.
    if (getHitPoints() >= (getMaxHitPoints() / 4)
    &&  MapPixelLocationUtil.isDistanceAtMost(
          location,player.getLocation(),
          new MapPixelDistance(maxRange))
    &&  Random.getInt(1,5) <= 2)
      {
      DragonBreath.doBreath(
        map,location,player.getLocation(),
        DamageForm.acid,maxRange,
        getPowerRating(),getHitPoints(),this);
      return(true);
      }
    return(false);
    }
  }

/**
 *  Assassin, which makes a sneak attack when it gets
 *  an attack off while hidden.
 */
public static class Assassin
  extends Hider
  {
  /** Serialization version. */
  private static final long serialVersionUID = 6825565332589266064L;

  // Method to handle monster hitting player
  protected void onAttackHitPlayer(
    Player player,MonsterAttack attack,
    int hitBy)
    {
    /* If monster is hidden, damage done is multiplied,
     * and this damage is nonstandard so we do it here.
    **/
    if(!isVisible())
      {
      // The sneak attack rolls three times the attack's range. For example, an attack of 2 to 5
      // rolls 6 to 15. This comes on top of the normal hit handling that follows.
      int damage =
        Random.getInt(
          attack.getMinDamage() * 3,
          attack.getMaxDamage() * 3);
      // Issue the assassination blow, if it hits
      player.onHitByAssassinationBlow(
        damage,DamageForm.pierce);
      }
    // Do normal hit handling
    super.onAttackHitPlayer(
      player,attack,hitBy);
    }

  // Method to handle getting the 'to hit' modifier
  protected int getToHitModifier(
    Player player,
    MonsterAttack attack)
    {
    // If hidden, easier to hit
    if(!isVisible())
      { return(6); }
    // Otherwise, do normal method
    return(super.getToHitModifier(player,attack));
    }
  }

/**
 *  Blob, which only suffers 1 hit point per attack,
 *  but damages weapons when attacked.
 */
public static class Blob
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 8297480587968507036L;

  // Method to affect any damage
  protected void doAffectDamage(Damage damage)
    {
    // Blob takes only 1 unit of damage
    damage.amount = 1;
    }

  // Method to handle being damaged
  public void onDamaged(Damage damage)
    {
    // If the attack is from a melee weapon
    // (not bare hands), damage the weapon
    if(damage.foe != null
    && damage.weapon != null
    && !damage.weapon.isOfType(WeaponType.hand)
    && !damage.weapon.getWeaponType().isRanged())
      { damage.foe.onStruckBlobWithWeapon(
          damage.weapon,getPowerRating() / 2); }
    }
  }

/**
 *  Robot generators.
 */
public static class RobotGenerator
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -1962725321980407314L;

  protected boolean doUsePreMovementPower(Player player)
    {
    // Robot Generator generates deathbots and sentryborgs
    // every so many turns, making a noticeable noise.
    if(Game.getCurrentGame().getTurn() % 4 == 0)
      {
      map.onSoundIssued(Sound.robotGenerator,
        location,true);
      // The sound is issued first, then there is a one second pause before the robot appears.
      ThreadUtil.doSleep(1000);
      MonsterUtil.doCreateMonster(map,location,
        (Random.getBoolean() ? MonsterType.sentryborg
                         : MonsterType.deathbot),
        MonsterUtil.CreateMonsterReason.generation);
      return(true);
      }
    return(false);
    }

  // Method to handle death
  protected void doDie(Damage damage)
    {
    // The map and a copy of the location are taken before the normal death, so the wizard can
    // still be placed from them after super.doDie.
    Map map = getMap();
    MapPixelLocation location = new MapPixelLocation(getLocation());
    // Do normal death
    super.doDie(damage);

    // Create the living dead wizard
    Monster wizard = MonsterFactory.doCreateMonster(
      MonsterType.livingDeadWizard2);
    // Try to place the wizard in the same position as the
    // death of the generator, if possible
    MapPixelLocation wizardLocation = map.getNearbyPassibleRectangleLocation(
      location,wizard.getSize(),type.getMovementType(),new MapPixelDistance(3*tileSize.width));
    // If no passable spot for the wizard's size is found within 3 tiles, the wizard goes on the
    // generator's own location.
    if(wizardLocation == null) wizardLocation = location;
    // The last frame of the incoming teleport effect stays on the map until the wizard has been
    // added, and is removed only after that. The outgoing effect then plays on the same spot.
    VisualEffect lastFrame = Teleport.doTeleport(map,wizardLocation,true,true);
    map.doAddEntity(wizard,wizardLocation);
    map.doRemoveEntity(lastFrame);
    Teleport.doTeleport(map,wizardLocation,false,false);
    
    // Display a message by player
    String greeting[] =
      {
      "Syrilboltus towers above you and bellows"
     ,"\"You have destroyed my precious machine!"
     ,"This time you shall face my full might..."
     ,"And once I have dispensed with you,"
     ,"I will wreak my vengeance upon the lands"
     ,"and establish my rule, which will be without end!\""
      };
    // Each line of the speech is followed by a 3 second pause on this thread, so the whole speech
    // holds up the turn for about 18 seconds.
    for(int i=0;i<greeting.length;i++)
      {
      PlayerUtil.doSendMessageToPlayersInLOS(
        map,wizardLocation,greeting[i]);
      ThreadUtil.doSleep(3000);
      }
    }
  }

/**
 *  Cetharg, which stuns all players nearby
 *  when it gets the chance.
 */
public static class Cetharg
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 7453110958192220584L;

  protected boolean doUsePreMovementPower(Player player)
    {
    int strength = getPowerRating();
    // Able to emit stun flash
    if(player != null
    && !player.isParalyzed()
    && Random.getInt(1,4) == 1
    && MapPixelLocationUtil.isDistanceAtMost(
         location,player.getLocation(),
         new MapPixelDistance(strength * tileSize.width)))
      {
      PowerDischarge.doDischarge(map,location);
      StunFlash.doFlash(map,location,strength,this);
      return(true);
      }
    return(false);
    }
  }

/**
 *  Monster that can throw fireballs.
 */
public static class Grenadier
  extends LightSourceMonster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 7461585350669604369L;

  // Method to implement any pre-movement ability
  protected boolean doUsePreMovementPower(Player player)
    {
    // Grenader uses grenades when mid-range from
    // player. Pretty obvious really.
    MapPixelDistance
      minRange = new MapPixelDistance(2 * tileSize.width)
     ,
      maxRange = new MapPixelDistance(5 * tileSize.width);
    MapPixelDistance range =
      MapPixelLocationUtil.getDistance(
        location,player.getLocation());
    // getInt is inclusive, so values 1 to 3 give a 3 in 5 chance. The fireball is thrown only when
    // the player is between 2 and 5 tiles away, both ends included.
    if(Random.getInt(1,5) < 4
    && range.distance >= minRange.distance
    && range.distance <= maxRange.distance)
      {
      Fireball.doFireball(map,this.location,
        player.getLocation(),4);
      return(true);
      }
    return(false);
    }
  }

/**
 *  Monster that is a spider who can spit webs at
 *  players.
 */
public static class GiantSpider
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -1347347878157922200L;

  protected boolean doUsePreMovementPower(Player player)
    {
    // Spider shoots webbing to entangle player when
    // it wants to.
    if(Random.getInt(1,3) == 1
    && !player.isStuckInWebs())
      {
      /* Find our target location, allowing for possibly
       * skewering someone on the way so we don't
       * shoot a webbing just so it shoots someone else.
      **/
      MapPixelLocation playerLocation = player.getLocation();
      MapPixelDistance
        range = MapPixelLocationUtil.getDistance(location,playerLocation);
      if(range.distance <= 8 * tileSize.width)
        {
        // maxSkewer is the same object as range, not a copy, so this division also changes range.
        // range is not read again afterwards. With the player 6 tiles away, the web may land up to
        // 1 tile off the line towards the player.
        MapPixelDistance maxSkewer = range;
        maxSkewer.distance /= 6;
        MapPixelLocation to = Fireball.getSkeweredTargetLocation(
          map,location,playerLocation,maxSkewer);
        WebShot.doShot(map,location,to,this);
        return(true);
        }
      }
    return(false);
    }
  }

/**
 *  Base class for generator monsters.
 */
static abstract public class Generator
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -3491329307504047678L;

  // (static final stuff)
  protected static final MapPixelDistance
    playerProximityForGeneration =
      new MapPixelDistance(25 * Generator.tileSize.width)
    ;

  // Generates monsters while a player is near enough
  protected boolean doUsePreMovementPower(Player player)
    {
    /* If we have no player, or if the player we were given
     * is not in view, find the nearest player and stop
     * generating (deactivate) if there is no path to that
     * player within the generation proximity.
    **/
    if(player != null
    && map.getCanSee(location,player.getLocation(),
              tileSize.width,false,false,null,null))
      {
      // player in view: go on to generate
      }
    else
      {
      // With no player given, the nearest player on the map is used instead. If there is none, the
      // step is reported as used and nothing is generated.
      if(player == null)
        {
        player = map.getNearestPlayer(location);
        if(player == null)
          {
          return(true);
          }
        }
      // The generator goes dormant only when no path to the player exists within 25 tiles. While
      // the player is in view, this check is skipped.
      if(!map.getAdjacencyMap().getPathExists(
          location,player.getLocation(),
          playerProximityForGeneration,true).pathExists)
        {
        // no player close enough, so go dormant
        this.activated.set(false);
        return(true);
        }
      }
    // Whether the step counts as used is left to doGenerateMonster, given the type and interval of
    // the subclass.
    return(MonsterUtil.doGenerateMonster(map,location,
      getGenerateType(),getInterval()));
    }
  abstract protected MonsterType getGenerateType();
  abstract protected int getInterval();
  }

/**
 *  Bone pile.
 */
public static class Bones
  extends Generator
  {
  /** Serialization version. */
  private static final long serialVersionUID = 5915034206921125751L;

  protected MonsterType getGenerateType() { return(MonsterType.moldySkeleton); }
  protected int getInterval() { return(3); }
  }

/**
 *  Grave.
 */
public static class Grave
  extends Generator
  {
  /** Serialization version. */
  private static final long serialVersionUID = 2914657263821132846L;

  protected MonsterType getGenerateType() { return(MonsterType.giantZombie); }
  protected int getInterval() { return(5); }
  }

/**
 *  Vortex.
 */
public static class Vortex
  extends Generator
  {
  /** Serialization version. */
  private static final long serialVersionUID = 7145023835119436410L;

  protected MonsterType getGenerateType() { return(MonsterType.ghost); }
  protected int getInterval() { return(2); }
  }

public static class GiantAnt
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 8193046961456135931L;

  protected boolean doUsePreMovementPower(Player player)
    {
    if(Random.getInt(1,4) == 1)
      {
      MonsterUtil.doCreateMonster(
        map,location,getType(),MonsterUtil.CreateMonsterReason.summoning);
      return(true);
      }
    return(false);
    }
  }

public static class DarkKnight
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -9036193100849781869L;

  protected boolean doUsePreMovementPower(Player player)
    {
    if(Random.getInt(1,5) == 1)
      {
      // Selects a target location near the player
      MapPixelLocation
        to = Fireball.getSkeweredTargetLocation(map,location,
          player.getLocation(),new MapPixelDistance(3 * tileSize.width));
      // Throws a fireball
      Fireball.doFireball(map,location,to,10);
      return(true);
      }
    return(false);
    }
  }

public static class Hulkster
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 5435323889657391078L;

  protected boolean doUsePreMovementPower(Player player)
    {
    if(!player.isConfused()
    && Random.getInt(1,5) <= 2)
      {
      PowerDischarge.doDischarge(map,location);
      player.onHulksterGaze(getPowerRating());
      return(true);
      }
    return(false);
    }
  }

public static class Medusa
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 2912698402126322048L;

  protected boolean doUsePreMovementPower(Player player)
    {
    if (Random.getInt(1,5) <= 2
    && !player.isParalyzed())
      {
      PowerDischarge.doDischarge(map,location);
      player.onMedusaGaze(getPowerRating());
      return(true);
      }
    return(false);
    }
  // Death handling
  protected void doDie(Damage damage)
    {
    // Every player on the map is notified, not only those in line of sight, before the normal
    // death.
    List players = map.getPlayers();
    int numPlayers = players.size();

    for (int i = 0; i < numPlayers; i++)
      { // Explicit cast to player
      Player player = (Player)players.get(i);

      player.onMedusaDeath();
      }

    super.doDie(damage);
    }
  }

public static class Warlock
  extends LightSourceMonster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 2538882106399354717L;

  // Pre-movement monster ability
  protected boolean doUsePreMovementPower(Player player)
    {
    // Warlock teleports away when approached by a player.
    if (MapPixelLocationUtil.isDistanceAtMost(
          location,player.getLocation(),
          new MapPixelDistance(4 * tileSize.width)))
      { MapEntityUtil.doTeleportNearPlayers(this); return(true); }
    
    // If below half hit points, heal to full.
    else if (getHitPoints() <= getMaxHitPoints() / 2)
      {
      // This heals by exactly the missing amount, which brings the warlock to full. Being near a
      // player takes priority, so it teleports instead of healing.
      doTakeHealing(getMaxHitPoints()-getHitPoints());
      return(true);
      }

    return(false);
    }
  }

public static class Troll
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -1620493103207373678L;
  // (configuration data)
  /** Hit points regenerated per turn while injured. */
  public static final int regenerationRate = 3;

  // Turn processing
  public void doAct()
    {
    // If injured, regenerate
    if(getHitPoints()<getMaxHitPoints())
      {
      // Regeneration is applied before the rest of the turn, capped only by the injury check
      // above, never by the amount.
      doTakeHealing(Troll.regenerationRate);
      }
    super.doAct();
    }
  // Death handling
  protected void doDie(Damage damage)
    {
    // If killed by fire, it's a total death (flaming death)
    if(damage.form.equals(DamageForm.fire)
    || damage.form.equals(DamageForm.explosion))
      { super.doDie(damage); return; }
    // Create the troll carcass
    Terrains.TrollCarcass carcass = (Terrains.TrollCarcass)TerrainFactory.doCreateTerrain(TerrainType.trollCarcass);
    // A death not caused by fire or explosion leaves a carcass that holds this troll. The troll is
    // removed from the map without the normal death handling.
    carcass.setTroll(this);
    map.doAddEntity(carcass,location);
    Poof.doPoof(map,location,getSize());
    getMap().doRemoveEntity(this);
    }
  }

/**
 *  Maniac.
 */
public static class Maniac
  extends LightSourceMonster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 1518519941455422811L;

  public void onDamaged(Damage damage)
    {
    // The maniac enrages only once and only while still alive. After that, further damage does
    // nothing here.
    if(getHitPoints() > 0
    && !getType().equals(MonsterType.maniacEnraged))
      {
      setType(MonsterType.maniacEnraged);
      PlayerUtil.doSendMessageToPlayersInLOS(map,location,"enraged!");
      }
    }
  }

/**
 *  Hiding monster, that can only be seen once it attacks
 *  or is damaged.
 */
public static class Hider
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -2580034497403532711L;

  // Our state is visible or not visible
  private boolean visible = false;

  // Method to handle being attacked
  public void onDamaged(Damage damage)
    {
    // We are henceforth visible
    doBecomeVisible();
    super.onDamaged(damage);
    }

  // Method to handle having made an attack
  protected void onMadeAttack(MonsterAttack attack)
    {
    doBecomeVisible();
    super.onMadeAttack(attack);
    }

  // Method to handle becoming visible
  protected void doBecomeVisible()
    {
    // This guard makes the appearance change happen only once, on the first attack or damage.
    if(visible)
      { return; }
    visible = true;
    onImageToChange();
    getMap().onEntityChangedAppearance(this);
    }

  // Our image name
  public String getImageName()
    {
    // If not visible, don't tell anyone what
    // our image name is
    return(visible ? super.getImageName() : null);
    }

  // Our visibility
  public boolean isVisible()
    { return(visible); }
  }

/**
 *  Casket, which generates killer corpses when you
 *  spend too much time around it.
 */
public static class Casket
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -5835474665617423456L;

  // state vars
  private int turnActivated;
  /**
   * This flag makes sure turnActivated is recorded only on the first turn the casket is found
   * activated.
   */
  private boolean wasActivated = false;

  // Turn processing
  public void doAct()
    {
    // Check if we were recently activated
    if(!wasActivated
    && isActivated())
      {
      Game game = Game.getCurrentGame();
      turnActivated = game.getTurn();
      wasActivated = true;
      }
    super.doAct();
    }
  // Method for the monster using any special ability
  // before doing any movement
  protected boolean doUsePreMovementPower(Player player)
    {
    // After being activated for this many turns, we
    // release a killer corpse. Muhwahahah.
    final int turnsUntilGeneration = 5;
    Game game = Game.getCurrentGame();
    // turnActivated stays 0 until doAct first sees the casket activated. For example, a casket
    // activated on turn 20 releases its corpse on turn 25 or later.
    if(turnActivated != 0
    && (game.getTurn() - turnActivated) >= turnsUntilGeneration)
      {
      MonsterUtil.doCreateMonster(map,location,
        MonsterType.killerCorpse,
        MonsterUtil.CreateMonsterReason.generation);
      // The casket removes itself from the map once the killer corpse is made, so it generates
      // only once.
      map.doRemoveEntity(this);
      return(true);
      }
    return(false);
    }
  }

/**
 *  Monster which looks like a random talking being.
 */
static public class Doppleganger
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 6706989440422031180L;

  // Our randomly chosen image name (if not using the default icon)
  private String imageName;

  // Turn processing
  public void doAct()
    {
    // Initial choice of what we look like
    if(imageName == null)
      {
      // The disguise is picked once, on the first doAct. Until then the default image is shown.
      // The type list must not be empty.
      List types = TalkerBeingType.types;
      int index = Random.getInt(0,types.size()-1);
      imageName =
        "beings/" + ((TalkerBeingType)
          types.get(index)).getImageName();
      onImageToChange();
      getMap().onEntityChangedAppearance(this);
      }
    super.doAct();
    }

  // Method to get our image name
  public String getImageName()
    { return(imageName != null ? imageName : super.getImageName()); }
  }

/**
 *  Dragonman, that can breathe fire.
 */
public static class Dragonman
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 5676104737920565308L;

  // Immunity to fire
  protected void doAffectDamage(Damage damage)
    { DamageUtil.doAffectForm(DamageForm.fire,damage,0f); }
  public boolean isAffectedByFire()
    { return(false); }

  // Pre-movement ability
  protected boolean doUsePreMovementPower(Player player)
    {
    MapTileDistance maxRange = new MapTileDistance(4);
    // The dragonman breathes fire at any hit points, within 4 tiles, with a 2 in 5 chance.
    if(MapPixelLocationUtil.isDistanceAtMost(
          location,player.getLocation(),
          new MapPixelDistance(maxRange))
    &&  Random.getInt(1,5) <= 2)
      {
      DragonBreath.doBreath(
        map,location,player.getLocation(),
        DamageForm.fire,maxRange,
        getPowerRating(),getHitPoints(),this);
      return(true);
      }
    return(false);
    }
  }

public static class Atoman
  extends LightSourceMonster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -2892125014299522469L;

  public boolean isAffectedByFire()
    { return(false); }

  protected void doAffectDamage(Damage damage)
    {
    DamageUtil.doAffectForm(DamageForm.fire,damage,0f);
    Weapon weapon = damage.weapon;
    // Fire is zeroed first. After that, any remaining damage from a metal weapon is zeroed as
    // well, with a message to the player who struck.
    if(damage.amount > 0
    && weapon != null
    && weapon.getType().isMetal())
      {
      damage.amount = 0;
      Being foe = damage.foe;
      if (foe.isPlayer())
        {    
        ((Player) foe).onMessage("The atoman appears to be unaffected by metal weapons.",
           Player.MessageType.status);
        }
      }
    }

  protected void onAttackHitPlayer(Player player,MonsterAttack attack,
    int hitBy)
    {
    // A hit only leaves fire terrain under the player. The normal hit handling is not called here.
    MapPixelLocation playerLocation = player.getLocation();
    Terrain fire = TerrainFactory.doCreateTerrain(TerrainType.fire);
    map.doAddEntity(fire,playerLocation);
    }
  } //class

public static class RedDragon
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 2390212790567567709L;

  // Immunity to fire
  protected void doAffectDamage(Damage damage)
    { DamageUtil.doAffectForm(DamageForm.fire,damage,0f); }
  public boolean isAffectedByFire()
    { return(false); }

  // Pre-movement ability
  protected boolean doUsePreMovementPower(Player player)
    {
    MapTileDistance maxRange = new MapTileDistance(11);
    // Same rule as the acid dragon, but with a 1 in 2 chance and a reach of 11 tiles.
    if (getHitPoints() >= (getMaxHitPoints() / 4)
    &&  Random.getInt(1,2) == 1
    &&  MapPixelLocationUtil.isDistanceAtMost(
          location,player.getLocation(),
          new MapPixelDistance(maxRange)))
      {
      DragonBreath.doBreath(
        map,location,player.getLocation(),
        DamageForm.fire,maxRange,
        getPowerRating(),getHitPoints(),this);
      return(true);
      }
    return(false);
    }
  }

public static class MoldySkeleton
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -6798133532732809307L;

  public void onDamaged(Damage damage)
    {
    // Poison gas with a 2 tile radius is released on every hit, including the one that kills.
    PoisonGas.doGas(map,location,
      getPowerRating(),new MapTileDistance(2));
    }
  }

public static class MirroredArmor
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 8798442206198522864L;

  // Strikes back at the nearest visible player with a discharge
  // that weakens with distance
  public void onDamaged(Damage damage)
    {
    if(getHitPoints() > 0)
      {
      Player player = map.getNearestPlayerInLOS(location);
      if(player != null)
        {
        MapPixelDistance distance =
          MapPixelLocationUtil.getDistance(location,player.getLocation());
        int maxDistance = 10 * tileSize.width;
        // The strike-back scales the incoming damage down linearly with distance over 10 tiles.
        // For example, 12 damage taken with the player 5 tiles away gives 12 * 5/10 = 6. At 10
        // tiles or more the fraction is zero or negative, and Math.max keeps the strike at 1.
        ElectricityDischarge.doDischarge(map,location,player.getLocation(),
          getPowerRating(),
          Math.max(1,(int)(damage.amount
            * ((float)(maxDistance - distance.distance) / maxDistance))));
        }
      }
    }
  }

public static class Visculoid
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 7112339569799332029L;

  // Splits when damaged by anything but fire
  public void onDamaged(Damage damage)
    {
    // Splitting needs at least 2 hit points, and damage by fire never causes a split.
    if(getHitPoints() >= 2
    && !damage.form.equals(DamageForm.fire))
      { doSplit(); }
    }
  }

public static class DreadedPansy
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 376157642715825619L;

  // Teleports somewhere else on the map when damaged
  public void onDamaged(Damage damage)
    {
    // The teleport happens only if the pansy survived the hit.
    if(getHitPoints() > 0)
      { BeingUtil.doTeleportRandomlyWithinMap(this,getMap()); }
    }
  }

public static class FloatingSpheroid
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -4748510314451762482L;

  // Explodes on death
  protected void doDie(Damage damage)
    {
    // The map and location are read before the death so that the explosion, strength 6 and with no
    // source, still lands where the spheroid was.
    Map map = getMap();
    MapPixelLocation location = getLocation();
    super.doDie(damage);
    Fireball.doFireball(map,null,location,6);
    }
  }

public static class FerrousGolem
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -8088207980388949921L;

  public void onInDeathFog(int strength)
    { }
  // Not affected by fire damage
  public boolean isAffectedByFire()
    { return(false); }
  // Method for part of a monster's defense to avoid
  // having to special case monster code in the Being class
  // (customizes unusually-handled monsters)
  protected void doAffectDamage(Damage damage)
    {
    // Take normal fire damage as healing
    doHealFromForm(DamageForm.fire,damage,1f);
    // Take no non-weapon damage
    if(!damage.form.equals(DamageForm.crushing))
      { DamageUtil.doAffectNonAttacks(damage,0f); }
    }
  // Method for the monster using any special ability
  // before doing any movement
  protected boolean doUsePreMovementPower(Player player)
    {
    // Ferrous Golem casts Death Fog periodically
    final int interval = 7;
    Game game = Game.getCurrentGame();
    // The monster's index in the map's monster list is added to the turn so that several golems
    // fog on different turns. For example, turn 12 plus index 2 gives 14, and 14 % 7 == 0, so this
    // golem fogs.
    if( (
         + game.getTurn() + map.getMonsters().indexOf(this)
       ) % interval == 0
      )
      {
      DeathFog.doFog(
        map,location,getPowerRating());
      return(true);
      }
    return(false);
    }
  // Not affected by Death Fog
  public boolean isAffectedByDeathFog()
    { return(false); }
  }

public static class Mummy
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -6824359980015500438L;

  // Method for part of a monster's defense to avoid
  // having to special case monster code in the Being class
  // (customizes unusually-handled monsters)
  protected void doAffectDamage(Damage damage)
    {
    // Takes half damage from attacks
    DamageUtil.doAffectAttacks(damage,0.5f);
    }
  }

public static class KillerTree
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -3165773457633858961L;

  // Method for part of a monster's defense to avoid
  // having to special case monster code in the Being class
  // (customizes unusually-handled monsters)
  protected void doAffectDamage(Damage damage)
    { DamageUtil.doAffectForm(DamageForm.fire,damage,2f); }
  }

public static class Slime
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 9174600169271984364L;

  public void onDamaged(Damage damage)
    {
    if(damage.weapon != null
    && !damage.weapon.getWeaponType().isRanged())
      {
      // Only melee weapons are affected. A hit with no weapon or with a ranged weapon does
      // nothing.
      damage.weapon.onStruckSlime();
      }
    }
  }

public static class TransparentGelatinoid
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -1457127489792867400L;

  // Method for part of a monster's defense to avoid
  // having to special case monster code in the Being class
  // (customizes unusually-handled monsters)
  protected void doAffectDamage(Damage damage)
    { DamageUtil.doAffectForm(DamageForm.electricity,damage,0f); }

  public boolean isVisible() { return(false); }
  }

public static class Munchkin
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 174411085501689573L;

  /** On eating your food */
  public void onNoRationsLeft(Player player)
    { //prepare to flee
      // The monster runs from the player whose rations are gone.
      fleeFromPlayer = player;
      fleeing.set(true);
    }
  
  // Method to handle having swiped an item
  public void onItemSwiped()
    {
    // The teleport-out effect plays first, then the monster leaves the map with the swiped item.
    Teleport.doTeleport(map,location,true,false);
    map.doRemoveEntity(this);
    }
  }

public static class Gremlin
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 3623348408089806063L;

  // Method to handle having swiped an item
  public void onItemSwiped()
    {
    Teleport.doTeleport(map,location,true,false);
    map.doRemoveEntity(this);
    }
  }

public static class Vampire
  extends Monster
  {
  /** Serialization version. */
  static final long serialVersionUID = -7388050936180417177L;

  // We can turn into a bat
  private Bat bat = new Bat();
  // (static final stuff)
  private static final MapPixelDistance
    minDistanceToBecomeBat =
      new MapPixelDistance(
        MonsterType.vampire.getMovementPoints()
          * Vampire.tileSize.width * 2
        )
    ;

  // Heal when drain strike works
  public void onDrainStrikeWorked()
    { onHealedFully(); }

  // Turn processing
  public void doAct()
    {
    // If injured, regenerate
    if(getHitPoints()<getMaxHitPoints())
      { doTakeHealing(3); }
    // Transmorgification
    if(!bat.get())
      {
      Player player = map.getNearestPlayer(location);
      if(player != null)
        {
        // The vampire becomes a bat while the nearest player is farther away than twice its
        // per-turn movement in tiles.
        if(!MapPixelLocationUtil.isDistanceAtMost(location,
             player.getLocation(),minDistanceToBecomeBat))
          { bat.set(true); }
        // Badly hurt: become a bat and flee
        else if(getHitPoints() <= getMaxHitPoints() / 4)
          {
          // It flees as a bat at a quarter of its hit points or less, and stops fleeing only above
          // half. For example, with 40 max it flees at 10 and stops at 21. The gap between the two
          // levels stops it from flipping back and forth.
          bat.set(true);
          fleeing.set(true);
          fleeFromPlayer = player;
          }
        }
      }
    else
      {
      /* Stop fleeing once possessing healthy
       * hit points.
      **/
      if(fleeing.get()
      && getHitPoints() > getMaxHitPoints() / 2)
        { fleeing.set(false); }
      /* Turn back to a vampire if we are not
       * fleeing and are close to the player.
      **/
      if(!fleeing.get()
      && activated.get())
        {
        // It turns back from bat form only when it is not fleeing, is activated, and is within the
        // same distance that set off the change.
        Player player = map.getNearestPlayer(location);
        if(player != null)
          {
          if(MapPixelLocationUtil.isDistanceAtMost(
            location,player.getLocation(),
            minDistanceToBecomeBat))
            { bat.set(false); }
          }
        }
      }
    super.doAct();
    }
  private class Bat
    implements Serializable
    {
    /** Serialization version. */
    static final long serialVersionUID = 2538954537346923159L;

    private boolean
    bat = false;
    public boolean get() { return(bat); }
    private void set(boolean value)
      {
      // Setting the same state again does nothing, so the poof and the appearance update happen
      // only on a real change.
      if(value == bat) return;
      // The field is set before onImageToChange, so getImageName already returns the new form.
      bat = value;
      Poof.doPoof(map,location,getSize());
      onImageToChange();
      map.onEntityChangedAppearance(Vampire.this);
      }
    } //class
  /**
   *  Gets our image name.
   *
   *  @return Our image name (we may have changed into a bat).
  **/
  public String getImageName()
    {
    // While in bat form, the image, movement points, movement type and size all come from the bat
    // type. The vampire's own hit points and other stats are kept.
    return(bat.get() ?
             ("monsters/" + MonsterType.bat.getImageName())
           : super.getImageName());
    }
  /**
   *  Gets max number of movement points we have (given our bat state).
  **/
  public int getMaxMovementPoints()
    {
    return(bat.get()
             ? MonsterType.bat.getMovementPoints()
             : super.getMaxMovementPoints());
    }
  /**
   *  Gets our movement type (given our bat state).
  **/
  public MovementType getMovementType()
    {
    return(bat.get()
             ? MonsterType.bat.getMovementType()
             : super.getMovementType());
    }
  /**
   *  Gets our size (given our bat state).
  **/
  public Dimension getSize()
    {
    return(bat.get()
             ? MonsterType.bat.getSize()
             : super.getSize());
    }
  }

public static class GammaVampire
  extends Vampire
  {
  /** Serialization version. */
  private static final long serialVersionUID = -8857784165331515630L;

  protected boolean doUsePreMovementPower(Player player)
    {
    // Returning false leaves the vampire's normal movement in place even when radiation was
    // emitted.
    if(Random.getInt(1,2) == 1) // 50% chance of gamma radiation :P
      { Radiation.doRadiation(map,location); }
    return(false);
    }
  }

/**
 * Its doDie ends in the parent's doDie, which does a plain death only because this monster's type
 * is livingDeadWizard2. With any other type it would run the first incarnation's death again.
 */
public static class LivingDeadWizard2
  extends LivingDeadWizard
  {
  /** Serialization version. */
  private static final long serialVersionUID = 8510826901083632802L;

  // Handle death
  protected void doDie(Damage damage)
    {
    // The Dread Wizard has been destroyed
    Map map = getMap();
    MapPixelLocation
      location = getLocation();
    PlayerUtil.doSendMessageToPlayersInLOS(
      map,location,
      "Syrilboltus screams, \"No... This cannot be!!!\"");
    // Some explosions for effect
    int strength = 5;
    MapPixelLocation
      spot = new MapPixelLocation(location);
    int
      dx = tileSize.width
     ,
      dy = tileSize.height;
    // The four fireballs land on the diagonal neighbours, in the order up-left, down-right,
    // up-right, down-left. Each translate moves on from the previous spot, not from the centre.
    spot.translate(-dx,-dy);
    Fireball.doFireball(map,null,spot,strength);
    spot.translate(2 * dx,2 * dy);
    Fireball.doFireball(map,null,spot,strength);
    spot.translate(0,-2 * dy);
    Fireball.doFireball(map,null,spot,strength);
    spot.translate(-2 * dx,2 * dy);
    Fireball.doFireball(map,null,spot,strength);
    // Now finish the death
    super.doDie(damage);
    // Kill the monsters around us
    List monsters = new ArrayList(
      map.getMonstersInLOS(location,null));
    while(!monsters.isEmpty())
      {
      Monster monster = (Monster)
        ListUtil.doRemoveRandomElement(monsters);
      // Each monster in sight is hit with fireballs again and again until it is dead, or until a
      // fireball no longer lowers its hit points, as with a monster that takes no blast damage.
      int hitPoints = Integer.MAX_VALUE;
      while(!monster.isDead() && monster.getHitPoints() < hitPoints)
        {
        hitPoints = monster.getHitPoints();
        Fireball.doFireball(map,null,
          monster.getLocation(),strength);
        }
      }
    // Blow up all the giant machines and bones
    List terrains = new ArrayList(
      map.getTerrainsInLOS(location,null));
    while(!terrains.isEmpty())
      {
      Terrain terrain = (Terrain)
        ListUtil.doRemoveRandomElement(terrains);
      // Only machinery2 and bones terrain is removed and blown up. Any other terrain in sight is
      // dropped from the list and left alone.
      if(!terrain.isOfType(TerrainType.machinery2)
      && !terrain.isOfType(TerrainType.bones))
        { continue; }
      MapPixelLocation
        terrainLocation = terrain.getLocation();
      map.doRemoveEntity(terrain);
      Fireball.doFireball(map,null,terrainLocation,strength);
      }
    // Game over, dude
    ThreadUtil.doSleep(4000);
    Sound.gameFinished.doPlay();
    ThreadUtil.doSleep(5000);
    Game game = Game.getCurrentGame();
    
    List players = game.getPlayers();
    int numPlayers = players.size();
    for(int i=0;i<numPlayers;i++)
      { // Explicit cast to player
      Player player = (Player)players.get(i);
      player.onGameFinished();
      }
    // Tell game to stop processing turns
    game.doStopProcessingTurns();
    }
  }

public static class LivingDeadWizard
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 4800986564881584140L;

  // have we formally greeted the players yet?
  private boolean greetedPlayers = false;
  // the initial turn we are active
  private int firstTurnToAct = 0;

  // Turn processing
  public void doAct()
    {
    // Don't do the initial speeches/new attack choices if we
    // are our second incarnation
    if(getType().equals(MonsterType.livingDeadWizard2))
      {
      // The second incarnation skips the greeting and keeps firstTurnToAct at 0.
      super.doAct();
      return;
      }
    // Remember the first turn we act
    if(firstTurnToAct == 0)
      {
      // A firstTurnToAct of 0 means no turn has been recorded yet. The first-turn confusion in
      // doUsePreMovementPower compares against this value.
      Game game = Game.getCurrentGame();
      firstTurnToAct = game.getTurn();
      } 
    // Check if we had the formal greeting
    if(!greetedPlayers)
      {
      // Say hello
      PlayerUtil.doSendMessageToPlayersInLOS(map,
        location,"Syrilboltus: \"Meddlesome adventurer...");
      PlayerUtil.doSendMessageToPlayersInLOS(map,
        location,"Your invasion into my sanctuary ends here!\"");
      greetedPlayers = true;
      }
    super.doAct();
    }
  // Handle death specially
  protected void doDie(Damage damage)
    {
    // If we are our second incarnation, we do normal death
    if(getType().equals(MonsterType.livingDeadWizard2))
      {
      super.doDie(damage);
      return;
      }
    // Leave an exit down
    Terrain throne = this.map.getTerrainOfType(
      TerrainType.throne);
    if(throne != null)
      {
      // The down exit is placed one tile to the right of the throne, and only if the map has a
      // throne.
      Terrain terrain = TerrainFactory.doCreateTerrain(
        TerrainType.downExit);
      MapPixelLocation
        throneLocation = throne.getLocation();
      this.map.doAddEntity(terrain,
        new MapPixelLocation(
          throneLocation.x + tileSize.width,
          throneLocation.y));
      }
    // Display a final message by player
    String message =
      "Syrilboltus screams in rage, \"You will yet perish by my wrath!\"";
    PlayerUtil.doSendMessageToPlayersInLOS(this.map,
      location,message);
    ThreadUtil.doSleep(3000);
    // Do the death, then show a teleport effect where we were
    Map map = this.map;
    // The map field is copied before super.doDie, so the teleport effects still have a map
    // afterwards.
    super.doDie(damage);
    Teleport.doTeleport(map,location,true,false);
    Teleport.doTeleport(map,location,false,false);
    }
  // Method for part of a monster's defense to avoid
  // having to special case monster code in the Being class
  // (customizes unusually-handled monsters)
  protected void doAffectDamage(Damage damage)
    {
    // Completely immune to electricity
    DamageUtil.doAffectForm(DamageForm.electricity,damage,0.0f);
    // Partial immunity to death fog
    DamageUtil.doAffectForm(DamageForm.deathFog,damage,0.25f);
    }
  // Method for the monster using any special ability
  // before doing any movement
  protected boolean doUsePreMovementPower(Player player)
    {
    // Confuse an unconfused player on our first turn,
    // and sometimes afterwards
    Game game = Game.getCurrentGame();
    // An unconfused player is always confused on the wizard's first turn. After that there is a 1
    // in 5 chance.
    if(!player.isConfused()
    && (game.getTurn() == firstTurnToAct
         || Random.getInt(1,5) == 1))
      { // Cause confusion
      MassConfusion.doConfusion(map,location,getPowerRating(),false);
      return(true);
      }
    /* Sometimes casts MeteorShower when at least
     * a few tiles from the player.
    **/
    else if(Random.getInt(1,4) == 1
    && MapPixelLocationUtil.getDistance(location,player.getLocation()).distance
        >= 3 * tileSize.width)
      {
      PowerDischarge.doDischarge(map,location);
      MeteorShower.doShower(map,location,false,getPowerRating() / 2);
      return(true);
      }
    return(false);
    }
  }

public static class Mutivider
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 7180574946860342757L;

  public void onRationTheftWorked()
    {
    // Each successful ration theft adds one more monster of the same type.
    MonsterUtil.doCreateMonster(map,location,
      getType(),MonsterUtil.CreateMonsterReason.generation);
    }
  }

public static class Stalkin
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = -4790384911410031084L;

  // We are invisible
  public boolean isVisible() { return(false); }
  }

public static class Poltergeist
  extends Monster
  {
  /** Serialization version. */
  private static final long serialVersionUID = 8918472725020678707L;

  // We are invisible
  public boolean isVisible() { return(false); }
  }

} //class
