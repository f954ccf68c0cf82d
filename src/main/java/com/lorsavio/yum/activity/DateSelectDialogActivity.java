/*
 * Shows a date-only picker wheel as soon as the screen is created. Choosing a date puts it,
 * formatted as "yyyy-MM-dd", under "selectDate" in the result with RESULT_OK and finishes.
 * Dismissing the picker also finishes the screen, and without a choice no result is set.
 */
package com.lorsavio.yum.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.yum.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSelectDialogActivity extends BaseActivity {

    /**
     * Builds a new picker on each call. On selection the date goes into the launching intent
     * itself, so any extras the caller sent come back in the result along with "selectDate".
     */
    private void showDatePicker(){
        TimePickerBuilder pvTime = new TimePickerBuilder(this,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Intent intent = getIntent();
                        intent.putExtra("selectDate",sdf.format(date));
                        setResult(Activity.RESULT_OK, intent);
                        finish();

                    }
                });

        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确定");
        pvTime.setTitleText("选择生日");
        // Cyclic wheels wrap around, so scrolling past the last month or day returns to the first.
        pvTime.isCyclic(true);
        pvTime.isDialog(false);
        pvTime.setTitleColor(0xFF242733);
        pvTime.setSubmitColor(0xFF375FFF);
        pvTime.setCancelColor(0xFF242733);
        pvTime.setBgColor(0xFFFFFFFF);
        pvTime.setContentTextSize(15);
        pvTime.setLineSpacingMultiplier(48.0F);
        pvTime.setTitleBgColor(0xFFFFFFFF);
        // The flags follow the picker's order of year, month, day, hour, minute, second, so only
        // the three date wheels are shown.
        boolean[] type = new boolean[]{true, true, true, false, false, false};
        pvTime.setType(type);

        final BasePickerView dlg = pvTime.build();
        dlg.show();
        // Set after show. Any dismissal, including cancel, closes this screen; a selection has
        // already called finish, and the second call does no further harm.
        dlg.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                // 选择界面消失后关闭当前界面
                finish();
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_select_dialog);
        showDatePicker();
    }
}
