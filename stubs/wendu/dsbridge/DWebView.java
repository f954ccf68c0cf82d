// Stand-in for DSBridge's DWebView, X5 flavour (library not served): an X5 WebView whose pages call the methods of the
// added Java objects through window._dsbridge.call(method, json). A method taking (Object, CompletionHandler) answers
// later through window[callback](json); any other @JavascriptInterface method answers at once.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private final Map<String, Object> objects = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Makes the object's methods callable from the page as "namespace.method" (or "method" for a null namespace). */
    public void addJavascriptObject(Object object, String namespace) {
        objects.put(namespace == null ? "" : namespace, object);
    }

    private static String answer(int code, Object data) {
        JSONObject ret = new JSONObject();
        ret.put("code", code);
        ret.put("data", data);
        return ret.toJSONString();
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argsJson) {
            int dot = methodName.lastIndexOf('.');
            Object target = objects.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            JSONObject args = argsJson == null || argsJson.isEmpty() ? new JSONObject() : JSON.parseObject(argsJson);
            Object arg = args.get("data");
            final String callback = args.getString("_dscbstub");
            if (target == null) {
                return answer(-1, "Java object not found: " + methodName);
            }
            try {
                for (Method m : target.getClass().getMethods()) {
                    if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                        continue;
                    }
                    Class<?>[] types = m.getParameterTypes();
                    // Any first parameter type is accepted here, and so are the zero-parameter
                    // methods handled below; real DSBridge only finds methods declared as (Object)
                    // or (Object, CompletionHandler).
                    if (types.length == 2 && types[1] == CompletionHandler.class) {
                        m.invoke(target, arg, new Handler2(callback));
                        return answer(0, null);
                    }
                    if (types.length == 1) {
                        return answer(0, m.invoke(target, arg));
                    }
                    if (types.length == 0) {
                        return answer(0, m.invoke(target));
                    }
                }
            } catch (ReflectiveOperationException e) {
                return answer(-1, String.valueOf(e.getCause() != null ? e.getCause() : e));
            }
            return answer(-1, "Method not found: " + methodName);
        }
    }

    private class Handler2 implements CompletionHandler<Object> {
        private final String callback;

        Handler2(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean last) {
            if (callback == null) {
                return;
            }
            final String script = "try{window." + callback + "(" + JSON.toJSONString(answer(0, value)) + ");"
                    + (last ? "delete window." + callback + ";" : "") + "}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
