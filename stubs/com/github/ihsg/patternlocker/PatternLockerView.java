// Stand-in for PatternLocker's PatternLockerView (library not served): a 3 x 3 grid of cells; dragging a finger over it
// hits cells and reports the pattern (cell ids in order) to the OnPatternChangeListener; updateStatus marks it wrong or
// right; the drawn pattern is cleared on the next touch, a second after it is finished, or by clearHitState.
package com.github.ihsg.patternlocker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PatternLockerView extends View {
    private static final long CLEAR_DELAY_MS = 1000;
    private final List<CellBean> cells = new ArrayList<>();
    private final List<Integer> hitIndexList = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DefaultLockerNormalCellView cellView = new DefaultLockerNormalCellView();
    private ILockerLinkedLineView linkedLineView;
    private OnPatternChangeListener listener;
    private boolean isError;
    private float endX;
    private float endY;
    private final Runnable clearTask = new Runnable() {
        @Override
        public void run() {
            clearHitState();
        }
    };

    public PatternLockerView(Context context) {
        this(context, null);
    }

    public PatternLockerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPatternChangedListener(OnPatternChangeListener listener) {
        this.listener = listener;
    }

    /**
     * This takes only the concrete default style, and that one style also draws the hit cells and,
     * when no line style is set, gives the line colour. The library instead takes a cell-style
     * interface and keeps a separate style for hit cells.
     */
    public void setNormalCellView(DefaultLockerNormalCellView cellView) {
        this.cellView = cellView;
        invalidate();
    }

    public void setLinkedLineView(ILockerLinkedLineView linkedLineView) {
        this.linkedLineView = linkedLineView;
        invalidate();
    }

    /** Shows the drawn pattern as wrong (true) or right (false). */
    public void updateStatus(boolean isError) {
        this.isError = isError;
        invalidate();
    }

    public void clearHitState() {
        removeCallbacks(clearTask);
        boolean hadPattern = !hitIndexList.isEmpty();
        hitIndexList.clear();
        for (CellBean cell : cells) {
            cell.isHit = false;
        }
        isError = false;
        invalidate();
        if (hadPattern && listener != null) {
            listener.onClear(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cells.clear();
        float side = Math.min(w, h) / 3f;
        float left = (w - side * 3) / 2;
        float top = (h - side * 3) / 2;
        for (int i = 0; i < 9; i++) {
            cells.add(new CellBean(i, left + side * (i % 3 + 0.5f), top + side * (i / 3 + 0.5f), side / 3));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cells.isEmpty()) {
            return false;
        }
        endX = event.getX();
        endY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearHitState();
                if (listener != null) {
                    listener.onStart(this);
                }
                hit(endX, endY);
                break;
            case MotionEvent.ACTION_MOVE:
                hit(endX, endY);
                break;
            case MotionEvent.ACTION_UP:
                hit(endX, endY);
                if (!hitIndexList.isEmpty()) {
                    if (listener != null) {
                        listener.onComplete(this, new ArrayList<>(hitIndexList));
                    }
                    // The pattern is always cleared after this fixed second. Nothing here turns
                    // that off or changes the delay, unlike the library's auto-clean and freeze
                    // settings.
                    postDelayed(clearTask, CLEAR_DELAY_MS);
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void hit(float x, float y) {
        for (CellBean cell : cells) {
            if (!cell.isHit && cell.contains(x, y)) {
                cell.isHit = true;
                hitIndexList.add(cell.id);
                if (listener != null) {
                    listener.onChange(this, new ArrayList<>(hitIndexList));
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hitIndexList.isEmpty()) {
            if (linkedLineView != null) {
                linkedLineView.draw(canvas, hitIndexList, cells, endX, endY, isError);
            } else {
                linePaint.setColor(cellView.lineColor(isError));
                for (int i = 1; i < hitIndexList.size(); i++) {
                    CellBean a = cells.get(hitIndexList.get(i - 1));
                    CellBean b = cells.get(hitIndexList.get(i));
                    canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
                }
            }
        }
        for (CellBean cell : cells) {
            cellView.draw(canvas, cell, isError);
        }
    }
}
