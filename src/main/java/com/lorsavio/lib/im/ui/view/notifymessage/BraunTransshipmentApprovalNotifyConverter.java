/*
 * Turns transshipment-approval notifications into list rows and opens the approval screen when a
 * row is tapped.
 */
package com.lorsavio.lib.im.ui.view.notifymessage;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.tool.bean.NotificationsInfo;

public class BraunTransshipmentApprovalNotifyConverter implements NotifyConverter {
    @Override
    public View getView(BaseCommonActivity context) {
        // The row is inflated without a parent, so the root layout parameters from the XML are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.item_braun_transshipment_approval_list,null);
    }

    @Override
    public void convert(BaseCommonActivity context, View view, NotificationsInfo info,int pos) {

        TextView titleView = view.findViewById(R.id.work_title);
        TextView timeView = view.findViewById(R.id.work_time);
        View readView = view.findViewById(R.id.message_is_read);

        titleView.setText(info.getTitle());
        timeView.setText(info.getCreatetime());
        boolean isRead=info.isIsread();
        // Read items keep the unread dot's space but hide it (INVISIBLE), so rows stay aligned.
        if(isRead){
            readView.setVisibility(View.INVISIBLE);
        }else{
            readView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(BaseCommonActivity context, NotificationsInfo info,int pos) {

        // Opens the screen by implicit action name and passes the notification guid as
        // EXTRA_TRANSSHIPID. Tapping does not mark the item read here.
        Intent i=new Intent("com.lorsavio.legwork.project.braun.activity.BraunApprovalTransshipmentActivity");

        String transshipmentId=info.getGuid();
        i.putExtra("EXTRA_TRANSSHIPID",transshipmentId);
        context.startActivity(i);
    }
}
