/*
 * Loads JS plugin definitions from a raw JSON config into a static map that all managers share,
 * and injects asset scripts into a WebView. The shared map is filled once under a class lock. The
 * constructor, getPlugin and getPlugins trigger loading, and reset or setInitialized(false) allow
 * a later reload. Each manager also keeps its own plugin instances registered by key, which take
 * priority over the shared config instances in getPlugin. Its own eventInfos map is handed out to
 * callers but is never filled here.
 */
package com.lorsavio.html;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.html.bean.JSEventInfo;
import com.lorsavio.html.bean.JSPluginInfo;
import com.lorsavio.html.interfaces.JSPlugin;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.regex.Pattern;

public class JSPluginManager { 
    private static HashMap<String, JSPluginInfo> pluginInfos = new HashMap<String, JSPluginInfo>();
    private Context context;
    private HashMap<String, JSPlugin>  pluginInstances = new HashMap<String, JSPlugin>();
    private HashMap<String, JSEventInfo> eventInfos = new HashMap<String, JSEventInfo>();
    private static boolean initialized = false;
    /**
     * Clears the shared definitions and marks them unloaded, so the next constructor reloads the
     * config.
     */
    public static synchronized void reset(){
        pluginInfos.clear();
        initialized = false;
    }

    /**
     * 数据初始化的方法
     */
    public JSPluginManager(Context context) {
        // Loading is skipped if another manager already loaded the shared config.
        this.context = context;
        try {
            loadPlugins(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static JSONObject loadConfigJson(Context context, int resid) {
        InputStream is = context.getResources().openRawResource(resid);
        String txt = readStream(is);
        return JSON.parseObject(txt);
    }

    /**
     * Holds one exported method name from a plugin's "exports" list.
     */
    public static class LDJSExportDetail {
        public String showMethod;

        public LDJSExportDetail(String method) {
            this.showMethod = method;
        }
    }

    /**
     * 从配置文件中加载插件，同步锁
     *
     * @param forceReload 是否忽略已初始化状态强制重新加载
     */
    private static synchronized void loadPlugins(boolean forceReload) {
        // Reads {"plugins":[{"pluginname","pluginclass","exports":[...]}]} from the application's
        // raw config, not from the manager's context. It is synchronized so concurrent
        // constructors cannot fill the shared map twice.
        if (initialized == true && !forceReload) {
            return;
        }
        pluginInfos.clear();
        JSONObject json = loadConfigJson(AbstractBasicApplication.app, R.raw.htmlplugincfg);
        if (json.size() <= 0) {
            initialized = true;
            return;
        }
        JSONArray plugins = json.getJSONArray("plugins");
        if (plugins == null || plugins.size() == 0) {
            return;
        }

        int length = plugins.size();
        for (int i = 0; i < length; i++) {
            JSONObject pobj = plugins.getJSONObject(i);
            JSPluginInfo pinfo = new JSPluginInfo();
            pinfo.setPluginName(pobj.getString("pluginname"));
            pinfo.setPluginClass(pobj.getString("pluginclass"));

            JSONArray exportedMethods = pobj.getJSONArray("exports");
            if (exportedMethods != null && exportedMethods.size() > 0) {
                int exportCount = exportedMethods.size();
                for (int k = 0; k < exportCount; k++) {
                    String showMethod = exportedMethods.getString(k);
                    if (showMethod != null) {
                        LDJSExportDetail detail = new LDJSExportDetail(showMethod);
                        // Exports are keyed by method name, so a duplicate name replaces the
                        // earlier entry, and null entries are skipped.
                        pinfo.exports.put(showMethod, detail);
                    }
                }
            }
            // A plugin whose class cannot be created is still stored, but with a null instance.
            JSPlugin instance = instantiatePlugin(pinfo.getPluginClass());
            pinfo.setInstance(instance);
            // A later entry with the same pluginname replaces the earlier one.
            pluginInfos.put(pinfo.getPluginName(), pinfo);
        }
        initialized = true;
    }

    /**
     * 实例化新的插件
     *
     * @param className 插件类名
     */
    private static JSPlugin instantiatePlugin(String className) {
        JSPlugin plugin = null;
        try {
            // A null or empty name, or a class that is not a JSPlugin, yields null.
            Class<?> c = (className == null || "".equals(className)) ? null : Class.forName(className);
            if (c != null & JSPlugin.class.isAssignableFrom(c)) {
                plugin = (JSPlugin) c.newInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error adding plugin " + className + ".");
        }
        return plugin;
    }

    /**
     * 将assets中的整个js文件去除注释和换行后加载到webview中
     */
    public static void injectScript(WebView webView, String fileName) {
        if (webView == null) {
            Log.d("JSPluginManager", "webView == null.");
            return;
        }
        String text = "";
        try {
            InputStream inputStream = webView.getContext().getAssets().open(fileName);
            if (inputStream != null) {
                StringBuilder builder = new StringBuilder();
                InputStreamReader inputreader = new InputStreamReader(inputStream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                char[] read = new char[1024 * 2];
                int len = -1;
                while ((len = buffreader.read(read)) > 0) {
                    builder.append(read, 0, len);
                }
                text = builder.toString();
                inputStream.close();
            }

        } catch (FileNotFoundException e) {
            Log.d("JSPluginManager", "The File doesn't not exist.");
            return;
        } catch (IOException e) {
            Log.d("JSPluginManager", e.getMessage());
            return;
        }
        // Line comments must be removed along with newlines. Otherwise a "//" comment would
        // swallow all the code after it once the lines are joined. For example, "var a = 1; //
        // x\nf();" becomes "var a = 1; f();".
        String PATTERN_COMMENT_BLOCK = "/\\*[^*]*\\*+(?:[^/*][^*]*\\*+)*/";
        String PATTERN_COMMENT_LINE = "//[^\r\n]*+";
        String PATTERN_TAG_BREAK_SPACE = "\t|\r|\n";
        String REGEXP_COMMENT = PATTERN_COMMENT_BLOCK + "|" + PATTERN_COMMENT_LINE + "|"
                + PATTERN_TAG_BREAK_SPACE;
        Pattern mPattern = Pattern.compile(REGEXP_COMMENT);
        String script = mPattern.matcher(text).replaceAll("");
        // The whole script runs as a single javascript: URL. A missing or unreadable file returns
        // early, so nothing is loaded.
        String url = "javascript:" + script;
        webView.loadUrl(url);
    }

    /**
     * Lines are joined without separators, and a read error returns whatever was read before it.
     */
    private static String readStream(InputStream is) {
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(isr);
        String result = "";
        try {
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Sets the flag without loading anything; false makes the next constructor reload.
     */
    public static void setInitialized(boolean init) {
        initialized = init;
    }

    public void registerInstance(String key, JSPlugin instance) {
        pluginInstances.put(key, instance);
    }

    public HashMap<String, JSEventInfo> getEventInfos() {
        return eventInfos;
    }

    /**
     * First looks up this manager's own instance under pluginName+suffix, then falls back to the
     * shared config instance under pluginName alone. For example, ("camera", "_1") tries
     * "camera_1", then "camera". The shared map is reloaded only when it is empty.
     */
    public JSPlugin getPlugin(String pluginName, String suffix) {
        String pkey = pluginName;
        if(!TextUtils.isEmpty(suffix)){
            pkey = pluginName + suffix;
        }
        JSPlugin instance = pluginInstances.get(pkey);
        if (instance == null) {
            if (pluginInfos.isEmpty()) {
                loadPlugins(true);
            }
            JSPluginInfo pinfo = pluginInfos.get(pluginName);
            return (pinfo != null) ? pinfo.getInstance() : null;
        }
        return instance;
    }

    /**
     * Returns the live shared map, not a copy, and reloads it first if it is empty.
     */
    public HashMap<String, JSPluginInfo> getPlugins() {
        if (pluginInfos.isEmpty()) {
            loadPlugins(true);
        }
        return pluginInfos;
    }

}
