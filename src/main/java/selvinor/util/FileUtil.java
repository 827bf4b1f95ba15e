package selvinor.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Static helpers for files.
 */
public final class FileUtil {
	private FileUtil() {
	}

	/**
	 * Copies a file, replacing the target if it exists. A failure is printed.
	 *
	 * @return whether the copy was made
	 */
	public static boolean doCopyFile(String from, String to) {
		try {
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
