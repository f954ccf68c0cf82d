/*
 * Pairs two FormDateView pickers from one layout as a start/end range. Each side's selection
 * listener keeps the range ordered: a start later than the current end moves the end to it, and an
 * end earlier than the start moves the start. Other setters pass the same value to both sides,
 * while setContents and setLabels take one value each.
 */
package com.lorsavio.form.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorsavio.form.R;

import java.util.Date;

/**
 * 表单组件：日期范围视图
 */
public class FormDateQuantumView extends LinearLayout {

    private FormDateView startView;
    private FormDateView endView;

    private Context context;

    public FormDateQuantumView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // With a non-null root and no attach flag, the inflated views are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.form_date_quantum_layout, this);
        startView = findViewById(R.id.panel_start);
        endView = findViewById(R.id.panel_end);
        startView.setListener(new FormDateView.OnDateSelectListener(){

            @Override
            public void onDateSelect(Date date, String format) {
                Date endDate = endView.getDate();
                // No adjustment until an end date exists. With the end on the 10th, picking the
                // 12th as start moves the end to the 12th; picking the 8th leaves it.
                if (endDate != null) {
                    if (date.after(endDate)) {
                        endView.setDate(date);
                    }
                }

            }
        });

        endView.setListener(new FormDateView.OnDateSelectListener(){

            @Override
            public void onDateSelect(Date date, String format) {
                Date startDate = startView.getDate();
                if (startDate != null) {
                    // With the start on the 10th, picking the 8th as end moves the start to the
                    // 8th, giving a range of one date.
                    if (date.before(startDate)) {
                        startView.setDate(date);
                    }
                }

            }
        });
    }

    /**
     * 设置显示内容
     * @param startContent
     * @param endContent
     */
    public void setContents(String startContent, String endContent){
        startView.setContent(startContent);
        endView.setContent(endContent);
    }

    /**
     * 设置标签
     * @param startLabel
     * @param endLabel
     */
    public void setLabels(String startLabel, String endLabel){
        startView.setLabel(startLabel);
        endView.setLabel(endLabel);
    }

    /**
     * 获取日期格式化后的结束时间
     * @return
     */
    public String getFormatEndDate(){
        return endView.getDateStr();
    }

    /**
     * 获取日期格式化后的开始时间
     * @return
     */
    public String getFormatStartDate(){
        return startView.getDateStr();
    }

    /**
     * 设置日期字符串
     * @param dateStr
     */
    public void setDateStr(String dateStr){
        // The same string goes to both sides.
        startView.setDateStr(dateStr);
        endView.setDateStr(dateStr);
    }

    /**
     * 设置最大时间限制
     * @param maxTimeMills
     */
    public void setMaxTimeMills(long maxTimeMills){
        // One limit for both sides; start-before-end order comes only from the listeners above.
        startView.setMaxTimeMills(maxTimeMills);
        endView.setMaxTimeMills(maxTimeMills);
    }

    /**
     * 设置最小时间限制
     * @param minTimeMills
     */
    public void setMinTimeMills(long minTimeMills){
        startView.setMinTimeMills(minTimeMills);
        endView.setMinTimeMills(minTimeMills);
    }

    /**
     * Applies to both sides together.
     */
    public void setReadOnly(boolean readOnly){
        startView.setReadOnly(readOnly);
        endView.setReadOnly(readOnly);
    }

    /**
     * 设置是否必填
     * @param required
     */
    public void setRequired(boolean required){
        // Both sides show the same required state.
        startView.setRequired(required);
        endView.setRequired(required);
    }

    /**
     * 设置提交类型
     * @param submitType
     */
    public void setSubmitType(FormDateView.Type submitType){
        // Both sides share one submit type, so start and end are returned in the same form.
        startView.setSubmitType(submitType);
        endView.setSubmitType(submitType);
    }

    /**
     * 设置选择器类型
     * @param pickerType
     */
    public void setType(FormDateView.Type pickerType){
        // Both pickers use the same type, so both dates are chosen at the same granularity.
        startView.setType(pickerType);
        endView.setType(pickerType);
    }
}
