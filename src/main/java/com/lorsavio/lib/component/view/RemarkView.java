/*
 * A labelled multi-line remark input with an overlay hint, a character counter and a length limit,
 * which can be filled from JSON and reports a field name for form submission. initViews inflates
 * the layout, applies XML attributes or defaults, installs input filters and then calls
 * refreshCountView, which adds a LengthFilter built from maxCount. A TextWatcher keeps the overlay
 * hint and the counter in step with each edit. hintText, maxCount and readOnly are the state that
 * the setters change and that the watcher and refreshCountView read.
 */
package com.lorsavio.lib.component.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.component.R;
import com.lorsavio.lib.component.common.SubmitFieldView;
import com.lorsavio.lib.component.render.ContentSetter;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class RemarkView extends LinearLayout implements ContentSetter, SubmitFieldView {
   private Context context;
   private TextView requiredMark; //必填标记
   private TextView alertView; //备注标题
   private TextView dividerView;//分隔线
   private TextView bottomDividerView; //底部横线，用于分隔
   private EditText contentEdit;//输入框
   private TextView hintView; //提示文案
   private TextView countView; //计数器
   private ImageView hintIconView; //提示文案中的小图标
   private TextView describeView; //补充描述

   /**
    * Set only by the text watcher, so it stays 0 until the first edit after the watcher is
    * installed.
    */
   private int inputLength;//记录输入的长度
   /**
    * Upper bound for both the counter text and the LengthFilter. It is 50 unless the maxCount
    * attribute or setMaxCount changes it, and 0 or less turns the counter off.
    */
   private int maxCount;

   /**
    * Null until setSubmitKey is called.
    */
   private String submitKey; //用于表单提交的字段名

   private String hintText;//提示
   private boolean readOnly;//是否只读

   public RemarkView(Context context) {
      this(context, null);
   }

   public RemarkView(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
      initViews(attrs);
   }

   /**
    * Keeps every current filter that is not a LengthFilter and appends one for maxCount, so
    * repeated calls replace the limit instead of stacking limits. For example, [StringUtil filter,
    * LengthFilter(50)] with maxCount 100 becomes [StringUtil filter, LengthFilter(100)]. It is
    * only reached from refreshCountView when maxCount is above 0.
    */
   private InputFilter[] getFilters() {
      List<InputFilter> filters = new ArrayList<>();
      InputFilter[] curFilters = contentEdit.getFilters();
      if(curFilters != null && curFilters.length > 0) {
         for(InputFilter item : curFilters) {
            if(!(item instanceof InputFilter.LengthFilter)) {
               filters.add(item);
            }
         }
      }
      filters.add(new InputFilter.LengthFilter(maxCount));
      return filters.toArray(new InputFilter[0]);
   }
   @SuppressLint("ClickableViewAccessibility")
   private void initViews(AttributeSet attrs) {
      LayoutInflater.from(context).inflate(R.layout.common_remark_layout,this);
      requiredMark = findViewById(R.id.isRequired);
      alertView = findViewById(R.id.panel_alert);
      dividerView = findViewById(R.id.panel_divider);
      bottomDividerView = findViewById(R.id.panel_divider2);
      contentEdit = findViewById(R.id.panel_content);
      hintView = findViewById(R.id.panel_hint);
      hintIconView = findViewById(R.id.panel_hinticon);
      countView = findViewById(R.id.panel_contentcount);
      describeView = findViewById(R.id.panel_describe_bottom);

      // Starts from the medium margin dimension and may be replaced by the paddingHorizontal
      // attribute. The same value becomes the left margin of the hint and the required mark, so
      // they line up with the text.
      int padding = context.getResources().getDimensionPixelSize(R.dimen.margin_horizontal_medium);
      float textSize = 14;
      int textColor = Color.BLACK;
      int verticalPadding;
      if(attrs != null) {
         TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RemarkView);
         verticalPadding = DensityUtil.dip2px(context, 5);
         padding = typedArray.getDimensionPixelSize(R.styleable.RemarkView_paddingHorizontal, padding);
         setAlert(typedArray.getString(R.styleable.RemarkView_remarkLabel));
         textColor = typedArray.getColor(R.styleable.RemarkView_remarkTextColor, textColor);
         // The size attribute is read in pixels and converted to sp because setTextSize(float)
         // takes sp. A value of 0 means the attribute is absent, which leaves 14 sp.
         float textSizePx = typedArray.getDimensionPixelSize(R.styleable.RemarkView_remarkTextSize, 0);
         if(textSizePx != 0) {
            textSize = DensityUtil.px2sp(context, textSizePx);
         }
         String text = typedArray.getString(R.styleable.RemarkView_remarkText);
         // This text is set before any filter is installed and before the watcher at 148 is added.
         // So it is not length-limited here; the counter is set from it below.
         contentEdit.setText(text);
         hintText = typedArray.getString(R.styleable.RemarkView_remarkHint);
         // Defaults to 50 when the attribute is missing, the same as the branch without
         // attributes.
         maxCount = typedArray.getInt(R.styleable.RemarkView_maxCount, 50);
         typedArray.recycle();
      } else {
         verticalPadding = DensityUtil.dip2px(context, 5);
         hintText = "请填写备注信息";
         maxCount = 50;
      }
      contentEdit.setPadding(padding, verticalPadding, padding, verticalPadding);
      // The cast needs the hint's parent in the inflated layout to be a ConstraintLayout, and the
      // same holds for the required mark below.
      ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams)hintView.getLayoutParams();
      lp.leftMargin = padding;
      hintView.setLayoutParams(lp);

      lp = (ConstraintLayout.LayoutParams)requiredMark.getLayoutParams();
      lp.leftMargin = padding;
      requiredMark.setLayoutParams(lp);

      contentEdit.setTextColor(textColor);
      contentEdit.setTextSize(textSize);
      // Replaces every filter on the field with the StringUtil one. refreshCountView right after
      // then appends the LengthFilter, so this call must stay before it or the length limit would
      // be dropped.
      contentEdit.setFilters(new InputFilter[]{StringUtil.getInputFilter()});
      if(TextUtils.isEmpty(hintText)) {
         hintView.setVisibility(GONE);
         hintIconView.setVisibility(GONE);
      } else {
         hintView.setText(hintText);
         // The hint is a separate TextView over the field, so it is shown only while the field is
         // empty, for instance when no remarkText was given.
         hintView.setVisibility(contentEdit.length() == 0 ? VISIBLE : GONE);
         hintIconView.setVisibility(contentEdit.length() == 0 ? VISIBLE : GONE);
      }
      refreshCountView();

      contentEdit.setOnTouchListener(new OnTouchListener() {
         //不允许拦截touch事件：保证了多行文本内可以继续滚动而不会触发scrollview的滚动
         @Override
         public boolean onTouch(View v, MotionEvent event) {
            // Asks the direct parent not to intercept while the finger is down, so dragging inside
            // the field scrolls its text. Returning false lets the EditText still handle the
            // event.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // 当抬起手的时候，父类不拦截
            if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
               v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
         }
      });
      contentEdit.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Runs after every change, including setText from setContent, fill and setHtmlContent.
            inputLength = s.length();
            if (inputLength == 0) {
               // With empty text the hint comes back only if a hint is still set. setHint with an
               // empty value clears hintText, which keeps it hidden here.
               if(!TextUtils.isEmpty(hintText)) {
                  hintView.setVisibility(VISIBLE);
                  hintIconView.setVisibility(VISIBLE);
               } else {
                  hintView.setVisibility(GONE);
                  hintIconView.setVisibility(GONE);
               }
            } else {
               hintView.setVisibility(GONE);
               hintIconView.setVisibility(GONE);
            }

            // Only the text is updated here, and the counter's visibility is left to
            // refreshCountView and setReadOnly. With maxCount 50 and 7 characters it reads 7/50.
            if (maxCount > 0) {
               countView.setText(inputLength + "/" + maxCount);
            }
         }

      });
   }

   @Override
   public void fill(JSONObject dataJson, String booleanKey) {
      // Takes the string under the given key from fastjson. A missing key yields null, which
      // leaves the field empty, and a null object leaves the current text untouched.
      if(dataJson != null) {
         String value = dataJson.getString(booleanKey);
         contentEdit.setText(value);
      }
   }

   public String getContent(){
      // Trimmed, so a field holding only spaces counts as empty in isContentEmpty and isEmpty.
      return contentEdit.getText().toString().trim();
   }

   @Override
   public String getSubmitKey() {
      return submitKey;
   }

   public boolean isContentEmpty(){
      return TextUtils.isEmpty(getContent());
   }

   public void setAlert(String alert){
      // An empty label hides both the title and its divider, and a non-empty one shows both.
      if(TextUtils.isEmpty(alert)){
         alertView.setVisibility(GONE);
         dividerView.setVisibility(GONE);
      }else{
         alertView.setText(alert);
         dividerView.setVisibility(VISIBLE);
         alertView.setVisibility(VISIBLE);
      }
   }

   /**
    * 设置底部分割线(横线)是否显示
    */
   public void setBottomDividerViewVisible(boolean visible) {
      if(visible) {
         bottomDividerView.setVisibility(VISIBLE);
      } else {
         bottomDividerView.setVisibility(GONE);
      }
   }

   @Override
   public void setContent(String content) {
      // Goes through the installed filters, so text longer than maxCount is cut by the
      // LengthFilter. The watcher then updates the hint and the counter.
      contentEdit.setText(content);
   }

   public void setContextEnable(boolean enabled){
      contentEdit.setEnabled(enabled);
   }

   /**
    * 设置补充描述文案
    */
   public void setDescribe(String describeContent) {
      // An empty value is ignored, leaving any earlier description and its visibility as they
      // were.
      if (!TextUtils.isEmpty(describeContent)) {
         describeView.setVisibility(VISIBLE);
         describeView.setText(describeContent);
      }
   }

   public void setHint(String hint){
      // Clearing hintText here keeps the watcher from showing the hint again when the field
      // becomes empty.
      if(TextUtils.isEmpty(hint)) {
         hintText = null;
         hintView.setVisibility(GONE);
         hintIconView.setVisibility(GONE);
      } else {
         hintText = hint;
         hintView.setText(hint);
         hintView.setVisibility(contentEdit.length() == 0 ? VISIBLE : GONE);
         hintIconView.setVisibility(contentEdit.length() == 0 ? VISIBLE : GONE);
      }
   }

   public void setHintVisibile(boolean visible) {
      // Sets visibility directly without touching hintText, so the next text change recomputes it
      // from the text and hintText.
      if(visible) {
         hintView.setVisibility(VISIBLE);
         hintIconView.setVisibility(VISIBLE);
      } else {
         hintView.setVisibility(GONE);
         hintIconView.setVisibility(GONE);
      }
   }

   /**
    * 设置以html格式的内容
    * @param htmlContent
    */
   public void setHtmlContent(String htmlContent) {
      // Empty input is ignored and the current text stays. Otherwise the parsed spans replace the
      // text and pass through the same filters as setContent.
      if(!TextUtils.isEmpty(htmlContent)) {
         contentEdit.setText(Html.fromHtml(htmlContent));
      }
   }

   public void setInvisibleRequired(boolean required){
   }

   public void setLabel(String label){
      setAlert(label);
   }

   public String getLabel(){
      return alertView.getText().toString();
   }

   public boolean isEmpty(){
      return isContentEmpty();
   }

   /**
    * 设置最大输入个数
    * @param maxCount
    */
   public void setMaxCount(int maxCount) {
      // The counter shows the current text length against the new max. A value of 0 or less hides
      // the counter but leaves any LengthFilter already installed.
      this.maxCount = maxCount;
      refreshCountView();
   }

   public void setReadOnly(boolean readOnly) {
      // The flag is read by refreshCountView. While read-only, a later setMaxCount keeps the
      // counter hidden and installs no new LengthFilter.
      this.readOnly = readOnly;
      if (this.readOnly) {
         contentEdit.setFocusableInTouchMode(false);//为false时，也就不能获取焦点了
         contentEdit.setFocusable(false);
         contentEdit.setClickable(false);
         // This clears the EditText's own hint, not the overlay hint view.
         contentEdit.setHint("");
         countView.setVisibility(GONE);
      } else {
         contentEdit.setFocusableInTouchMode(true);
         contentEdit.setFocusable(true);
         contentEdit.setClickable(true);
         // Only visibility is restored here. The counter text and filters stay as refreshCountView
         // last set them.
         if (maxCount > 0) {
            countView.setVisibility(VISIBLE);
         }
      }
   }

   public void setRequired(boolean required){
      if (required){
         // If no title is visible, a default title is shown so the required mark has a label
         // beside it.
         requiredMark.setVisibility(VISIBLE);
         if (alertView.getVisibility() == GONE){
            setAlert("备注");
         }
      }else{
         // INVISIBLE rather than GONE keeps the mark's space, so the title does not shift.
         requiredMark.setVisibility(INVISIBLE);
      }
   }

   private void refreshCountView() {
      // Called from initViews and setMaxCount. With a positive limit and an editable view it
      // reinstalls the filters with the current maxCount and shows length/max, for example 3/50
      // for "abc". Otherwise it hides the counter.
      if(maxCount > 0 && !readOnly) {
         contentEdit.setFilters(getFilters());
         countView.setText(contentEdit.length() + "/" + maxCount);
         countView.setVisibility(VISIBLE);
      } else {
         countView.setVisibility(GONE);
      }
   }

   public void setSubmitKey(String submitKey) {
      this.submitKey = submitKey;
   }
}
