package selvinor.util;

import java.awt.Color;

/**
 * Static helpers for the HTML of labels and tooltips.
 */
public final class HtmlUtil {
	private static final String lineBreak = "<br>";

	private HtmlUtil() {
	}

	/**
	 * Appends a line break.
	 */
	public static void doBreak(StringBuffer text) {
		text.append(lineBreak);
	}

	/**
	 * Appends a line break and an indent for the next line.
	 */
	public static void doBreakIndent(StringBuffer text) {
		text.append(lineBreak);
		text.append("&nbsp;&nbsp;&nbsp;");
	}

	/**
	 * Wraps the text at spaces with line breaks, so that no line shows more than maxChars
	 * characters unless one word alone is longer. Tags count for nothing, and a break already in
	 * the text starts a new line.
	 */
	public static String doBreakText(String text, int maxChars) {
		String[] words = text.split(" ");
		StringBuffer result = new StringBuffer();
		int lineLength = 0;
		for (int i = 0; i < words.length; i++) {
			String word = words[i];
			int wordLength = getVisibleLength(word);
			if (i > 0) {
				if (lineLength > 0 && lineLength + 1 + wordLength > maxChars) {
					result.append(lineBreak);
					lineLength = 0;
				} else {
					result.append(' ');
					lineLength++;
				}
			}
			result.append(word);
			int lastBreak = word.toLowerCase().lastIndexOf(lineBreak);
			if (lastBreak >= 0) {
				lineLength = getVisibleLength(word.substring(lastBreak + lineBreak.length()));
			} else {
				lineLength += wordLength;
			}
		}
		return result.toString();
	}

	/**
	 * @return the number of characters of the text outside tags
	 */
	private static int getVisibleLength(String text) {
		int length = 0;
		boolean inTag = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '<') {
				inTag = true;
			} else if (c == '>') {
				inTag = false;
			} else if (!inTag) {
				length++;
			}
		}
		return length;
	}

	/**
	 * @return the colour as six hex digits, e.g. "ff8000"
	 */
	public static String getHexString(Color color) {
		return String.format("%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}
}
