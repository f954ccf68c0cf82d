// Stand-in for the app's ViewBinding RecyclerView adapter lib.ui.adapter.binding.BaseBindingAdapter (no source here):
// each row is a binding that the subclass creates and fills.
package lib.ui.adapter.binding;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseBindingAdapter.BindingHolder<VB>> {
    protected List<T> mDatas = new ArrayList<>();

    public static class BindingHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
        final VB binding;

        BindingHolder(VB binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    protected abstract VB createItemViewBinding(ViewGroup parent);

    protected abstract void convertView(VB binding, T item, int position);

    /** Puts the given items in place of the shown ones and redraws the list. */
    public void refreshData(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public BindingHolder<VB> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BindingHolder<>(createItemViewBinding(parent));
    }

    @Override
    public void onBindViewHolder(BindingHolder<VB> holder, int position) {
        convertView(holder.binding, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
