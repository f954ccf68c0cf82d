/*
 * Reports a fixed count of ten rows to a RecyclerView, and binding sets each row's xm_text view to
 * the same constant string regardless of position.
 */
package com.lorsavio.yum.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;

public class CheckXiMenAdapter extends RecyclerView.Adapter<CheckXiMenAdapter.ViewHolder> {



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return  null;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.xm_text.setText("欧洲风");
    }

    @Override
    public int getItemCount() {
        return 10;
    }

    /**
     * Looks up the xm_text view once, when the holder is constructed, so binding only sets its
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView xm_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            xm_text = itemView.findViewById(R.id.xm_text);

        }
    }
}
