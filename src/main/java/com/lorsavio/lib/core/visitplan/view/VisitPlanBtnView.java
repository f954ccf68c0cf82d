/*
 * Button row that inflates its own layout holding content text, a status badge and a selection
 * indicator. setStatus shows the "in progress" badge over the "planned" one when both flags are
 * set, and setchecked keeps this view and the indicator selected together.
 */
package com.lorsavio.lib.core.visitplan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorsavio.lib.core.R;

public class VisitPlanBtnView extends LinearLayout {

    private TextView contentView;
    private TextView statusView;
    private TextView selectView;
    private boolean planned;

    public VisitPlanBtnView(Context context) {
        this(context, null);
    }

    private void initViews(Context context){
        LayoutInflater.from(context).inflate(R.layout.visitplan_ui_btn_view, this);
        contentView = findViewById(R.id.contentView);
        statusView = findViewById(R.id.statusView);
        selectView = findViewById(R.id.selectView);
    }

    public boolean isChecked(){
        return isSelected();
    }

    public boolean isPlanned(){
        return planned;
    }

    public void setStatus(boolean planning, boolean planned){
        // planned is stored even when planning takes the badge, so isPlanned can be true while the
        // badge shows the other text.
        this.planned = planned;
        if(planning){
            statusView.setText("执行中");
            statusView.setBackgroundResource(R.drawable.common_btn_bg_green);
            statusView.setVisibility(VISIBLE);
        }else if(planned){
            statusView.setText("有计划");
            statusView.setBackgroundResource(R.drawable.common_btn_bg_blue_solid3);
            statusView.setVisibility(VISIBLE);
        }else{
            statusView.setVisibility(GONE);
        }
    }

    public void setContent(String content){
        contentView.setText(content);
    }

    public void setchecked(boolean checked){
        // Selecting selectView too lets its state drawable follow; isChecked reads only this
        // view's own state.
        setSelected(checked);
        selectView.setSelected(checked);
    }

    public VisitPlanBtnView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the child views exist once construction returns.
     */
    public VisitPlanBtnView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
}
