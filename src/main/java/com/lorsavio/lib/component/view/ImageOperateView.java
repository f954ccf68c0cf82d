/*
 * A form field widget that shows a grid of image thumbnails, lets the user add images by camera or
 * photo picker and delete them, and exposes the chosen files for submission. Two parallel lists
 * carry the state: fileList holds the files and imageRefs holds their paths at the same indexes,
 * plus a trailing null that the grid draws as the add tile while canUpdate is true. Loaders clear
 * both lists on the calling thread, fetch or locate files on a background executor, and post each
 * addition and then one adapter refresh to the handler, so the grid sees the changes in order.
 * Camera and picker results return through onPhotoResult, matched by viewId, which copies or
 * watermarks files into cameraDir and posts them into the lists. imgCount mirrors the number of
 * files and gates the add tile against maxImgCount.
 */
package com.lorsavio.lib.component.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.activity.CommonTakeImgActivity;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.common.SubmitFieldView;
import com.lorsavio.lib.component.pickimg.ImageCaptureMgr;
import com.lorsavio.lib.component.pickimg.PhotoWallActivity;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.bean.CommonSavedState;
import com.lorsavio.lib.tool.cache.BitmapLruCacheMgr;
import com.lorsavio.lib.tool.util.BackgroundTask;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.lib.tool.util.FileDownloader;
import com.lorsavio.lib.tool.util.FileProviderUtil;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.lib.tool.util.PermissionUtil;
import com.lorsavio.locate.support.LocateManager;
import com.lorsavio.utils.FileUtil;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.utils.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 图片操作View
 */
public class ImageOperateView extends LinearLayout implements SubmitFieldView {

    /**
     * Root for named save folders used by prepareSaveDir, built once from the application's
     * package path when the class loads.
     */
    public static final String PHOTO_DIR = BaseApplication.getSdPackagePath() + "photos/";

    private TextView alertView;
    private View describeLayout;
    private TextView describeView;
    private ExpandGridView gridView;

    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the view; loaders rely on its in-order queue to apply additions before the refresh they post
     * last.
     */
    Handler handler = new Handler();

    /**
     * Folder that receives extra JPEG copies when saveLocal is on, and where deleteImageFiles
     * looks for <name>.jpg to remove; prepareSaveDir can repoint it.
     */
    private String localSaveDir = BaseApplication.getSdPackagePath() + "photos/localSave/";
    private boolean saveLocal = false;

    private GridAdapter gridAdapter;

    /**
     * While true, imageRefs ends with a null placeholder for the add tile and image tiles show a
     * delete icon; setCanUpdate adds or removes that placeholder.
     */
    private boolean canUpdate = true;
    /**
     * Chooses what the add tile does: true shows the capture chooser (photo wall or camera), false
     * goes straight to the camera permission request.
     */
    private boolean canSelectImg = false;

    /**
     * Per-viewId folder set by setData2; camera output and copied picks are written here. It stays
     * null when external storage is unavailable, which blocks photo capture and loadLocalImages.
     */
    private File cameraDir;
    /**
     * File the system camera is told to write to; onPhotoResult reads it back when the result did
     * not come from the photo wall.
     */
    private File takenPhoto;

    /**
     * 包含所有文件的路径
     */
    List<File> fileList = new ArrayList<File>();
    /**
     * 包含所有文件路径和占位null的路径
     */
    private List<String> imageRefs = new ArrayList<String>();

    /**
     * Upper bound on images; zero or less is replaced by defaultMaxCount the first time the add
     * tile or a capture flow checks it.
     */
    private int maxImgCount = 0;
    /**
     * 当前图片数量
     */
    int imgCount = 0;

    private TextView noImageView;
    /**
     * Keyed by file name without extension; setFileMap replaces it and deleteImageFiles removes
     * the deleted image's entry.
     */
    private Map<String, File> fileMap = new HashMap<String, File>();

    private int cameraType = 1;
    private boolean drawWatermark = true;

    /**
     * When noDeleteLocal is set, new images are also written to noDeleteDir, and this target takes
     * precedence over localSaveDir.
     */
    private String noDeleteDir = "";
    private boolean noDeleteLocal = false;
    private boolean useFrontCamera;
    private boolean fromPhotoWall;
    private View requiredIcon;
    /**
     * Request code for activities started from this view; onPhotoResult ignores results with a
     * different code, and auto-capture waits until it is set.
     */
    private Integer viewId;
    private AbstractBasicActivity activity;
    private String submitKey;
    private OnGotoActionListener gotoListener;
    private OnDeleteListener deleteListener;
    /**
     * Fallback limit, read in initView from the stored max_pics_limit setting with 10 as its
     * default.
     */
    private int defaultMaxCount = 10;
    /**
     * Selects the key scheme in loadImagesFromKeys; setBaseDownloadUrl turns it off.
     */
    private boolean useServerImage = true;

    /**
     * Makes fill read names from cameraDir through loadLocalImages instead of downloading them.
     */
    private boolean showLocal;

    /**
     * Prefix that setFiles and setFileMap put before a missing file's name to download it; it is
     * separate from baseDownloadUrl, which only loadImagesFromKeys reads.
     */
    private String downloadBaseUrl;
    private int addIconResId = R.drawable.imageicon_add;
    private boolean autoTakePhoto;
    /**
     * Lets onLayout start automatic capture only once.
     */
    private boolean autoTakePending = true;
    /**
     * Overrides the folder returned by getTempDir when set.
     */
    private String downloadDir;

    /**
     * Shared cache keyed by file path; entries are added on load and on save and removed on
     * delete.
     */
    private BitmapLruCacheMgr bitmapCache;
    private String baseDownloadUrl;

    public ImageOperateView(Context context) {
        this(context, null);
    }

    public interface OnGotoActionListener {
        void gotoAction(Intent intent, Integer viewId);
    }

    public interface OnDeleteListener {
        void onDelete(List<File> fileList);
    }

