/*
 * Three-column grid for a comment's images. setImages turns image names into URLs and notifies the
 * inner adapter, which reads the same urls list and shows each entry in a CommonImageView. Tapping
 * a cell opens ZoomableImgShowActivity at the tapped index with a copy of the list. onMeasure lets
 * the grid take the height of all its rows instead of scrolling.
 */
package com.lorsavio.lib.comment.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.view.CommonImageView;
import com.lorsavio.lib.tool.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论中的图片，三列显示全部图片，点击查看大图
 */
public class ImageGridView extends GridView {
    private List<String> urls = new ArrayList<>();
    private ImageAdapter adapter = new ImageAdapter();

    public ImageGridView(Context context) {
        this(context, null);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(3);
        setAdapter(adapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer is launched only when the context is an Activity; in any other
                // context the tap is ignored.
                if (getContext() instanceof Activity) {
                    // The list is copied, so a later setImages call does not change the list
                    // handed to the viewer.
                    ZoomableImgShowActivity.startImageViewerDefault((Activity) getContext(), new ArrayList<>(urls), position, false, 1, 1);
                }
            }
        });
    }

    /**
     * @param type  1 业务数据的图片（图片缓存服务），2 评论上传的图片（文件服务）
     * @param names 图片名
     */
    public void setImages(int type, String[] names) {
        urls.clear();
        for (String name : names) {
            // Empty names are skipped; for example, splitting "a.jpg,,b.jpg" on commas yields an
            // empty middle entry. The array and its elements must be non-null.
            if (name.isEmpty()) {
                continue;
            }
            // Type 1 uses getImageUrl(name, true); every other type value uses getShowJpgUrl.
            urls.add(type == 1 ? ImageHelper.getImageUrl(name, true) : ImageHelper.getShowJpgUrl(name));
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 在列表项中显示全部行，不滚动
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in the size bits of a MeasureSpec.
        // With AT_MOST, GridView measures every row, so the grid shows all images at full height
        // inside a list item.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return urls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView can only be a CommonImageView created below, so the cast holds for
            // recycled cells.
            CommonImageView imageView = (CommonImageView) convertView;
            if (imageView == null) {
                imageView = new CommonImageView(parent.getContext());
                // The cell side is a third of the grid width; for example, a 900px grid gives
                // 300px squares. Before layout the width is 0, so WRAP_CONTENT is used instead.
                // The size is set only when a cell is created, so recycled cells keep their first
                // size.
                int size = parent.getWidth() > 0 ? parent.getWidth() / 3 : ViewGroup.LayoutParams.WRAP_CONTENT;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setPadding(4, 4, 4, 4);
            }
            imageView.loadUrl(urls.get(position));
            return imageView;
        }
    }
}
