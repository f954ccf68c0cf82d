/*
 * Abstract base for a RecyclerView adapter that declares only a click-callback interface and a row
 * holder binding the title and info text views. Subclasses supply the item count, view creation
 * and binding.
 */
package com.lorsavio.yum.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;

public abstract class NewSaleSubmitListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public interface OnAdapterItemClickListener {

        public void onClick(int position, int type);

    }

    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView title;

        TextView info;

        public NormalHolder(View root){
            super(root);
            title = root.findViewById(R.id.title);
            info = root.findViewById(R.id.info);
        }
    }

}
