/*
 * Runs as a Runnable that splits a comma-separated key string and downloads each key as <key>.jpg
 * into the view's temp folder from a tenant-scoped get-file endpoint. Each downloaded file that
 * exists is passed to the view through postImageToList. A CloudFileLoaderCallback is then posted
 * to the view's handler.
 */
package com.lorsavio.lib.component.view;

import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.util.FileDownloader;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.IOException;

class CloudFileLoader implements Runnable {
    final ImageOperateView view;
    final String images;

    CloudFileLoader(ImageOperateView imageOperateView, String images) {
        this.view = imageOperateView;
        this.images = images;
    }

    @Override
    public void run() {
        String dirPath = this.view.getTempDir();
        String[] split = this.images.split(",");
        String baseUrl = BaseApplication.getCloudBaseUrl();
        String downloadKeyPre ="data-service/h5-form/biz/get-file?"
                            + "tenant_id="+BaseApplication.getTenantId()
                            +"&key=";
        String downloadUrl =  StringUtil.concat(baseUrl, downloadKeyPre); // 下载路径

        for (String key : split) {
            // Keys whose <key>.jpg would resolve outside the temp folder, such as "../x", are
            // skipped without a download.
            if (!isInsideDir(dirPath, key + ".jpg")) {
                continue;
            }
            String localPath = FileDownloader.download(downloadUrl + key, dirPath, key + ".jpg");
            if (localPath != null) {
                File file = new File(localPath);
                if (file.exists()) {
                    this.view.postImageToList(file);
                }
            }
        }
        // Posted last on the same handler as every postImageToList task, so the callback runs
        // after all queued additions.
        this.view.handler.post(new CloudFileLoaderCallback(this));
    }

    private static boolean isInsideDir(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath).getCanonicalFile();
            File target = new File(dir, fileName).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
