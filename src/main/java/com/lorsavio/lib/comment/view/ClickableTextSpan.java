/*
 * Span that forwards taps on its text range to a NoDoubleClickListener and draws that text in a
 * fixed opaque blue with no underline.
 */
package com.lorsavio.lib.comment.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lorsavio.base.click.NoDoubleClickListener;

/**
 * 文本中可点击的一段，蓝色无下划线
 */
public class ClickableTextSpan extends ClickableSpan {
    private NoDoubleClickListener listener;

    public ClickableTextSpan(NoDoubleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span still looks clickable but does nothing when tapped.
        if (listener != null) {
            listener.onClick(widget);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF157EFB);
        ds.setUnderlineText(false);
    }
}
