/*
 * Layout that paints a speech-bubble background behind its children: a rounded rectangle inset by
 * padding, plus a triangular leg on one side. The constructor reads sizes and colors from XML
 * once, sets up both paints and builds the leg path. onDraw rebuilds the bubble path each frame
 * and fills it with a shadowed paint. It then draws a slightly shrunken white copy over it, so a
 * thin rim of the first fill shows as the border.
 */
package com.lorsavio.lib.component.view.popupview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lorsavio.lib.component.R;

/**
 * 气泡弹窗
 */
public class BubbleRelativeLayout extends RelativeLayout
{
    /**
     * Side the leg sits on. NONE has no case of its own in computeLegMatrix, so it falls to the
     * default and is placed like LEFT.
     */
    public enum BubbleLegOrientation
    {
        TOP,
        LEFT,
        RIGHT,
        BOTTOM,
        NONE
    }

    /**
     * Built in initAttributes as a copy of fillPaint, so it shares the fill style, corner effect
     * and width, but not the shadow added afterwards.
     */
    private Paint strokePaint = null;
    private final Path bubblePath = new Path();
    /**
     * Built once with its tip at the origin; computeLegMatrix moves and rotates it on each draw.
     */
    private final Path legPath = new Path();
    private final Paint fillPaint = new Paint(Paint.DITHER_FLAG);

    // 控制弹窗与指示点之间的间距值
    public int padding = 30;
    // 控制弹窗底边指向标卡中线的位置
    public int halfBaseOfLeg = 30;
    // 气泡描边
    public float strokeWidth = 2.0f;
    // 气泡边角
    public float cornerRadius = 8.0f;
    // 气泡阴影颜色
    public int shadowColor = Color.argb(100, 0, 0, 0);

    // 弹窗偏移
    public float legOffset = (padding + halfBaseOfLeg);
    private float minOffset = 0.75f;
    private BubbleLegOrientation legOrientation = BubbleLegOrientation.LEFT;

    public BubbleRelativeLayout(Context context)
    {
        this(context, null);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BubbleRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // ViewGroups skip onDraw by default; clearing this flag lets the bubble be painted.
        setWillNotDraw(false);

        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (attrs != null)
        {
            // set values from XML definition
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.bubble);

            try
            {
                padding = a.getDimensionPixelSize(R.styleable.bubble_padding, padding);
                shadowColor = a.getInt(R.styleable.bubble_shadowColor, shadowColor);
                halfBaseOfLeg = a.getDimensionPixelSize(R.styleable.bubble_halfBaseOfLeg, halfBaseOfLeg);
                // Recomputed after padding and halfBaseOfLeg are read, so the leg offset follows
                // the XML values rather than the field defaults.
                legOffset = (padding + halfBaseOfLeg);

                strokeWidth = a.getFloat(R.styleable.bubble_bubbleStrokeWidth, strokeWidth);
                cornerRadius = a.getFloat(R.styleable.bubble_bubbleCornerRadius, cornerRadius);
            }
            finally
            {
                if (a != null)
                    a.recycle();
            }
        }

        fillPaint.setColor(shadowColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeCap(Paint.Cap.BUTT);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStrokeJoin(Paint.Join.MITER);
        fillPaint.setPathEffect(new CornerPathEffect(cornerRadius));
        // Before API 28, hardware rendering draws shadow layers only for text, so a software layer
        // is used to get the shape's shadow.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, fillPaint);

        strokePaint = new Paint(fillPaint);
        strokePaint.setColor(Color.WHITE);
        // Both ends of the gradient use the same color, so this paint draws solid white.
        strokePaint.setShader(new LinearGradient(1f * 100, 0, 1f * 100, 1f * 200, strokePaint.getColor(), strokePaint.getColor(), Shader.TileMode.CLAMP));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
            setLayerType(View.LAYER_TYPE_SOFTWARE, strokePaint);

        // The shadow is added only after strokePaint was copied, so only the fill casts a shadow.
        fillPaint.setShadowLayer(2.0f, 2.0f, 5, shadowColor);

        // The leg is sized from padding once, here; later changes to padding do not rebuild it.
        buildLegPath();

        setPadding(padding, padding, padding, padding);
    }

    // 计算气泡箭头的位移与旋转
    private Matrix computeLegMatrix(float width, float height)
    {
        // With the default legOffset of 60 and a height of 200, localLegOffset is max(0.75, 60) =
        // 60 and clampedLegOffset is min(60, 200 - 60) = 60, so a LEFT leg's tip sits at (0, 60).
        float localLegOffset = Math.max(minOffset, legOffset);
        float clampedLegOffset = Math.min(localLegOffset, height - legOffset);

        final Matrix matrix = new Matrix();

        float newLegOffsetX = 0;
        float newLegOffsetY = 0;

        switch (legOrientation)
        {
            case LEFT:
            default:
                newLegOffsetY = clampedLegOffset;
                break;

            case RIGHT:
                newLegOffsetX = width;
                newLegOffsetY = clampedLegOffset;
                matrix.postRotate(180);
                break;

            case TOP:
                newLegOffsetX = localLegOffset;
                newLegOffsetX = Math.min(newLegOffsetX, (width - legOffset));
                matrix.postRotate(90);
                break;

            case BOTTOM:
                newLegOffsetX = localLegOffset;
                newLegOffsetX = Math.min(newLegOffsetX, (width - legOffset));
                newLegOffsetY = height;
                matrix.postRotate(270);
                break;
        }

        // Rotation is applied before translation, so the leg turns about its tip at the origin,
        // and the tip is then moved to the chosen edge.
        matrix.postTranslate(newLegOffsetX, newLegOffsetY);
        return matrix;
    }

    private void buildLegPath()
    {
        // Triangle with its tip at the origin and its base at x = 1.5 * padding. With padding 30,
        // the base sits at x = 45 and runs from y = -20 to y = 20.
        legPath.moveTo(0, 0);
        legPath.lineTo(padding * 1.5f, padding / -1.5f);
        legPath.lineTo(padding * 1.5f, padding / 1.5f);
        legPath.close();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    // 绘制自定义气泡
    @Override
    protected void onDraw(Canvas canvas)
    {
        final float width = canvas.getWidth();
        final float height = canvas.getHeight();

        bubblePath.rewind();
        RectF rect = new RectF(padding, padding, width - padding, height - padding);
        bubblePath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        bubblePath.addPath(legPath, computeLegMatrix(width, height));

        canvas.drawPath(bubblePath, fillPaint);

        // Both paints fill. Scaling about the center shrinks the white copy by strokeWidth
        // overall: with a width of 400 and strokeWidth 2 the factor is 0.995, so about one pixel
        // of the shadow-colored fill shows on each side as the border.
        float xscale = (width - strokeWidth) / width;
        float yscale = (height - strokeWidth) / height;
        canvas.scale(xscale, yscale, width / 2.0f, height / 2.0f);
        canvas.drawPath(bubblePath, strokePaint);
    }
}
