/*
 * Uploads accumulated app run time. It sums the statis_run_duration rows per opdate and tags each
 * daily total with the user's name, id, mobile number and a fresh guid. It then sends the whole
 * array in one insert_multi request. The table is emptied only from the success handler, so after
 * a failed upload the rows are still there for a later call.
 */
package com.lorsavio.lib.common.util;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.RunDuration;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessHandler;
import com.lorsavio.utils.StringUtil;

import java.util.List;

public class Util4DurationTimes {
    public static void uploadDurations(Context context) {
        // One RunDuration per distinct opdate, e.g. rows of 30 and 45 on the same day become one
        // entry with duration 75; an empty table sends no request at all.
        List<RunDuration> durations = DatabaseUtil.queryList(RunDuration.class, "select sum(duration) duration,opdate from statis_run_duration group by opdate", null);
        if (!durations.isEmpty()) {
            // Missing user fields default to empty strings, so the payload never carries null for
            // them.
            String userName = DbEditor.INSTANCE.getString("userName", "");
            String userID = DbEditor.INSTANCE.getString("userGuid", "");
            String mobile = DbEditor.INSTANCE.getString("mobile", "");
            JSONArray args = new JSONArray();
            try {
                for (int i = 0; i < durations.size(); i++) {
                    JSONObject durationInfo = new JSONObject();
                    durationInfo.put("guid", StringUtil.generateGuid());
                    durationInfo.put("emp_name", userName);
                    durationInfo.put("emp_guid", userID);
                    durationInfo.put("duration", durations.get(i).getDuration());
                    durationInfo.put("opdate", durations.get(i).getOpdate());
                    durationInfo.put("mobile", mobile);
                    args.add(durationInfo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            NetResultParser parser = new NetResultParser(context);
            parser.setSuccessHandler(new SuccessHandler() {
                @Override
                public void doWhenSucc(String result) {
                    DatabaseUtil.clearTable("statis_run_duration");
                }
            });
            NetWorkMgr.INSTANCE.insert_multi("mobi2", "ONLINE_TIME_INFO", args,
                    null, null, parser, null);
        }
    }
}
