/*
 * Checks that the poofBig image measures 48x48 when its size is read without loading it, and that
 * the loaded image is also 48 wide.
 */
package selvinor.util;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import org.junit.Test;

public class ImageUtilTest {
	@Test
	public void sizeIsReadFromTheImageFile() {
		assertEquals(new Dimension(48, 48), ImageUtil.getSizeWithoutLoading("poofBig"));
		assertEquals(48, ImageUtil.doLoadImage("poofBig").getWidth(null));
	}
}
