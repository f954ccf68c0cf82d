/*
 * Starts and stops the PushClient service based on the project_enable_mqtt string resource: start
 * and stop are called only when that resource is not exactly "true". startMqtt hands PushClient
 * only AppTag and the debug flag.
 */
package com.lorsavio.lib.net.utils;

import android.content.Context;

import com.lorsavio.lib.net.R;
import com.lorsavio.utils.LogUtil;

import java.util.ArrayList;

import push.client.core.PushClient;

public class MqttMgr
{
    public static void startMqtt(Context context, String debugstr, String ucode, String token, ArrayList<String> tags, String AppTag)
    {
        String bEnableMqtt = context.getString(R.string.project_enable_mqtt);
        if(!("true".equals(bEnableMqtt)))
        {
            PushClient.start(context, AppTag, LogUtil.isDebug);
        }
    }

    public static void stopMqtt(Context context)
    {
        String bEnableMqtt = context.getString(R.string.project_enable_mqtt);
        if(!("true".equals(bEnableMqtt)))
        {
            PushClient.stop(context);
        }
    }
}
