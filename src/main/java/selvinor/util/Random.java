package selvinor.util;

/**
 * Random numbers from one generator shared by the whole game.
 */
public final class Random {
	private static final java.util.Random generator = new java.util.Random();

	private Random() {
	}

	/**
	 * @return an int from min to max, both included; min may be negative
	 */
	public static int getInt(int min, int max) {
		return min + (int) (generator.nextDouble() * ((long) max - min + 1));
	}

	/**
	 * @return true or false, each half the time
	 */
	public static boolean getBoolean() {
		return generator.nextBoolean();
	}

	/**
	 * @return a float from 0 included to 1 excluded
	 */
	public static float getFloat() {
		return generator.nextFloat();
	}

	/**
	 * The rounded average of numRolls rolls from min to max: the same range as getInt, with
	 * values near the middle more likely the more rolls there are.
	 *
	 * @return an int from min to max, both included
	 */
	public static int getBellCurveInt(int min, int max, int numRolls) {
		long sum = 0;
		for (int i = 0; i < numRolls; i++) {
			sum += getInt(min, max);
		}
		return (int) Math.round((double) sum / numRolls);
	}
}
