package selvinor.entities.beings.monsters;

import selvinor.entities.beings.attacks.AttackType;
import selvinor.entities.beings.attacks.PenetrationType;
import selvinor.entities.beings.player.Disease;
import selvinor.entities.damage.DamageForm;

/**
 * One attack a kind of monster makes on its turn: the damage it rolls, its form, and what else a
 * hit does to the player (the special).
 */
public class MonsterAttack
  {
  /**
   * What a hit does besides its damage.
   */
  public static class Special
    {
    private Special() { }

    public static final Special
      none = new Special(),
      poison = new Special(),
      disease = new Special(),
      drain = new Special(),
      itemSwipe = new Special(),
      rationTheft = new Special(),
      slime = new Special(),
      rusterAntenna = new Special(),
      deathbotGrasp = new Special(),
      vortexBeam = new Special();
    }

  private int minDamage, maxDamage;
  private DamageForm damageForm;
  private PenetrationType penetrationType;
  private AttackType attackType;
  /** Reach in tiles; 0 means the monster must stand next to the player. */
  private int range;
  private Special special;
  private Disease disease;

  /**
   * Creates a melee attack with no special.
   */
  public MonsterAttack(int minDamage, int maxDamage, DamageForm damageForm)
    { this(minDamage,maxDamage,damageForm,Special.none); }

  /**
   * Creates a melee attack with the given special.
   */
  public MonsterAttack(int minDamage, int maxDamage, DamageForm damageForm, Special special)
    {
    this(minDamage,maxDamage,damageForm,PenetrationType.normal,
      AttackType.meleeAttack,0,special);
    }

  /**
   * Creates an attack; a range above 0 makes it ranged, shown with attackType's projectile.
   */
  public MonsterAttack(int minDamage, int maxDamage, DamageForm damageForm,
    PenetrationType penetrationType, AttackType attackType, int range, Special special)
    {
    this.minDamage = minDamage;
    this.maxDamage = maxDamage;
    this.damageForm = damageForm;
    this.penetrationType = penetrationType;
    this.attackType = attackType;
    this.range = range;
    this.special = special;
    }

  /**
   * Creates a melee attack that passes on the given disease.
   */
  public MonsterAttack(int minDamage, int maxDamage, DamageForm damageForm, Disease disease)
    {
    this(minDamage,maxDamage,damageForm,Special.disease);
    this.disease = disease;
    }

  public int getMinDamage() { return(minDamage); }
  public int getMaxDamage() { return(maxDamage); }
  public DamageForm getDamageForm() { return(damageForm); }
  public PenetrationType getPenetrationType() { return(penetrationType); }
  public AttackType getAttackType() { return(attackType); }
  public int getRange() { return(range); }
  public boolean isRanged() { return(range > 0); }
  public Special getSpecial() { return(special); }
  public Disease getDisease() { return(disease); }
  }
