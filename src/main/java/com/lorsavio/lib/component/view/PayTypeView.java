/*
 * A checkable row for one payment type, built from an inflated layout with a check image, a label
 * and an icon. setData picks the label and check images from the type string. Clicks and
 * setChecked change the checked flag, and updateState repaints the three child views from it. A
 * click also reports the flag and the type string to an optional listener; setChecked does not.
 */
package com.lorsavio.lib.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorsavio.lib.component.R;

public class PayTypeView
  extends LinearLayout
{
  /**
   * When true, a click toggles the row off as well as on. When false, a click can only turn it on,
   * so it behaves like a radio button.
   */
  private boolean cancelAble;
  private boolean checked;
  private CheckableImageView checkView;
  private Context context;
  private TextView contentView;
  private ImageView iconView;
  private OnCheckChangeListener listener;
  /**
   * Type string given to setData and passed back unchanged to the listener.
   */
  private String type;
  
  public PayTypeView(Context context)
  {
    this(context, null);
  }
  
  public PayTypeView(Context context, @Nullable AttributeSet attrs)
  {
    this(context, attrs, 0);
  }
  
  public PayTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    this.context = context;
    initViews();
  }
  
  private void initViews()
  {
    LayoutInflater.from(this.context).inflate(R.layout.view_paytype_layout, this);
    this.checkView = ((CheckableImageView)findViewById(R.id.payTypeCheckView));
    this.contentView = ((TextView)findViewById(R.id.payTypeContentView));
    this.iconView = ((ImageView)findViewById(R.id.payTypeIcon));
    setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // The listener below is called on every click, even when the row was already checked and
        // nothing changed.
        if (PayTypeView.this.cancelAble) {
          PayTypeView.this.checked = !PayTypeView.this.checked;
          PayTypeView.this.updateState();
        } else if (!PayTypeView.this.checked) {
          PayTypeView.this.checked = true;
          PayTypeView.this.updateState();
        }
        if (PayTypeView.this.listener != null) {
          PayTypeView.this.listener.onChecked(PayTypeView.this.checked, PayTypeView.this.type);
        }
      }
    });
  }
  
  private void updateState()
  {
    // Checked shows blue text and the icon. Unchecked shows gray text and hides the icon with
    // INVISIBLE, so the row keeps its width.
    if (this.checked)
    {
      this.checkView.setChecked(true);
      this.contentView.setTextColor(getResources().getColor(R.color.text_blue));
      this.iconView.setVisibility(View.VISIBLE);
      return;
    }
    this.checkView.setChecked(false);
    this.contentView.setTextColor(getResources().getColor(R.color.text_gray));
    this.iconView.setVisibility(View.INVISIBLE);
  }
  
  public void setCancelAble(boolean cancelAble)
  {
    this.cancelAble = cancelAble;
  }
  
  public void setChecked(boolean checked)
  {
    // Repaints only when the value changes, and never notifies the listener, so code can set the
    // state without echoing a check event.
    if (this.checked != checked)
    {
      this.checked = checked;
      updateState();
    }
  }
  
  public void setData(String type)
  {
    this.type = type;
    int i;
    // A string switch throws NullPointerException on a null type, so a type must be given. Any
    // string other than the four listed maps to -1.
    switch (type)
    {
    case "汇款":
      i = 3;
      break;
    case "现金":
      i = 1;
      break;
    case "账期":
      i = 2;
      break;
    case "手机支付":
      i = 0;
      break;
    default:
      i = -1;
      break;
    }
    // Example: "现金" maps to 1 and gets the cash images and label. An unknown type such as "其他"
    // maps to -1 and falls to the default, which shows the "手机支付" images and label, while
    // this.type still keeps "其他".
    switch (i)
    {
    case 1:
      this.checkView.setCheckedBgDrawableResId(R.drawable.paytypeicon_cash_select);
      this.checkView.setUnCheckedBgDrawableResId(R.drawable.paytypeicon_cash_unselect);
      this.contentView.setText("现金");
      break;
    case 2:
      this.checkView.setCheckedBgDrawableResId(R.drawable.paytypeicon_credit_select);
      this.checkView.setUnCheckedBgDrawableResId(R.drawable.paytypeicon_credit_unselect);
      this.contentView.setText("账期");
      break;
    case 3:
      this.checkView.setCheckedBgDrawableResId(R.drawable.paytypeicon_credit_select);
      this.checkView.setUnCheckedBgDrawableResId(R.drawable.paytypeicon_credit_unselect);
      this.contentView.setText("汇款");
      break;
    default:
      this.checkView.setCheckedBgDrawableResId(R.drawable.paytypeicon_phone_select);
      this.checkView.setUnCheckedBgDrawableResId(R.drawable.paytypeicon_phone_unselect);
      this.contentView.setText("手机支付");
      break;
    }
    // Applies the current checked flag to the newly chosen images and text color.
    updateState();
  }
  
  public void setListener(OnCheckChangeListener listener)
  {
    this.listener = listener;
  }
  
  public static abstract interface OnCheckChangeListener
  {
    public abstract void onChecked(boolean checked, String type);
  }
}
