/*
 * Decodes image files into downsampled bitmaps on a shared two-thread pool and keeps them in an
 * in-memory LRU cache keyed by file path. displayImage sets a cached bitmap at once. On a miss it
 * shows a placeholder, and the worker later posts the decoded bitmap back through the handler,
 * which sets it only if the view's tag still equals the path.
 */
package com.lorsavio.lib.component.pickimg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.lorsavio.lib.component.R;

import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDCardImageLoader {
  // 内存缓存

  private LruCache<String, Bitmap> memoryCache;
  // 线程池
  private static final ExecutorService executor = Executors.newFixedThreadPool(2);
  /**
   * The handler is created with no looper argument, so callbacks run on the thread that builds the
   * loader, and that thread must have a looper.
   */
  private Handler handler = new Handler();
  private int reqWidth = 0;
  private int reqHeight = 0;

  public SDCardImageLoader(int width,int height) {
    this.reqWidth = width;
    this.reqHeight = height;
    // 分配内存
    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    // The cache budget is an eighth of the maximum heap in bytes, matching the byte count from
    // sizeOf below, so a 256 MB heap gives a 32 MB cache.
    final int cacheSize = maxMemory / 8;
    memoryCache = new LruCache<String, Bitmap>(cacheSize) {
      protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
      }
    };
  }

  // 回调接口
  public interface ImageCallback {
    void imageLoaded(Bitmap imageBitmap);
  }

  // 加载图片
  private Bitmap loadBitmap(final int smallRate, final String filePath,
                            final ImageCallback callback) {

    if (memoryCache.get(filePath) != null) {
      return memoryCache.get(filePath);
    } else {
      executor.submit(new Runnable() {
        public void run() {
          try {

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final int srcWidth = options.outWidth;
            final int srcHeight = options.outHeight;
            int inSampleSize = 1;
            // Zero bounds mean the file could not be decoded, so the task ends without a callback
            // and the placeholder stays.
            if (srcWidth == 0 || srcHeight == 0) {
              return;
            }
            // The sample size is smallRate times the whole-number ratio of the longer side to its
            // screen limit: a 4000x3000 image with smallRate 4 and reqWidth 1080 gives 4 x 3 = 12.
            options.inSampleSize = smallRate;
            if (srcWidth > srcHeight) {
              if (srcWidth > reqWidth) {
                inSampleSize = srcWidth / reqWidth;
                options.inSampleSize *= inSampleSize;
              }

            } else {
              if (srcHeight > reqHeight) {
                inSampleSize = srcHeight / reqHeight;
                options.inSampleSize *= inSampleSize;
              }
            }
            options.inJustDecodeBounds = false;
            final Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
            memoryCache.put(filePath, bmp);
            handler.post(new Runnable() {
              public void run() {
                callback.imageLoaded(bmp);
              }
            });
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
    return null;
  }

  // 加载并显示图片
  public void displayImage(final int smallRate, final String filePath, final ImageView imageView) {
    String path = filePath;
    Bitmap bitmap = loadBitmap(smallRate, path, new ImageCallback() {
      public void imageLoaded(Bitmap imageBitmap) {
        // The update is skipped if the view was reused for another path while decoding ran.
        if (imageView.getTag().equals(filePath)) {
          if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
          } else {
            imageView.setImageResource(R.drawable.empty_photo);
          }
        }

      }
    });
    if (bitmap != null) {
      if (imageView.getTag().equals(path))
        imageView.setImageBitmap(bitmap);
    } else {
      imageView.setImageResource(R.drawable.empty_photo);
    }
  }
}
