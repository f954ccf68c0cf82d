/*
 * Shows images from URLs, files or local paths, falls back to a placeholder, and can clip what it
 * draws to an oval or rounded rectangle with an optional white border. URL loads go either through
 * Glide into a reusable target or through a shared thread pool that consults a memory cache and a
 * disk cache. The pool path stores the URL as the view tag and checks it before and after posting
 * to the UI thread, so a view that has moved on to another URL drops the stale result. Loads of
 * one URL are serialized by a per-URL lock. initCaches must run before loadUrlWithCache for the
 * shared portrait caches to be used, as loadProcessedUrl and loadUserIcon do.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.bean.IMUser;
import com.lorsavio.lib.tool.cache.BitmapLruCacheMgr;
import com.lorsavio.lib.tool.cache.DiskLruCache;
import com.lorsavio.lib.tool.cache.ImageCacheUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.KeyLockManager;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class CommonImageView extends ImageView {
    private int backgroundResId;

    private boolean circularImage = false;
    /**
     * Corner radius in dp, converted to pixels with DensityUtil.dip2px each time the mask or
     * border is drawn; it only matters when circularMode is not 1.
     */
    private float circularRadius = 10f;
    /**
     * 1 clips to an oval filling the view; any other value clips to a rounded rectangle using
     * circularRadius.
     */
    private int circularMode = 1;
    private int circularBgColor;
    private String text;
    private String phone;

    /**
     * Border width in pixels; no border is drawn while it is 0 or less, and the border paint keeps
     * the width it had on the first bordered draw.
     */
    private float strokeWidth;

    private Paint textPaint;
    private Paint imagePaint;
    private Paint maskPaint;
    private Paint borderPaint;
    private String imageDir;
    /**
     * Alpha mask matching the view size, cached between frames and rebuilt in onDraw when the size
     * changes.
     */
    private Bitmap maskBitmap;

    private int defaultImageResId;
    private ImgStatusListener2 listener2;

    /**
     * When true, background loads read through cacheDir and Glide results from loadUrl are written
     * there; when false, background loads use diskCache instead.
     */
    private boolean diskCacheEnabled = false;
    private String cacheDir;
    /**
     * Reused for every loadUrl call with its URL swapped, so Glide results are saved under the
     * most recent URL; fileTarget is created with a null URL, so file loads are never written to
     * cacheDir.
     */
    private MyTarget loadTarget;
    private MyTarget fileTarget;
    private Context context;

    private BitmapLruCacheMgr memoryCache;
    private DiskLruCache diskCache;
    // 按 url 加锁，避免同一图片被重复加载
    private KeyLockManager urlLocks;
    /**
     * Shared by every instance; a cached pool starts a new thread whenever no idle one is free, so
     * simultaneous misses run in parallel apart from waits on the same URL's lock.
     */
    private static ExecutorService threadPool = Executors.newCachedThreadPool();

    /**
     * Boxed so null means unset; when set it wins over both placeholder resources, and it changes
     * only the background, not the current image.
     */
    private Integer defaultBgColor;
    private RectF borderRect;

    /**
     * Takes the URL's lock so a second load of the same URL waits for the first to finish, picks
     * the directory loader or the disk-cache loader by diskCacheEnabled, and posts the result only
     * if the view's tag still equals the URL.
     */
    private void loadImageAsync(CommonImageView imageView, String url,
                                      BitmapLruCacheMgr memoryCache, DiskLruCache diskCache) {
        CommonImageView view = imageView;
        threadPool.execute(new Runnable() {
            public void run() {
                try {
                    Bitmap bitmap = null;
                    ReentrantLock urlLock = urlLocks.getLock(url);
                    // isLocked only decides the log message; the blocking wait happens in lock()
                    // below.
                    if (urlLock.isLocked()) {
                        LogUtil.log("CommonImageView", ("image is loading:" + url));
                    }
                    urlLock.lock();
                    LogUtil.log("CommonImageView", ("image is going to load:" + url));
                    try {
                        if (CommonImageView.this.diskCacheEnabled) {
                            bitmap = ImageCacheUtil.loadBitmapWithDir(url, cacheDir, memoryCache);
                        } else {
                            bitmap = ImageCacheUtil.loadBitmapWithDiskCache(url, diskCache, memoryCache);
                        }
                    } catch (Exception e) {
                        LogUtil.log("CommonImageView", ("Exception:" + e.toString()));
                        e.printStackTrace();
                    } finally {
                        // Unlocking in finally means a load that throws still releases the URL for
                        // other waiting tasks.
                        urlLock.unlock();
                        LogUtil.log("CommonImageView", ("image is loaded:" + url));
                    }
                    // This early tag check skips posting entirely when the view has been given
                    // another URL or had its tag cleared by a setter that calls setTag(null).
                    if (imageView != null && url != null && url.equals(view.getTag())) {
                        Bitmap result = bitmap;
                        view.post(new Runnable() {
                            public void run() {
                                // Checked again on the UI thread because the tag can change
                                // between post and run.
                                if (!url.equals(imageView.getTag())) {
                                    return;
                                }
                                // A null bitmap comes from a failed or throwing load and falls
                                // back to showDefaultImage.
                                if (result == null) {
                                    LogUtil.log("CommonImageView", "bitmap == null");
                                    imageView.showDefaultImage();
                                } else {
                                    imageView.setImageBitmap(result);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * When false, loadUrl routes through loadUrlWithCache, which then skips the memory lookup and
     * hands null caches to the background loader.
     */
    private boolean enableCache = true;

    public CommonImageView(Context context) {
        this(context, null);
    }

    /**
     * initAttributes runs before the paints and caches are set up; the default memory cache and
     * the CommonImageView disk cache opened here may later be replaced by initCaches.
     */
    public CommonImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        imagePaint = new Paint();
        imagePaint.setAntiAlias(true);

        initAttributes(context, attrs);
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(35f);
        textPaint.setTextAlign(Paint.Align.CENTER);

        memoryCache = BitmapLruCacheMgr.getInstance();
        urlLocks = KeyLockManager.getInstance();
        // 10 * 1024 * 1024 caps the disk cache at 10,485,760 bytes.
        diskCache = ImageCacheUtil.openDiskCache(context, "CommonImageView", 10 * 1024 * 1024);

        // getExternalFilesDir returns null when external storage is unavailable, so placeholder
        // tiles then go under the app's internal files directory.
        File file = AbstractBasicApplication.app.getExternalFilesDir("commom_img");
        if (file != null) {
            imageDir = file.getPath();
        } else {
            imageDir = AbstractBasicApplication.app.getFilesDir()
                    .getAbsolutePath() + "/commom_img";
        }
        FileUtil.createDir(imageDir, true);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CommonImageView);
            backgroundResId = t.getResourceId(R.styleable.CommonImageView_backgroundResId, 0);
            defaultImageResId = t.getResourceId(R.styleable.CommonImageView_defaultImageResId, 0);
            circularMode = t.getInt(R.styleable.CommonImageView_circularMode, 1);
            circularRadius = t.getFloat(R.styleable.CommonImageView_circularRadius, 10f);
            circularImage = t.getBoolean(R.styleable.CommonImageView_isCircularMode, false);
            t.recycle();
        }
    }

    /**
     * Clears the Portrait memory and disk caches that initCaches points views at; views still on
     * the default caches are unaffected.
     */
    public static void clearPortraitCache(Context context) {
        BitmapLruCacheMgr.getInstance("Portrait").clear();
        ImageCacheUtil.clearCache(context, "Portrait");
    }

    /**
     * Stores the bitmap in the memory cache and drops the URL's disk entry rather than writing the
     * bitmap there; a failed removal is only printed.
     */
    public void cacheBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            if (this.memoryCache != null) {
                this.memoryCache.put(url, bitmap);
            }

            if (this.diskCache != null) {
                try {
                    this.diskCache.remove(url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Disabling leaves cacheDir at its earlier value, but it is then unused because every use of
     * it also checks diskCacheEnabled.
     */
    public void setDiskCacheDir(boolean enabled, String dir) {
        this.diskCacheEnabled = enabled;
        if (enabled) {
            this.cacheDir = dir;
        }
    }

    // 取名字的最后一个字作为占位图上的文字，名字为空时使用 "#"
    public void setTextAndPhone(String name, String phone) {
        this.phone = phone;
        if (TextUtils.isEmpty(name)) {
            this.text = "#";
        } else {
            int length = name.length();
            if (length > 1) {
                // For example "abc" has length 3 and substring(2, 3) yields "c".
                this.text = name.substring(length - 1, length);
            } else {
                this.text = name;
            }
        }
    }

    /**
     * Picks one fallback in priority order: the listener, then defaultBgColor, then
     * defaultImageResId, then backgroundResId, then resource 0; a set listener suppresses all the
     * built-in fallbacks.
     */
    private void showDefaultImage() {
        if (this.listener2 != null) {
            this.listener2.readyToShowImg2();
        } else if (this.defaultBgColor != null) {
            this.setBackgroundColor(this.defaultBgColor);
        } else if (this.defaultImageResId > 0) {
            this.showPlaceholder(this.defaultImageResId);
        } else if (this.backgroundResId > 0) {
            this.showPlaceholder(this.backgroundResId);
        } else {
            this.showPlaceholder(0);
        }
    }

    /**
     * With no text the given resource is shown; with text the resource id is ignored and a letter
     * tile is used, read from its saved file or drawn and saved on first use.
     */
    private void showPlaceholder(int defaultImageResId) {
        if (TextUtils.isEmpty(this.text)) {
            setImageResource(defaultImageResId);
        } else {
            // The file name joins text, phone and "sw", so text "c" and phone "123" give
            // imageDir/c123sw; a null phone adds the word null to the name.
            String file = this.imageDir + "/" + this.text + this.phone + "sw";
            if ((new File(file)).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file);
                // If the saved file cannot be decoded, the current image is left as it is.
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                }
            } else {
                Bitmap bitmap = this.createPlaceholderBitmap();
                setImageBitmap(bitmap);
                if (bitmap != null) {
                    ImageHelper.saveBitmapToPath(bitmap, file, 100);
                }
            }
        }
    }

    /**
     * Draws a 100x100 tile filled with one solid color, with the text in white at 35px centered
     * horizontally at x = 50.
     */
    private Bitmap createPlaceholderBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Baseline that puts the text's vertical middle at 50: with ascent -32 and descent 8 it is
        // 50 - 8 + 20 = 62.
        float textRectY = 50.0F - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2.0F;
        canvas.drawColor(Color.parseColor("#375FFF"));
        canvas.drawText(this.text, 50, textRectY, this.textPaint);
        return bitmap;
    }

    public void setBackgroundResId(int backgroundResId) {
        this.backgroundResId = backgroundResId;
    }

    public void setCircularBgColor(int circularBgColor) {
        this.circularBgColor = circularBgColor;
    }

    public void setCircularImage(boolean circularImage) {
        this.circularImage = circularImage;
    }

    public void setCircularMode(int mode) {
        this.circularMode = mode;
    }

    public void setCircularRadius(float circularRadius) {
        this.circularRadius = circularRadius;
    }

    public void setDefaultBgColor(Integer defaultBgColor) {
        this.defaultBgColor = defaultBgColor;
    }

    public void setDefaultImageResId(int defaultImageResId) {
        this.defaultImageResId = defaultImageResId;
    }

    public void setEnableCache(boolean enableCache) {
        this.enableCache = enableCache;
    }

    /**
     * Clearing the tag makes any pending background URL load fail its tag check, so it cannot
     * replace this image later.
     */
    public void setImageBitmapWithCheck(Bitmap bitmap) {
        this.setTag(null);
        Glide.with(this.context).load(bitmap).into(this);
    }

    public void setImageResourceWithCheck(@DrawableRes int resId) {
        this.setTag(null);
        Glide.with(this.context).load(resId).into(this);
    }

    public void setListener2(ImgStatusListener2 listener2) {
        this.listener2 = listener2;
    }

    /**
     * Same tag clearing as setImageBitmapWithCheck, but the bitmap is set directly without going
     * through Glide.
     */
    public void setMyImageBitmap(Bitmap bitmap) {
        this.setTag(null);
        super.setImageBitmap(bitmap);
    }

    public void setMyImageResource(@DrawableRes int resId) {
        this.setTag(null);
        super.setImageResource(resId);
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Circular mode draws the background color, the image and the mask into one layer and then the
     * border on top; otherwise the view draws as a plain ImageView.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.circularImage) {
            try {
                int width = this.getWidth();
                int height = this.getHeight();
                float layerWidth = (float) width;
                float layerHeight = (float) height;
                // Drawing into an offscreen layer keeps the DST_IN
                // mask from clearing pixels drawn under this view.
                int sc = canvas.saveLayer(0.0F, 0.0F, layerWidth, layerHeight, (Paint) null, Canvas.ALL_SAVE_FLAG);
                // Filling the layer before the image lets transparent parts of the image show this
                // color inside the clipped shape; 0 means no fill.
                if (this.circularBgColor != 0) {
                    canvas.drawColor(this.circularBgColor);
                }

                super.onDraw(canvas);

                // The mask is built at the view's size at that moment. It is rebuilt after it is
                // recycled or when the view is resized.
                if (maskBitmap == null || maskBitmap.isRecycled()
                        || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
                    maskBitmap = this.createCircleMask();
                    borderRect = null;
                }

                if (maskPaint == null) {
                    maskPaint = new Paint();
                    maskPaint.setFilterBitmap(false);
                    maskPaint.setXfermode(dstInXfermode);
                }

                // With DST_IN the layer keeps its pixels only where the mask is opaque, so
                // everything outside the oval or rounded rectangle becomes transparent.
                canvas.drawBitmap(maskBitmap, 0.0F, 0.0F, maskPaint);
                canvas.restoreToCount(sc);
                // The border is drawn after restoring the layer so the mask does not clip it.
                // Paint and stroke width are fixed on first use. The rect is rebuilt with the mask.
                if (strokeWidth > 0.0F) {
                    if (borderPaint == null) {
                        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        borderPaint.setColor(Color.WHITE);
                        borderPaint.setStyle(Paint.Style.STROKE);
                        borderPaint.setStrokeWidth(strokeWidth);
                    }

                    if (borderRect == null) {
                        // Insetting by half the stroke keeps the whole stroke inside the view,
                        // since a stroke is centered on its path.
                        borderRect = new RectF(strokeWidth / 2.0F, strokeWidth / 2.0F,
                                (float) width - strokeWidth / 2.0F,
                                (float) height - strokeWidth / 2.0F);
                    }

                    // The border shape follows the same mode as the mask.
                    if (circularMode == 1) {
                        canvas.drawOval(borderRect, borderPaint);
                    } else {
                        int radius = DensityUtil.dip2px(this.context, circularRadius);
                        float radiusPx = (float) radius;
                        canvas.drawRoundRect(borderRect, radiusPx, radiusPx, borderPaint);
                    }
                }
            } catch (Exception e) {
                // Any exception, such as createBitmap rejecting a zero-sized mask before layout,
                // is printed and the frame stays as drawn so far.
                e.printStackTrace();
            }
        } else {
            super.onDraw(canvas);
        }
    }


    /**
     * A missing or null file shows the fallback; otherwise Glide decodes the file into fileTarget.
     */
    public void loadFile(File file) {
        if (file != null && file.exists()) {
            if (this.fileTarget == null) {
                this.fileTarget = new MyTarget((String) null);
            }

            Glide.with(this.context).asBitmap().load(file).into(this.fileTarget);
        } else {
            this.showDefaultImage();
        }

    }

    public void loadPath(String path) {
        if (TextUtils.isEmpty(path)) {
            this.showDefaultImage();
        } else {
            this.loadFile(new File(path));
        }

    }

    public void loadProcessedUrl(String url) {
        this.initCaches();
        this.loadUrlWithCache(ImageHelper.buildUrl(url));
    }

    /**
     * The emptiness check runs on the raw url before ImageHelper.buildImageUrl builds the request
     * URL.
     */
    public void loadScaledUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            this.showDefaultImage();
        } else {
            this.loadUrl(ImageHelper.buildImageUrl(url, false));
        }
    }

    /**
     * Runs once per view: it switches the memory and disk caches to the shared Portrait ones so
     * clearPortraitCache reaches them; later calls do nothing.
     */
    public void initCaches() {
        if (!this.cacheInitialized) {
            this.cacheInitialized = true;
            this.memoryCache = BitmapLruCacheMgr.getInstance("Portrait");
            this.diskCache = ImageCacheUtil.openDiskCache(this.context, "Portrait", 10 * 1024 * 1024);
        }
    }

    /**
     * With enableCache false this takes the thread-pool path with no caches; with it true Glide
     * loads the bitmap into loadTarget, whose URL is updated so setResource saves under it.
     */
    public void loadUrl(String url) {
        if (!this.enableCache) {
            this.loadUrlWithCache(url);
        } else {
            if (StringUtil.isEmpty(url)) {
                this.showDefaultImage();
            } else {
                if (this.loadTarget == null) {
                    this.loadTarget = new MyTarget(url);
                } else {
                    this.loadTarget.imageUrl = url;
                }

                RequestBuilder<Bitmap> builder = Glide.with(this.context).asBitmap().load(url);
                builder.into(this.loadTarget);
            }

        }
    }

    /**
     * The tag is set before anything else, even for an empty URL, so a background load still
     * running for an earlier URL is discarded. A memory hit is shown at once; a miss schedules
     * loadImageAsync and returns, leaving the current image until the result is posted.
     */
    public void loadUrlWithCache(String url) {
        try {
            this.setTag(url);
            if (StringUtil.isEmpty(url)) {
                this.showDefaultImage();
                return;
            }

            Bitmap bitmap = null;
            if (this.enableCache && this.memoryCache != null) {
                bitmap = this.memoryCache.get(url);
            }

            if (bitmap == null) {
                if (this.enableCache) {
                    loadImageAsync(this, url, this.memoryCache, this.diskCache);
                } else {
                    loadImageAsync(this, url, null, null);
                }
                return;
            }

            setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds an opaque white oval or rounded rectangle on a transparent bitmap the size of the
     * view; only its alpha matters to DST_IN.
     */
    private Bitmap createCircleMask() {
        int viewWidth = this.getWidth();
        int viewHeight = this.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0.0F, 0.0F, (float) viewWidth, (float) viewHeight);
        if (circularMode == 1) {
            canvas.drawOval(rect, paint);
        } else {
            float radius = DensityUtil.dip2px(this.context, circularRadius);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }

        return bitmap;
    }

    /**
     * Glide target bound to this view that remembers the URL it is loading, so a successful result
     * can be saved under that URL.
     */
    private class MyTarget extends BitmapImageViewTarget {
        private String imageUrl;

        private MyTarget(String imageUrl) {
            super(CommonImageView.this);
            this.imageUrl = imageUrl;
        }

        /**
         * Glide's error drawable is shown when one is supplied; otherwise the view's own fallback
         * chain runs.
         */
        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            if (errorDrawable != null) {
                super.onLoadFailed(errorDrawable);
            } else {
                CommonImageView.this.showDefaultImage();
            }

        }

        @Override
        protected void setResource(Bitmap resource) {
            if (resource == null) {
                LogUtil.log("CommonImageView", "bitmap == null");
                CommonImageView.this.showDefaultImage();
            } else {
                CommonImageView.this.setImageBitmap(resource);
                // The file name comes from StringUtil.toFileName on the URL and is written at
                // quality 100 into cacheDir, the same directory the background loader is given.
                if (CommonImageView.this.diskCacheEnabled && CommonImageView.this.cacheDir != null && this.imageUrl != null) {
                    String fileName = StringUtil.toFileName(this.imageUrl);
                    ImageHelper.saveBitmapToFile(resource, new File(CommonImageView.this.cacheDir, fileName), 100);
                }
            }

        }

    }

    /**
     * When a listener is set, showDefaultImage only calls it, so the implementer decides what the
     * view shows on failure or empty input.
     */
    public interface ImgStatusListener2 {
        void readyToShowImg2();
    }

    /**
     * Shared by all instances, since the xfermode holds no per-view state.
     */
    private static final Xfermode dstInXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private boolean cacheInitialized = false;

    /**
     * A null user is ignored and leaves the current image; otherwise the portrait caches are used
     * for the user's icon URL.
     */
    public void loadUserIcon(IMUser user) {
        if (user != null) {
            this.initCaches();
            this.loadUrlWithCache(user.getIcon());
        }

    }


}
