/*
 * Downloads a URL into a local file and reports success as a boolean. The four-argument download
 * resolves relative URLs against the cloud base URL and creates the parent directory. It then
 * either keeps an existing file (when not forcing) or deletes it and streams the body through
 * fetchToFile with 20 and 40 timeouts. A finally block removes the output whenever the result is
 * false. The other overloads fix forceUpdate: download(url, File) and downloadFile re-download,
 * while download(url, dir, name) and downloadFromUri reuse an existing file and return its path or
 * null.
 */
package com.lorsavio.lib.net.utils;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.net.util.OkHttpMgr;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class FileDownloader
{
    /**
     * A null url or outFile returns false before any logging. Otherwise the result is true when an
     * existing file is kept (forceUpdate false) or a non-empty body was written. mJsonParams goes
     * straight to the HTTP layer; the overloads here pass null.
     */
    public static boolean download(String url, File outFile, boolean forceUpdate, JSON mJsonParams)
    {
        boolean bResult = false;
        if(url == null || outFile == null)
        {
            return false;
        }

        // Any URL not starting with "http" (which also covers "https") is treated as a path on the
        // cloud base URL, e.g. "files/a.zip" is joined onto that base.
        if (!url.startsWith("http"))
        {
            url = StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), url);
        }
        LogUtil.info("Download", "downloading from:" + url);
        Uri uri = Uri.parse(url);
        // A failed mkdirs is only logged; opening the output stream then throws, and the catch
        // below returns false.
        if(!outFile.getParentFile().exists())
        {
            LogUtil.info("Download", "mkdir:" + outFile.getParentFile().getPath());
            if(!outFile.getParentFile().mkdirs())
            {
                LogUtil.info("Download", "download mkdirs fail");
            }
        }

        try
        {
            // With forceUpdate false, an existing file counts as success without any request and
            // without checking its contents.
            if(!forceUpdate && outFile.exists())
            {
                LogUtil.info("Download", "file is already exist and need not update:" + outFile.getPath());
                bResult = true;
            }
            else
            {
                // Deleting before fetching means a forced download that fails leaves no file at
                // all rather than the previous copy.
                if (outFile.exists())
                {
                    FileUtil.delete(outFile);
                }
                bResult = fetchToFile(uri.toString(), outFile, mJsonParams, 20, 40);
                LogUtil.info("Download", "download file " + bResult + ":" + outFile.getPath());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            LogUtil.info("Download", "download failed \n" + e.toString());
            // The finally block still runs after this return, so a partly written file is removed
            // before false reaches the caller.
            return false;
        }
        finally
        {
            //下载失败时删除不完整的文件
            try
            {
                // bResult is false both after an exception and after an empty or missing response,
                // so each of these paths removes whatever fetchToFile created.
                if(!bResult && outFile.exists())
                {
                    outFile.delete();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                // If deletion throws, the file is instead scheduled for removal when the JVM
                // exits.
                outFile.deleteOnExit();
            }
        }

        return bResult;
    }

    /**
     * 下载到指定文件，已有文件会重新下载
     */
    public static boolean download(String url, File outFile)
    {
        return download(url, outFile, true, null);
    }

    public static void downloadFile(String url, File outFile)
    {
        download(url, outFile, true, null);
    }

    /**
     * 下载到 dir/fileName，文件已存在时直接使用
     * @return 本地文件路径，失败时为null
     */
    public static String download(String url, String dir, String fileName)
    {
        File outFile = new File(dir, fileName);
        // On success returns the joined path, e.g. dir "/sdcard/x" and fileName "a.apk" give
        // "/sdcard/x/a.apk"; null on failure.
        return download(url, outFile, false, null) ? outFile.getPath() : null;
    }

    public static String downloadFromUri(Uri uri, String dir, String fileName)
    {
        return uri == null ? null : download(uri.toString(), dir, fileName);
    }

    /**
     * UTF-8 encodes the URL, then copies the response stream into outFile in 4096-byte chunks and
     * returns true only if at least one byte arrived. A null stream is logged and gives false
     * without creating the file. Read and write errors propagate to download, while errors while
     * closing in finally are only printed.
     */
    private static boolean fetchToFile(String url, File outFile, JSON mJsonParams, final int connectTimeout, final int readTimeout) throws Exception
    {
        boolean bResult = false;
        LogUtil.info("Download", "getDataSource start");
        String encodeUrl = url;
        encodeUrl = StringUtil.encodeUrl(encodeUrl, "utf-8");

        OkHttpMgr httpMgr = OkHttpMgr.withTimeout(connectTimeout, readTimeout);

        FileOutputStream fw = null;
        InputStream data = null;
        try
        {
        data = httpMgr.getInputStream(encodeUrl, mJsonParams, null);
        if(data != null)
        {
            fw = new FileOutputStream(outFile);
            int nReadLen;
            int nDownLoadFileSize = 0;
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; a 0 return would also end the loop.
            while((nReadLen = data.read(buffer)) > 0)
            {
                nDownLoadFileSize += nReadLen;
                fw.write(buffer, 0, nReadLen);
            }
            data.close();
            fw.flush();
            fw.close();
            // A zero-length body still creates an empty file but returns false, which makes
            // download delete it.
            bResult = nDownLoadFileSize > 0 ? true : false;
        }
        else
        {
            LogUtil.info("Download", "getDataSource openConnection error-->url:" + encodeUrl);
        }
        }
        finally
        {
            try
            {
                if(data != null)
                {
                    data.close();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                if(fw != null)
                {
                    fw.close();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return bResult;
    }
}
