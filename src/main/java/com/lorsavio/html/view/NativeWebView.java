/*
 * Adds a script bridge to CommonWebView. On every finished page it injects a bridge script, and a
 * PluginBridge object is exposed to page scripts under JS_INTERFACE_NAME. A page call to exec
 * arrives off the main thread and is posted to the main looper; execPlugin then looks the plugin
 * up in the JSPluginManager config, checks that the method is exported, gets an instance and runs
 * it with a JSCallback carrying the page's callback id. The view also serves as the plugin's
 * JSContext, and release tears it down once, after which queued calls are dropped.
 */
package com.lorsavio.html.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.html.bean.JSPluginInfo;
import com.lorsavio.html.callback.JSCallback;
import com.lorsavio.html.interfaces.JSContext;
import com.lorsavio.html.interfaces.JSPlugin;

/**
 * 运行js插件的WebView：页面通过注入的iTek.exec调用raw/htmlplugincfg中配置的插件，
 * 结果经JSCallback回传给页面
 */
public class NativeWebView extends CommonWebView implements JSContext {
    /**
     * 页面调用插件的入口对象名
     */
    public static final String JS_INTERFACE_NAME = "__Native__";
    private static final String PLUGIN_SCRIPT = "js/jsplugin_bridge.js";

    private JSPluginManager pluginManager;
    /**
     * Bound to the main looper so queued bridge calls run on the UI thread; it is handed to each
     * JSCallback as well.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private AbstractBasicActivity.ActivityResultListener onActivityResultListener;
    /**
     * 为true时所有页面共用同一个插件实例，否则每个WebView有自己的插件实例
     */
    private boolean initPluginOnce = false;
    /**
     * Set only by release; checked by destroyView, release and queued bridge calls.
     */
    private boolean released = false;

    public NativeWebView(Context context) {
        super(context);
        init();
    }

    public NativeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        pluginManager = new JSPluginManager(getContext());
        addJavascriptInterface(new PluginBridge(), JS_INTERFACE_NAME);
    }

    @Override
    protected void onPageLoaded(String url) {
        // 每个新页面都要重新注入
        JSPluginManager.injectScript(this, PLUGIN_SCRIPT);
        super.onPageLoaded(url);
    }

    /**
     * 执行页面发起的插件调用，在主线程中执行
     */
    private void execPlugin(String pluginName, String method, String params, String callbackId) {
        JSCallback callback = new JSCallback(this, handler);
        callback.setCallbackId(callbackId);
        JSPluginInfo info = pluginManager.getPlugins().get(pluginName);
        // An unknown plugin or a method missing from its exports ends with an error callback, so
        // the page's callback is still answered.
        if (info == null || !info.getExports().containsKey(method)) {
            callback.error("未找到插件方法：" + pluginName + "." + method);
            return;
        }
        JSPlugin plugin = getPluginInstance(info);
        if (plugin == null) {
            callback.error("插件创建失败：" + pluginName);
            return;
        }
        try {
            // A null or empty params string becomes an empty object; malformed JSON throws and is
            // reported through the catch below.
            JSONObject param = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
            plugin.execute(this, method, param, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.error("插件执行异常：" + e.getMessage());
        }
    }

    /**
     * initPluginOnce时所有页面共用加载配置时创建的插件，否则本WebView第一次调用时创建自己的插件实例
     */
    private JSPlugin getPluginInstance(JSPluginInfo info) {
        if (initPluginOnce) {
            return pluginManager.getPlugin(info.getPluginName(), null);
        }
        // Per-view key suffix: for example, plugin "demo" in a view whose identity hash is 12345
        // is registered as "demo_12345".
        String suffix = "_" + System.identityHashCode(this);
        JSPlugin plugin = pluginManager.getPlugin(info.getPluginName(), suffix);
        // A missing entry, or a lookup that returned the shared instance from the config, leads to
        // a new instance created reflectively from the configured class through its no-arg
        // constructor.
        if (plugin == null || plugin == info.getInstance()) {
            try {
                plugin = (JSPlugin) Class.forName(info.getPluginClass()).newInstance();
                pluginManager.registerInstance(info.getPluginName() + suffix, plugin);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return plugin;
    }

    /**
     * 加载本地页面：相对路径按assets下的页面处理
     */
    public void loadLocalUrl(String url) {
        if (url == null) {
            return;
        }
        if (url.startsWith("file:") || url.startsWith("http")) {
            loadUrl(url);
        } else {
            loadUrl("file:///android_asset/" + (url.startsWith("/") ? url.substring(1) : url));
        }
    }

    @Override
    public Activity getActivity() {
        Context context = getContext();
        // Unwraps nested ContextWrappers until an Activity is found; returns null if the chain has
        // none, for example an application context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    public NativeWebView getWebView() {
        return this;
    }

    /**
     * 插件启动其他界面时设置，所在界面收到结果后转给它
     */
    public void setOnActivityResultListener(AbstractBasicActivity.ActivityResultListener onActivityResultListener) {
        this.onActivityResultListener = onActivityResultListener;
    }

    public AbstractBasicActivity.ActivityResultListener getOnActivityResultListener() {
        return onActivityResultListener;
    }

    public void setInitPluginOnce(boolean initPluginOnce) {
        this.initPluginOnce = initPluginOnce;
    }

    /**
     * 停止并清空页面，界面关闭前调用
     */
    public void destroyView() {
        if (released) {
            return;
        }
        stopLoading();
        loadUrl("about:blank");
        clearHistory();
    }

    /**
     * 释放WebView，可重复调用
     */
    public void release() {
        if (released) {
            return;
        }
        // Runs before released is set, because destroyView returns early once the flag is true.
        destroyView();
        released = true;
        onActivityResultListener = null;
        removeJavascriptInterface(JS_INTERFACE_NAME);
        removeAllViews();
        destroy();
    }

    /**
     * 页面js可调用的对象
     */
    private class PluginBridge {
        @JavascriptInterface
        public void exec(final String pluginName, final String method, final String params, final String callbackId) {
            Log.d("NativeWebView", "exec " + pluginName + "." + method);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A call queued before release is dropped once the view has been released.
                    if (!released) {
                        execPlugin(pluginName, method, params, callbackId);
                    }
                }
            });
        }
    }
}
