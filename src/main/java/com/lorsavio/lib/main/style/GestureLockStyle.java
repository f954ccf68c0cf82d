/*
 * Draws the pattern lock's connecting line as one stroked path through the hit cells in the order
 * of hitIndexList, reusing a single Paint for every frame.
 */
package com.lorsavio.lib.main.style;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.ihsg.patternlocker.CellBean;
import com.github.ihsg.patternlocker.ILockerLinkedLineView;

import java.util.List;

/**
 * 手势锁的连线样式：按点亮顺序连接各个点，最后连到手指所在位置，出错时显示红色
 */
public class GestureLockStyle implements ILockerLinkedLineView {
    private final Paint paint;

    public GestureLockStyle() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    @Override
    public void draw(Canvas canvas, List<Integer> hitIndexList, List<CellBean> cellBeanList, float endX, float endY, boolean isError) {
        if (hitIndexList == null || hitIndexList.isEmpty()) {
            return;
        }
        // Opaque red when isError is true, opaque blue otherwise.
        paint.setColor(isError ? 0xfff44336 : 0xff1e88e5);
        Path path = new Path();
        boolean first = true;
        for (Integer index : hitIndexList) {
            // Each entry is used as a position in cellBeanList, so it must be a valid index there.
            CellBean cell = cellBeanList.get(index);
            if (first) {
                path.moveTo(cell.x, cell.y);
                first = false;
            } else {
                path.lineTo(cell.x, cell.y);
            }
        }
        // A finger position of (0,0), or non-positive on both axes, counts as no trailing point,
        // so the line ends at the last hit cell.
        if (endX > 0 || endY > 0) {
            path.lineTo(endX, endY);
        }
        canvas.drawPath(path, paint);
    }
}
