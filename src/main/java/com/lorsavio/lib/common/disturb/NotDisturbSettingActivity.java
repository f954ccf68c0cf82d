/*
 * Screen that edits the three DisturbHelper settings in DbEditor: a switch for the enabled flag
 * and two tappable labels that open a time picker for the start and end. Each change is written at
 * once and calls setResult(RESULT_OK), so a caller that started the screen through launch can tell
 * that settings changed. The time panel shows only while the switch is on.
 */
package com.lorsavio.lib.common.disturb;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;

import java.util.Locale;

/**
 * 消息免打扰设置：开关和免打扰时段，修改后立即保存
 */
public class NotDisturbSettingActivity extends BaseActivity {
    private TextView startView;
    private TextView endView;
    private View timePanel;

    /**
     * Started for a result; the title travels as the EXTRA_TITLE extra.
     */
    public static void launch(Activity activity, String title, int requestCode) {
        Intent intent = new Intent(activity, NotDisturbSettingActivity.class);
        intent.putExtra("EXTRA_TITLE", title);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the picker preset to the stored time, or to def when none is stored, in 24-hour mode
     * (the final true); on confirm it saves the new time under key and shows it in view.
     */
    private void pickTime(final String key, String def, final TextView view) {
        String[] parts = DbEditor.INSTANCE.getString(key, def).split(":");
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
                // Zero-padded, so 7:05 becomes "07:05", the format DisturbHelper.toMinutes parses;
                // the fixed locale keeps the digits ASCII for parseInt.
                String time = String.format(Locale.CHINA, "%02d:%02d", hourOfDay, minute);
                DbEditor.INSTANCE.putPromptly(key, time);
                view.setText(time);
                setResult(RESULT_OK);
            }
        }, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), true).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_disturb_setting);
        TopBar topBar = findViewById(R.id.panel_top);
        CheckBox switchView = findViewById(R.id.disturb_switch);
        timePanel = findViewById(R.id.disturb_time_panel);
        startView = findViewById(R.id.disturb_start);
        endView = findViewById(R.id.disturb_end);

        // Falls back to a default heading when title is null.
        topBar.setTitle(title == null ? "消息免打扰设置" : title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                finishSelf();
            }

            @Override
            public void rightBtnClick() {

            }
        });

        // The initial state is applied before the listeners are attached, so setChecked here does
        // not trigger a save or a RESULT_OK.
        boolean enabled = DbEditor.INSTANCE.getBoolean(DisturbHelper.KEY_ENABLED, false);
        switchView.setChecked(enabled);
        timePanel.setVisibility(enabled ? View.VISIBLE : View.GONE);
        startView.setText(DbEditor.INSTANCE.getString(DisturbHelper.KEY_START, DisturbHelper.DEFAULT_START));
        endView.setText(DbEditor.INSTANCE.getString(DisturbHelper.KEY_END, DisturbHelper.DEFAULT_END));

        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching off keeps the stored start and end times and only hides their panel.
                DbEditor.INSTANCE.putPromptly(DisturbHelper.KEY_ENABLED, isChecked);
                timePanel.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                setResult(RESULT_OK);
            }
        });
        // Start and end share pickTime, each with its own key and default.
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(DisturbHelper.KEY_START, DisturbHelper.DEFAULT_START, startView);
            }
        });
        endView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(DisturbHelper.KEY_END, DisturbHelper.DEFAULT_END, endView);
            }
        });
    }
}
