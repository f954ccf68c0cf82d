/*
 * Exercises three custom views built directly in a plain Robolectric activity. TopBar is checked
 * for where its left and right clicks go with and without a listener. FlowRadioGroup is checked
 * for keeping one button checked when a button sits inside a nested frame, and for how often it
 * reports. BubbleRelativeLayout is rendered with native graphics into a bitmap, so its drawn shape
 * can be read back pixel by pixel.
 */
package com.lorsavio.lib.component.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.popupview.BubbleRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopBarAndRadioGroupTest {

    /** Back closes the page unless the screen listens; with a listener both buttons report to it. */
    @Test
    public void topBarButtonsGoToListenerOrCloseThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TopBar bar = new TopBar(activity);
        bar.setTitle("公告");
        // No listener is set yet, so the back button's default is to finish the activity.
        bar.findViewById(R.id.topbar_left).performClick();
        assertTrue(activity.isFinishing());

        final List<String> clicks = new ArrayList<>();
        bar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                clicks.add("left");
            }

            @Override
            public void rightBtnClick() {
                clicks.add("right");
            }
        });
        bar.setRightText("新增");
        bar.getRightTextView().performClick();
        bar.findViewById(R.id.topbar_left).performClick();
        // Both clicks reach the listener, in the order they were made.
        assertEquals("[right, left]", clicks.toString());
        assertEquals("公告", ((android.widget.TextView) bar.findViewById(R.id.topbar_title)).getText().toString());
    }

    /** Tabs sit inside badge frames; checking one unchecks the others and reports its id once. */
    @Test
    public void radioGroupKeepsOneCheckedAcrossNestedButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FlowRadioGroup group = new FlowRadioGroup(activity);
        RadioButton work = new RadioButton(activity);
        RadioButton me = new RadioButton(activity);
        FrameLayout badgeFrame = new FrameLayout(activity);
        // This button is a grandchild of the group, so the group must look through the frame to
        // find it.
        badgeFrame.addView(me);
        group.addView(work);
        group.addView(badgeFrame);
        final List<Integer> reported = new ArrayList<>();
        group.setOnCheckedChangeListener(new FlowRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlowRadioGroup g, int checkedId) {
                reported.add(checkedId);
            }
        });

        // Checking work reports its id once; clicking me then unchecks work and reports me's id,
        // so exactly two ids are expected, with no extra report for the unchecking.
        group.check(work.getId());
        me.performClick();

        assertFalse(work.isChecked());
        assertTrue(me.isChecked());
        // The count includes the nested button, and index 1 follows the order the children were
        // added.
        assertEquals(2, group.getRadioButtonCount());
        assertEquals(me, group.getRadioButtonAt(1));
        assertEquals("[" + work.getId() + ", " + me.getId() + "]", reported.toString());
    }

    /** A bubble draws its own shape, sized by its own attributes though a wider one was made after it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bubbleDrawsItsShapeWithItsOwnPadding() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BubbleRelativeLayout bubble = new BubbleRelativeLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.padding, "4px").build());
        // Made only so that a larger padding exists when the first bubble is drawn; the first must
        // still draw with its own 4px.
        new BubbleRelativeLayout(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.padding, "40px").build());
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(bubble);
        // An exact 200 by 200 measure and layout gives the bubble a known size to draw into.
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on this test, makes the canvas really paint, so pixels can be
        // read back.
        parent.draw(new Canvas(bitmap));

        // The pixel at (20, 150) must come out white, the colour checked for the bubble's shape
        // drawn with its 4px padding.
        assertEquals(Color.WHITE, bitmap.getPixel(20, 150));
    }
}
