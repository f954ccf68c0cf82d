package com.lorsavio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilTest {

    /** Calendar screens pass a 0-based month; the day text must parse back and compare by day (attendance, visit plans). */
    @Test
    public void calendarDayFormatsAndCompares() {
        String day = DateUtil.formatDate(2024, 2, 5);
        assertEquals("2024-03-05", day);
        assertTrue(DateUtil.parseDate("2024-03-06").after(DateUtil.parseDate(day)));
        assertNull(DateUtil.parseDate("9点", "HH:mm"));
        assertNull(DateUtil.parseDate("2024-03-05 08", "yyyy-MM-dd"));
    }

    /** Alarm and locate-time ticks are built as today + " " + formatHourMinute + ":00" and parsed to millis. */
    @Test
    public void hourMinuteTextParsesToTodayMillis() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 5);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String text = DateUtil.getCurrentDate() + " " + DateUtil.formatHourMinute(8, 5) + ":00";
        assertEquals(c.getTimeInMillis(), DateUtil.parseDateTime(text));
        assertEquals(0, DateUtil.parseDateTime("bad"));
    }

    /** Server times come as millis or as date text; unparsable text gives 0 so callers fall back. */
    @Test
    public void dateParserReadsMillisAndDateText() {
        assertEquals(1700000000000L, DateParser.parse("1700000000000"));
        assertEquals(DateUtil.parseDateTime("2024-03-05 08:30:00"), DateParser.parse("2024-03-05 08:30:00"));
        assertEquals(0, DateParser.parse(""));
        assertEquals(3, DateParser.parseInt(" 3.0"));
    }
}
