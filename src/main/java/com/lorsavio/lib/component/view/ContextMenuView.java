/*
 * Shows a bottom-anchored, full-screen popup with an optional title, a list of string items and a
 * cancel entry. Items are collected with addMenuItem, and a new adapter is built from them on each
 * show. Tapping an item reports its position and text to the listener and then dismisses. The
 * itemClicked flag, cleared on show and set on click, lets the dismiss listener report only
 * dismissals not caused by an item, such as cancel, the backdrop, an outside touch or back.
 */
package com.lorsavio.lib.component.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorsavio.lib.component.R;
import com.lorsavio.lib.tool.util.ListViewUtil;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作菜单View
 */
public class ContextMenuView implements AdapterView.OnItemClickListener {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 菜单标题
     */
    private TextView titleView;

    /**
     * 分隔线
     */
    private View dividerView;

    /**
     * 菜单列表
     */
    private ListView menuListView;

    /**
     * 菜单项
     */
    private List<String> menuItems = new ArrayList<>();

    /**
     * popup窗口
     */
    private PopupWindow popupWindow;

    /**
     * 菜单点击处理
     */
    private OnMenuItemClickListener itemClickListener;

    /**
     * 是否点击了菜单项
     */
    private boolean itemClicked;

    public ContextMenuView(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        // With a null parent the root's own layout params are dropped; the popup supplies
        // MATCH_PARENT for both sides instead.
        View rootView = LayoutInflater.from(context).inflate(R.layout.context_menu_view, null);
        titleView = rootView.findViewById(R.id.menu_title);
        dividerView = rootView.findViewById(R.id.menu_divider);
        menuListView = rootView.findViewById(R.id.menu_item_listview);
        LinearLayout menuBar = rootView.findViewById(R.id.menu_bg);

        menuListView.setOnItemClickListener(this);
        menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Tapping the menu_bg layout dismisses the popup the same way as the cancel text.
        menuBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        TextView cancleTv = rootView.findViewById(R.id.cancle);
        cancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background together with outside-touchable and focusable lets touches outside the
        // content and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * 添加菜单项
     */
    public void addMenuItem(String menuItem) {
        // Items only accumulate and duplicates are kept; an item added while showing appears at
        // the next show.
        menuItems.add(menuItem);
    }

    /**
     * A null listener is ignored, keeping any earlier one; otherwise each call replaces the
     * popup's dismiss listener.
     */
    public void setOnDismissListener(final PopupWindow.OnDismissListener cancelListener) {
        if (cancelListener == null) {
            return;
        }
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // itemClicked is reset on every show, so only a dismissal caused by an item
                // click in the current showing is not reported.
                if (!itemClicked) {
                    cancelListener.onDismiss();
                }
            }
        });
    }

    public void setItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * An empty or null title hides both the title and its divider.
     */
    public void setTitle(String title) {
        if (StringUtil.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a fresh adapter over menuItems, sizes the list with ListViewUtil, clears itemClicked,
     * then shows the popup over the activity's decor view.
     */
    public void showFromActivity(Activity activity) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.adapter_menu_item, menuItems);
        menuListView.setAdapter(adapter);
        ListViewUtil.resetHeight(menuListView);
        itemClicked = false;
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same as showFromActivity, but v only supplies the window; the popup is still placed at the
     * bottom center of that window, not next to v.
     */
    public void showFromView(View v) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.adapter_menu_item, menuItems);
        menuListView.setAdapter(adapter);
        ListViewUtil.resetHeight(menuListView);
        itemClicked = false;
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * position indexes menuItems directly because the adapter wraps that same list. itemClicked is
     * set before dismiss so the dismiss listener sees it and stays silent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.action(position, menuItems.get(position));
        }
        itemClicked = true;

        popupWindow.dismiss();
    }

    /**
     * Receives the clicked row's position and text; it runs before the popup closes.
     */
    public interface OnMenuItemClickListener {

        void action(int position, String text);
    }
}
