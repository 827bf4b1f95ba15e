package selvinor.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Static helpers for the standard output.
 */
public final class SystemOutUtil {
	private SystemOutUtil() {
	}

	/**
	 * Sends System.out and System.err to the file, replacing its contents. If the file cannot
	 * be opened, output stays where it was and the failure is printed.
	 */
	public static void doRedirectToFile(String fileName) {
		try {
			PrintStream stream = new PrintStream(new FileOutputStream(fileName), true);
			System.setOut(stream);
			System.setErr(stream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
