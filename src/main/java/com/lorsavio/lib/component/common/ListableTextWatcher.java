/*
 * Routes typing in a list's EditTexts into per-row JSONObjects through a single shared watcher.
 * initEditText tags each EditText with its row and makes the watcher its touch and focus listener.
 * Gaining focus records the row and attaches the watcher as a text listener, and losing focus
 * detaches it. So only the focused field reports edits, and afterTextChanged writes them into the
 * object registered with putJson for the recorded row.
 */
package com.lorsavio.lib.component.common;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;

import java.io.Serializable;

/**
 * Shared watcher for the EditTexts of a list: tracks the position of the touched or focused
 * row and writes its text under {@link #key} into the JSONObject registered for that position.
 */
public class ListableTextWatcher implements TextWatcher, Serializable, View.OnTouchListener, View.OnFocusChangeListener {

    /**
     * Defaults to 0 and changes only in onTouch and onFocusChange.
     */
    private int position;
    private SparseArray<JSONObject> dataMap;
    private String key;
    private OnTextChangedListener listener;
    private static final long serialVersionUID = 6893854737304383640L;

    public interface OnTextChangedListener {
        void onTextChanged(int position, String text);
    }

    private int getPosition() {
        return this.position;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void initEditText(EditText edit, ListableTextWatcher watcher, int position) {
        edit.setTag(R.id.tag_position, position);
        edit.setOnTouchListener(watcher);
        edit.setOnFocusChangeListener(watcher);

        int activePosition = watcher.getPosition();
        // Recycled views are re-bound to new rows, so an EditText shown for a row other than the
        // active one drops focus. That also detaches the watcher through onFocusChange.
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
            // Rows are looked up by their key, so registered rows need not be contiguous; rows
            // with no registered object are skipped.
            if (this.position >= 0) {
                JSONObject jsonObj = this.dataMap.get(this.position);
                if (jsonObj != null) {
                    String text = s.toString();
                    // setKey must be called before any edit. The text is stored as a String,
                    // replacing the previous value under that key.
                    jsonObj.put(this.key, text);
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
                // Unboxing the tag needs the EditText to have gone through initEditText; an
                // untagged view would throw NullPointerException here.
                this.position = (int) editText.getTag(R.id.tag_position);
                // The watcher is attached only while the field is focused, so text set on
                // unfocused rows during binding never reaches the data map.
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
            // A touch-up also records the row. Returning false lets the EditText handle the touch
            // as usual.
            this.position = (int) ((EditText) v).getTag(R.id.tag_position);
        }
        return false;
    }

    /**
     * The map is created on first use. Registering the same position again replaces the earlier
     * object.
     */
    public void putJson(int position, JSONObject jsonObj) {
        if (dataMap == null) {
            dataMap = new SparseArray<>();
        }
        dataMap.put(position, jsonObj);
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(OnTextChangedListener listener) {
        this.listener = listener;
    }
}
