package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
A disease is an ailment a player can get from a monster.  This class
defines a disease type.
All known diseases are defined in this class.
*/
public final class Disease implements Serializable
{
  private static final long serialVersionUID = 6823401740766927460L;
  private String name;
  private PlayerAttribute attributeAffected;
  private int turnInterval;
  
  /**
   * Filled by the constructor. It must be declared before the disease constants so it exists when
   * they are built. Every new Disease is appended, even one with a repeated name.
   */
  public static List diseases = new ArrayList();
  
  /** 
  Create a new disease.
  @param name name of disease.
  @param attributeAffected which player attribute to affect?
  @param turnInterval turn interval between which the attribute will be affected.
  that is, every 'turnInterval' turns, 'attributeAffected' will be negatively
  affected.
  */
  public Disease(String name, PlayerAttribute attributeAffected, int turnInterval)
  {
    this.name = name;
    this.attributeAffected = attributeAffected;
    this.turnInterval = turnInterval;
    diseases.add(this);
  }
  
  /**
  Determine equality of diseases based on names.
  @param disease disease to compare to.
  @return true if same disease, false if not.
  */
  public boolean equals(Disease disease)
  {
    // Overloads rather than overrides equals(Object), so collections still compare by identity. A
    // null argument throws NullPointerException.
    return disease == this || disease.name.equals(this.name);
  }
  
  /////////////////////////////////////
  // actual diseases
  //////////////////////////////////////

  /** 
  Disease caught from a rat.
  */
  public static Disease rat = new Disease("rat", PlayerAttribute.endurance, 50);
  
  /**
  Disease caught from a mummy.
  */
  public static Disease mummy = new Disease("mummy", PlayerAttribute.strength, 10);
  
  /**
  Disease caught from a scum shamble.
  */
  public static Disease scumShamble = new Disease("scum shamble", PlayerAttribute.agility, 25);
  
  /**
  Diseases caught from typhoid zombies.
  */
  public static Disease typhoidZombie1 = new Disease("typhoid zombie 1", PlayerAttribute.intelligence, 35);
  /**
   * Names must differ, because equality goes by name.
   */
  public static Disease typhoidZombie2 = new Disease("typhoid zombie 2", PlayerAttribute.agility, 30);
  public static Disease typhoidZombie3 = new Disease("typhoid zombie 3", PlayerAttribute.endurance, 25);
  
  /**
  Disease caught from a mutated rat.
  */
  public static Disease mutatedRat = new Disease("mutated rat", PlayerAttribute.strength, 20);
  
  ////////////////////////////////////////////
  // Properties.
  ////////////////////////////////////////////
  
  public PlayerAttribute getAttributeAffected() { return attributeAffected; }
  
  /**
  Return english name of disease.
  @return name.
  */
  public String getName() { return name; }
  
  /**
  Return turn interval involved in attribute modification.
  @return turn interval.
  */
  public int getTurnInterval() { return turnInterval; }
}
