/*
 * Checks ZagjUtil's day stepping across month and year ends, including a leap February, and the
 * reformatting of the server's fourteen-digit time, where empty input gives empty output.
 */
package com.branevo.wisdom.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ZagjUtilTest {

    @Test
    public void daysBeforeAndAfterCrossMonthAndYearEnds() {
        assertEquals("2023-12-31", ZagjUtil.getSpecifiedDayBefore("2024-01-01"));
        assertEquals("2024-01-01", ZagjUtil.getSpecifiedDayAfter("2023-12-31"));
        // 2024 is a leap year, so the day before March 1 is February 29.
        assertEquals("2024-02-29", ZagjUtil.getSpecifiedDayBefore("2024-03-01"));
        assertEquals("2023-03-01", ZagjUtil.getSpecifiedDayAfter("2023-02-28"));
        assertEquals("2024-05-01", ZagjUtil.getSpecifiedDayAfter("2024-04-30"));
    }

    @Test
    public void formatsTheServerTime() {
        assertEquals("2024-03-05 08:09:07", ZagjUtil.formatData("20240305080907"));
        assertEquals("", ZagjUtil.formatData(""));
    }
}
