// Stand-in for PatternLocker's linked-line style (library not served): draws the line through the hit cells and on to
// the finger.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;

import java.util.List;

public interface ILockerLinkedLineView {
    void draw(Canvas canvas, List<Integer> hitIndexList, List<CellBean> cellBeanList, float endX, float endY, boolean isError);
}
