/*
 * Folder browser that starts at the external storage root and returns the path of the file the
 * user taps as "RESULT_SELECTFILEPATH". Listings are read on a background thread, hidden entries
 * are skipped, and folders are sorted before files, then by name ignoring case. depth counts the
 * levels entered and keys the scroll positions saved when scrolling stops, which are restored when
 * the user goes back up. Back and the top bar's left button go up one level and close the screen
 * at the storage root.
 */
package com.lorsavio.lib.component.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.utils.StatusBarUtils;

import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileExplorerActivity extends BaseActivity {

    private ListView listView;
    private TopBar topBar;
    private CommonAdapter<File> fileAdapter;

    /**
     * Being static, the last viewed folder outlives this activity, so a later launch in the same
     * process opens there instead of at the root.
     */
    private static File currentDir; //当前显示的文件夹
    private int depth = 0;   //当前所在的深度

    //滚动信息
    private class ScrollPostion {
        private int lastIndex;
        private int lastTop;
    }

    //保存每一级scroll信息
    private SparseArray<ScrollPostion> scrollPositions = new SparseArray<>();
    private List<File> currentFiles = new ArrayList<File>();

    @Override
    public void onBackPressed() {
        navigateUp();
    }

    /**
     * Set by loadFiles and read once the listing arrives: true when going up restores the saved
     * position, false scrolls to the top.
     */
    private boolean restoreScroll = false;

    /**
     * Runs on a background thread; listFiles returns null for unreadable folders, which yields an
     * empty list, and names starting with "." are skipped.
     */
    private Runnable loadFilesTask = new Runnable() {
        @Override
        public void run() {
            final List<File> loaded = new ArrayList<File>();

            File[] files = currentDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.getName().startsWith(".")) {
                        continue;
                    }
                    loaded.add(f);
                }
            }
            // Folders first, then names ignoring case: folder "b" comes before file "A.txt", and
            // "apple" comes before "Banana".
            Collections.sort(loaded, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    final boolean ld = lhs.isDirectory();
                    final boolean rd = rhs.isDirectory();
                    //先显示文件夹
                    if (ld && !rd) {
                        return -1;
                    } else if (!ld && rd) {
                        return 1;
                    } else {
                        return lhs.getName().compareToIgnoreCase(rhs.getName());
                    }
                }
            });

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter holds this same list, so its contents are replaced on the UI
                    // thread instead of assigning a new list.
                    currentFiles.clear();
                    currentFiles.addAll(loaded);
                    refreshUiTask.run();
                }
            });
        }
    };

    private Runnable refreshUiTask = new Runnable() {
        @Override
        public void run() {
            fileAdapter.notifyDataSetChanged();
            topBar.setTitle(currentDir.getAbsolutePath());
            if (restoreScroll) {
                restoreScrollPosition();
                restoreScroll = false;
            } else {
                listView.setSelection(0);
            }
        }
    };

    /**
     * Compares absolute path strings with the storage root; above that, it drops the saved
     * position of the level being left, decrements depth and reloads the parent with its saved
     * scroll position.
     */
    private void navigateUp() {
        final String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (currentDir.getAbsolutePath().equals(root)) {
            finishSelf();
        } else {
            currentDir = currentDir.getParentFile();
            scrollPositions.remove(depth);
            depth--;
            loadFiles(true);
        }
    }

    private void initViews() {

        //初始化title
        topBar = findViewById(R.id.file_topbar);

        //初始化listview
        listView = findViewById(R.id.file_listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The position is saved only once scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    saveScrollPosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                navigateUp();
            }

            @Override
            public void rightBtnClick() {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A folder is entered one level deeper and listed from the top; a file ends the
                // screen with its path as the result.
                if (currentFiles.get(position).isDirectory()) {
                    currentDir = currentFiles.get(position);
                    depth++;
                    loadFiles(false);
                } else {
                    returnSelectedFile(currentFiles.get(position));
                }
            }
        });

        fileAdapter = new CommonAdapter<File>(this, R.layout.adapter_file_explorer_listview_item, currentFiles) {
            @Override
            public void convert(ViewHolder holder, File item, int position) {
                holder.setText(R.id.name, item.getName());
                ImageView imageView = (ImageView) holder.getView(R.id.icon);
                if (item.isDirectory()) {
                    imageView.setImageResource(R.drawable.file_folder);
                } else {
                    imageView.setImageResource(R.drawable.file_doc);
                }
            }
        };

        listView.setAdapter(fileAdapter);
    }

    /**
     * 选择了指定的文件
     */
    private void returnSelectedFile(File file) {
        Intent data = new Intent();
        data.putExtra("RESULT_SELECTFILEPATH", file.getPath());
        setResult(RESULT_OK, data);
        finishSelf();
    }

    private void loadFiles(boolean restore) {
        restoreScroll = restore;
        AsyncTask.execute(loadFilesTask);
    }

    private Runnable restoreScrollTask = new Runnable() {
        @Override
        public void run() {
            // depth is read when the task runs, after the reload has finished.
            ScrollPostion pos = scrollPositions.get(depth);
            if (pos != null) {
                listView.setSelectionFromTop(pos.lastIndex, pos.lastTop);
            }
        }
    };

    private void restoreScrollPosition() {
        ScrollPostion pos = scrollPositions.get(depth);
        if (pos != null) {
            // Only schedules the jump when this level has a saved position, posting it 36 ms later
            // on the list.
            listView.postDelayed(restoreScrollTask, 36);
        }
    }

    /**
     * Creates or reuses the entry for the current depth; a list scrolled so that row 12 sits 40 px
     * above the top stores index 12 and top -40, and an empty list stores top 0.
     */
    private void saveScrollPosition() {

        ScrollPostion pos = scrollPositions.get(depth);
        if (pos == null) {
            pos = new ScrollPostion();
            scrollPositions.put(depth, pos);
        }

        pos.lastIndex = listView.getFirstVisiblePosition();
        View topCell = listView.getChildAt(0);
        pos.lastTop = topCell != null ? topCell.getTop() : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_explorer);

        StatusBarUtils.setStatusBarColor(this, 0xff3bace1);

        initViews();

        // Falls back to the storage root only when no folder was kept from an earlier visit.
        if (currentDir == null) {
            currentDir = Environment.getExternalStorageDirectory();
        }
        loadFiles(false);
    }
}
