/*
 * Checks the unit steps, decimal places and rounding of SizeFormatter's two text forms.
 */
package com.melnovio.fast.clean.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

    @Test
    public void unitsStepAtEach1024() {
        assertEquals("1023 B", SizeFormatter.formatSizeWithDecimal(1023));
        assertEquals("1.0 KB", SizeFormatter.formatSizeWithDecimal(1024));
        assertEquals("1.5 MB", SizeFormatter.formatSizeWithDecimal(1572864));
        // 2147483648 = 2 × 1024³. Two decimals appear at GB but one at KB and MB. formatSize
        // writes no space and shows 512 bytes as 0.5KB, and 13107200 / 1048576 gives 12.5MB.
        assertEquals("2.00 GB", SizeFormatter.formatSizeWithDecimal(2147483648L));
        assertEquals("0.5KB", SizeFormatter.formatSize(512));
        assertEquals("12.5MB", SizeFormatter.formatSize(13107200));
    }

    @Test
    public void sameTextMeansSameSize() {
        // 1048600 is only 24 bytes over 1 MB, so it formats the same, while 1572864 is 1.5 MB.
        assertTrue(SizeFormatter.isSameFormattedSize(1048576, 1048600));
        assertFalse(SizeFormatter.isSameFormattedSize(1048576, 1572864));
        assertEquals(2.3f, SizeFormatter.roundOneDecimal(2.26f), 0.0001f);
    }
}
