package com.lorsavio.lib.net.okhttp;

/**
 * 上传、下载任务的回调
 */
public interface TaskCallback {
    /**
     * 传输进度
     * @param taskId 任务id
     * @param progress 进度（0-100）
     */
    void transing(String taskId, Integer progress);

    /**
     * 任务完成
     * @param taskId 任务id
     * @param result 上传时为服务器返回内容，下载时为文件路径
     * @param type 0上传，2下载
     * @param extra 附加信息
     */
    void succ(String taskId, String result, int type, Object extra);

    /**
     * 任务取消或失败
     */
    void cancel(String taskId);
}
