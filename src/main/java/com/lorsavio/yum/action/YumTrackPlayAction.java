/*
 * Menu action that opens the track playback screen, passing the menu item's name as the title and
 * a fixed query type; it starts the activity itself and returns null.
 */
package com.lorsavio.yum.action;

import android.content.Intent;

import com.lorsavio.lib.core.activity.TrackPlayActivity;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

public class YumTrackPlayAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        Intent intent = new Intent(activity, TrackPlayActivity.class);
        intent.putExtra("EXTRA_TITLE", menuItem.getName());
        intent.putExtra("EXTRA_QUERYTYPE", "baisheng_data_auth");
        activity.startActivity(intent);
        return null;
    }
}
