/*
 * Shows generic notifications as list rows and runs their click action. The action string is first
 * looked up in a static table of handler class names. A match is instantiated by reflection as a
 * NotifyMsgClickAction and handles the click itself; an action not in the table marks the item
 * read and is then used as an intent action. Items with no action cannot be clicked through, so
 * binding them marks them read at once.
 */
package com.lorsavio.lib.im.ui.view.notifymessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorsavio.lib.common.activity.BaseCommonActivity;
import com.lorsavio.lib.common.converter.NotifyConverter;
import com.lorsavio.lib.common.event.UnreadNumChangeEvent;
import com.lorsavio.lib.im.R;
import com.lorsavio.lib.im.ui.activity.BaseImActivity;
import com.lorsavio.lib.tool.bean.NotificationsInfo;
import com.lorsavio.utils.StringUtil;

import java.util.HashMap;

public class CommonMsgNotifyConverter implements NotifyConverter {
    @Override
    public View getView(BaseCommonActivity context) {
        return LayoutInflater.from(context).inflate(R.layout.item_commonmsg_notifyconverter,null);
    }

    /**
     * Maps each action key to a fully qualified handler class name; a class is loaded only when
     * its notification is clicked.
     */
    private static HashMap<String,String> actionPathMap=new HashMap<>();
    static{
        // btq action
        actionPathMap.put("btq_returnorder_alert","com.lorsavio.legwork.project.btq.notifymsg.BtqReturnOrderAlertMsgClickAction");
        // hzw action
        actionPathMap.put("hzw_startassociate_alert","com.lorsavio.legwork.project.hzw.notifymsg.HzwAssociateAlertMsgClickAction");
    }

    @Override
    public void convert(BaseCommonActivity context, View view, NotificationsInfo info, int pos) {

        TextView titleView = view.findViewById(R.id.work_title);
        TextView contentView = view.findViewById(R.id.work_content);
        TextView timeView = view.findViewById(R.id.work_time);
        View readView=view.findViewById(R.id.message_is_read);

        String content=info.getContent();

        titleView.setText(info.getTitle());
        timeView.setText(info.getCreatetime());

        // Empty content hides the content line instead of leaving a blank gap.
        if(TextUtils.isEmpty(content)){
            contentView.setVisibility(View.GONE);
        }else{
            contentView.setText(info.getContent());
            contentView.setVisibility(View.VISIBLE);
        }

        if(StringUtil.isEmpty(info.getAction())){
            // 没有点击事件可触发，则不显示为未读状态，并且直接标为已读
            if(!info.isIsread()) {
                info.setIsread(true);
                NotificationsInfo.setRead(info.getGuid());
                BaseImActivity.postEvent(new UnreadNumChangeEvent());
            }
            readView.setVisibility(View.INVISIBLE);
        }else{
            boolean isRead=info.isIsread();
            if(isRead){
                readView.setVisibility(View.INVISIBLE);
            }else{
                readView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onItemClick(BaseCommonActivity context, NotificationsInfo info, int pos) {
        try {
            String action = info.getAction();
            if(!StringUtil.isEmpty(action)) {
                // A mapped handler is created fresh on each click through its no-argument
                // constructor, and marking the item read is left to it.
                String actionHandlerPath=actionPathMap.get(action);
                if(actionHandlerPath!=null){
                    NotifyMsgClickAction clickAction=(NotifyMsgClickAction) Class.forName(actionHandlerPath).newInstance();
                    clickAction.doAction(context,info,pos);
                }else {
                    info.setIsread(true);
                    NotificationsInfo.setRead(info.getGuid());
                    BaseImActivity.postEvent(new UnreadNumChangeEvent());
                    // An unmapped action starts an activity by that action name, with the
                    // notification info passed as EXTRA_PUSHPARAM.
                    Intent intent = new Intent(action);
                    intent.putExtra("EXTRA_PUSHPARAM", info.getInfo());
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
