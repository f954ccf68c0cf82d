/*
 * Shows a list of images, either local files or URLs, in a swipeable pager where each page is a
 * zoomable image, with an "n/total" counter. The static starters put the paths, start page and
 * delete/download flags into an Intent, and onCreate reads them back before building the adapter
 * and jumping to the start page. Deleting removes the file from disk and from imagePaths, which
 * the adapter shares. The deleted paths go back to the caller through setResult when the screen
 * finishes. A long press, when allowed, copies or downloads the image into the public Pictures
 * folder, and pages that were zoomed are rebound when they are selected again.
 */
package com.lorsavio.lib.component.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.piasy.biv.view.BigImageView;
import com.lorsavio.base.bean.DataInfo;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.util.ZoomableImgSSIV;
import com.lorsavio.lib.component.view.ContextMenuView;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.FileDownloader;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 图片预览
 */
public class ZoomableImgShowActivity
        extends BaseActivity
{
    private ViewPager2 pager;
    private TextView imageCountView;
    /**
     * This is the same list instance the adapter is built over in initViews, so removals here
     * reach the pager once notifyDataSetChanged runs. onCreate replaces it with the Intent's list
     * before initViews, so the adapter sees that list.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * 当前显示图片的索引
     */
    private int currentIndex = 0;

    /**
     * 是否可以删除图片
     */
    private boolean canDelete;

    /**
     * 图片数据来源
     * 1、URL 2、File  default is File
     */
    private int pathType;

    /**
     * 是否可以下载图片
     */
    private boolean canDownload;

    /**
     * 已删除的文件路径
     */
    private final ArrayList<String> deletedPaths = new ArrayList<>();

    /**
     * 已进行过缩放操作的item索引，重新选中该页时刷新该项
     */
    private final HashSet<Integer> scaledPositions = new HashSet<Integer>();

    /**
     * This is null until initViews runs, so deleteCurrentImage and the page callback both depend
     * on onCreate having reached initViews.
     */
    private com.zhy.adapter.recyclerview.CommonAdapter<String> imageAdapter;

    /**
     * Removes the page at currentIndex and clamps the index into the shrunken list. Example: with
     * 3 images, deleting index 2 leaves size 2, the index becomes 1 and the counter reads "2/2".
     * Deleting the only image gives -1, which is clamped to 0; the list is then empty, so the
     * activity finishes and returns the deleted paths.
     */
    private void deleteCurrentImage()
    {
        String path = imagePaths.get(currentIndex);
        deletedPaths.add(path);
        // This is reached only with deletion enabled, and onCreate turns deletion off for URL
        // sources, so the path here is a local file path.
        FileUtil.deleteFile(new File(path));
        imagePaths.remove(currentIndex);
        if (currentIndex > imagePaths.size() - 1)
        {
            currentIndex = imagePaths.size() - 1;
        }
        if (currentIndex < 0)
        {
            currentIndex = 0;
        }
        if (imagePaths.isEmpty())
        {
            finishSelf();
        }
        else
        {
            updateCounter(currentIndex);
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the same extras as startImageViewer but fixes pathType to 2 (files) and sets no
     * download flag, so long-press saving stays off. There is no empty-list check, and the caller
     * chooses how to start the Intent.
     */
    public static Intent newIntent(Context context, List<String> paths, int defaultShowNum, boolean canDelete)
    {
        Intent intent = new Intent(context, ZoomableImgShowActivity.class);
        DataInfo info = new DataInfo();
        info.setList(paths);
        intent.putExtra("imgpaths", info);
        intent.putExtra("defaultShowNum", defaultShowNum);
        intent.putExtra("EXTRAKEY_CANDELETE", canDelete);
        intent.putExtra("pathType", 2);
        return intent;
    }

    /**
     * 启动大图预览，该方法默认数据来源为文件路径
     * @param activity
     * @param files
     * @param defaultShowNum 默认展示第几张
     * @param canDelete 是否可以删除
     */
    public static void startImageViewerForFiles(Activity activity, List<File> files, int defaultShowNum, boolean canDelete)
    {
        // A null or empty list starts nothing. No pathType extra is written, so onCreate's default
        // of 2 treats these paths as files. When deletion is allowed, the screen is started for a
        // result with code 8888 so the caller can receive the deleted paths.
        if (files != null && !files.isEmpty())
        {
            Intent intent = new Intent(activity, ZoomableImgShowActivity.class);
            List<String> paths = new ArrayList<>();
            for (File file: files)
            {
                paths.add(file.getPath());
            }
            DataInfo info = new DataInfo();
            info.setList(paths);
            intent.putExtra("imgpaths", info);
            intent.putExtra("defaultShowNum", defaultShowNum);
            intent.putExtra("EXTRAKEY_CANDELETE", canDelete);
            try
            {
                if (canDelete)
                {
                    activity.startActivityForResult(intent, 8888);
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                // A failure to start the activity is only printed, and the caller gets no signal
                // of it.
                e.printStackTrace();
            }
        }
    }

    /**
     * 大图预览（不可保存图片）
     * @param activity
     * @param paths 图片全地址 集合
     * @param defaultShowNum 默认展示第几张
     * @param canDelete 是否可以删除
     * @param requestCode 请求码
     * @param pathType 资源来源 1、URL 2、File
     */
    public static void startImageViewerDefault(Activity activity, List<String> paths, int defaultShowNum, boolean canDelete, Integer requestCode, int pathType)
    {
        // Same as startImageViewer with canDownload fixed to false, so long-pressing an image
        // shows no save menu.
        startImageViewer(activity, paths, defaultShowNum, canDelete, requestCode, pathType, false);
    }

    /**
     * 大图预览
     * @param activity
     * @param paths 图片全地址 集合
     * @param defaultShowNum 默认展示第几张
     * @param canDelete 是否可以删除
     * @param requestCode 请求码
     * @param pathType 资源来源 1、URL 2、File
     * @param canDownload 是否可以保存图片
     */
    public static void startImageViewer(Activity activity, List<String> paths, int defaultShowNum, boolean canDelete, Integer requestCode, int pathType, boolean canDownload)
    {
        // Only deletion needs a result. A null requestCode falls back to 8888, while for example
        // 100 is used as given. With pathType 1 the activity later disables deletion, so a
        // for-result start from a URL list never returns deleted paths.
        if (paths != null && !paths.isEmpty())
        {
            int code;
            Intent intent = new Intent(activity, ZoomableImgShowActivity.class);
            DataInfo info = new DataInfo();
            info.setList(paths);
            intent.putExtra("imgpaths", info);
            intent.putExtra("defaultShowNum", defaultShowNum);
            intent.putExtra("EXTRAKEY_CANDELETE", canDelete);
            intent.putExtra("pathType", pathType);
            intent.putExtra("EXTRAKEY_CANDOWNLOAD", canDownload);
            try
            {
                if (canDelete)
                {
                    if (requestCode == null)
                    {
                        code = 8888;
                    }
                    else
                    {
                        code = requestCode;
                    }
                    activity.startActivityForResult(intent, code);
                }
                else
                {
                    activity.startActivity(intent);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from the adapter's convert on every bind. The factory creates a ZoomableImgSSIV whose
     * scale listener records this bind-time position in scaledPositions, and the factory is set
     * before the image is loaded. pathType 2 loads path as a file Uri; any other value parses it
     * as a Uri string such as a URL.
     */
    private void bindImageView(BigImageView imageView, String path, int position)
    {
        imageView.setImageViewFactory(new com.github.piasy.biv.view.ImageViewFactory()
        {

            @Override
            protected SubsamplingScaleImageView createStillImageView(Context context)
            {
                ZoomableImgSSIV view = new ZoomableImgSSIV(context);
                view.setOnStateChangedListener(new SubsamplingScaleImageView.DefaultOnStateChangedListener()
                {
                    @Override
                    public void onScaleChanged(float newScale, int origin)
                    {
                        scaledPositions.add(position);
                    }
                });
                return view;
            }
        });
        if (pathType == 2)
        {
            imageView.showImage(Uri.fromFile(new File(path)));
        }
        else
        {
            imageView.showImage(Uri.parse(path));
        }

        imageView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                finishSelf();
            }
        });
        if (canDownload)
        {
            imageView.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    showSaveMenu(path);
                    // Returning true consumes the long press, so the tap listener that closes the
                    // screen does not also fire on release.
                    return true;
                }
            });
        }
    }

    /**
     * Must run after the flags and imagePaths are read in onCreate. The delete button is made
     * visible only when canDelete is set, but its listener is attached either way, and deletion
     * runs only after the user confirms the dialog.
     */
    private void initViews()
    {
        pager = findViewById(R.id.viewPager);
        imageCountView = findViewById(R.id.content_imagecount);
        ImageView deleteButton = findViewById(R.id.btn_delete);
        if(canDelete)
        {
            deleteButton.setVisibility(View.VISIBLE);
        }
        deleteButton.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            public void onNoDoubleClick(View v)
            {
                CommonTools.showConfirmDialog(ZoomableImgShowActivity.this, "确认删除图片?", null, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deleteCurrentImage();
                    }
                });
            }
        });
        // Keeps the counter and currentIndex in step with swipes. remove returns true only once
        // per recorded zoom, so each zoom triggers one rebind. The rebind is posted rather than
        // run inside the callback, so the item change happens after the pager finishes dispatching
        // the selection.
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback()
        {
            @Override
            public void onPageSelected(final int position)
            {
                updateCounter(position);
                if (scaledPositions.remove(position))
                {
                    pager.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                imageAdapter.notifyItemChanged(position);
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        // convert receives each path from imagePaths and hands the item's view to bindImageView.
        imageAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<String>(this, R.layout.zoomable_item_image, imagePaths)
        {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String path, int position)
            {
                BigImageView imageView = (BigImageView) holder.getView(R.id.itemImage);
                bindImageView(imageView, path, position);
            }
        };
        pager.setAdapter(imageAdapter);
    }

    /**
     * Sets currentIndex, which deleteCurrentImage relies on, and shows a 1-based position.
     * Example: position 0 of 5 shows "1/5".
     */
    private void updateCounter(int position)
    {
        currentIndex = position;
        imageCountView.setText((position + 1) + "/" + imagePaths.size());
    }

    /**
     * Broadcasts a media-scanner request for the saved file so the device's media index picks it
     * up.
     */
    private void scanMediaFile(File file)
    {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * The menu has a single entry, so any item click saves. The target is Pictures/<app
     * name>/<unique id>.jpg whatever the source format. Files are copied on the UI thread; URLs
     * are downloaded on a background thread behind a progress dialog, and the result is handled
     * back on the UI thread. Success is judged only by whether the target file exists afterwards.
     */
    private void showSaveMenu(final String path)
    {
        ContextMenuView menuView = new ContextMenuView(this);
        menuView.setTitle(null);
        menuView.addMenuItem("保存图片");
        menuView.setItemClickListener(new ContextMenuView.OnMenuItemClickListener()
        {
            @Override
            public void action(int position, String item)
            {
                // A null public Pictures directory takes the else branch and shows the storage
                // toast instead of saving.
                File parentFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (parentFile != null)
                {
                    String appName = ZoomableImgShowActivity.this.getString(R.string.app_name);
                    final File file = new File(parentFile.getPath() + File.separator + appName + File.separator + StringUtil.generateUniqueId() + ".jpg");
                    if (pathType == 2)
                    {
                        FileUtil.copyFile(new File(path), file);
                        if (file.exists())
                        {
                            scanMediaFile(file);
                            showErrorToast("图片已保存到" + file.getPath());
                        }
                        else
                        {
                            showErrorToast("图片保存失败，请重试");
                        }
                    }
                    else
                    {
                        showProgressDialog("保存图片中...");
                        // The download runs off the UI thread, so dialog, toast and scan calls are
                        // sent back through runOnUiThread.
                        AsyncTask.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FileDownloader.downloadFile(path, file);
                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hideProgressDialog();
                                        if (file.exists())
                                        {
                                            scanMediaFile(file);
                                            showErrorToast("图片已保存到" + file.getPath());
                                        }
                                        else
                                        {
                                            showErrorToast("图片保存失败，请重试");
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                else
                {
                    showToast("请检查SD卡");
                }
            }
        });
        menuView.showFromActivity(this);
    }

    /**
     * A result is set only when at least one image was deleted; otherwise finishing sets none.
     * This runs on a tap, after the last deletion, and from onCreate when there is nothing to
     * show.
     */
    @Override
    public void finishSelf()
    {
        if (!deletedPaths.isEmpty())
        {
            Intent data = new Intent();
            data.putExtra("RESULT_ISDELETE", true);
            data.putStringArrayListExtra("RESULT_DATA", deletedPaths);
            setResult(RESULT_OK, data);
        }
        super.finishSelf();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoomable_gallary_layout);

        // The shared viewer is given a Glide loader on every creation, before initViews binds any
        // BigImageView. A failure is only logged.
        try {
            // Initialize Big Image View
            com.github.piasy.biv.BigImageViewer.initialize(com.github.piasy.biv.loader.glide.GlideImageLoader.with(getApplicationContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // pathType defaults to 2 (files) when the extra is absent, which is the case for
        // startImageViewerForFiles.
        pathType = getIntent().getIntExtra("pathType", 2);
        canDelete = getIntent().getBooleanExtra("EXTRAKEY_CANDELETE", false);
        canDownload = getIntent().getBooleanExtra("EXTRAKEY_CANDOWNLOAD", false);

        // URL来源的图片不允许删除
        if(pathType == 1)
        {
            canDelete = false;
        }

        // The paths arrive as a DataInfo parcelable under "imgpaths", and its list is cast to
        // List<String> without a check. A missing extra leaves the initial empty list, which the
        // next check treats as nothing to show.
        DataInfo info = (DataInfo) getIntent().getParcelableExtra("imgpaths");

        if (info != null)
        {
            imagePaths = (List<String>) info.getList();
        }
        if (imagePaths == null || imagePaths.isEmpty())
        {
            CommonTools.showToast(this, "无展示图片！");
            finishSelf();
        }
        else
        {
            initViews();
            // updateCounter is called directly because setCurrentItem to the page already shown,
            // such as 0, fires no onPageSelected. Without this call the counter would stay blank
            // and currentIndex unset.
            int defaultShowNum = getIntent().getIntExtra("defaultShowNum", 0);
            pager.setCurrentItem(defaultShowNum);
            updateCounter(defaultShowNum);
        }
    }

    /**
     * Cancels every pending load of the shared image loader once the screen is gone; errors are
     * only logged.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        try {
            com.github.piasy.biv.BigImageViewer.imageLoader().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
