/*
 * Android image helpers for a photo workflow: drawing text watermarks; rotating, flipping,
 * compressing and saving bitmaps as JPEG; decoding with a power-of-two sample size; and building
 * image URLs from the app's base URLs and the tenant id. The sampled decoders read the bounds
 * first, pick inSampleSize with calculateInSampleSize, then decode the pixels.
 * buildAddressWithLocation and buildAddressText produce comma-joined text, and addTextWatermark
 * splits text back into lines at those commas. copyImageFile and clearImageTempDir share the
 * image_common_tempdir folder, on external app storage or else internal storage. Many public
 * methods near the end only forward to these under other names.
 */
package com.lorsavio.lib.tool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.R;
import com.lorsavio.locate.bean.LocationInfo;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StringUtil;

import id.zelory.compressor.Compressor;
import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ImageHelper {
    /**
     * Returns a new ARGB_8888 bitmap holding the source image with the text drawn in the
     * bottom-left corner; the source bitmap is only read.
     */
    public static Bitmap addTextWatermark(Bitmap bitmap, String watermarkText, int color) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap watermarked = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(watermarked);
        Paint textPaint = new Paint();
        // 设置字体
        Typeface font = Typeface.create("宋体", Typeface.NORMAL);
        textPaint.setColor(color);
        textPaint.setTypeface(font);
        // Text size grows with width at 16 per 372 pixels and is never below 16: a 1116-pixel-wide
        // image gets 48, and a 300-pixel one gets 16 rather than 12.9.
        float textSize = (float) width / 372 * 16;
        if(textSize < 16) textSize = 16;
        // 设置字体大小
        textPaint.setTextSize(textSize);
        canvas.drawBitmap(bitmap, 0, 0, textPaint);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The line height is the full ascent-to-descent span, rounded up, so stacked lines do not
        // overlap.
        int textHeight = (int)Math.ceil(fm.descent - fm.ascent);

        // The first comma segment stays one line however long, and each later segment is cut into
        // 16-character lines. "time,abcdefghijklmnopqrst" gives "time", "abcdefghijklmnop" and
        // "qrst". Text with no comma becomes a single line.
        String[] segments=watermarkText.split(",");
        List<String> list = new ArrayList<>();
        for(int i=0,len=segments.length;i<len;i++){
            String segment=segments[i];
            if(i==0){
                list.add(segment);
            }else{
                // 分隔字符串
                splitTextLines(segment,list);
            }
        }
        // Lines are drawn from the last one upward, each baseline one line height above the one
        // below it. With height 1000, textHeight 20 and three lines, list[2] sits at 975, list[1]
        // at 955 and list[0] at 935. An angle of 0 means no rotation.
        float x = 0, y = height, angle = 0;
        int lineCount = list.size();
        for (int i = lineCount - 1; i >= 0; i--) {
            int num = lineCount - i;
            drawRotatedText(canvas, list.get(i).trim(), x, y - (num * textHeight) - 5, textPaint, angle);
        }
        canvas.save();
        canvas.restore();
        return watermarked;
    }
    /**
     * Recursively appends 16-character chunks and then the remainder, so a 40-character string
     * yields chunks of 16, 16 and 8. An empty string still adds one empty line.
     */
    private static void splitTextLines(String str, List<String> list){
        if(str.length()>16){
            String s = str.substring(0, 16);
            list.add(s);
            // 递归调用
            splitTextLines(str.substring(16),list);
        }else{
            list.add(str);
        }
    }
    /**
     * Rotates the canvas about (x, y) for the draw and rotates it back afterwards, so later
     * drawing is unaffected. With angle 0 this is a plain drawText.
     */
    private static void drawRotatedText(Canvas canvas, String text, float x, float y, Paint paint, float angle) {
        if (angle != 0) {
            canvas.rotate(angle, x, y);
        }
        canvas.drawText(text, x, y, paint);
        if (angle != 0) {
            canvas.rotate(-angle, x, y);
        }
    }
    /**
     * Returns the same object when the angle is 0 or the bitmap is null. Otherwise it returns a
     * new bitmap rotated about its centre, which createBitmap sizes to hold the rotated image, so
     * 90 degrees swaps width and height.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int dregree){
        if(dregree == 0 || bitmap == null)
            return bitmap;
        Matrix matrix = new Matrix();
        matrix.setRotate(dregree, bitmap.getWidth()/2, bitmap.getHeight()/2);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
    /**
     * Writes the bitmap as JPEG at the given quality (0–100). It deletes any existing file and
     * creates missing parent folders first. The result is what compress returns; a null file or
     * any exception, including one from a path with no parent, gives false.
     */
    public static boolean saveBitmapToFile(Bitmap bitmap, File file, int quality){
        if(file == null)
            return false;
        if(file.exists())
            file.delete();
        boolean result;
        try {
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            FileOutputStream outputStream = new FileOutputStream(file);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
        if(result)
            return true;
        return false;
    }

    /**
     * 将一张图片存放到某路径下面
     */
    public static boolean saveBitmapToPath(Bitmap bitmap, String savePath, int quality){
        boolean result;
        // Unlike saveBitmapToFile, this creates no parent folders, so a missing folder makes the
        // stream constructor throw and the method return false. An existing file is overwritten.
        if (TextUtils.isEmpty(savePath)){
            return false;
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(savePath);
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            try {
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        catch (Exception e){
            e.printStackTrace();
            return false;
        }
        if(result)
            return true;
        return false;
    }


    /**
     * Appends the name, a .jpg suffix and the tenantId and thumbnail parameters to the base.
     * imgName "a1", tenant "t9" and thumbnail true give base +
     * "a1.jpg&tenantId=t9&thumbnail=true". getImageCacheBaseUrl's base ends in "key=imgcache/", so
     * the name completes that key.
     */
    public static String buildImageUrl(String baseImageUrl, String imgName, String tenantId, boolean thumbnail){
        return StringUtil.joinUrl(baseImageUrl, (new StringBuilder()).append(imgName).append(".jpg&").append("tenantId=").append(tenantId).append("&").append("thumbnail=").append(thumbnail).toString());
    }
    public static String getImageUrl(String imgName, boolean thumbnail){
        // The tenant id comes from the DbEditor store and is empty when none is saved.
        return buildImageUrl(getImageCacheBaseUrl(), imgName, DbEditor.INSTANCE.getString("tenantId", ""), thumbnail);
    }
    /**
     * Picks a power-of-two sample factor so the decoded image comes out near the requested size. A
     * 4000×3000 image with a 720×720 request gives ratios 6 and 4; the larger, 6, is rounded up to
     * 8. A request of 0 or less on a side leaves that side's ratio at -1 so it is ignored, and
     * with both sides ignored the factor is 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int ratioHeight = -1;
            int ratioWidth = -1;
            if (reqHeight > 0) {
                ratioHeight = Math.round((float) height / (float) reqHeight);
            }
            if (reqWidth > 0) {
                ratioWidth = Math.round((float) width / (float) reqWidth);
            }

            // Choose the largest valid ratio as inSampleSize value
            if (ratioHeight < 0 && ratioWidth < 0) {
                inSampleSize = 1;
            } else if (ratioHeight >= 0 && ratioWidth >= 0) {
                inSampleSize = ratioHeight > ratioWidth ? ratioHeight : ratioWidth;
            } else if (ratioHeight >= 0) {
                inSampleSize = ratioHeight;
            } else {
                inSampleSize = ratioWidth;
            }
        }
        // A ratio can round to 0. With a width request of 0 and a 100-pixel height against a 300
        // request, the height ratio is round(0.33) = 0 and is the only one used, so the factor is
        // raised to 1 here.
        if (inSampleSize <= 0)
            inSampleSize = 1;
        //防止上层传的目标宽或高是无效值而不做采样压缩
        if (inSampleSize > 1) {
            // inSampleSize向上取到2的幂
            int power = 2;
            // Rounds up, not down: 3 becomes 4, 5 becomes 8, and an exact power such as 4 is kept.
            while (inSampleSize > power) {
                power <<= 1;
            }
            inSampleSize = power;
        }
        return inSampleSize;
    }

    //检查是否是黑色图片
    public static boolean isBlackImage(Bitmap bitmap){
        // Counts pixels whose red, green and blue values are all 51 or less, and reports black
        // when they are at least nine tenths of all pixels; a 100×100 image needs 9000. Every
        // pixel is read with getPixel, so the cost grows with image area.
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int tempCountBlack = 0;
        int allCount = 0;
        for (int i = 0; i < height; i++){
            for (int j = 0; j < width; j++){
                int pixel = bitmap.getPixel(j, i);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                if (r <= 51 && g <= 51 && b <= 51){
                    tempCountBlack++;
                }
                allCount++;
            }
        }
        if ((tempCountBlack >= (allCount * 9/10))){
            return true;
        }else {
            return false;
        }
    }

    //清除拍照临时目录（照片存储目录）
    public static void clearImageTempDir(Context context){
        if(context == null)
            return;
        // Removes the temp folder from both places copyImageFile may create it: external app
        // files, which can be null when unavailable, and the internal files folder.
        File externalDir = context.getExternalFilesDir("image_common_tempdir");
        if(externalDir != null)
            FileUtil.deleteFile(externalDir);
        File filesDir = context.getFilesDir();
        FileUtil.deleteFile(new File(filesDir, "image_common_tempdir"));
    }


    /**
     * Compressor方式压缩图片
     */

    public static File compressImage(Context context, File srcFile){
        try {
            // Shrinks the image to fit within 720×720 and saves it as JPEG at quality 100,
            // returning the new file. On IOException the original file is returned unchanged.
            Compressor compressor = new Compressor(context);
            compressor.setMaxWidth(720);
            compressor.setMaxHeight(720);
            compressor.setQuality(100);
            compressor.setCompressFormat(Bitmap.CompressFormat.JPEG);
            srcFile = compressor.compressToFile(srcFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return srcFile;
    }

    /**
     * Luban方式压缩
     */
    public static File compressImageWithLuban(Context context, File srcFile){
        try {
            // Output goes to the app's SD package folder, created if absent. ignoreBy(200) makes
            // Luban leave images under 200 KB uncompressed, and the filter accepts any non-empty
            // path. On IOException the source file is returned.
            File dir = new File(BaseApplication.getSdPackagePath());
            if (!dir.exists()){
                dir.mkdirs();
            }
            Luban.Builder lubanBuilder = Luban.with(context);
            lubanBuilder.ignoreBy(200);
            lubanBuilder.setTargetDir(dir.getAbsolutePath());
            lubanBuilder.filter(new CompressionPredicate() {
                public boolean apply(String path) {
                    return !TextUtils.isEmpty(path);
                }
            });
            srcFile = lubanBuilder.get(srcFile.getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return srcFile;
    }

    public static Bitmap flipHorizontal(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        // Scaling x by -1 mirrors the image left to right; createBitmap moves the result back into
        // view, so the output keeps the source's size.
        matrix.postScale(-1,1);   //镜像水平翻转
        return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
    }

    public static Bitmap decodeBytes(byte[] data){
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Decodes in two passes. With inJustDecodeBounds set, the first call only fills outWidth and
     * outHeight, from which the factor is chosen; the second call decodes the pixels at that
     * factor. A factor of 4 gives an image a quarter as wide and a quarter as tall.
     */
    public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if(LogUtil.debugMode)
            LogUtil.logDebug("ImageHelper","img:"+reqWidth+"-"+reqHeight+",inSampleSize="+options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Uses the same two passes as decodeSampledBytes, but the factor is fixed at 1, so the
     * full-size image is returned. reqWidth and reqHeight are only logged.
     */
    public static Bitmap decodeBytesUnsampled(byte[] data, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        options.inSampleSize = 1;
        if(LogUtil.debugMode)
            LogUtil.logDebug("ImageHelper","img:"+reqWidth+"-"+reqHeight+",inSampleSize="+options.inSampleSize);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * File version of decodeSampledBytes. decodeFileSafely clears inJustDecodeBounds and turns an
     * OutOfMemoryError into null.
     */
    public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight){

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if(LogUtil.debugMode)
            LogUtil.logDebug("ImageHelper","img:"+reqWidth+"-"+reqHeight+",inSampleSize="+options.inSampleSize);

        // Decode bitmap with inSampleSize set
        return decodeFileSafely(filePath, options);
    }

    /**
     * Full-size file decode; the requested sizes are only logged.
     */
    public static Bitmap decodeFileUnsampled(String filePath, int reqWidth, int reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = 1;
        if(LogUtil.debugMode)
            LogUtil.logDebug("ImageHelper","img:"+reqWidth+"-"+reqHeight+",inSampleSize="+options.inSampleSize);
        return decodeFileSafely(filePath, options);
    }

    /**
     * Descriptor version of decodeSampledBytes: both passes read the same descriptor, and no
     * OutOfMemoryError is caught here.
     */
    public static Bitmap decodeSampledDescriptor(FileDescriptor fd, int reqWidth, int reqHeight){
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fd, null, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        if(LogUtil.debugMode)
            LogUtil.logDebug("ImageHelper","img:"+reqWidth+"-"+reqHeight+",inSampleSize="+options.inSampleSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fd, null, options);
    }

    /**
     * Builds the same show_jpg path with uuid=imgId as getFileServiceUrl. This one uses the app
     * base URL, while getFileServiceUrl reads the prop_fileservice_url preference, which defaults
     * to empty.
     */
    public static String getShowJpgUrl(String imgId) {
        return  StringUtil.joinUrl(BaseApplication.getBaseUrl() , "file-service/ui/show_jpg?uuid=" + imgId);
    }

    public static String getFileServiceUrl(String imgId){
        String baseUrl = PrefUtils.getString(AbstractBasicApplication.app, "prop_fileservice_url", "");
        return StringUtil.joinUrl(baseUrl , "file-service/ui/show_jpg?uuid=" + imgId);
    }

    /**
     * Returns the stored image settings with missing keys filled in: side 720, quality 100 and
     * black-check off. The filled values are set only on the returned object; nothing here writes
     * them back through DbEditor.
     */
    public static JSONObject getImageProperties(){
        JSONObject properties = DbEditor.INSTANCE.getJson("image_properties");
        int IMAGE_SIDE = 720;
        int IMAGE_QUALITY = 100;
        if(properties == null){
            properties = new JSONObject();
            properties.put("image_side", Integer.valueOf(IMAGE_SIDE));
            properties.put("image_quality", Integer.valueOf(IMAGE_QUALITY));
            properties.put("image_checkblack", Boolean.valueOf(false));
        } else {
            if(!properties.containsKey("image_side"))
                properties.put("image_side", Integer.valueOf(IMAGE_SIDE));
            if(!properties.containsKey("image_quality"))
                properties.put("image_quality", Integer.valueOf(IMAGE_QUALITY));
            if(!properties.containsKey("image_checkblack")){
                properties.put("image_checkblack", Boolean.valueOf(false));
            }
        }
        return properties;
    }

    //取得图片缓存的base url
    public static String getImageCacheBaseUrl() {
        return StringUtil.joinUrl(BaseApplication.getBaseUrl(), "sfa/oss/web/mobi/image.mvc?key=imgcache/");
    }

    public static String getTenantImageUrl(String imgId) {
        String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
        // Unlike buildImageUrl, the id is used as the key with no .jpg suffix, and thumbnail is
        // always false.
        return StringUtil.joinUrl(BaseApplication.getBaseUrl(), (new StringBuilder()).append("sfa/oss/web/mobi/image.mvc?key=").append(imgId).append("&").append("tenantId=").append(tenantId).append("&").append("thumbnail=").append(false).toString());
    }


    /**
     * 获取上传在云端的图片的url
     */
    public static String getCloudImageUrl(String imgId) {
        // The key path is commform/<tenant id>/<image id>, with the tenant id taken from
        // BaseApplication rather than from DbEditor as in getImageUrl.
        return StringUtil.joinUrl(BaseApplication.getCloudBaseUrl(), "/data-service/comm-form/show-image?key=commform/" + BaseApplication.getTenantId() + "/" + imgId);
    }


    /**
     * 用户图标的url
     */
    public static String getUserIconUrl(String userId) {
        // Produces base + "key=user_icons/" + userId + ".jpg&tenantId=...&thumbnail=false".
        String baseImageUrl = StringUtil.joinUrl(BaseApplication.getBaseUrl(),"sfa/oss/web/mobi/image.mvc?key=user_icons/");
        String tenantId = BaseApplication.getTenantId();
        return buildImageUrl(baseImageUrl, userId, tenantId, false);
    }

    /**
     * 创建定位用的标注图标
     */
    public static BitmapDescriptor createMarkerIcon(Context context, int resourceId, int w,
                                                     int h) {
        // Inflates the marker layout with no parent. w and h are in dp and are applied only when
        // both are positive; otherwise the layout's own size stays. fromView turns the inflated
        // view into the map marker icon.
        View view = LayoutInflater.from(context).inflate(R.layout.icon_marker,
                null);
        ImageView markerPic = view.findViewById(R.id.marker_pic);
        if (w > 0 && h > 0) {
            ViewGroup.LayoutParams params = markerPic.getLayoutParams();
            params.width = DensityUtil.dpToPx(context, w);
            params.height = DensityUtil.dpToPx(context, h);
            markerPic.setLayoutParams(params);
        }
        markerPic.setImageResource(resourceId);
        return BitmapDescriptorFactory.fromView(view);
    }

    /**
     * 组合地址和文字描述
     */
    public static String buildAddressWithLocation(String addr, LocationInfo locationInfo) {
        // A null address becomes the current time text, while an empty one is kept. The location's
        // address is added after a comma only when a location is present, not empty and has a
        // detailed address; addTextWatermark then puts it on its own 16-character lines.
        String result="";

        if(addr==null){
            addr = ClockUtil.getCurrentTimeStr();
        }

        result += addr;
        if(locationInfo!=null && !locationInfo.isEmptyLocate() && locationInfo.isHasDetailAddr()){
            // 也需要把地址也加上
            result += ","+locationInfo.getAddress();
        }

        return result;
    }

    /**
     * 组合地址和文字描述
     */
    public static String buildAddressText(String addr, String remark) {
        // Follows the same rule as buildAddressWithLocation but with a free-text remark: "Main St"
        // and "ok" give "Main St,ok", and a null or empty remark adds nothing.
        String result="";

        if(addr==null){
            addr = ClockUtil.getCurrentTimeStr();
        }

        result += addr;
        if(!TextUtils.isEmpty(remark)){
            result += ","+remark;
        }
        return result;
    }

    public static boolean isExtremeAspectRatio(String path) {
        // Reads only the bounds and flags images more than twice as long on either side: 1080×2400
        // (ratio 2.22) is true, and 1080×2160 (exactly 2) is false. If decoding fails,
        // BitmapFactory sets both sizes to -1, the ratios are 1, and the result is false.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        if( (float) outHeight / outWidth > 2 || (float) outWidth / outHeight > 2){
            return true;
        }
        return false;
    }
    private static Bitmap decodeFileSafely(String filePath, BitmapFactory.Options options) {
        try {
            // Pixel decoding needs inJustDecodeBounds off, whatever the caller left set. An
            // OutOfMemoryError is logged and null is returned, as decodeFile also returns for an
            // unreadable file.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            LogUtil.logError("ImageHelper", "decodeFile时内存溢出");
        }
        return null;
    }

    // 以下为调用方使用的其他名称（来自不同版本），转到同作用的方法

    public static Bitmap addWatermark(Bitmap bitmap, String watermarkText, int color) {
        // This method and the ones after it, through getTextWatermark, only forward to the methods
        // above under other names, with arguments unchanged. decodeBitmap is overloaded for byte
        // arrays and for file paths.
        return addTextWatermark(bitmap, watermarkText, color);
    }

    public static Bitmap drawWatermark(Bitmap bitmap, String watermarkText, int color) {
        return addTextWatermark(bitmap, watermarkText, color);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        return saveBitmapToFile(bitmap, file, quality);
    }

    public static Bitmap mirrorBitmap(Bitmap source) {
        return flipHorizontal(source);
    }

    public static Bitmap decodeBitmap(byte[] data, int reqWidth, int reqHeight) {
        return decodeSampledBytes(data, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmapNoCompress(byte[] data, int reqWidth, int reqHeight) {
        return decodeBytesUnsampled(data, reqWidth, reqHeight);
    }

    public static Bitmap decodeBitmap(String filePath, int reqWidth, int reqHeight) {
        return decodeSampledFile(filePath, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        return decodeSampledFile(filePath, reqWidth, reqHeight);
    }

    public static Bitmap decodeScaledBitmap(String filePath, int reqWidth, int reqHeight) {
        return decodeSampledFile(filePath, reqWidth, reqHeight);
    }

    public static JSONObject getImageConfig() {
        return getImageProperties();
    }

    public static String buildImageUrl(String imgName, boolean thumbnail) {
        return getImageUrl(imgName, thumbnail);
    }

    public static String getImageUrl(String imgName) {
        return getImageUrl(imgName, false);
    }

    public static String getCloudImageBaseUrl() {
        return getImageCacheBaseUrl();
    }

    public static String buildWatermarkText(String addr, LocationInfo locationInfo) {
        return buildAddressWithLocation(addr, locationInfo);
    }

    public static String getLocationWatermark(String addr, LocationInfo locationInfo) {
        return buildAddressWithLocation(addr, locationInfo);
    }

    public static String getWatermarkText(String addr, LocationInfo locationInfo) {
        return buildAddressWithLocation(addr, locationInfo);
    }

    public static String getTextWatermark(String addr, String remark) {
        return buildAddressText(addr, remark);
    }

    /**
     * 头像url：已是完整地址时原样返回，否则按员工ID取用户图标url
     */
    public static String buildUrl(String url) {
        // A null or empty value is returned as is, as is anything starting with http, which also
        // covers https; any other value is taken as a user id.
        if (TextUtils.isEmpty(url) || url.startsWith("http")) {
            return url;
        }
        return getUserIconUrl(url);
    }

    /**
     * 复制图片到拍照临时目录（加水印等处理不改动原图），失败时返回原文件
     */
    public static File copyImageFile(Context context, File srcFile) {
        // Writes to the same image_common_tempdir that clearImageTempDir deletes, preferring
        // external app storage and falling back to internal. The copy gets a freshly generated
        // .jpg name, so the source file is not modified. When the copy fails, the source itself is
        // returned, so comparing the result with srcFile shows which happened.
        File dir = context.getExternalFilesDir("image_common_tempdir");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "image_common_tempdir");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File destFile = new File(dir, StringUtil.generateId() + ".jpg");
        return FileUtil.copyFile(srcFile, destFile) ? destFile : srcFile;
    }
}
