/*
 * Renders each MenuItem as a row with a checkbox, progress bar and status text. The row state
 * comes from the selection set supplied by MenuUpdataActivity, the MenuDataCodeMgr.isMenuUpdating
 * flag and per-guid progress events from MenuUpdataStatusMgr. Tapping a row toggles its guid in
 * the selection set unless an update is running. A completed, fully successful event removes the
 * guid from the selection and clears the item's isneedup flag.
 */
package com.lorsavio.lib.main.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.activity.MenuUpdataActivity;
import com.lorsavio.lib.main.event.MenuUpdataStatusMgr;
import com.lorsavio.lib.main.event.UpdataProgressChangeEvent;
import com.lorsavio.lib.main.menu.MenuDataCodeMgr;
import com.lorsavio.lib.tool.bean.MenuItem;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashSet;
import java.util.List;

public class MenuUpAdapter extends CommonAdapter<MenuItem> {

    private HashSet<String> selectedGuids;

    public MenuUpAdapter(MenuUpdataActivity context, List<MenuItem> mDatas) {
        super(context, R.layout.adapter_menu_updata, mDatas);
        // The set returned by the activity is stored as is, and row taps and completed updates
        // change it in place.
        this.selectedGuids = context.getSelectedGuids();
    }

    @Override
    public void convert(ViewHolder holder, MenuItem menuItem, int position) {
        LinearLayout menuUpItem = (LinearLayout) holder.getView(R.id.menu_up_item);
        final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.up_progress);
        final TextView upText = (TextView) holder.getView(R.id.up_text);
        final CheckBox checkBox = (CheckBox) holder.getView(R.id.check_box);

        holder.setText(R.id.menu_name, menuItem.getName());
        // Guids are compared as strings, so the set holds String.valueOf of each guid.
        String guid = String.valueOf(menuItem.getGuid());
        if (selectedGuids.contains(guid)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        menuUpItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection cannot change while an update runs.
                if (MenuDataCodeMgr.isMenuUpdating) {
                    return;
                }
                if (selectedGuids.contains(guid)) {
                    checkBox.setChecked(false);
                    selectedGuids.remove(guid);
                } else {
                    checkBox.setChecked(true);
                    selectedGuids.add(guid);
                }
            }
        });

        if (menuItem.isIsneedup()) {
            UpdataProgressChangeEvent changeEvent = MenuUpdataStatusMgr.INSTANCE.getProgressEvent(guid);
            if (changeEvent != null) {
                int progress = changeEvent.getProgress();
                int sum = changeEvent.getSum();
                // Progress equal to sum marks the item finished. For example, 10 of 10 reaches
                // here, while 3 of 10 goes to the else branch, showing the bar at 30 percent with
                // the checkbox hidden.
                if (progress == sum) {
                    progressBar.setProgress(progress);
                    progressBar.setMax(sum);

                    progressBar.setVisibility(View.GONE);
                    upText.setVisibility(View.VISIBLE);
                    if (changeEvent.isAllSucc()) {
                        upText.setText("已最新");
                        checkBox.setChecked(false);
                        selectedGuids.remove(guid);
                        checkBox.setVisibility(View.GONE);
                        // Clearing isneedup sends later binds of this item to the plain up-to-date
                        // branch at the end.
                        menuItem.setIsneedup(false);
                    } else {
                        upText.setText("部分数据更新失败");
                        // On partial failure the guid's selection is left unchanged and the
                        // checkbox is shown again, so the row can be selected again.
                        checkBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    upText.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    progressBar.setProgress(progress);
                    progressBar.setMax(sum);
                }
            } else {
                // With no event yet, during an update selected rows read waiting and the rest read
                // has update, with the checkbox hidden. Otherwise the checkbox is shown.
                if (MenuDataCodeMgr.isMenuUpdating) {
                    checkBox.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    if (selectedGuids.contains(guid)) {
                        upText.setText("等待中");
                    } else {
                        upText.setText("有更新");
                    }

                    upText.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    upText.setText("有更新");
                    upText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            progressBar.setVisibility(View.GONE);
            upText.setText("已最新");
            upText.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
        }
    }
}
