/*
 * Turns a successful query response into a QueryResultInfo keyed by the unique key(s), passes it
 * to the QuerySuccListener, then runs the finish callback and hides loading. With cacheEnabled,
 * each non-null response is saved in DbEditor, and onOffline replays the saved copy through
 * onSucc. The keys must be set before either event, because both the result layout and the cache
 * key depend on them.
 */
package com.lorsavio.lib.net.querymodule.handle;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.querymodule.bean.QueryResultInfo;
import com.lorsavio.lib.tool.mvvm.support.ActivityStatus;
import com.lorsavio.lib.tool.mvvm.support.BaseLiveDataActivity;
import com.lorsavio.net.handle.SuccessCallback;

/**
 * 通用查询数据回调
 */
public class ActivityQueryResultParser extends BaseLiveDataActivity  implements QueryKeyHolder{

    /**
     * Takes precedence over uniqueKeys: when non-null, the whole raw response is stored under it
     * without parsing.
     */
    private String uniqueKey;
    /**
     * Read only while uniqueKey is null; each entry names a top-level field of the JSON response.
     */
    private String[] uniqueKeys;
    private QuerySuccListener listener;
    /** 为true时保存成功结果，离线时以上次结果回调 */
    private boolean cacheEnabled;

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /** 查询未成功（失败、超时、中断、离线）时运行 */
    public void setQueryFailRunnable(Runnable runnable) {
        setUnSuccListener(runnable);
    }

    private String cacheKey() {
        // E.g. uniqueKeys {"a","b"} gives query_cache_a,b, and a set uniqueKey wins over the
        // array; with neither set the key is just query_cache_.
        return "query_cache_" + (uniqueKey != null ? uniqueKey : TextUtils.join(",", uniqueKeys != null ? uniqueKeys : new String[0]));
    }

    @Override
    public void onOffline(boolean breaked) {
        // Replaying through onSucc also rewrites the same value to the cache and fires the
        // listener and finish callback as for a live response.
        String cached = cacheEnabled ? DbEditor.INSTANCE.getString(cacheKey(), "") : "";
        if (!TextUtils.isEmpty(cached)) {
            onSucc(cached);
        } else {
            super.onOffline(breaked);
        }
    }

    private void notifyQuerySucc(@NonNull QueryResultInfo queryResultInfo) {
        if (listener != null) {
            listener.doWhenSucc(queryResultInfo);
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
     * Always throws; results are delivered only through setQuerySuccListener.
     */
    @Override
    @Deprecated
    public void setSuccListener(@NonNull SuccessCallback runnable) {
        // don't use it
        throw new RuntimeException("NetQueryResultParser should not use" +
                " setSuccListener method,try to use setQuerySuccListener");
    }

    public void setQuerySuccListener(QuerySuccListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucc(String result) {
        if (cacheEnabled && result != null) {
            DbEditor.INSTANCE.putPromptly(cacheKey(), result);
        }
        QueryResultInfo resultInfo = new QueryResultInfo();
        try {
            if (uniqueKey != null) {
                resultInfo.setUniqueKey(uniqueKey);
                resultInfo.putResult(uniqueKey, result);
            } else {
                JSONObject resultJson = JSON.parseObject(result);
                if (resultJson != null && uniqueKeys != null && uniqueKeys.length > 0) {
                    for(String uk: uniqueKeys){
                        resultInfo.setUniqueKey(uk);
                        resultInfo.putResult(uk,resultJson.getString(uk));
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is only printed; the listener still receives the partly or wholly
            // empty result.
            e.printStackTrace();
        }
        notifyQuerySucc(resultInfo);
        if (finishCallback != null) {
            finishCallback.run();
        }
        if (!keepAlive) {
            MutableLiveData<ActivityStatus> liveData = statusLiveData;
            if (liveData != null) {
                liveData.setValue(new ActivityStatus(ActivityStatus.DISMISS_LOADING));
            }
        }
    }


}
