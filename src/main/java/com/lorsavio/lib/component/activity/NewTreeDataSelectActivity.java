/*
 * Lets the user pick one node from a local tree table, one level at a time. The path stack holds
 * the entered parents and nodes holds the rows of the current level. showLevel rebuilds the list
 * from the last parent on the path. Tapping a node either goes one level deeper or, for a leaf,
 * returns it. Back pops one level and only closes the screen at the root.
 */
package com.lorsavio.lib.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 树形数据选择：本地表（guid、name、parent_guid）逐级展开，点叶子节点或"确定"选中当前节点，
 * 返回name和id
 */
public class NewTreeDataSelectActivity extends BaseActivity {

    private String tableName;
    private ListView listView;
    private TopBar topBar;
    /**
     * Kept in the same order as the list rows, so a click position indexes straight into it.
     */
    private final List<Map<String, String>> nodes = new ArrayList<>();
    /**
     * 已进入的父节点
     */
    private final LinkedList<Map<String, String>> path = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree_data_select);
        tableName = getIntent().getStringExtra("TABLE_NAME");
        String title = getIntent().getStringExtra("EXTRA_TITLE");
        // When the "param" extra is true, the root level is skipped if there is exactly one root.
        boolean autoFirstParentId = getIntent().getBooleanExtra("param", false);

        topBar = findViewById(R.id.tree_topbar);
        topBar.setTitle(TextUtils.isEmpty(title) ? "请选择" : title);
        topBar.setTopBarClickListener(new ButtonClickListener() {
            @Override
            public void leftBtnClick() {
                onBackPressed();
            }

            @Override
            public void rightBtnClick() {
                // Confirm returns the parent whose children are on screen; at the root there is
                // none, so it does nothing.
                if (!path.isEmpty()) {
                    returnNode(path.getLast());
                }
            }
        });
        listView = findViewById(R.id.tree_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, String> node = nodes.get(position);
                // A node with no child rows counts as a leaf, so it costs one query per tap.
                if (queryChildren(node.get("guid")).isEmpty()) {
                    returnNode(node);
                } else {
                    path.add(node);
                    showLevel();
                }
            }
        });

        if (autoFirstParentId) {
            // 只有一个根节点时直接展开它
            List<Map<String, String>> roots = queryChildren("");
            if (roots.size() == 1) {
                path.add(roots.get(0));
            }
        }
        showLevel();
    }

    private List<Map<String, String>> queryChildren(String parentGuid) {
        if (TextUtils.isEmpty(tableName)) {
            return new ArrayList<>();
        }
        // IFNULL treats a NULL parent_guid like an empty one, so both kinds of rows are roots for
        // the "" query. Children come sorted by name.
        List<Map<String, String>> rows = DatabaseUtil.queryMapList("SELECT * FROM " + tableName
                + " WHERE IFNULL(parent_guid,'') = ? ORDER BY name", new String[]{parentGuid == null ? "" : parentGuid});
        // No table name or a null query result gives an empty level instead of null.
        return rows == null ? new ArrayList<Map<String, String>>() : rows;
    }

    private void showLevel() {
        String parentGuid = path.isEmpty() ? "" : path.getLast().get("guid");
        nodes.clear();
        nodes.addAll(queryChildren(parentGuid));
        List<String> names = new ArrayList<>();
        for (Map<String, String> node : nodes) {
            names.add(node.get("name"));
        }
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.adapter_menu_item, names));
        // Confirm text appears only below the root, matching when the right button can return
        // something.
        topBar.setRightText(path.isEmpty() ? null : "确定");
    }

    private void returnNode(Map<String, String> node) {
        // Returns the node's name under "name" and its guid under "id".
        Intent data = new Intent();
        data.putExtra("name", node.get("name"));
        data.putExtra("id", node.get("guid"));
        setResult(RESULT_OK, data);
        finishSelf();
    }

    @Override
    public void onBackPressed() {
        // Each back press goes up one level, e.g. two levels deep it takes three presses to close.
        if (!path.isEmpty()) {
            path.removeLast();
            showLevel();
        } else {
            finishSelf();
        }
    }
}
