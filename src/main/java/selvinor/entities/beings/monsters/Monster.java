package selvinor.entities.beings.monsters;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import selvinor.Sound;
import selvinor.entities.MapEntityUtil;
import selvinor.entities.beings.Being;
import selvinor.entities.beings.Confusion;
import selvinor.entities.beings.MovementType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.attacks.RangedAttackUtil;
import selvinor.entities.beings.player.Player;
import selvinor.entities.damage.Damage;
import selvinor.entities.damage.DamageForm;
import selvinor.entities.items.Item;
import selvinor.entities.items.types.ItemType;
import selvinor.map.Map;
import selvinor.map.MapPixelDistance;
import selvinor.map.MapPixelLocation;
import selvinor.map.MapPixelLocationUtil;
import selvinor.map.effects.Attack;
import selvinor.map.effects.Poof;
import selvinor.util.PointUtil;
import selvinor.util.Random;

/**
 * A monster: it sleeps until it hears a sound that activates monsters, then each turn closes in
 * on the nearest player (or flees), uses any power its class gives it, and strikes.
 * Monsters.java holds the monsters that behave differently.
 */
public class Monster
  extends Being
  {
  /** Serialization version. */
  private static final long serialVersionUID = 3127604858377130952L;

  /** Our type; transient, so typeName carries it through saving. */
  protected transient MonsterType type;
  private String typeName;

  /** Whether we are awake. */
  protected Flag activated = new Flag();
  /** Whether we are running from fleeFromPlayer. */
  protected Flag fleeing = new Flag();
  /** The player we flee from while fleeing. */
  protected Player fleeFromPlayer;

  /**
   * A saved on/off state, such as being awake.
   */
  protected class Flag
    implements Serializable
    {
    /** Serialization version. */
    private static final long serialVersionUID = -4317338390857716202L;

    private boolean value = false;
    public boolean get() { return(value); }
    public void set(boolean value) { this.value = value; }
    }

  private void writeObject(ObjectOutputStream s) throws IOException
    {
    typeName = type.getName();
    s.defaultWriteObject();
    }

  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
    s.defaultReadObject();
    type = MonsterType.getType(typeName);
    }

  /**
   * Gives a new monster its type and full hit points; must run before it acts or is drawn.
   */
  public void onCreated(MonsterType type)
    {
    this.type = type;
    maxHitPoints.set(type.getHitPoints());
    setHitPoints(type.getHitPoints());
    }

  public MonsterType getType() { return(type); }

  /**
   * Changes our type (and so our image and stats), keeping our hit points.
   */
  public void setType(MonsterType type)
    {
    this.type = type;
    onImageToChange();
    if(map != null)
      { map.onEntityChangedAppearance(this); }
    }

  public boolean isOfType(MonsterType type) { return(this.type.equals(type)); }

  public boolean isMonster() { return(true); }

  public String getImageName() { return("monsters/" + type.getImageName()); }
  public Dimension getSize() { return(type.getSize()); }
  public MovementType getMovementType() { return(type.getMovementType()); }
  public int getMaxMovementPoints() { return(type.getMovementPoints()); }
  public int getPowerRating() { return(type.getPowerRating()); }

  /** A to-hit total must reach 10 plus our type's defence. */
  protected int getDefense(PenetrationType penetration, Being attacker)
    { return(10 + type.getDefense()); }

  public boolean isLivingDead() { return(type.isLivingDead()); }

  public boolean isMorePowerfulThan(Monster monster)
    { return(getPowerRating() > monster.getPowerRating()); }

  public boolean isAffectedByFire() { return(true); }
  public boolean isAffectedByDeathFog() { return(true); }

  // ACTIVATION

  /**
   * Wakes us; players in earshot hear our voice.
   */
  public void doActivate()
    {
    if(activated.get())
      { return; }
    activated.set(true);
    if(map != null)
      {
      Sound voice = type.getSound();
      map.onSoundIssued(voice != null ? voice : Sound.monsterActivation,location,true);
      }
    }

  public boolean isActivated() { return(activated.get()); }

  /** A sound that activates monsters wakes us. */
  public void onSoundHeard(Sound sound,MapPixelLocation location,
    MapPixelDistance soundDistance)
    {
    if(sound.getActivatesMonsters())
      { doActivate(); }
    }

  /** Robots shut down (until woken again); other monsters are not affected. */
  public void onAffectedByRobotCommandInterface()
    {
    if(type.isRobot())
      { activated.set(false); }
    }

  // THE TURN

  /**
   * Takes our turn, if awake: picks the nearest player, uses our pre-movement power, or else
   * moves (or flees) and attacks.
   */
  public void doAct()
    {
    if(!activated.get() || map == null || isDead() || isParalyzed())
      { return; }
    movementSoundCounter = 0;
    setMovementPoints(getMaxMovementPoints());
    Player player = (fleeing.get() && fleeFromPlayer != null
      && fleeFromPlayer.getMap() == map)
      ? fleeFromPlayer : map.getNearestPlayer(location);
    if(player == null || player.isDead())
      { return; }
    if(doUsePreMovementPower(player) || map == null || isDead())
      { return; }
    if(fleeing.get())
      {
      doMove(player,true);
      return;
      }
    MonsterAttack attack = type.getAttack();
    if(attack != null && isInReach(player,attack))
      {
      doAttack(player,attack);
      return;
      }
    doMove(player,false);
    if(attack != null && map != null && !isDead() && isInReach(player,attack))
      { doAttack(player,attack); }
    }

  /**
   * A power used before moving. Returning true means the turn's step is used.
   */
  protected boolean doUsePreMovementPower(Player player)
    { return(false); }

  /**
   * Moves a tile at a time towards (or away from) the player while movement points last, never
   * onto a terrain harmful to us, trying a side step when the way ahead is shut.
   */
  private void doMove(Player player,boolean away)
    {
    MapPixelLocation step = new MapPixelLocation();
    // headings tried in turn: straight on, then ever wider to the sides
    final double[] turns = {0, Math.PI / 4, -Math.PI / 4, Math.PI / 2, -Math.PI / 2};
    while(getMovementPoints() > 0 && map != null && !isDead() && !isStuckInWebs()
      && (away || !isNextTo(player)))
      {
      MapPixelLocation goal = away
        ? new MapPixelLocation(2 * location.x - player.getLocation().x,
            2 * location.y - player.getLocation().y)
        : player.getLocation();
      if(isConfused())
        { goal = Confusion.getModifiedLocation(map,goal,location); }
      // a clear, harmless line to the player: walk it until we touch them
      else if(!away)
        {
        Map.IsLinePassibleResult line = map.isLinePassible(location,goal,
          getMovementType(),getSize(),this,player,true);
        if(line.passible && !line.harmful)
          {
          MapEntityUtil.doMoveTowardsGoal(this,goal,getMovementPoints(),null);
          return;
          }
        }
      Point2D.Float direction = PointUtil.getUnitVector(location,goal);
      boolean found = false;
      for(int i=0;i<turns.length && !found;i++)
        {
        double cos = Math.cos(turns[i]), sin = Math.sin(turns[i]);
        step.setLocation(
          location.x + (int)Math.round((direction.x * cos - direction.y * sin) * tileSize.width),
          location.y + (int)Math.round((direction.x * sin + direction.y * cos) * tileSize.width));
        found = map.getContainsLocation(step)
          && map.isRectanglePassible(step,getSize(),getMovementType(),
               true,this,null,true).passible;
        }
      if(!found)
        { return; }
      MapPixelLocation before = new MapPixelLocation(location);
      MapEntityUtil.MoveTowardsGoalResult result =
        MapEntityUtil.doMoveTowardsGoal(this,step,getMovementPoints(),null);
      setMovementPoints(result.movementPointsLeft);
      if(result.impass || result.notEnoughMovementPoints || location.equals(before))
        { return; }
      }
    }

  /**
   * Whether the player is within reach of the attack: next to us for melee, else in sight and
   * range.
   */
  private boolean isInReach(Player player,MonsterAttack attack)
    {
    if(!attack.isRanged())
      { return(isNextTo(player)); }
    return(MapPixelLocationUtil.isDistanceAtMost(location,player.getLocation(),
        new MapPixelDistance(attack.getRange() * tileSize.width))
      && map.getCanSee(location,player.getLocation(),tileSize.width,false,false,null,null));
    }

  /**
   * Makes the attack on the player: a d20 plus our to-hit modifier against the player's defence,
   * less the range penalty for a ranged attack.
   */
  protected void doAttack(Player player,MonsterAttack attack)
    {
    Attack.doAttack(map,location,player.getLocation(),attack.getAttackType());
    int total = Random.getInt(1,20) + getToHitModifier(player,attack);
    if(attack.isRanged())
      {
      total -= RangedAttackUtil.getPenaltyForRange(
        MapPixelLocationUtil.getDistance(location,player.getLocation()),
        new MapPixelDistance(attack.getRange() * tileSize.width));
      }
    Being.IsAHitResult result = attack.isRanged()
      ? player.isARangedHit(total,attack.getPenetrationType(),this)
      : player.isAHit(total,attack.getPenetrationType(),this);
    if(result.hit)
      { onAttackHitPlayer(player,attack,result.hitBy); }
    else if(map != null)
      { map.onSoundIssued(Sound.miss,player.getLocation(),true); }
    onMadeAttack(attack);
    }

  /** Our attack roll modifier: half our power rating. */
  protected int getToHitModifier(Player player,MonsterAttack attack)
    { return(getPowerRating() / 2); }

  /**
   * A hit deals the attack's damage, then its special.
   */
  protected void onAttackHitPlayer(Player player,MonsterAttack attack,int hitBy)
    {
    player.doTakeDamage(new Damage(
      Random.getInt(attack.getMinDamage(),attack.getMaxDamage()),
      attack.getDamageForm(),this,null));
    if(player.isDead())
      { return; }
    MonsterAttack.Special special = attack.getSpecial();
    int strength = getPowerRating();
    if(special == MonsterAttack.Special.poison)
      { player.onHitByPoison(strength); }
    else if(special == MonsterAttack.Special.disease)
      { player.onExposedToDisease(attack.getDisease()); }
    else if(special == MonsterAttack.Special.drain)
      {
      if(player.onHitByDrainStrike(strength))
        { onDrainStrikeWorked(); }
      }
    else if(special == MonsterAttack.Special.rationTheft)
      {
      Item ration = player.getInventory().getFirstItemOfType(ItemType.ration);
      if(ration != null)
        {
        player.onMessage("A ration is stolen!");
        ration.doRemoveOne();
        onRationTheftWorked();
        }
      if(player.getInventory().getFirstItemOfType(ItemType.ration) == null)
        { onNoRationsLeft(player); }
      }
    else if(special == MonsterAttack.Special.itemSwipe)
      {
      Item item = player.getInventory().getRandomItem();
      if(item != null)
        {
        player.onMessage("Your " + item.getName() + " is swiped!");
        map.onSoundIssued(Sound.itemLost,player.getLocation(),true);
        item.doRemoveQuantity(item.getQuantity());
        onItemSwiped();
        }
      }
    else if(special != MonsterAttack.Special.none)
      {
      Item item = player.getInventory().getRandomItem();
      if(item == null)
        { return; }
      if(special == MonsterAttack.Special.slime)
        { item.onHitBySlime(strength); }
      else if(special == MonsterAttack.Special.rusterAntenna)
        { item.onHitByRusterAntenna(strength); }
      else if(special == MonsterAttack.Special.deathbotGrasp)
        { item.onHitByDeathbotGrasp(strength); }
      else if(special == MonsterAttack.Special.vortexBeam)
        { item.onHitByVortexBeam(strength); }
      }
    }

  /** Called after each attack we make, hit or miss. */
  protected void onMadeAttack(MonsterAttack attack) { }

  /** Called when our drain strike drained the player. */
  public void onDrainStrikeWorked() { }
  /** Called when the player we robbed has no rations left. */
  public void onNoRationsLeft(Player player) { }
  /** Called when we swiped an item from the player. */
  public void onItemSwiped() { }
  /** Called when we stole a ration. */
  public void onRationTheftWorked() { }

  /** Heals us to our maximum hit points. */
  public void onHealedFully()
    { doTakeHealing(getMaxHitPoints() - getHitPoints()); }

  // DAMAGE AND DEATH

  /**
   * Being hurt wakes us.
   */
  public void onDamaged(Damage damage)
    { doActivate(); }

  /**
   * The normal death: marked dead, a puff of smoke, and off the map.
   */
  protected void doDie(Damage damage)
    {
    Map map = this.map;
    MapPixelLocation location = new MapPixelLocation(this.location);
    super.doDie(damage);
    if(map != null)
      { Poof.doPoof(map,location,getSize()); }
    }

  /**
   * Splits into two monsters of our type, sharing our hit points.
   */
  protected void doSplit()
    {
    Monster other = MonsterUtil.doCreateMonster(map,location,getType(),
      MonsterUtil.CreateMonsterReason.split);
    if(other == null)
      { return; }
    int half = getHitPoints() / 2;
    setHitPoints(getHitPoints() - half);
    other.setHitPoints(half);
    other.doActivate();
    }

  /**
   * Brought back to life (a troll rising from its carcass) near the given spot, at full hit
   * points. Returns false if there is no room there yet.
   */
  public boolean onBroughtBackToLife(Map map,MapPixelLocation location)
    {
    MapPixelLocation spot = map.getNearbyPassibleRectangleLocation(location,getSize(),
      getMovementType(),new MapPixelDistance(3 * tileSize.width));
    if(spot == null)
      { return(false); }
    setHitPoints(getMaxHitPoints());
    map.doAddEntity(this,spot);
    return(true);
    }

  /**
   * Stepping on a vengeful symbol burns us with its strength; it always takes.
   */
  public boolean onTouchedVengefulSymbol(int strength)
    {
    doTakeDamage(new Damage(Math.max(1,strength),DamageForm.fire));
    return(true);
    }
  }
