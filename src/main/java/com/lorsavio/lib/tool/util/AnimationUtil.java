/*
 * Builds reusable view animations.
 */
package com.lorsavio.lib.tool.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具
 */
public class AnimationUtil {

    /**
     * 绕中心匀速无限旋转（刷新/加载图标）
     */
    public static RotateAnimation getRotateAnimation() {
        // Pivots are relative to the view, 0.5 on each axis, so it spins about its own centre.
        RotateAnimation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second; the linear interpolator keeps the speed constant.
        animation.setDuration(1000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        // Keeps the final angle if the animation is stopped.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Alias returning a new instance each call.
     */
    public static RotateAnimation createRotateAnimation() {
        return getRotateAnimation();
    }
}
