/*
 * A search bar with an editable field, an optional left label and icon, a clear button and an
 * optional trailing search button. initViews adds a TextWatcher that shows the clear button only
 * while there is text and passes every new text to the OnSearchListener. It also sets click
 * handlers that forward to whichever listeners the setters have stored, and do nothing while none
 * is set. The clear button empties the field first, which itself fires the search callback with an
 * empty string, and then runs the reset callback.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.lib.component.R;

public class SearchLayoutView extends LinearLayout {
   private Context context;
   //高级搜索按钮
   private TextView searchBtn;
   private TextView alertView; //输入框左侧的显示文字
   private TextView dividerView;//分割线
   private EditText searchEdit;//输入框
   private ImageView iconView; //输入框左侧的图片
   private View cancelBtn;

   /**
    * Called on every text change, including setContent and the clear button.
    */
   private OnSearchListener searchListener;//搜索回调事件，每次输入变化时回调该事件
   private OnIconClickListener iconClickListener;
   private OnRightTextClickListener rightTextClickListener;
   /**
    * Run after the clear button empties the field.
    */
   private Runnable resetListener;

   public SearchLayoutView(Context context) {
      this(context, null);
   }

   public SearchLayoutView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;

      initViews();
   }


   private void initViews() {
      LayoutInflater.from(context).inflate(R.layout.common_search_layout,this);
      searchEdit = findViewById(R.id.search_edit);
      alertView = findViewById(R.id.panel_alert);
      iconView = findViewById(R.id.panel_icon);
      dividerView = findViewById(R.id.search_divider);
      searchBtn = findViewById(R.id.search_btn);
      cancelBtn = findViewById(R.id.cancelBtn);

      searchEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            String txt = s.toString();
            if (txt == null || txt.isEmpty()) {
               // The clear button is hidden for empty text, so it only appears once something has
               // been typed or set.
               cancelBtn.setVisibility(GONE);
            } else {
               cancelBtn.setVisibility(VISIBLE);
            }
            if(searchListener != null) {
               searchListener.onSearch(txt);
            }
         }
      });
      // Taps on the left label are forwarded to the OnRightTextClickListener.
      alertView.setOnClickListener(new NoDoubleClickListener() {
         @Override
         public void onNoDoubleClick(View v) {
            if(rightTextClickListener != null) {
               rightTextClickListener.onClick();
            }
         }
      });
      iconView.setOnClickListener(new NoDoubleClickListener() {
         @Override
         public void onNoDoubleClick(View v) {
            if(iconClickListener != null) {
               iconClickListener.onClick();
            }
         }
      });
      // Uses a plain OnClickListener, unlike the label and icon, which use NoDoubleClickListener.
      cancelBtn.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            // Setting empty text fires the watcher, so the search listener receives an empty
            // string before the reset callback runs.
            searchEdit.setText("");
            if (resetListener != null) {
               resetListener.run();
            }
         }
      });
   }


   public String getContent() {
      // Trimmed, so a field holding only spaces counts as empty in isContentEmpty.
      return searchEdit.getText().toString().trim();
   }

   public boolean isContentEmpty() {
      return TextUtils.isEmpty(getContent());
   }

   public void setAdvancedSearchBtnTextColor(int color) {
      searchBtn.setTextColor(color);
   }

   public void setAlert(String alert){
      alertView.setText(alert);
   }

   public void setAlertColor(int color) {
      alertView.setTextColor(color);
   }

   public void setAlertVisible(boolean visible) {
      if(visible){
         alertView.setVisibility(VISIBLE);
      }else{
         alertView.setVisibility(GONE);
      }
   }

   public void setContent(String s) {
      searchEdit.setText(s);
   }

   public void setHint(String hint) {
      searchEdit.setHint(hint);
   }

   public void setIconImageRes(@DrawableRes int res){
      // Sets the drawable as the view's background, not as its image source.
      iconView.setBackgroundResource(res);
   }

   public void setIconVisible(boolean visible) {
      if(visible) {
         iconView.setVisibility(VISIBLE);
      } else {
         iconView.setVisibility(GONE);
      }
   }

   public void setOnIconClickListener(OnIconClickListener iconClickListener) {
      this.iconClickListener = iconClickListener;
   }


   public void setOnSearchBtnClickListener(OnClickListener listener) {
      // The divider and search button stay hidden until a listener is given, and registering one
      // reveals both.
      dividerView.setVisibility(VISIBLE);
      searchBtn.setVisibility(VISIBLE);

      searchBtn.setOnClickListener(listener);
   }

   public void setOnSearchListener(OnSearchListener l) {
      this.searchListener = l;
   }

   public void setResetListener(Runnable resetListener) {
      this.resetListener = resetListener;
   }

   public void setRightTextClickListener(OnRightTextClickListener listener) {
      this.rightTextClickListener = listener;
   }

   /**
    * 设置按钮显示文本
    */
   public void setSearchBtnText(String text) {
      searchBtn.setText(text);
   }

   public void setSelection(int end) {
      // end goes straight to the EditText, so it must lie within the current text length.
      searchEdit.setSelection(end);
   }

   public interface OnIconClickListener {
      void onClick();
   }

   public interface OnRightTextClickListener {
      public void onClick();
   }

   public interface OnSearchListener {
      public void onSearch(String content);
   }

}
