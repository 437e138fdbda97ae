/*
 * Pins DateUtils.isSameMinute from 12:05:10 local time. 30 s later, 12:05:40, counts as the same
 * minute. An hour later, 13:05:10, has the same minute digit but must not count, so the time is
 * compared down to the minute and not by the minute field alone.
 */
package com.alderel.watch.international.dolphin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

/** The rule the chat rests on to show a message's time only when the minute changes. */
public class DateUtilsTest {

    @Test
    public void messagesInTheSameMinuteShareOneTimeButAnHourApartDoNot() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.MARCH, 2, 12, 5, 10);
        long noon = calendar.getTimeInMillis();
        assertTrue(DateUtils.isSameMinute(noon, noon + 30 * 1000));
        assertFalse(DateUtils.isSameMinute(noon, noon + 60 * 60 * 1000));
    }
}
