/*
 * Checks three static helpers in Utils. The first reads a server timestamp that has a six-digit
 * fraction into calendar fields. The second formats milliseconds as minutes and seconds. The third
 * accepts or rejects display names.
 */
package com.dorneVex.bubbleBlast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class UtilsTest {

    @Test
    public void serverDatesAreReadWithoutTheirFractionsOfASecond() {
        Calendar read = Calendar.getInstance();
        read.setTime(Utils.getFormattedDateFromServer("2026-12-12 19:05:30.000000"));
        assertEquals(2026, read.get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, read.get(Calendar.MONTH));
        assertEquals(12, read.get(Calendar.DAY_OF_MONTH));
        assertEquals(19, read.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, read.get(Calendar.MINUTE));
        assertEquals(30, read.get(Calendar.SECOND));
    }

    @Test
    public void countdownsReadInMinutesAndSeconds() {
        // 125999 ms is 125.999 s, and the expected "02:05" shows the fraction is dropped rather
        // than rounded.
        assertEquals("02:05", Utils.MintsSecondFormat(125_999));
        // Ninety minutes stay "90:00", so minutes are not carried into hours.
        assertEquals("90:00", Utils.MintsSecondFormat(90 * 60_000));
        // Anything under one second reads as zero.
        assertEquals("00:00", Utils.MintsSecondFormat(999));
    }

    @Test
    public void displayNamesHoldLettersAndDigitsOnly() {
        assertTrue(Utils.isDisplayNameValid("Ria2026"));
        // Underscore, hyphen and a non-ASCII letter are each enough to reject a name.
        assertFalse(Utils.isDisplayNameValid("ria_2026"));
        assertFalse(Utils.isDisplayNameValid("ria-2026"));
        assertFalse(Utils.isDisplayNameValid("riä2026"));
    }
}
