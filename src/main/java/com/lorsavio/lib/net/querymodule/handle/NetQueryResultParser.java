/*
 * Splits results by key the same way as the activity variant, but on top of NetResultParser. After
 * the QuerySuccListener gets the QueryResultInfo, the complete runnable runs, and the progress
 * dialog for the stored context is dismissed unless keepLoading is set. There is no offline cache
 * here.
 */
package com.lorsavio.lib.net.querymodule.handle;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;

/**
 * 通用查询数据回调
 */
public class NetQueryResultParser extends NetResultParser implements QueryKeyHolder {

    private String uniqueKey;
    private String[] uniqueKeys;
    private QuerySuccListener querySuccListener;

    public NetQueryResultParser(Context context) {
        super(context);
    }

    private void notifyQuerySucc(@NonNull QueryResultInfo queryResultInfo) {
        if (querySuccListener != null) {
            querySuccListener.doWhenSucc(queryResultInfo);
        }
    }

    @Override
    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    @Override
    public void setUniqueKeys(String... uniqueKeys) {
        this.uniqueKeys = uniqueKeys;
    }


    /**
     * Always throws, so the base success callback can't be used; register a QuerySuccListener
     * instead.
     */
    @Override
    @Deprecated
    public void setSuccessCallback(SuccessCallback callback) {
        // don't use it
        throw new RuntimeException("NetQueryResultParser should not use" +
                " setSuccListener method,try to use setQuerySuccListener");
    }

    @Override
    public void onSucc(String result) {
        QueryResultInfo resultInfo = new QueryResultInfo();
        try {
            // A single key stores the raw string unparsed; only the multi-key path needs the
            // response to be a JSON object.
            if (uniqueKey != null) {
                resultInfo.setUniqueKey(uniqueKey);
                resultInfo.putResult(uniqueKey, result);
            } else {
                JSONObject resultJson = JSON.parseObject(result);
                if (resultJson != null && uniqueKeys != null && uniqueKeys.length > 0) {
                    for(String uk: uniqueKeys){
                        resultInfo.setUniqueKey(uk);
                        // getString yields null for a key absent from the JSON, so keys {"a","b"}
                        // against {"a":1} store "1" and null.
                        resultInfo.putResult(uk,resultJson.getString(uk));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only printed, and the listener is still notified with whatever was filled
            // before the failure.
            e.printStackTrace();
        }
        notifyQuerySucc(resultInfo);
        if (completeRunnable != null) {
            completeRunnable.run();
        }
        if (!keepLoading) {
            AbstractBasicActivity.dismissProgressDialog(context);
        }
    }

    public void setQuerySuccListener(QuerySuccListener resultListener) {
        this.querySuccListener = resultListener;
    }


}
