// Stand-in for the app's ViewBinding list adapter lib.ui.adapter.binding.BaseBindingAdapter (no source here): a
// ListView adapter whose rows are bindings that the subclass creates and fills.
package lib.ui.adapter.binding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBindingAdapter<T, VB extends ViewBinding> extends BaseAdapter {
    protected List<T> mDatas = new ArrayList<>();

    protected abstract VB createItemViewBinding(ViewGroup parent);

    protected abstract void convertView(VB binding, T item, int position);

    /** Puts the given items in place of the shown ones and redraws the list. */
    public void refreshData(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
        notifyDataSetChanged();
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
}