    /**
     * The context must be an AbstractBasicActivity, since the cast fails for any other context;
     * the activity is then used for inflation, toasts, permissions and starting activities.
     */
    public ImageOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = (AbstractBasicActivity) context;
        bitmapCache = BitmapLruCacheMgr.getInstance();
        initView();
    }

    /**
     * Decodes the full file on the calling thread and inserts its path into imageRefs and the
     * cache; fileList is not touched, so callers add the file there themselves.
     */
    final void addImageToList(File file) {
        addImageToList(file, BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * For loads off the UI thread: decodes there, then adds the file to fileList and imageRefs on
     * the UI thread, ahead of the load's posted refresh, so the grid never reads changing lists.
     */
    final void postImageToList(final File file) {
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // fileList and imageRefs are appended in the same task, keeping their indexes
                // aligned.
                fileList.add(file);
                addImageToList(file, bitmap);
            }
        });
    }

    /**
     * With the add tile present, inserting at size()-1 keeps the null placeholder last, e.g. refs
     * [a, null] become [a, b, null]; without it the path is appended. The bitmap is cached under
     * the same path the grid later looks up.
     */
    private void addImageToList(File file, Bitmap bitmap) {
        String absolutePath = file.getPath();
        if (canUpdate) {
            imageRefs.add(imageRefs.size() - 1, absolutePath);//占位
        } else {
            imageRefs.add(imageRefs.size(), absolutePath);
        }
        bitmapCache.put(absolutePath, bitmap);
    }

    /**
     * Index i is the grid position, which equals the file's index in both fileList and imageRefs
     * as long as the placeholder stays last; an out-of-range index leaves the lists alone but
     * still refreshes. The listener hears only of a file actually removed, and any exception is
     * printed and swallowed.
     */
    private void deleteImage(int i) {
        try {
            File deleteFile = null;
            if (i >= 0 && i < fileList.size()) {
                deleteFile = fileList.get(i);
                // The file is removed from disk, cache and the local copy folder before its list
                // entry goes, so deleteFile still names the removed image for the listener.
                deleteImageFiles(deleteFile, true);
                fileList.remove(i);

                // imgCount drops only when a file was removed, keeping it equal to fileList's
                // size.
                imgCount--;
            }

            if (i >= 0 && i < imageRefs.size()) {
                imageRefs.remove(i);
            }

            refreshAdapter();

            if (deleteListener != null && deleteFile != null) {
                ArrayList<File> deleteFiles = new ArrayList<File>();
                deleteFiles.add(deleteFile);
                deleteListener.onDelete(deleteFiles);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     *
     * @param file
     */
    private void deleteImageFiles(File file, boolean deleteLocal) {
        if (file == null) {
            return;
        }
        // Both the map key and the local copy use the name without extension, e.g. /t/ab12.jpg
        // maps to key ab12 and localSaveDir/ab12.jpg.
        String name = FileUtil.getNameWithoutExtension(file.getName());

        fileMap.remove(name);

        FileUtil.deleteFile(file);

        String absolutePath = file.getAbsolutePath();
        bitmapCache.remove(absolutePath);

        // The local copy is removed only when asked; deleteImage always asks.
        if (deleteLocal) {
            String localFilePath = localSaveDir + File.separator + name + ".jpg";
            FileUtil.deleteFile(new File(localFilePath));
        }
    }

    /**
     * Joins names without extension with commas, e.g. [x/a.jpg, y/b.png] gives "a,b"; null or
     * empty input gives "", and null entries are skipped. The last character is dropped to remove
     * the trailing comma.
     */
    public static String joinFileNames(List<File> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return "";
        }
        StringBuilder names = new StringBuilder();
        for (File imageFile : fileList) {
            if (imageFile == null) {
                continue;
            }
            names.append(FileUtil.getNameWithoutExtension(imageFile.getName()));
            names.append(",");
        }
        names.deleteCharAt(names.length() - 1);
        return names.toString();
    }

    /**
     * Inflates the layout into this view and looks up its children; the grid adapter is created
     * later, on the first refreshAdapter call.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.imageoperateview_layout, this);

        alertView = findViewById(R.id.struc_alert);
        describeLayout = findViewById(R.id.requireLayout);
        requiredIcon = findViewById(R.id.isRequired);
        describeView = findViewById(R.id.struc_describe);
        gridView = findViewById(R.id.gridview);
        noImageView = findViewById(R.id.noImageTextView);

        //最大上传图片数量
        defaultMaxCount = DbEditor.INSTANCE.getInt("max_pics_limit", 10);
    }

    /**
     * Reads the comma-separated image names stored under infoName and loads them from cameraDir or
     * through loadImagesFromKeys, depending on showLocal; a null form is ignored.
     */
    @Override
    public void fill(final JSONObject jsonForm, String infoName) {
        if (jsonForm == null) {
            return;
        }
        if (showLocal) {
            loadLocalImages(jsonForm.getString(infoName));
        } else {
            loadImagesFromKeys(jsonForm.getString(infoName));
        }
    }

    /**
     * Creates and attaches the adapter on first use, and afterwards only notifies it; the adapter
     * reads imageRefs and fileList directly, so changes to them must be finished first.
     */
    public void refreshAdapter() {
        if (gridAdapter == null) {
            gridAdapter = new GridAdapter(activity);
            gridView.setAdapter(gridAdapter);
        } else {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets saveLocal and may retarget localSaveDir: "(root)" selects showImages under external
     * storage, any other non-empty name becomes PHOTO_DIR plus the name, and an empty name keeps
     * the current folder. The folder is created if missing and returned.
     */
    public File prepareSaveDir(boolean isSaveLocal, String saveDirName) {
        this.saveLocal = isSaveLocal;
        if (!StringUtil.isEmpty(saveDirName)) {
            if (saveDirName.equals("(root)")) {
                localSaveDir = CommonTools.getExternalStoragePath() + "/showImages/";
            } else {
                localSaveDir = PHOTO_DIR + saveDirName;
            }
        }
        File saveDir = new File(localSaveDir);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        return saveDir;
    }

    public void hideRequired() {
        this.requiredIcon.setVisibility(View.GONE);
    }

    /**
     * Null or empty input leaves the current images untouched. Otherwise the lists are reset here,
     * files missing on disk are downloaded by name from downloadBaseUrl into the temp folder, and
     * all found files are added in one posted task followed by a refresh.
     */
    public void setFiles(final List<File> fileList) {
        if (fileList == null || fileList.isEmpty()) {
            return;
        }
        this.fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final List<File> loaded = new ArrayList<File>();
                try {
                    String dirPath = getTempDir();
                    for (File inFile : fileList) {
                        if (inFile == null) {
                            continue;
                        }
                        File outFile = inFile;
                        if (!inFile.exists()) {
                            String name = inFile.getName();
                            String localPath = FileDownloader.downloadFromUri(Uri.parse(downloadBaseUrl + name), dirPath, name);
                            if (localPath != null) {
                                outFile = new File(localPath);
                            }
                        }
                        if (outFile.exists()) {
                            loaded.add(outFile);
                        }
                    }
                } catch (Exception e) {
                    // Any failure discards every file gathered so far, so the view ends with no
                    // images rather than a partial set.
                    loaded.clear();
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Files are added to fileList here because addImageToList(File) only
                        // updates imageRefs and the cache; that overload decodes each file on the
                        // handler's thread.
                        for (File outFile : loaded) {
                            ImageOperateView.this.fileList.add(outFile);
                            addImageToList(outFile);
                        }
                        refreshAdapter();
                        imgCount = ImageOperateView.this.fileList.size();
                    }
                });
            }
        });
    }

    /**
     * An empty key string only shows the no-image text. Otherwise each key is fetched as <key>.jpg
     * from the show-image endpoint under commform/<tenant>/<key>, e.g. key k1 and tenant t give
     * ...show-image?key=commform/t/k1&thumbnail=false.
     */
    public void loadFromCloudKeys(final String images) {
        if (StringUtil.isEmpty(images)) {
            noImageView.setVisibility(View.VISIBLE);
            return;
        }
        this.fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = getTempDir();
                String[] split = images.split(",");
                // 云服务器地址 + data-service/comm-form/show-image?key=
                String baseDownloadUrl = StringUtil.concat(BaseApplication.getCloudBaseUrl(), "data-service/comm-form/show-image?key=");

                // 租户ID
                String tenantID = BaseApplication.getTenantId();

                for (String key : split) {
                    String fileUrl = baseDownloadUrl + "commform/" + tenantID + "/" + key + "&thumbnail=false";
                    if (!isInsideDir(dirPath, key + ".jpg")) {
                        continue;
                    }
                    String localPath = FileDownloader.download(fileUrl, dirPath, key + ".jpg");
                    if (localPath != null) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            postImageToList(file);
                        }
                    }
                }
                // Posted after every postImageToList task from the loop, so the refresh and the
                // count see all additions.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        imgCount = fileList.size();
                    }
                });
            }
        });
    }

    /**
     * Returns a new array, whereas getAllFileList1 returns the live list that loaders and
     * callbacks keep changing.
     */
    public File[] getAllFileList() {
        return fileList.toArray(new File[0]);
    }

    public List<File> getAllFileList1() {
        return fileList;
    }

    public String getAllFileNameList() {
        return joinFileNames(fileList);
    }

    /**
     * Returns null rather than an empty list when there are no files; otherwise the names without
     * extension, in list order.
     */
    public ArrayList<String> getFileNameList() {
        ArrayList<String> fileNameList = new ArrayList<String>();
        File[] fileArr = getAllFileList();
        if (fileArr == null || fileArr.length == 0) {
            return null;
        }
        String fileName;
        for (File file : fileArr) {
            if (file == null) {
                continue;
            }
            fileName = file.getName();
            fileName = FileUtil.getNameWithoutExtension(fileName);
            fileNameList.add(fileName);
        }
        return fileNameList;
    }

    @Override
    public String getSubmitKey() {
        return submitKey;
    }

    /**
     * Unboxes viewId, so setData or setData2 must have run first.
     */
    public int getViewId() {
        return viewId;
    }

    /**
     * Keeps the caller's map as fileMap and loads its values, downloading any missing file by name
     * from downloadBaseUrl; the map's iteration order decides the display order. A null map is
     * ignored.
     */
    public void setFileMap(final Map<String, File> fileMap) {
        if (fileMap == null) {
            return;
        }
        this.fileMap = fileMap;

        fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String dirPath = getTempDir();

                    for (File inFile : fileMap.values()) {
                        if (inFile == null) {
                            continue;
                        }
                        File outFile = inFile;
                        if (!inFile.exists()) {
                            String name = inFile.getName();
                            String localPath = FileDownloader.downloadFromUri(Uri.parse(downloadBaseUrl + name), dirPath, name);
                            if (localPath != null) {
                                outFile = new File(localPath);
                            }
                        }

                        if (outFile.exists()) {
                            postImageToList(outFile);
                        }
                    }
                } catch (Exception e) {
                    // Posted after the files already added, so a failed load still ends empty.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            fileList.clear();
                            imageRefs.clear();
                            if (canUpdate) {
                                imageRefs.add(null);
                            }
                        }
                    });
                    e.printStackTrace();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        imgCount = fileList.size();
                    }
                });
            }
        });
    }

    /**
     * Looks up each comma-separated name as cameraDir/<name>.jpg without any download; names
     * outside cameraDir or without a file are skipped, and nothing happens when cameraDir is
     * unset.
     */
    public void loadLocalImages(final String images) {
        if (StringUtil.isEmpty(images) || cameraDir == null) {
            return;
        }

        fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String[] split = images.split(",");
                for (String name : split) {
                    String path = cameraDir.getPath() + "/" + name + ".jpg";
                    File file = new File(path);
                    if (isInsideDir(cameraDir.getPath(), name + ".jpg") && file.exists()) {
                        postImageToList(file);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        imgCount = fileList.size();
                    }
                });
            }
        });
    }

    /**
     * With useServerImage, entries starting with "http" are downloaded as given and saved under
     * their last path segment, and other entries become a cloud image URL with the stored tenant
     * id, saved as <id>.jpg. Otherwise each name becomes baseDownloadUrl plus name.jpg, or the
     * helper's default image URL when no base is set.
     */
    public void loadImagesFromKeys(final String images) {
        if (StringUtil.isEmpty(images)) {
            return;
        }
        fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = getTempDir();
                String[] split = images.split(",");
                if (useServerImage) {
                    String baseDownloadUrl = ImageHelper.getCloudImageBaseUrl();

                    // 租户ID
                    String tenantID = DbEditor.INSTANCE.getString("tenantId", "");

                    for (String fid : split) {
                        if (fid != null && fid.startsWith("http")) {
                            String fileName = "image.jpg";
                            if (fid.contains("/")) {
                                fileName = fid.substring(fid.lastIndexOf("/") + 1);
                            }
                            // For URL entries the check covers the last segment, e.g. .../p/q.jpg
                            // is stored as q.jpg in the temp folder.
                            if (!isInsideDir(dirPath, fileName)) {
                                continue;
                            }
                            String localPath = FileDownloader.download(fid, dirPath, fileName);
                            if (localPath != null) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    postImageToList(file);
                                }
                            }
                        } else {
                            String fileUrl = ImageHelper.buildImageUrl(baseDownloadUrl, fid, tenantID, false);
                            if (!isInsideDir(dirPath, fid + ".jpg")) {
                                continue;
                            }
                            String localPath = FileDownloader.download(fileUrl, dirPath, fid + ".jpg");
                            if (localPath != null) {
                                File file = new File(localPath);
                                if (file.exists()) {
                                    postImageToList(file);
                                }
                            }
                        }
                    }
                } else {
                    for (String name : split) {
                        String fileUrl = TextUtils.isEmpty(
                                baseDownloadUrl) ? ImageHelper.getImageUrl(name) : StringUtil.concat(baseDownloadUrl, name + ".jpg");
                        if (!isInsideDir(dirPath, name + ".jpg")) {
                            continue;
                        }
                        String localPath = FileDownloader.download(fileUrl, dirPath, name + ".jpg");
                        if (localPath != null) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                postImageToList(file);
                            }
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        imgCount = fileList.size();
                    }
                });
            }
        });
    }

    /**
     * Handles results for this view's request code only, on a BackgroundTask thread, so the host
     * activity must pass its activity results here. A result flagged RESULT_ISDELETE removes the
     * listed paths; any other result gathers new image paths, copies or watermarks them into
     * cameraDir and posts each into the lists.
     */
    public void onPhotoResult(int requestCode, int resultCode, final Intent data) {
        LogUtil.info("ImageOperateView", "afterCamera start");
        if (requestCode != viewId || resultCode != Activity.RESULT_OK) {
            return;
        }

        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                try {

                    // 先检测是否为删除操作
                    boolean isDelete = data != null ? data.getBooleanExtra("RESULT_ISDELETE", false) : false;
                    if (isDelete) {
                        ArrayList<String> deleteDatas = data.getStringArrayListExtra("RESULT_DATA");
                        List<File> deleteFiles = new ArrayList<File>();
                        if (deleteDatas != null) {
                            // Matching paths leave imageRefs first, then fileList entries with the
                            // same paths are collected; each matched path is dropped from
                            // deleteDatas so it can match only one file.
                            imageRefs.removeAll(deleteDatas);

                            for (File tempFile : fileList) {
                                if (tempFile != null) {
                                    String fileRef = tempFile.getPath();
                                    if (deleteDatas.contains(fileRef)) {
                                        deleteFiles.add(tempFile);
                                        deleteDatas.remove(fileRef);
                                    }
                                }
                            }
                        }

                        // The listener runs on this background thread and gets the matched files,
                        // which may be an empty list.
                        if (deleteListener != null) {
                            deleteListener.onDelete(deleteFiles);
                        }

                        fileList.removeAll(deleteFiles);
                        imgCount = fileList.size();

                    } else {
                        List<String> imgPathList = new ArrayList<String>();
                        // The system camera setting decides both whether the photo is copied and
                        // watermarked and where the path comes from: takenPhoto for a camera
                        // capture, otherwise the RESULT_DATA list from the photo wall or in-app
                        // camera.
                        boolean isNeedWater = ConfigUtil.useSystemCamera();
                        if (isNeedWater && !fromPhotoWall) {
                            if (takenPhoto != null && takenPhoto.exists()) {
                                imgPathList.add(takenPhoto.getAbsolutePath());
                            }
                        } else if (data != null) {
                            ArrayList<String> selectedImgList = data.getStringArrayListExtra("RESULT_DATA");
                            if (selectedImgList != null) {
                                imgPathList.addAll(selectedImgList);
                            }
                        }
                        if (imgPathList.isEmpty()) {
                            return;
                        }

                        for (String imgPath : imgPathList) {
                            LogUtil.info("ImageOperateView", "图片解析路径:" + imgPath);

                            final File destFile;
                            if (fromPhotoWall) {// 已经是缩放图片了, 重采样
                                File photoFile = new File(imgPath);
                                // Photo-wall picks are copied, decoded to at most 720 by 720 for
                                // the local copy, and copied again into cameraDir under a new id.
                                File copyImgFile = ImageHelper.copyImageFile(activity, photoFile);

                                Bitmap bm = ImageHelper.decodeSampledBitmap(copyImgFile.getAbsolutePath(),
                                                                                720, 720);
                                if (bm == null) {
                                    CommonTools.showToastWithDuration(activity, "解析图片异常！", 2);
                                    continue;
                                }
                                // needZip is false, so the copied file itself goes to cameraDir
                                // and bm is used only for the local save below.
                                destFile = saveImageToCameraDir(bm, copyImgFile, false);
                                if (destFile == null || !destFile.exists()) {
                                    LogUtil.info("ImageOperateView", "图片丢失");
                                    CommonTools.showToast(activity, "图片丢失:" + imgPath);
                                    continue;
                                }
                                //本地存储
                                saveBitmapLocally(bm, destFile.getName());
                            } else {//原图
                                if (isNeedWater) {
                                    //复制到相册文件夹
                                    File photoFile = new File(imgPath);
                                    File copyImgFile = ImageHelper.copyImageFile(activity, photoFile);
                                    //开启了开关，且该控件设置需要水印的情况下才添加水印
                                    if (DbEditor.INSTANCE.getBoolean("water_mark_open", true) && drawWatermark) {
                                        // The progress dialog is shown and hidden through
                                        // runOnUiThread because this code runs off the UI thread;
                                        // the finally block hides it even when watermarking
                                        // throws.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                activity.showProgressCancelable("加载数据中...", false);
                                            }
                                        });
                                        try {
                                            //加水印
                                            String watermark = ImageHelper.buildWatermarkText(null, LocateManager.INSTANCE.getLastLocation());
                                            // An empty watermark text leaves the copy unchanged;
                                            // otherwise the copy is rewritten at quality 100 with
                                            // red text.
                                            if (!TextUtils.isEmpty(watermark)) {
                                                Bitmap bitmap = BitmapFactory.decodeFile(copyImgFile.getAbsolutePath());
                                                bitmap = ImageHelper.addWatermark(bitmap, watermark, Color.RED);
                                                ImageHelper.saveBitmapToFile(bitmap, copyImgFile, 100);
                                                bitmap.recycle();
                                            }
                                        } finally {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.hideProgressDialog();
                                                }
                                            });
                                        }
                                    }

                                    // The possibly watermarked copy goes into cameraDir under a
                                    // new id, and the camera's original file is then deleted.
                                    destFile = saveImageToCameraDir(null, copyImgFile, false);
                                    //删除临时文件
                                    FileUtil.deleteFile(photoFile);
                                } else {
                                    // In-app camera results are used in place, without copying.
                                    destFile = new File(imgPath);
                                }
                                if (!destFile.exists()) {
                                    LogUtil.info("ImageOperateView", "图片丢失");
                                    CommonTools.showToast(activity, "图片丢失:" + imgPath);
                                    continue;
                                }
                                //本地存储
                                copyToLocalDir(destFile);
                            }
                            // View.post queues the change on the UI thread; destFile is final, so
                            // each posted task keeps its own file, and imgCount rises by one per
                            // image.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    fileList.add(destFile);

                                    if (canUpdate) {
                                        imageRefs.add(imageRefs.size() - 1, destFile.getPath());
                                    } else {
                                        imageRefs.add(imageRefs.size(), destFile.getPath());
                                    }
                                    imgCount++;
                                }
                            });
                        }
                    }
                    // The adapter refresh is posted after any posted list changes, so it sees
                    // them.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            refreshAdapter();
                        }
                    });
                } catch (Exception e) {
                    // Any exception stops processing of the remaining images and is only logged.
                    LogUtil.info("ImageOperateView", "Exception:" + e.toString());
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Guards every path built from a name: both paths are canonicalised so ".." and links resolve,
     * then the target must start with the folder plus a separator. With folder /t, "a.jpg" gives
     * /t/a.jpg and passes, "../a.jpg" gives /a.jpg and fails, and the separator keeps /t2/... out.
     * An IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, String fileName) {
        try {
            File dir = new File(dirPath).getCanonicalFile();
            File target = new File(dir, fileName).getCanonicalFile();
            return target.getPath().startsWith(dir.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns downloadDir when set; otherwise the app's external image_common_tempdir, or the same
     * name under internal files when external storage is unavailable, created if missing. Loaders
     * call it from background threads.
     */
    final String getTempDir() {
        String path;
        if (downloadDir != null) {
            path = downloadDir;
        } else {
            File dir = AbstractBasicApplication.app.getExternalFilesDir("image_common_tempdir");

            if (dir == null) {
                File file = AbstractBasicApplication.app.getFilesDir();
                dir = new File(file, "image_common_tempdir");
            }

            if (!dir.exists()) {
                dir.mkdirs();
            }

            path = dir.getPath();
        }
        return path;
    }

    /**
     * Writes a new "<generatedId>.jpg" into cameraDir. With needZip the bitmap is JPEG-encoded at
     * quality 100. Without it, sourceFile is copied as-is and bitmap may be null. Shows a toast and
     * returns null when cameraDir is unset.
     */
    private File saveImageToCameraDir(Bitmap bitmap, File sourceFile, boolean needZip) throws IOException {
        if (cameraDir == null) {
            CommonTools.showToast(activity, "SD卡不可用，请检查SD卡！");
            return null;
        }
        String photoName = StringUtil.generateId();
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }
        String destFilePath = cameraDir.getAbsolutePath() + "/" + photoName + ".jpg";
        File destFile = new File(destFilePath);
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(destFile));

        final int quality = 100;
        boolean saved;
        if (needZip) {
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } else {
            // 不需缩放图片,直接外部文件拷贝
            saved = FileUtil.copyFile(sourceFile, destFile);
        }

        LogUtil.info("ImageOperateView", "afterCamera compress succ " + saved
                + ",quality 100,dest size " + destFile.length());

        // The cache key is the destination path, the same path the new list entry carries for the
        // grid to look up.
        bitmapCache.put(destFilePath, bitmap);
        out.close();
        return destFile;
    }

    /**
     * Empties both lists on the calling thread and restores the placeholder when editable; files
     * on disk are kept.
     */
    public void clearImages() {
        this.imageRefs.clear();
        this.fileList.clear();
        this.imgCount = 0;
        if (canUpdate) {
            imageRefs.add(null);
        }
        refreshAdapter();
    }

    /**
     * Reads imageRefs for positions and fileList for decoding, so both lists must keep the same
     * index for each image, with the optional placeholder last.
     */
    private class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        private class ViewHolder {
            private CommonImageView imgView;
            private ImageView deleteIcon;
        }

        private GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Includes the placeholder, so an editable view with no images shows one add tile.
            return imageRefs.size();
        }

        @Override
        public Object getItem(int pos) {
            return imageRefs.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: visibility and click listeners are reset on every bind because a
            // recycled row may have shown the other kind of tile.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imageoperateview_item, null);
                holder = new ViewHolder();
                holder.imgView = convertView.findViewById(R.id.img);
                holder.deleteIcon = convertView.findViewById(R.id.btn_delete);
                holder.imgView.setCircularImage(true);
                holder.imgView.setCircularMode(2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last position can be the add tile, and only while canUpdate holds;
            // otherwise the last position is a normal image.
            if (position == imageRefs.size() - 1) {
                if (canUpdate) {
                    holder.deleteIcon.setVisibility(View.GONE);
                    convertAddView(holder, convertView, position);
                } else {
                    convertImageView(holder, convertView, position);
                }
            } else {
                convertImageView(holder, convertView, position);
            }
            return convertView;
        }

        private void convertAddView(ViewHolder holder, View convertView, final int position) {
            holder.imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            holder.imgView.setImageResource(addIconResId);

            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (maxImgCount <= 0) {
                        maxImgCount = defaultMaxCount;
                    }

                    // Example: a limit of 10 and imgCount 10 give 11 > 10, so a toast is shown and
                    // no capture starts.
                    if (maxImgCount > 0 && imgCount + 1 > maxImgCount) {
                        CommonTools.showToastWithDuration(activity, "最多拍摄" + maxImgCount + "张照片", 2);
                        return;
                    }
                    CommonTools.hideKeyboard(activity);
                    if (canSelectImg) {
                        takeImageWithMgr();
                    } else {
                        requestCameraPermission();
                    }
                }
            });
        }

        private void convertImageView(ViewHolder holder, View convertView, final int position) {
            if (canUpdate) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.deleteIcon.setVisibility(View.GONE);
            }
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonTools.showConfirmDialog(activity,
                            "确认删除图片?",
                            null,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The position is captured at bind time; the refresh inside
                                    // deleteImage rebinds rows, so later taps use fresh positions.
                                    deleteImage(position);
                                }
                            });
                }
            });

            holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null placeholder is filtered out, and as it sits last the tapped
                    // position is still the right index into imgList.
                    List<String> imgList = new ArrayList<String>();
                    for (String img : imageRefs) {
                        if (img != null) {
                            imgList.add(img);
                        }
                    }
                    int thisPos = position;

                    Intent intent = ZoomableImgShowActivity.newIntent(activity,
                            imgList,
                            thisPos,
                            canUpdate);

                    // Editable views start the viewer for a result under viewId so delete results
                    // can reach onPhotoResult; a goto listener, when set, starts it instead.
                    if (canUpdate) {
                        if (gotoListener == null) {
                            activity.startActivityForResult(intent, viewId);
                        } else {
                            gotoListener.gotoAction(intent, viewId);
                        }
                    } else {
                        activity.startActivity(intent);
                    }
                }
            });

            try {
                if (position < imageRefs.size()) {
                    String keyComplex = imageRefs.get(position);
                    // Cache hits use the path key; on a miss the file at the same index in
                    // fileList is decoded to at most 720 by 720 and cached under its absolute
                    // path. Errors are printed and the image is not set.
                    Bitmap bm = bitmapCache.get(keyComplex);
                    if (bm == null) {
                        String absolutePath;
                        if (canUpdate) {
                            absolutePath = fileList.get(position).getAbsolutePath();
                        } else {
                            absolutePath = fileList.get(position).getAbsolutePath();
                        }
                        bm = ImageHelper.decodeSampledBitmap(absolutePath, 720, 720);
                        bitmapCache.put(absolutePath, bm);
                    }
                    holder.imgView.setImageBitmap(bm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to noDeleteDir when noDeleteLocal is set, else to
     * localSaveDir when saveLocal is set, else does nothing; only the photo-wall branch calls it.
     */
    private void saveBitmapLocally(Bitmap bitmap, String fileName) throws FileNotFoundException, IOException {
        if (noDeleteLocal) {
            String path = noDeleteDir + File.separator + fileName;
            File file = new File(path);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                LogUtil.info("ImageOperateView", "本地存储图片(不删除)成功：" + path);
            } else {
                LogUtil.info("ImageOperateView", "本地存储图片(不删除)失败：" + path);
            }
            out.close();
        } else if (saveLocal) {
            String path = localSaveDir + File.separator + fileName;
            File file = new File(path);
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                LogUtil.info("ImageOperateView", "本地存储图片成功：" + path);
            } else {
                LogUtil.info("ImageOperateView", "本地存储图片失败：" + path);
            }
            out.close();
        }
    }

    /**
     * Same target choice as saveBitmapLocally, but copies the file as-is under its own name.
     */
    private void copyToLocalDir(File imgFile) {
        String fileName = imgFile.getName();
        if (noDeleteLocal) {
            String destLocalPath = noDeleteDir + File.separator + fileName;
            File destLocalFile = new File(destLocalPath);
            FileUtil.copyFile(imgFile, destLocalFile);
        } else if (saveLocal) {
            String destLocalPath = localSaveDir + File.separator + fileName;
            File destLocalFile = new File(destLocalPath);
            FileUtil.copyFile(imgFile, destLocalFile);
        }
    }

    /**
     * Opens the photo wall only if the read permission is held when the request callback runs.
     */
    private void requestStoragePermission() {
        //获取权限
        String[] permNeeds = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
        PermissionUtil.requestPermissions((Activity) getContext(), permNeeds, "此功能需要存储权限,是否申请", new Runnable() {
            @Override
            public void run() {
                if (EasyPermissions.hasPermissions(getContext(), "android.permission.READ_EXTERNAL_STORAGE")) {
                    gotoPhotoWall();
                }
            }
        });
    }

    /**
     * 请求相机权限并进行拍照
     */
    private void requestCameraPermission() {
        // Returns early for read-only views or when cameraDir is unset; the capture starts only
        // after the camera permission is confirmed.
        if (!canUpdate) {
            return;
        }
        if (cameraDir == null) {
            CommonTools.showToast(activity, "SD卡不可用，请检查SD卡！");
            return;
        }
        //获取权限
        String[] permNeeds = new String[]{"android.permission.CAMERA"};
        PermissionUtil.requestPermissions((Activity) getContext(), permNeeds, "此功能需要拍照权限,是否申请", new Runnable() {
            @Override
            public void run() {
                if (EasyPermissions.hasPermissions(getContext(), "android.permission.CAMERA")) {
                    takePhoto();
                }
            }
        });
    }

    private void gotoPhotoWall() {
        // Marks the pending result as coming from the photo wall, which selects the branch
        // onPhotoResult takes.
        fromPhotoWall = true;

        Intent intent = new Intent(activity, PhotoWallActivity.class);

        if (maxImgCount <= 0) {
            maxImgCount = defaultMaxCount;
        }
        // What remains under the limit, e.g. a limit of 10 with 3 images allows 7; it stays 0 only
        // if both maxImgCount and defaultMaxCount are non-positive.
        int leftTakeCount = 0;//不限制
        if (maxImgCount > 0) {
            leftTakeCount = maxImgCount - imgCount;
        }
        intent.putExtra(PhotoWallActivity.EXTRA_MAX_COUNT, leftTakeCount);

        if (gotoListener != null) {
            gotoListener.gotoAction(intent, viewId);
        } else {
            activity.startActivityForResult(intent, viewId);
        }
    }

    private void takePhoto() {
        // Clears the photo-wall flag so onPhotoResult treats the result as a camera capture.
        fromPhotoWall = false;
        //开启了开关，且该控件设置需要水印的情况下才添加水印
        boolean isWork = DbEditor.INSTANCE.getBoolean("water_mark_open", true);
        String imgDirStr = cameraDir.getPath();
        LogUtil.info("ImageOperateView", "图片输出路径:" + imgDirStr);
        Intent intent;
        // With the system camera a fresh file in cameraDir is shared through a FileProvider URI as
        // the output extra; the in-app camera gets the folder path instead.
        if (ConfigUtil.useSystemCamera()) {
            String CAMARE_FILE_NAME = StringUtil.generateId() + ".jpg";
            intent = new Intent("android.media.action.IMAGE_CAPTURE");
            takenPhoto = new File(cameraDir, CAMARE_FILE_NAME);
            intent.putExtra("output", FileProviderUtil.getUriForFile(activity, takenPhoto));
        } else {
            intent = new Intent(activity, CommonTakeImgActivity.class);
            intent.putExtra("output", imgDirStr);
        }
        intent.putExtra("EXTRA_ISOPENFRONT", useFrontCamera);
        intent.putExtra("EXTRA_CAMERATYPE", cameraType);
        // Watermarking is requested only when the stored switch and this view's setting are both
        // on.
        intent.putExtra("IS_NEED_WATER", isWork && drawWatermark);

        if (maxImgCount <= 0) {
            maxImgCount = defaultMaxCount;
        }

        int leftTakeCount = 0;//不限制
        if (maxImgCount > 0) {
            leftTakeCount = maxImgCount - imgCount;
        }
        intent.putExtra("EXTRA_MAXCOUNT", leftTakeCount);
        try {
            if (gotoListener != null) {
                gotoListener.gotoAction(intent, viewId);
            } else {
                activity.startActivityForResult(intent, viewId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtil.error("ImageOperateView", "takeImage startActivityForResult error:" + viewId);
        }
    }

    /**
     * Replaces imageRefs with a copy of the saved list, drops non-null references whose files no
     * longer exist, and rebuilds fileList from the rest; imgCount follows fileList.
     */
    public void restoreState(CommonSavedState savedState) {
        // The unchecked cast relies on saveState having stored a list of strings under the same
        // key.
        List<String> savedRefs = new ArrayList<String>((List<String>) savedState.getValue("imgReferenceList"));
        this.imageRefs.clear();
        this.fileList.clear();
        this.imageRefs = savedRefs;
        // Iterates a snapshot because references to missing files are removed from imageRefs
        // inside the loop; nulls, including the placeholder, are kept.
        for (String imgReference : new ArrayList<String>(this.imageRefs)) {
            if (imgReference == null) {
                continue;
            }
            File photoFile = new File(imgReference);
            if (photoFile.exists()) {
                this.fileList.add(photoFile);
            } else {
                this.imageRefs.remove(imgReference);
            }
        }
        this.imgCount = this.fileList.size();
        refreshAdapter();
    }

    public void saveState(CommonSavedState savedState) {
        // Stores the live list, not a copy; restoreState makes its own copy when reading it back.
        savedState.putValue("imgReferenceList", imageRefs);
    }

    public boolean isImageEmpty() {
        List<File> allFileList = getAllFileList1();
        return allFileList == null || allFileList.size() == 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Auto-capture waits for a layout pass after viewId is set, then clears the pending flag
        // so it fires once per view.
        if (autoTakePhoto && autoTakePending) {
            if (viewId == null) {
                return;
            }
            autoTakePending = false;
            requestCameraPermission();
        }
    }

    /**
     * 设置图片加号的资源Id
     *
     * @param resId
     */
    public void setAddImageResId(int resId) {
        this.addIconResId = resId;
    }

    /**
     * 设置为第一次进入当前页面的时候是否自动拍摄照片
     *
     * @param isOpen
     */
    public void setAutoTakeimg(boolean isOpen) {
        this.autoTakePhoto = isOpen;
    }

    /**
     * 设置下载地址
     *
     * @param baseDownloadUrl
     */
    public void setBaseDownloadUrl(String baseDownloadUrl) {
        // Empty input is ignored; any other value switches loadImagesFromKeys to the
        // baseDownloadUrl scheme.
        if (TextUtils.isEmpty(baseDownloadUrl)) {
            return;
        }
        this.useServerImage = false;
        this.baseDownloadUrl = baseDownloadUrl;
    }

    /**
     * 设置摄像头的类型
     *
     * @param cameraType
     */
    public void setCameraType(int cameraType) {
        this.cameraType = cameraType;
    }

    /*
    * 设置是否可以选择图片，true可以，false不可以
    */
    public void setCanSelectImg(boolean canSelect) {
        canSelectImg = canSelect;
    }

    /**
     * 设置控件是否可以更新
     *
     * @param canUpdate
     */
    public void setCanUpdate(boolean canUpdate) {
        if (this.canUpdate == canUpdate) {
            return;// 状态一样，不需要设置
        }
        this.canUpdate = canUpdate;
        // Toggling adds or drops the trailing placeholder so imageRefs matches canUpdate; equal
        // values returned early above, so the placeholder is never doubled.
        if (canUpdate) {
            this.imageRefs.add(null);
        } else {
            if (!imageRefs.isEmpty()) {
                imageRefs.remove(imageRefs.size() - 1);
            }
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void setData(int viewId) {
        setData2(viewId, null);
    }

    /**
     * Resets both lists and sets cameraDir to image_common_tempdir/[saveDirName/]viewId under the
     * activity's external files folder, e.g. viewId 5 and name visit give
     * .../image_common_tempdir/visit/5. With no external folder cameraDir becomes null and a toast
     * is shown.
     */
    public void setData2(int viewId, String saveDirName) {
        LogUtil.info("ImageOperateView", "setData");
        this.viewId = viewId;
        fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }

        File fileDir = activity.getExternalFilesDir("image_common_tempdir");
        if (fileDir == null) {
            cameraDir = null;
            CommonTools.showToast(activity, "SD卡不可用，请检查SD卡！");
        } else {
            if (saveDirName == null) {
                cameraDir = new File(fileDir.getPath() + File.separator + this.viewId);
            } else {
                cameraDir = new File(fileDir.getPath() + File.separator + saveDirName + File.separator + this.viewId);
            }
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
        }
        refreshAdapter();
    }

    /*
     * 设置控件描述文案
     */
    public void setDescribeInfo(String describe) {
        if (!StringUtil.isEmpty(describe)) {
            describeLayout.setVisibility(View.VISIBLE);
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(describe);
        } else {
            describeLayout.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
        }
    }

    /*
     * 设置控件描述文案颜色
     */
    public void setDescribeInfoColor(int describeColor) {
        // Zero is treated as no color and keeps the current text color.
        if (describeColor != 0) {
            describeView.setTextColor(describeColor);
        }
    }

    public void setDownloadPath(String baseDownloadUrl) {
        downloadBaseUrl = baseDownloadUrl;
    }

    public void setDownloadSavePath(String downloadDir) {
        this.downloadDir = downloadDir;

        // The folder is created eagerly; later getTempDir calls return the path as-is.
        File file = new File(downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void setDrawWatermark(boolean drawWatermark) {
        this.drawWatermark = drawWatermark;
    }

    public void setGotoActionListener(OnGotoActionListener gotoListener) {
        this.gotoListener = gotoListener;
    }

    public void setImgServerDefault(boolean useServerImage) {
        this.useServerImage = useServerImage;
    }

    /*
     * 设置控件最顶部必填信息
     */
    public void setLabel(String infoText, boolean isRequired, int infoColor) {
        // An empty label hides the label row; the required icon is made INVISIBLE rather than
        // GONE, so it still takes up space.
        if (!StringUtil.isEmpty(infoText)) {
            if (infoColor != 0) {
                describeView.setTextColor(infoColor);
            }
            describeLayout.setVisibility(View.VISIBLE);
            describeView.setVisibility(View.VISIBLE);
            describeView.setText(infoText);
            if (isRequired) {
                requiredIcon.setVisibility(View.VISIBLE);
            } else {
                requiredIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            describeLayout.setVisibility(View.GONE);
            describeView.setVisibility(View.GONE);
        }
    }

    /*
     * 设置控件描述文案
     */
    public void setLabel(String describe) {
        setDescribeInfo(describe);
    }

    public String getLabel() {
        return describeView.getText().toString();
    }

    /**
     * @param localSavePath 设置是否需要将本地拍摄的图片保存到固定的路径
     */
    public void setLocalSavePath2(String localSavePath) {
        // A null path turns the always-kept copy off; any other path is used as-is and created if
        // missing.
        if (localSavePath == null) {
            noDeleteLocal = false;
            this.noDeleteDir = null;
        } else {
            noDeleteLocal = true;
            this.noDeleteDir = localSavePath;
            File destDir = new File(localSavePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        }
    }

    /**
     * 设置本地保存需要区分的文件夹名称
     *
     * @param infoName 名称
     */
    public void setNoDeleteLocalSaveParam(String infoName) {
        // A non-empty name enables always-kept copies under wqgj/<name> in external storage; empty
        // input disables them without changing noDeleteDir.
        if (!StringUtil.isEmpty(infoName)) {
            noDeleteLocal = true;
            noDeleteDir = CommonTools.getExternalStoragePath() + "/wqgj/" + infoName;
            File destDir = new File(noDeleteDir);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
        } else {
            noDeleteLocal = false;
        }
    }

    public void setMaxImgCount(int maxCount) {
        // Zero or a negative value means the stored default applies when a limit is next checked.
        maxImgCount = maxCount;
    }

    public void setNeedLocateInfo(boolean needLocateInfo) {
    }

    public void setNeedTimeInfo(boolean needTimeInfo) {
    }

    public void setOnDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * @param readOnly
     * @Title: setReadOnly(设置本控件为只读，此时不能添加和修改图片)
     */
    public void setReadOnly(boolean readOnly) {
        setCanUpdate(!readOnly);
    }

    /*
     * 设置是否显示必填标识
     */
    public void setRequired(boolean required) {
        if (required) {
            requiredIcon.setVisibility(View.VISIBLE);
        } else {
            requiredIcon.setVisibility(View.INVISIBLE);
        }
    }

    /*
     * 显示缓存文件
     */
    public void setShowLocal(boolean showLocal) {
        this.showLocal = showLocal;
    }

    public void setSubmitKey(String key) {
        this.submitKey = key;
    }

    public void setUseFrontCamera(boolean useFrontCamera) {
        this.useFrontCamera = useFrontCamera;
    }

    public void takeImageWithMgr() {
        try {
            // The chooser's first action requests storage permission and opens the photo wall, the
            // second requests camera permission and takes a photo; errors from the chooser are
            // printed and ignored.
            ImageCaptureMgr.showCaptureChooser(activity,
                    new Runnable() {
                        @Override
                        public void run() {
                            requestStoragePermission();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            requestCameraPermission();
                        }
                    }
            );
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setImageUrl(String imageUrl) {
        // Wraps a single non-empty URL for setImageUrls.
        if (TextUtils.isEmpty(imageUrl)) return;

        List<String> imgUrls = new ArrayList<>();
        imgUrls.add(imageUrl);
        setImageUrls(imgUrls);
    }

    /**
     * Each URL is saved under a name from StringUtil.generateId rather than one taken from the
     * URL. Empty entries are skipped, and a null or empty list leaves the current images in place.
     */
    public void setImageUrls(final List<String> imageUrls) {
        if (imageUrls == null || imageUrls.isEmpty()) return;
        fileList.clear();
        imageRefs.clear();
        if (canUpdate) {
            imageRefs.add(null);
        }

        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String dirPath = getTempDir();

                for (String imageUrl : imageUrls) {
                    if (TextUtils.isEmpty(imageUrl)) continue;
                    String localPath = FileDownloader.download(imageUrl, dirPath, StringUtil.generateId() + ".jpg");
                    if (localPath != null) {
                        File file = new File(localPath);
                        if (file.exists()) {
                            postImageToList(file);
                        }
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdapter();
                        imgCount = fileList.size();
                    }
                });
            }
        });
    }
}
