/*
 * 原生插件桥，页面加载完成后由NativeWebView注入。
 * 页面调用：iTek.exec(插件名, 方法名, [参数...], 成功回调, 失败回调)；
 * 参数按顺序以arg_0、arg_1...传给插件，结果由原生调用iTek.__html5_cb回传。
 */
(function () {
    var iTek = window.iTek || {};
    if (iTek.__callbacks) {
        return;
    }
    var seq = 0;
    iTek.__callbacks = {};
    iTek.exec = function (plugin, method, args, success, fail) {
        seq++;
        var callbackId = plugin + "_" + method + "_" + seq;
        iTek.__callbacks[callbackId] = {success: success, fail: fail};
        var param = {};
        if (args) {
            for (var i = 0; i < args.length; i++) {
                param["arg_" + i] = args[i];
            }
        }
        window.__Native__.exec(plugin, method, JSON.stringify(param), callbackId);
    };
    iTek.__html5_cb = function (result) {
        var cb = iTek.__callbacks[result.callbackId];
        if (!cb) {
            return;
        }
        delete iTek.__callbacks[result.callbackId];
        var body = result.body || {};
        if (body.code === 0) {
            if (cb.success) {
                cb.success(body.message);
            }
        } else if (cb.fail) {
            cb.fail(body.message, body.code, body.errorCode);
        }
    };
    window.iTek = iTek;
})();
