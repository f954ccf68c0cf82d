// Stand-in for indexablerecyclerview's IndexableHeaderAdapter (library not served): rows shown above the indexed items,
// under their own title and index letter.
package me.yokeyword.indexablerv;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableHeaderAdapter<T> {
    final String indexTitle;
    final String index;
    final List<T> datas;
    IndexableLayout layout;

    public IndexableHeaderAdapter(String indexTitle, String index, List<T> datas) {
        this.indexTitle = indexTitle;
        this.index = index;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    /** The view type of this header's rows, distinct from other headers'. */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.rebuild();
        }
    }
}
