package com.lorsavio.html.interfaces;

import com.alibaba.fastjson.JSONObject;

/**
 * H5页面可调用的原生插件，在raw/htmlplugincfg中按插件名配置
 */
public interface JSPlugin {
    /**
     * @param ctx      调用所在的页面
     * @param method   页面调用的方法名（须在配置的exports中）
     * @param param    页面传入的参数，按顺序为arg_0、arg_1...
     * @param callback 结果回传给页面的回调
     * @return 插件是否处理了该方法
     */
    public Object execute(JSContext ctx, String method, JSONObject param, JSResultCallback callback);
}
