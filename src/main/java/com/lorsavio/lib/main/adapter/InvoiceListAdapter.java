/*
 * Binds a list of InvoiceInfoBean to rows that show each company name, and reports row taps by
 * position to an optional listener. onCreateViewHolder always builds a NormalHolder, which
 * onBindViewHolder relies on when it casts.
 */
package com.lorsavio.lib.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.lib.main.R;
import com.lorsavio.lib.main.data.InvoiceInfoBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class InvoiceListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Kept by reference, not copied. It must be non-null, since getItemCount reads its size.
     */
    private List<InvoiceInfoBean> invoices;

    private OnItemClickListener itemClickListener;

    public InvoiceListAdapter(Context context, List<InvoiceInfoBean> invoices) {
        this.invoices = invoices;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return invoices.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder,final  int position) {
        InvoiceInfoBean invoice = invoices.get(position);
        NormalHolder normalHolder = (NormalHolder)holder;
        normalHolder.name.setText(invoice.getCompanyName());
        // The position captured here is the one at bind time. With no listener set, taps do
        // nothing.
        normalHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.invoice_item_layout, parent, false);
        return new NormalHolder(view);
    }

    public interface OnItemClickListener{
        void onClick(int pos);
    }

    /**
     * Caches the name text and the clickable layout, so binding avoids repeated view lookups.
     */
    public class NormalHolder extends RecyclerView.ViewHolder{

        TextView name;
        RelativeLayout layout;

        public NormalHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            layout = itemView.findViewById(R.id.layout);
        }
    }
}
