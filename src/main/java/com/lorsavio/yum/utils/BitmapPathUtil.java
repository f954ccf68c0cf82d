/*
 * Turns a picked content or file URI into a file system path and decodes image files into reduced
 * bitmaps. getPathFromUri branches on platform level; on newer levels getDocumentPath resolves
 * document, content and file URIs. Every content resolver lookup ends in queryDataColumn, which
 * reads the media data column. decodeScaledBitmap reads the image bounds first, picks a sample
 * size aimed at 200 by 200 with calculateInSampleSize, and then decodes the pixels.
 */
package com.lorsavio.yum.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;

public class BitmapPathUtil {

    /**
     * Doubles the sample size while both halved dimensions, divided by it, stay at least the
     * target, so the result is a power of two. Example: 4000x3000 against 200x200 gives halves
     * 2000x1500; sizes 1, 2 and 4 pass, but at 8 the halved height is 187, so 8 is returned and
     * the bitmap decodes to 500x375. An image within the target on both sides gets 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) { // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) { //跟目标的宽高一半对比，不断的 安装2的倍数 缩放
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;//2的倍数
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeScaledBitmap(String filePath){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding allocates no pixels and returns null, filling only outWidth and
        // outHeight; these are -1 when the file can't be decoded, which leads to a sample size of
        // 1.
        options.inJustDecodeBounds = true; // 获取原始图片大小
        BitmapFactory.decodeFile(filePath, options);
        // The size figures assume four bytes per pixel and use integer division, so anything under
        // one megabyte logs as 0.
        Log.e("log","未压缩之前图片的宽：" + options.outWidth +"--未压缩之前图片的高："
                + options.outHeight
                +    "--未压缩之前图片大小:" + (options.outWidth *options.outHeight * 4/1024/1024)
                + "M");
        options.inSampleSize = calculateInSampleSize(options, 200, 200);
        Log.e("log"," inSampleSize:"+options.inSampleSize);
// 使用获取到的inSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            Log.e("log"," 图片的宽：" + bitmap.getWidth() +"--图片的高："
                    + bitmap.getHeight()
                    +
                    "--图片大小:" + (bitmap.getWidth() *bitmap.getHeight() * 4/1024/1024)
                    + "M");
        }
        return bitmap;
    }

    /**
     * Returns the data column of the first matching row, or null when there is no row or the query
     * throws; the cursor is closed either way.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String filePath = null;
        String[] column = {MediaStore.Images.Media.DATA};

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, column, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow(column[0]);
                filePath = cursor.getString(index);
            }
        } catch (Exception exception) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

    /*判断是否是 4.4 及之后*/
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            filePath = getDocumentPath(context, uri);
        } else {
            filePath = getLegacyPath(context, uri);
        }
        return filePath;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static String getDocumentPath(Context context, Uri uri) {
        String filePath = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            if (isMediaDocument(uri)) {
                // A media document id has the form type:id, e.g. image:42 gives 42, which is
                // looked up by _ID in the external images table.
                String[] split = docId.split(":");
                String id = split[1];
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                filePath = queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {
                // A Downloads document id is parsed as a numeric row id; other ids are not resolved.
                try {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    filePath = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException exception) {
                    filePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }


    private static String getLegacyPath(Context context, Uri uri) {

        return queryDataColumn(context, uri, null, null);
    }


    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

}
