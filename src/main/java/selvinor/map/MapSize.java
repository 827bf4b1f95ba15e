package selvinor.map;

/**
 * Marks the classes that work with map sizes. It holds no members yet.
 */
public interface MapSize
{
}
