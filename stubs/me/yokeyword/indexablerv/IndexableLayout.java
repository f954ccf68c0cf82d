// Stand-in for indexablerecyclerview's IndexableLayout (library not served): a RecyclerView of header rows and of the
// adapter's items grouped under the first letter of their pinyin (from the framework's ICU Han-Latin transliterator),
// with a letter bar on the right that scrolls to a group and shows its letter in an overlay.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.icu.text.Transliterator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class IndexableLayout extends FrameLayout {
    private static final int TYPE_TITLE = Integer.MAX_VALUE - 1;
    private static final int TYPE_CONTENT = Integer.MAX_VALUE - 2;
    private static Transliterator pinyin;

    private final RecyclerView recyclerView;
    private final LinearLayout letterBar;
    private final TextView overlay;
    private IndexableAdapter<IndexableEntity> adapter;
    private final List<IndexableHeaderAdapter<Object>> headers = new ArrayList<>();
    private int compareMode;
    private boolean centerOverlay;
    /** The rows: a String is a title, a Row an item of a header or of the adapter. */
    private final List<Object> rows = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> letterPositions = new ArrayList<>();

    private static final class Row {
        final Object item;
        final IndexableHeaderAdapter<Object> header;
        final int originalPosition;
        final int currentPosition;

        Row(Object item, IndexableHeaderAdapter<Object> header, int originalPosition, int currentPosition) {
            this.item = item;
            this.header = header;
            this.originalPosition = originalPosition;
            this.currentPosition = currentPosition;
        }
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new RowAdapter());
        addView(recyclerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        letterBar = new LinearLayout(context);
        letterBar.setOrientation(LinearLayout.VERTICAL);
        letterBar.setGravity(Gravity.CENTER);
        addView(letterBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        letterBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onLetterTouch(event);
                return true;
            }
        });
        overlay = new TextView(context);
        overlay.setTextSize(36);
        overlay.setTextColor(Color.WHITE);
        overlay.setBackgroundColor(0x99000000);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(GONE);
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    @SuppressWarnings("unchecked")
    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = (IndexableAdapter<IndexableEntity>) adapter;
        adapter.layout = this;
        rebuild();
    }

    @SuppressWarnings("unchecked")
    public <T> void addHeaderAdapter(IndexableHeaderAdapter<T> header) {
        header.layout = this;
        headers.add((IndexableHeaderAdapter<Object>) header);
        rebuild();
    }

    /** Shows the touched letter in an overlay in the middle of the list. */
    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    /** 0: items are sorted by their first letter only (keeping their order within a letter); else by the whole pinyin. */
    public void setCompareMode(int mode) {
        this.compareMode = mode;
        rebuild();
    }

    static synchronized String pinyinOf(String text) {
        if (text == null) {
            return "";
        }
        if (pinyin == null) {
            pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return pinyin.transliterate(text).replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static String letterOf(String pinyinText) {
        char first = pinyinText.isEmpty() ? '#' : pinyinText.charAt(0);
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    void rebuild() {
        rows.clear();
        letters.clear();
        letterPositions.clear();
        for (IndexableHeaderAdapter<Object> header : headers) {
            if (header.index != null) {
                letters.add(header.index);
                letterPositions.add(rows.size());
            }
            if (header.indexTitle != null && !header.indexTitle.isEmpty()) {
                rows.add(header.indexTitle);
            }
            for (int i = 0; i < header.datas.size(); i++) {
                rows.add(new Row(header.datas.get(i), header, i, rows.size()));
            }
        }
        if (adapter != null) {
            final List<IndexableEntity> datas = adapter.datas;
            final List<String> keys = new ArrayList<>();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < datas.size(); i++) {
                String key = pinyinOf(datas.get(i).getFieldIndexBy());
                datas.get(i).setFieldPinyinIndexBy(key);
                keys.add(key);
                order.add(i);
            }
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    String la = letterOf(keys.get(a));
                    String lb = letterOf(keys.get(b));
                    if (!la.equals(lb)) {
                        // '#' goes after the letters
                        return "#".equals(la) ? 1 : "#".equals(lb) ? -1 : la.compareTo(lb);
                    }
                    return compareMode == 0 ? 0 : keys.get(a).compareTo(keys.get(b));
                }
            });
            String current = null;
            int currentPosition = 0;
            for (int index : order) {
                String letter = letterOf(keys.get(index));
                if (!letter.equals(current)) {
                    current = letter;
                    letters.add(letter);
                    letterPositions.add(rows.size());
                    rows.add(letter);
                }
                rows.add(new Row(datas.get(index), null, index, currentPosition++));
            }
        }
        letterBar.removeAllViews();
        for (String letter : letters) {
            TextView tv = new TextView(getContext());
            tv.setText(letter);
            tv.setTextSize(11);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(12, 0, 12, 0);
            letterBar.addView(tv);
        }
        RecyclerView.Adapter<?> rowAdapter = recyclerView.getAdapter();
        if (rowAdapter != null) {
            rowAdapter.notifyDataSetChanged();
        }
    }

    private void onLetterTouch(MotionEvent event) {
        if (letters.isEmpty()) {
            return;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            overlay.setVisibility(GONE);
            return;
        }
        int index = (int) (event.getY() / Math.max(1, letterBar.getHeight()) * letters.size());
        index = Math.max(0, Math.min(letters.size() - 1, index));
        int position = letterPositions.get(index);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else if (lm != null) {
            lm.scrollToPosition(position);
        }
        if (centerOverlay) {
            overlay.setText(letters.get(index));
            overlay.setVisibility(VISIBLE);
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                return TYPE_TITLE;
            }
            Row r = (Row) row;
            return r.header != null ? r.header.getItemViewType() : TYPE_CONTENT;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_TITLE) {
                return adapter.onCreateTitleViewHolder(parent);
            }
            if (viewType == TYPE_CONTENT) {
                return adapter.onCreateContentViewHolder(parent);
            }
            for (IndexableHeaderAdapter<Object> header : headers) {
                if (header.getItemViewType() == viewType) {
                    return header.onCreateContentViewHolder(parent);
                }
            }
            throw new IllegalStateException("No header adapter for view type " + viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof String) {
                adapter.onBindTitleViewHolder(holder, (String) row);
                return;
            }
            final Row r = (Row) row;
            if (r.header != null) {
                r.header.onBindContentViewHolder(holder, r.item);
                return;
            }
            adapter.onBindContentViewHolder(holder, (IndexableEntity) r.item);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.contentClickListener != null) {
                        adapter.contentClickListener.onItemClick(v, r.originalPosition, r.currentPosition, (IndexableEntity) r.item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
