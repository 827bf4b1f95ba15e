package selvinor.util;

import java.util.List;

/**
 * Static helpers for lists.
 */
public final class ListUtil {
	private ListUtil() {
	}

	/**
	 * @return an element chosen at random, or null for an empty list
	 */
	public static Object getRandomElement(List list) {
		if (list.isEmpty()) {
			return null;
		}
		return list.get(Random.getInt(0, list.size() - 1));
	}

	/**
	 * Removes an element chosen at random.
	 *
	 * @return the removed element, or null for an empty list
	 */
	public static Object doRemoveRandomElement(List list) {
		if (list.isEmpty()) {
			return null;
		}
		return list.remove(Random.getInt(0, list.size() - 1));
	}
}
