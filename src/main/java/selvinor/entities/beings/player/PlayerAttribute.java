package selvinor.entities.beings.player;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import selvinor.util.ListUtil;

/**
A player attribute is an attribute associated with a player.  No special functions reside
in this class, as all player attributes are treated much the same way.
*/
public final class PlayerAttribute implements Serializable
{
	private static final long serialVersionUID = -5976917970842755308L;
	private int index;
    private String name;
    
    /**
     * Declared before the constants, so it exists when their constructors add to it.
     */
    public static List attributes = new ArrayList(); // of type PlayerAttribute
    
    /**
     * Chooses among all attributes created so far.
     */
    public static PlayerAttribute getRandomAttribute()
    {
        return (PlayerAttribute)ListUtil.getRandomElement(attributes);
    }
    
    public PlayerAttribute(String name) 
    {
        this.name = name;
        attributes.add(this);
        // The index is the position in attributes, so getAttribute(getIndex()) returns the same
        // attribute.
        index = attributes.size() - 1;
    }
    public int getIndex() { return index; }
    public String getName() { return name; }
    public static PlayerAttribute getAttribute(int index)
    {
        return (PlayerAttribute)attributes.get(index);
    }
    /**
     * Compares the index only, so a deserialized copy equals the registered attribute.
     */
    public boolean equals(Object obj)
    {
        return (obj instanceof PlayerAttribute) && ((PlayerAttribute)obj).index == index;
    }

    //////////////////////////////////////////////////////
    // All attributes defined in the game
    //////////////////////////////////////////////////////
    
    /** How much the player can lift. */
    public static PlayerAttribute strength = new PlayerAttribute("strength");
    
    /** How smart the player is. */
    public static PlayerAttribute intelligence = new PlayerAttribute("intelligence");
    
    /** How collected the player is. */
    public static PlayerAttribute judgement = new PlayerAttribute("judgement");

    /** How good the player's reflexes are. */
    public static PlayerAttribute agility = new PlayerAttribute("agility");

    /** How much the player can endure. */
    public static PlayerAttribute endurance = new PlayerAttribute("endurance");
}
