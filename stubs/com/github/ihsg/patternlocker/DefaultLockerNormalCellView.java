// Stand-in for PatternLocker's cell style (library not served): draws a cell as a ring, filled once hit, in the normal
// colour or, while the pattern is shown as wrong, in the error colour.
package com.github.ihsg.patternlocker;

import android.graphics.Canvas;
import android.graphics.Paint;

public class DefaultLockerNormalCellView {
    private int normalColor = 0xFF2196F3;
    private int errorColor = 0xFFF44336;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DefaultLockerNormalCellView setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        return this;
    }

    public DefaultLockerNormalCellView setErrorColor(int errorColor) {
        this.errorColor = errorColor;
        return this;
    }

    public void draw(Canvas canvas, CellBean cell, boolean isError) {
        paint.setColor(cell.isHit && isError ? errorColor : normalColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell.radius / 12);
        canvas.drawCircle(cell.x, cell.y, cell.radius, paint);
        if (cell.isHit) {
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cell.x, cell.y, cell.radius / 3, paint);
        }
    }

    int lineColor(boolean isError) {
        return isError ? errorColor : normalColor;
    }
}
