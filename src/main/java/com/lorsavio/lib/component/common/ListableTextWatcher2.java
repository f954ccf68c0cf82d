/*
 * Shares one TextWatcher across a list's EditTexts and hands each edit to a TextReceiver
 * registered per row. initEditText tags each field with its row and installs the watcher as touch
 * and focus listener. Focus gain records the row and attaches the text listener, and focus loss
 * removes it. afterTextChanged passes the focused row's text to its receiver, then to the optional
 * listener.
 */
package com.lorsavio.lib.component.common;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorsavio.lib.component.R;

import java.io.Serializable;

public class ListableTextWatcher2 implements TextWatcher, Serializable, View.OnTouchListener, View.OnFocusChangeListener {
    private static final long serialVersionUID = 6893854737304383640L;

    /**
     * Defaults to 0. It is set only by touch-up or focus gain from the tag stored by initEditText.
     */
    private int position;
    private SparseArray<TextReceiver> dataMap;
    private OnTextChangedListener listener;

    public interface OnTextChangedListener {
        void onTextChanged(int position, String text);
    }

    private int getPosition() {
        return this.position;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void initEditText(EditText edit, ListableTextWatcher2 watcher, int position) {
        edit.setTag(R.id.tag_position, position);
        edit.setOnTouchListener(watcher);
        edit.setOnFocusChangeListener(watcher);

        int activePosition = watcher.getPosition();
        // A recycled field bound to any row but the active one loses focus, which also removes the
        // text listener.
        if (activePosition == -1 || position != activePosition) {
            edit.clearFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (this.dataMap != null) {
            // Only rows with a registered receiver are served; rows need not be contiguous.
            if (this.position >= 0 && this.dataMap.indexOfKey(this.position) >= 0) {
                TextReceiver receiver = this.dataMap.get(this.position);
                if (receiver != null) {
                    String text = s.toString();
                    // The receiver gets the full current text, not the changed part.
                    receiver.accept(text);
                    if (listener != null) {
                        listener.onTextChanged(position, text);
                    }
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof EditText) {
            EditText editText = (EditText) v;

            if (hasFocus) {
                // The tag must come from initEditText; without it, unboxing throws
                // NullPointerException.
                this.position = (int) editText.getTag(R.id.tag_position);
                editText.addTextChangedListener(this);
            } else {
                editText.removeTextChangedListener(this);
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_UP && v instanceof EditText) {
            this.position = (int) ((EditText) v).getTag(R.id.tag_position);
        }
        return false;
    }

    /**
     * The map is created lazily, and a repeated position replaces the earlier receiver.
     */
    public void putData(int position, TextReceiver receiver) {
        if (dataMap == null) {
            dataMap = new SparseArray<>();
        }
        dataMap.put(position, receiver);
    }

    public void setListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
}
