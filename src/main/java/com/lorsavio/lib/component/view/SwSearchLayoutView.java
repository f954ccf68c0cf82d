/*
 * Wraps an inflated search bar made of an edit field, an optional search button and a clear icon.
 * Every text change shows or hides the clear icon and passes the raw text to the search listener,
 * so listeners see each keystroke. Tapping the clear icon empties the field, which fires that same
 * change path with an empty string before the reset runnable runs. Content reads are trimmed,
 * whereas the change callback is not.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorsavio.lib.component.R;

/**
 * 公共搜索界面
 */

public class SwSearchLayoutView extends LinearLayout {
    private EditText searchEdit;
    private Button searchButton;
    private ImageView clearIcon;
    private Context context;

    private OnSearchListener searchListener;
    public SwSearchLayoutView(Context context) {
        // Delegates with null attributes, so both constructors share the context assignment and
        // initViews.
        this(context,null);
    }

    private void initViews(){
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sw_search_bar_layout, this);
        searchEdit = findViewById(R.id.search_edit);
        searchEdit.setHintTextColor(Color.parseColor("#B1B7CC"));
        searchButton = findViewById(R.id.search_btn);
        clearIcon = findViewById(R.id.cancelBtn);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is untrimmed, so a field of spaces still shows the clear icon and
                // reaches the listener as spaces.
                String text = s.toString();
                if(text==null || text.isEmpty()){
                    clearIcon.setVisibility(GONE);
                }else{
                    clearIcon.setVisibility(VISIBLE);
                }
                // Fires for programmatic changes too, including setContent and the clear icon.
                if(searchListener != null){
                    searchListener.onSearch(text);
                }
            }
        });
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText notifies the watcher synchronously, so onSearch("") runs before the
                // reset runnable.
                searchEdit.setText("");
                if(resetListener != null){
                    resetListener.run();
                }
            }
        });
    }

    public SwSearchLayoutView(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        initViews();
    }

    public boolean isContentEmpty(){
        String val = getContent();
        // The content is trimmed, so whitespace-only text counts as empty here even though the
        // clear icon shows for it.
        if(TextUtils.isEmpty(val)){
            return true;
        }else{
            return false;
        }
    }

    public String getContent(){
        return searchEdit.getText().toString().trim();
    }

    public void setContent(String content) {
        searchEdit.setText(content);
    }

    public void setHint(String hint) {
        searchEdit.setHint(hint);
    }

    public void setOnSearchBtnClickListener(OnClickListener listener) {

        // The button is made visible only when a click handler is supplied.
        searchButton.setVisibility(VISIBLE);
        searchButton.setOnClickListener(listener);
    }

    public void setOnSearchListener(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    private Runnable resetListener;
    public void setResetListener(Runnable resetListener){
        this.resetListener = resetListener;
    }

    /**
     * The position must lie within the current text length, as EditText.setSelection throws
     * otherwise.
     */
    public void setSelection(int length) {
        searchEdit.setSelection(length);
    }


    public interface OnIconClickListener {
        void onClick();
    }


    public interface OnSearchListener {
        void onSearch(String content);
    }

    public interface OnRightTextClickListener{
        void onClick();
    }
}
