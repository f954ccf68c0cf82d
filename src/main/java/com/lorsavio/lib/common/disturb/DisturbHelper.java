/*
 * Decides from DbEditor settings whether notifications are muted now. The enabled flag must be on,
 * and then the current minute of the day is checked against a start–end window stored as HH:mm
 * text.
 */
package com.lorsavio.lib.common.disturb;

import com.lorsavio.database.util.DbEditor;

import java.util.Calendar;

/**
 * 消息免打扰：开启后在设置的时段内不提醒，时段可跨零点
 */
public class DisturbHelper {
    public static final String KEY_ENABLED = "disturb_enabled";
    public static final String KEY_START = "disturb_start";
    public static final String KEY_END = "disturb_end";
    public static final String DEFAULT_START = "22:00";
    public static final String DEFAULT_END = "08:00";

    /**
     * 当前是否处于免打扰时段
     */
    public static boolean isDoNotDisturb() {
        if (!DbEditor.INSTANCE.getBoolean(KEY_ENABLED, false)) {
            return false;
        }
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        int start = toMinutes(DbEditor.INSTANCE.getString(KEY_START, DEFAULT_START));
        int end = toMinutes(DbEditor.INSTANCE.getString(KEY_END, DEFAULT_END));
        // Start 22:00 (1320) and end 08:00 (480) take the wrap branch below, so 23:30 (1410) and
        // 07:59 (479) are muted and 12:00 is not. The end minute itself is never muted, and equal
        // start and end mute nothing.
        if (start <= end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }

    /**
     * "HH:mm"转为当天的分钟数
     */
    private static int toMinutes(String time) {
        // Stored values must be exactly HH:mm; other text throws from the split indexing or from
        // parseInt.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
