/*
 * Multi-select photo picker that lists images from the device media store in a grid and returns
 * the chosen paths to the caller. The picked paths live in the shared static list
 * ImageSelectionState.selectedPaths, so the selection is reset when the screen opens, on cancel,
 * on back and after the result is built. The grid adapter reports each checkbox change to a
 * listener here, which enforces the limit and refreshes the top bar's counter. The confirm button
 * sends the selection back as RESULT_OK under the "RESULT_DATA" string-list extra.
 */
package com.lorsavio.lib.component.pickimg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册多选：按时间倒序列出手机里的图片，最多选EXTRA_MAX_COUNT张，完成后在RESULT_DATA中返回图片路径
 */
public class PhotoWallActivity extends BaseActivity {

    /**
     * Intent extra holding the maximum number of images the user may pick.
     */
    public static final String EXTRA_MAX_COUNT = "EXTRA_MAX_COUNT";

    private int maxCount;
    private TopBar topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_wall_layout);
        ScreenSize.initScreenSize(this);
        // Clears any selection left in the shared static state before this screen starts adding to
        // it.
        ImageSelectionState.resetSelection();
        // Falls back to 9 when the extra is missing, and zero or a negative value becomes 1, so at
        // least one image can always be picked.
        maxCount = getIntent().getIntExtra(EXTRA_MAX_COUNT, 9);
        if (maxCount <= 0) {
            maxCount = 1;
        }

        topBar = findViewById(R.id.photo_wall_topbar);
        topBar.setTitle("选择图片");
        updateConfirmText();
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                ImageSelectionState.resetSelection();
                finishSelf();
            }

            @Override
            public void rightBtnClick() {
                Intent data = new Intent();
                // The list is copied before the reset two lines down, so what the caller receives
                // is built before the shared state is reset.
                data.putStringArrayListExtra("RESULT_DATA", new ArrayList<>(ImageSelectionState.selectedPaths));
                setResult(RESULT_OK, data);
                ImageSelectionState.resetSelection();
                finishSelf();
            }
        });

        // A missing card only shows a message; the grid is still built from whatever the media
        // store returns.
        if (!ImageSelectionState.isSdCardMounted()) {
            ImageSelectionState.showToast(this, "没有找到存储卡");
        }
        GridView gridView = findViewById(R.id.photo_wall_grid);
        PhotoWallAdapter adapter = new PhotoWallAdapter(this, loadImagePaths());
        adapter.setSelectedListener(new PhotoWallAdapter.SelectedListenner() {
            @Override
            public void ChangeState(CheckBox cb, int position, boolean isChecked, ImageView view, String path) {
                if (isChecked) {
                    // The limit is checked before adding. For example, with maxCount 3 and three
                    // already picked, a fourth tick is undone, a toast is shown and the counter
                    // stays at 3/3.
                    if (ImageSelectionState.selectedPaths.size() >= maxCount) {
                        cb.setChecked(false);
                        ImageSelectionState.showToast(PhotoWallActivity.this, "最多只能选择" + maxCount + "张图片");
                        return;
                    }
                    ImageSelectionState.selectedPaths.add(path);
                } else {
                    // Unticking removes the path by value; a path that is not in the list leaves
                    // it unchanged.
                    ImageSelectionState.selectedPaths.remove(path);
                }
                updateConfirmText();
            }
        });
        gridView.setAdapter(adapter);
    }

    private void updateConfirmText() {
        // Shows picked/maximum on the right button, e.g. "完成(2/9)".
        topBar.setRightText("完成(" + ImageSelectionState.selectedPaths.size() + "/" + maxCount + ")");
    }

    /**
     * 媒体库中的图片路径，最新的在前
     */
    private ArrayList<String> loadImagePaths() {
        ArrayList<String> paths = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            // Only the file-path column is read, ordered by modification time with the newest
            // first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Null paths and paths whose file no longer exists on disk are skipped, so
                    // every path passed to the adapter existed when the list was built.
                    if (path != null && new File(path).exists()) {
                        paths.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // On a query failure the paths gathered so far are still returned; with no cursor the
            // list is empty.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return paths;
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the left button: the shared selection is reset and no result is set.
        ImageSelectionState.resetSelection();
        super.onBackPressed();
    }
}
