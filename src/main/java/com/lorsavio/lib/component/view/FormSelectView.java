/*
 * Form selection row with a required mark, a label, the selected text and an arrow or icon on the
 * right. A click first goes to a listener set by the caller. If there is none, and setupSelect has
 * configured a data table, it launches SelectInfoActivity. The host must forward onActivityResult
 * to handleActivityResult, which stores the chosen id and shows the chosen name. Read-only mode
 * ignores clicks and hides the arrow.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.activity.SelectInfoActivity;

/**
 * 选择行：标题、所选内容、右侧箭头（或图标）。配置了数据表时点击打开SelectInfoActivity选择
 */
public class FormSelectView extends LinearLayout {

    private TextView requiredView;
    private TextView labelView;
    private TextView contentView;
    private ImageView arrowView;
    private ImageView iconView;
    private View dividerView;

    private boolean readOnly;
    private boolean selectEnabled = true;
    private boolean iconMode;

    /**
     * Launch arguments stored by setupSelect and passed unchanged to SelectInfoActivity.launch.
     */
    private Context selectContext;
    private String tableName;
    private String idKey;
    private String nameKey;
    private String condition;
    /**
     * -1 until setupSelect sets a code; handleActivityResult compares against this value.
     */
    private int requestCode = -1;
    private String selectTitle;
    private boolean isGetDetail;
    private String searchHint;

    /**
     * Id from the last accepted result; null until one arrives, and setContent does not change it.
     */
    private String selectId;

    public FormSelectView(Context context) {
        this(context, null);
    }

    public FormSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.component_form_select_view, this, true);
        requiredView = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        arrowView = findViewById(R.id.item_arrow);
        iconView = findViewById(R.id.item_icon);
        dividerView = findViewById(R.id.item_divider);
        // The internal listener is installed through super, because the override below only stores
        // the caller's listener.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startSelect();
            }
        });
    }

    private OnClickListener outerListener;

    /**
     * 调用方的点击监听优先；没有时按数据表配置打开选择页
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener instead of replacing the internal one, so every click still goes
        // through startSelect and its read-only check.
        this.outerListener = l;
    }

    private void startSelect() {
        // Read-only blocks both the caller's listener and the select screen.
        if (readOnly) {
            return;
        }
        if (outerListener != null) {
            outerListener.onClick(this);
            return;
        }
        // Without table setup, or after disableSelect, a click does nothing unless a caller
        // listener exists.
        if (!selectEnabled || tableName == null || selectContext == null) {
            return;
        }
        SelectInfoActivity.launch(selectContext, tableName, idKey, nameKey, condition, requestCode, selectTitle, isGetDetail, searchHint);
    }

    /**
     * 配置从本地数据表选择，点击后打开SelectInfoActivity，结果在handleActivityResult中回填
     */
    public void setupSelect(Context context, String tableName, String idKey, String nameKey, String condition, int requestCode, String title, boolean isGetDetail, String searchHint) {
        this.selectContext = context;
        this.tableName = tableName;
        this.idKey = idKey;
        this.nameKey = nameKey;
        this.condition = condition;
        this.requestCode = requestCode;
        this.selectTitle = title;
        this.isGetDetail = isGetDetail;
        this.searchHint = searchHint;
    }

    /**
     * Same as setupSelect.
     */
    public void initSelectFromTable(Context context, String tableName, String idKey, String nameKey, String condition, int requestCode, String title, boolean isGetDetail, String searchHint) {
        setupSelect(context, tableName, idKey, nameKey, condition, requestCode, title, isGetDetail, searchHint);
    }

    /**
     * 回填选择结果，返回是否是本控件的请求
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false for other request codes so the caller can try another view.
        if (requestCode != this.requestCode) {
            return false;
        }
        // A cancel keeps the previous id and text but still counts as handled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The id and name are read from the "infoid" and "infoname" extras.
            selectId = data.getStringExtra("infoid");
            setContent(data.getStringExtra("infoname"));
        }
        return true;
    }

    public String getSelectId() {
        return selectId;
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public void setContent(String content) {
        // Null is shown as empty text.
        contentView.setText(content == null ? "" : content);
    }

    public boolean isEmpty() {
        // Checks the displayed text, not selectId, so text set through setContent alone counts as
        // filled.
        return TextUtils.isEmpty(getContent());
    }

    public void setLabel(String label) {
        labelView.setText(label);
        if (!TextUtils.isEmpty(label)) {
            // The default hint is set only with a non-empty label; a later setHint call replaces
            // it.
            contentView.setHint("请选择");
        }
    }

    public void setHint(String hint) {
        contentView.setHint(hint);
    }

    public void setRequired(boolean required) {
        requiredView.setVisibility(required ? VISIBLE : INVISIBLE);
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // The arrow stays hidden in icon mode even when read-only is turned off.
        arrowView.setVisibility(readOnly || iconMode ? GONE : VISIBLE);
    }

    /**
     * 不再打开选择页（仍可由调用方的点击监听处理）
     */
    public void disableSelect() {
        this.selectEnabled = false;
    }

    public void setDividerViewVisible(boolean visible) {
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDividerMargin(int margin) {
        // The cast assumes the divider's parent is a LinearLayout. The margin is in pixels and
        // applies to both sides.
        LayoutParams params = (LayoutParams) dividerView.getLayoutParams();
        params.leftMargin = margin;
        params.rightMargin = margin;
        dividerView.setLayoutParams(params);
    }

    /**
     * 图标模式：右侧箭头换成图标（如选中的对勾）
     */
    public void enableIconMode() {
        // Icon mode is permanent for this view; nothing here turns it off.
        iconMode = true;
        arrowView.setVisibility(GONE);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconView(int resId) {
        iconView.setImageResource(resId);
    }

    public void setIconViewVisible(boolean visible) {
        // INVISIBLE keeps the icon's space, so the text does not shift when the icon is hidden.
        iconView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
