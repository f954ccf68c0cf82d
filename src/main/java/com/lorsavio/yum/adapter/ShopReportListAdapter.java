/*
 * Shows one editable row per brand-sales bean, followed by a footer row that sums four counts over
 * the whole list. Binding a row copies the bean's four counts into EditTexts and attaches fresh
 * watchers. An edit in input1 writes the parsed number back into that same bean and posts a full
 * notifyDataSetChanged. That rebind reaches the footer, which recomputes its totals from the
 * beans, so the list itself is the state shared by rows and footer. While pendingRefresh is set,
 * rebinding rows keeps the text the user typed instead of reloading it from the beans.
 */
package com.lorsavio.yum.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorsavio.yum.R;
import com.lorsavio.yum.bean.ReportPageInfoBrand;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShopReportListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * While true, binding leaves the four inputs showing their current text instead of rewriting
     * it from the bean. The refresh posted after an input1 edit sets it, so that refresh does not
     * rewrite the text, fire the watchers and post itself again.
     */
    private boolean pendingRefresh;
    private List<ReportPageInfoBrand> brandList;

    public ShopReportListAdapter(Context context, List<ReportPageInfoBrand> brandList) {
        this.context = context;
        // The caller's list reference is stored as given, so values written by the input1 watcher
        // land in the caller's own beans.
        this.brandList = brandList;
    }

    @Override
    public int getItemCount() {
        // one extra row for the totals footer
        return (brandList == null || brandList.size() == 0) ? 0 : brandList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position equal to the list size is the footer. With three beans, positions 0 to 2
        // are rows of type 0 and position 3 is the footer of type 9. This is only reached when
        // getItemCount is positive, so brandList is non-null here.
        return (position == brandList.size()) ? 9 : 0;
    }


    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

        // This uses the same size test as getItemViewType, so the NormalHolder and FootHolder
        // casts match the holder that onCreateViewHolder built for this position.
        if (position < brandList.size()) {
            ReportPageInfoBrand bean = brandList.get(position);
            NormalHolder normalHolder = (NormalHolder) holder;
            normalHolder.input1.setHintTextColor(context.getResources().getColor(R.color.store_add_hint));
            normalHolder.input2.setHintTextColor(context.getResources().getColor(R.color.store_add_hint));
            normalHolder.input3.setHintTextColor(context.getResources().getColor(R.color.store_add_hint));
            normalHolder.input4.setHintTextColor(context.getResources().getColor(R.color.store_add_hint));
            normalHolder.title.setText(bean.getRangStr());
            // The watchers of the holder's last bind are removed first, so they neither pile up nor
            // write this row's text into the previous bean.
            normalHolder.input1.removeTextChangedListener(normalHolder.watcher1);
            normalHolder.input2.removeTextChangedListener(normalHolder.watcher2);
            normalHolder.input3.removeTextChangedListener(normalHolder.watcher3);
            normalHolder.input4.removeTextChangedListener(normalHolder.watcher4);
            // The watchers are detached at this point, so these setText calls do not fire watcher1
            // and cannot write back or post another refresh. That is why the listeners are
            // re-added only after the text is set.
            if (!pendingRefresh) {
                normalHolder.input1.setText("" + bean.getBrandSalesVolume().getVIVO());
                normalHolder.input2.setText("" + bean.getBrandSalesVolume().getOPPO());
                normalHolder.input3.setText("" + bean.getBrandSalesVolume().getHONOUR());
                normalHolder.input4.setText("" + bean.getBrandSalesVolume().getSTORE_COUNT());
            }
            // The watcher captures this bind's bean and holder, and it is saved in the holder so
            // the next bind can detach it.
            normalHolder.input1.addTextChangedListener(normalHolder.watcher1 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String num = normalHolder.input1.getText().toString().trim();
                    // Empty or whitespace-only text stores 0. Text that Long.parseLong rejects,
                    // such as "12a" or a value beyond the long range, also stores 0, because the
                    // exception is swallowed and number keeps its initial value.
                    if (TextUtils.isEmpty(num)) {
                        bean.getBrandSalesVolume().setVIVO(0L);
                    } else {
                        long number = 0;
                        try {
                            number = Long.parseLong(num);
                        } catch (Exception ex) {

                        }
                        bean.getBrandSalesVolume().setVIVO(number);
                    }
                    // The refresh runs on a later main-thread message rather than inside the text
                    // callback. pendingRefresh is set before notifyDataSetChanged so the rebind
                    // leaves each input's text as typed, while the footer recomputes its totals.
                    normalHolder.input1.post(new Runnable() {
                        @Override
                        public void run() {
                            pendingRefresh = true;
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            normalHolder.input2.addTextChangedListener(normalHolder.watcher2 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            normalHolder.input3.addTextChangedListener(normalHolder.watcher3 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            normalHolder.input4.addTextChangedListener(normalHolder.watcher4 = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        } else {
            FootHolder footHolder = (FootHolder) holder;
            // The totals are rebuilt from every bean on each footer bind, and null counts are
            // skipped; VIVO values 5, null and 3 give total1 = 8. getBrandSalesVolume() is
            // dereferenced for each bean, so it must not return null.
            long total1 = 0;
            long total2 = 0;
            long total3 = 0;
            long total4 = 0;
            if (brandList != null) {
                for (ReportPageInfoBrand bean : brandList) {
                    if (bean.getBrandSalesVolume().getVIVO() != null) {
                        total1 += bean.getBrandSalesVolume().getVIVO();
                    }
                    if (bean.getBrandSalesVolume().getOPPO() != null) {
                        total2 += bean.getBrandSalesVolume().getOPPO();
                    }
                    if (bean.getBrandSalesVolume().getHONOUR() != null) {
                        total3 += bean.getBrandSalesVolume().getHONOUR();
                    }
                    if (bean.getBrandSalesVolume().getSTORE_COUNT() != null) {
                        total4 += bean.getBrandSalesVolume().getSTORE_COUNT();
                    }
                }
            }

            // Any total below 1, such as an all-null or all-zero column, shows "--" instead of 0.
            if (total1 < 1) {
                footHolder.total1.setText("--");
            } else {
                footHolder.total1.setText("" + total1);
            }
            if (total2 < 1) {
                footHolder.total2.setText("--");
            } else {
                footHolder.total2.setText("" + total2);
            }
            if (total3 < 1) {
                footHolder.total3.setText("--");
            } else {
                footHolder.total3.setText("" + total3);
            }
            if (total4 < 1) {
                footHolder.total4.setText("--");
            } else {
                footHolder.total4.setText("" + total4);
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // Type 9 comes from getItemViewType for the footer position; every other type gets the
        // editable row layout.
        if (viewType == 9) {
            View view = LayoutInflater.from(context).inflate(R.layout.shop_report_num_item_foot_layout, parent, false);
            return new FootHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.shop_report_num_item_layout, parent, false);
            return new NormalHolder(view);
        }
    }


    public class NormalHolder extends RecyclerView.ViewHolder {

        TextView title;
        EditText input1;
        EditText input2;
        EditText input3;
        EditText input4;
        /**
         * These are the watchers currently attached to the four inputs, kept so the next
         * onBindViewHolder can remove them. They are null until the holder's first bind.
         */
        TextWatcher watcher1, watcher2, watcher3, watcher4;

        public NormalHolder(View itemView) {
            super(itemView);
            input1 = itemView.findViewById(R.id.input1);
            input2 = itemView.findViewById(R.id.input2);
            input3 = itemView.findViewById(R.id.input3);
            input4 = itemView.findViewById(R.id.input4);
            title = itemView.findViewById(R.id.title);
        }


    }

    public class FootHolder extends RecyclerView.ViewHolder {

        TextView total1, total2, total3, total4;

        public FootHolder(View itemView) {
            super(itemView);
            total1 = itemView.findViewById(R.id.total1);
            total2 = itemView.findViewById(R.id.total2);
            total3 = itemView.findViewById(R.id.total3);
            total4 = itemView.findViewById(R.id.total4);
        }
    }


    public interface OnAdapterItemClickListener {
        void onClick(int position, int type);
    }

}
