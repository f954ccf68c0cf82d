/*
 * Appends timestamped location log lines to one text file per day under the app's external files
 * directory.
 */
package com.lorsavio.lib.tool.loggable;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.utils.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 定位日志：按天写入 _LocateLog_/日期.log，由 LocateLogMgr 上传
 */
public class LocateLoggable implements LocateManager.Loggable {

    @Override
    public synchronized void log(String tag, String msg) {
        File dir = AbstractBasicApplication.app.getExternalFilesDir("_LocateLog_");
        // Gives up silently when external storage is unavailable or the directory cannot be
        // created.
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            return;
        }
        // 文件名(去扩展名)即日期，须与 LocateLogMgr 用 DateUtil.getToday() 判断当天日志一致
        File file = new File(dir, DateUtil.getToday() + ".log");
        // Opens in append mode and closes after each line, so earlier lines of the day are kept.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(DateUtil.formatDateTime(System.currentTimeMillis()) + " " + tag + ": " + msg + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
