/*
 * Checks that HtmlUtil.doBreakText, with a width of 8, breaks lines at spaces with <br>, does not
 * count tags in the width, never splits a word longer than the width, and starts counting again
 * after an existing <br>.
 */
package selvinor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlUtilTest {
	@Test
	public void breakTextWrapsAtWordsAndSkipsTags() {
		assertEquals("aaa bbb<br>ccc", HtmlUtil.doBreakText("aaa bbb ccc", 8));
		assertEquals("<i>aaa</i> bbb<br>ccc", HtmlUtil.doBreakText("<i>aaa</i> bbb ccc", 8));
		assertEquals("abcdefghij<br>x", HtmlUtil.doBreakText("abcdefghij x", 8));
		assertEquals("aa<br>bbb ccc", HtmlUtil.doBreakText("aa<br>bbb ccc", 8));
	}
}
