/*
 * Maps a voice clip's length in seconds to a bubble width in pixels, growing linearly in dp before
 * the density conversion.
 */
package com.lorsavio.lib.im.utils;

import android.content.Context;

import com.lorsavio.utils.DensityUtil;

/**
 * 语音气泡的宽度随时长增加：1秒为最短 60dp，60秒及以上为最长 200dp
 */
public class VoiceUtils {
    private static final int MIN_WIDTH_DP = 60;
    private static final int MAX_WIDTH_DP = 200;
    private static final int MAX_SECONDS = 60;

    public static int getVoiceBubbleWidth(Context context, int seconds) {
        // Out-of-range input is clamped: 0 or negative counts as 1 s (60 dp), 90 counts as 60 s
        // (200 dp).
        int s = Math.max(1, Math.min(seconds, MAX_SECONDS));
        // For 30 s: 60 + 140*29/59 ≈ 128.8 dp.
        float dp = MIN_WIDTH_DP + (MAX_WIDTH_DP - MIN_WIDTH_DP) * (s - 1) / (float) (MAX_SECONDS - 1);
        return DensityUtil.dip2px(context, dp);
    }
}
