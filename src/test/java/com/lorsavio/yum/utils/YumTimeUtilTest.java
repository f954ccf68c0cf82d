package com.lorsavio.yum.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsavio.yum.bean.YumClockInRuleInfo;

import org.junit.Test;

import java.util.Calendar;

/** The clock-in rule: a day needs clocking in only when the rule's flag for today's weekday is "1". */
public class YumTimeUtilTest {

    /** A rule with "1" on every weekday but one; the flags run Monday to Sunday. */
    private static YumClockInRuleInfo ruleOffOn(int calendarDay) {
        String[] f = new String[8];
        for (int d = Calendar.SUNDAY; d <= Calendar.SATURDAY; d++) {
            f[d] = d == calendarDay ? "0" : "1";
        }
        YumClockInRuleInfo info = new YumClockInRuleInfo();
        info.setMon_check(f[Calendar.MONDAY]);
        info.setTue_check(f[Calendar.TUESDAY]);
        info.setWed_check(f[Calendar.WEDNESDAY]);
        info.setThu_check(f[Calendar.THURSDAY]);
        info.setFri_check(f[Calendar.FRIDAY]);
        info.setSat_check(f[Calendar.SATURDAY]);
        info.setSun_check(f[Calendar.SUNDAY]);
        return info;
    }

    @Test
    public void todaysWeekdayFlagDecides() {
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        assertFalse(YumTimeUtil.isClockInRequiredToday(ruleOffOn(today)));
        assertTrue(YumTimeUtil.isClockInRequiredToday(ruleOffOn(today == Calendar.SATURDAY ? Calendar.SUNDAY : today + 1)));
        assertFalse(YumTimeUtil.isClockInRequiredToday(null));
    }
}
