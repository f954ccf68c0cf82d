// Stand-in for the app's ViewBinding list adapter lib.ui.adapter.binding.BaseBindingAdapter (no source here): rows
// are bindings that the subclass creates and fills. Its callers set it on a RecyclerView (AllocateApproveFragment) and
// on a ListView (YumStoreVisitListFragment), so it is a RecyclerView adapter that is also a ListAdapter.
package lib.ui.adapter.binding;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseBindingAdapter.BindingHolder<VB>> implements ListAdapter {
    protected List<T> mDatas = new ArrayList<>();
    private final DataSetObservable listObservers = new DataSetObservable();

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
        listObservers.notifyChanged();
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

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VB binding;
        if (convertView != null && convertView.getTag() instanceof ViewBinding) {
            binding = (VB) convertView.getTag();
        } else {
            binding = createItemViewBinding(parent);
            binding.getRoot().setTag(binding);
        }
        convertView(binding, getItem(position), position);
        return binding.getRoot();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        listObservers.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        listObservers.unregisterObserver(observer);
    }
}
