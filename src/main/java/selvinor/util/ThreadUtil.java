package selvinor.util;

/**
 * Static thread helper methods
 *
 */
public class ThreadUtil {
	
	/**
	 * Just a convenience method wrapping {@link Thread#sleep(long)}
	 * 
	 * @param amount the same as {@link Thread#sleep(long)}
	 */
	public static void doSleep(long amount) {
			// An interrupt ends the sleep early and returns normally, leaving the interrupt flag
			// cleared.
			try {
				Thread.sleep(amount);
			} catch (InterruptedException e) {
				// do not care
			}
	}
	
	/**
	 * Just a convenience method wrapping {@link Thread#sleep(long, int)}
	 * 
	 */
	public static void doSleep(long millis,int nanos) {
			// Nanos outside 0–999999 throw IllegalArgumentException, which propagates.
			try {
				Thread.sleep(millis, nanos);
			} catch (InterruptedException e) {
				// do not care
			}
	}
}
