/*
 * Grid adapter that shows one square cell per image path, loads thumbnails through
 * SDCardImageLoader and checks the cells whose path is in ImageSelectionState.selectedPaths.
 * Clicking a cell toggles its checkbox, and checkbox changes go to the SelectedListenner, which
 * decides what happens to the selection. Row views are reused through ViewHolder, so every call
 * rebinds the tags, listeners, image and checked state for the current position.
 */
package com.lorsavio.lib.component.pickimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lorsavio.lib.component.R;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PhotoWallAdapter extends BaseAdapter {

    private Context context;
    public SelectedListenner listener;
    private ArrayList<String> paths = null;
    private SDCardImageLoader imageLoader;

    public PhotoWallAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        // The requested decode size is the screen size from ScreenSize, so initScreenSize must
        // have run before the adapter is built.
        imageLoader = new SDCardImageLoader(ScreenSize.getScreenWidth(),ScreenSize.getScreenHeight());
    }

    public void setSelectedListener(SelectedListenner listenner)
    {
        this.listener = listenner;
    }

    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    public Object getItem(int position) {
        return paths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.photo_wall_item, null);
            holder.srl = convertView.findViewById(R.id.srl);
            holder.imageView = convertView.findViewById(R.id.photo_wall_item_photo);
            holder.checkBox = convertView.findViewById(R.id.photo_wall_item_cb);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder2 = holder;

        // The position and image view are stored on the checkbox as tags, so the change listener
        // reads the row it currently shows.
        holder.checkBox.setTag(R.id.tag_first, position);
        holder.checkBox.setTag(R.id.tag_second, holder.imageView);

        //为Relativelayout设置点击监听，使点击条目的时候，就能切换与之关联的Checkbox
        holder.srl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder2.checkBox.toggle();
            }
        });

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int position = (Integer) buttonView.getTag(R.id.tag_first);
                ImageView view = (ImageView) buttonView.getTag(R.id.tag_second);
                // setChecked at the end of getView also fires this listener, and re-checking a
                // path that is already selected returns here without calling the listener.
                if(isChecked&&ImageSelectionState.selectedPaths.contains(paths.get(position)))
                {
                    return;
                }
                // Toggling a box calls the listener, so setSelectedListener must be called before
                // the grid can be clicked.
                listener.ChangeState(holder2.checkBox,position,isChecked,view, paths.get(position));
            }

        });

        // The path tag lets the loader's later callback check that the view still belongs to this
        // path before it sets the bitmap.
        holder.imageView.setTag(paths.get(position));
        // The 4 is an extra sampling factor that the loader multiplies into its own, so thumbnails
        // decode at a quarter or less of the screen-fit size.
        imageLoader.displayImage(4, paths.get(position), holder.imageView);

        //重绘Checkbox以保证每次都只是选中本来应该显示的条目
        if(ImageSelectionState.selectedPaths.contains(paths.get(position))){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        return convertView;
    }

    //下面是通讯接口
    public interface SelectedListenner
    {
        void ChangeState(CheckBox cb,int position,boolean isChecked,ImageView view,String path);
    }

    private class ViewHolder{
        SquareRelativeLayout srl;
        ImageView imageView;
        CheckBox checkBox;
    }
}
