/*
 * Shows the current employee's login summary as three totals and a sortable list of rows. onCreate
 * binds the views, registers this activity as the click listener on three header columns, attaches
 * a PersonCountListAdapter and then calls loadLoginInfo. loadLoginInfo shows a progress dialog,
 * requests the summary and, on success, parses it into loginInfo and fills the views. Header
 * clicks sort loginInfo's row list in place through sortHsCenterList and redraw the list; until
 * data has loaded, they do nothing.
 */
package com.lorsavio.yum.vivosw.usage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorsavio.base.view.MyProgressDialog;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.yum.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PeoplecountActivity extends Activity implements View.OnClickListener
{
  private PersonCountListAdapter adapter;
  private LinearLayout headColumn0Layout;
  private LinearLayout headColumn1Layout;
  private LinearLayout headColumn2Layout;
  private LinearLayout headColumn3Layout;
  protected MyProgressDialog progressDialog;
  /**
   * One flag is shared by all three sortable columns; it starts false and flips on each accepted
   * header click, so the first click sorts ascending.
   */
  private boolean sortAscending;

  private LinearLayout listHeaderLayout ;
  private LoginInfoBean loginInfo;
  private TextView loginPeopleCountText;
  private TextView monthCountText;
  private TextView peopleCountText;
  private ImageView rightImage1;
  private ImageView rightImage2;
  private ImageView rightImage3;


  private RecyclerView recyclerView;

  private void loadLoginInfo()
  {
    showProgress();
    // The base address comes from preferences with an empty default, and the path adds the
    // employee id read from DbEditor under userGuid.
    String url = PrefUtils.getString(this, "vivotrain_DocumentCount_url", "");
    StringBuilder sb = new StringBuilder();
    sb.append("/jsbs-vmsg/employee/loginlog/sumUserLoginInfo?empId=").append(DbEditor.INSTANCE.getString("userGuid", ""));
    String path = sb.toString();
    NetResultParser processor = new NetResultParser(this);
        processor.setSuccessCallback(new SuccessCallback()
        {

          public void doWhenSucc(String result)
          {
            // A null or empty result leaves the earlier values on screen but still dismisses the
            // dialog.
            if (!TextUtils.isEmpty(result))
            {
              loginInfo = JSON.parseObject(result, com.lorsavio.yum.vivosw.usage.LoginInfoBean.class);
              monthCountText.setText((new StringBuilder()).append("").append(loginInfo.getLoginUserLs30Count()).toString());
              peopleCountText.setText((new StringBuilder()).append("").append(loginInfo.getUserCount()).toString());
              loginPeopleCountText.setText((new StringBuilder()).append("").append(loginInfo.getLoginUserCount()).toString());
              // With no rows, the list header and list are hidden; otherwise the adapter receives
              // the list reference itself, so later in-place sorting acts on this same list.
              if (loginInfo.getHsCenterCountList() != null && loginInfo.getHsCenterCountList().size() > 0) {
                adapter.setItems(loginInfo.getHsCenterCountList());
                adapter.notifyDataSetChanged();
                listHeaderLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
              }else{
                listHeaderLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
              }
            }
            dismissProgress();
          }
        });
        // Dismisses the dialog whether or not the success callback ran. Any exception from calling
        // dismissProgress on both paths is caught and printed there.
        processor.setOnCompleteRunnable(new Runnable()
    {

      public void run()
      {
        dismissProgress();
      }

    });
    NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(url, path, false, processor);
  }

  /**
   * Sorts the given list in place with Collections.sort and returns that same list. The header id
   * picks the key: head_column_2 uses loginUserCount, head_column_3 uses loginUserLs30Count, and
   * head_column_1 or any other id uses userCount. Ascending subtracts o2 from o1, and descending
   * swaps the operands. Example: ascending on head_column_2 with loginUserCount 5 and 3 gives 5 -
   * 3 = 2, so the row with 3 comes first. Rows with equal keys keep their current order.
   */
  public static List<LoginInfoListItemBean> sortHsCenterList(List<LoginInfoListItemBean> hsCenterList,int id,boolean sortAscending){
    Collections.sort(hsCenterList,new Comparator<LoginInfoListItemBean>() {
      @Override
      public int compare(LoginInfoListItemBean o1, LoginInfoListItemBean o2) {
        if(sortAscending){
          switch (id){
            case R.id.head_column_1:
              return o1.getUserCount() - o2.getUserCount();
            case R.id.head_column_2:
              return o1.getLoginUserCount() - o2.getLoginUserCount();
            case R.id.head_column_3:
              return o1.getLoginUserLs30Count() - o2.getLoginUserLs30Count();
            default:
              return o1.getUserCount() - o2.getUserCount();
          }

        }else{
          switch (id){
            case R.id.head_column_1:
              return o2.getUserCount() - o1.getUserCount();
            case R.id.head_column_2:
              return o2.getLoginUserCount() - o1.getLoginUserCount();
            case R.id.head_column_3:
              return o2.getLoginUserLs30Count() - o1.getLoginUserLs30Count();
            default:
              return o2.getUserCount() - o1.getUserCount();
          }
        }

      }
    });
    return hsCenterList;
  }
  protected void dismissProgress()
  {
    try
    {
      if (progressDialog != null)
        progressDialog.dismiss();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Creates the dialog once and reuses it. It is made non-cancelable so the user cannot close it
   * while loading, and show is skipped when it is already visible. Any exception is printed and
   * ignored.
   */
  protected void showProgress()
  {
    try
    {
      if (progressDialog == null)
        progressDialog = MyProgressDialog.createDialog(this, false);
      if (progressDialog != null)
      {
        progressDialog.setCancelable(false);
        progressDialog.setMessage("\u6B63\u5728\u52A0\u8F7D\u4E2D..");
        if (!progressDialog.isShowing())
          progressDialog.show();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }



  /**
   * When no rows are loaded, this returns before the flag flips. Because the flag is shared,
   * switching columns does not restart at ascending. For example, clicking column 1 (false to
   * true, ascending) and then column 2 (true to false) sorts column 2 descending. The clicked
   * column's arrow shows up or down, and the other two reset to stock_sort_0.
   */
  public void onClick(View view)
  {
  //  排序
      if(loginInfo == null || loginInfo.getHsCenterCountList() == null|| loginInfo.getHsCenterCountList().size() <= 0){
         return;
      }
       sortAscending =! sortAscending;


       switch (view.getId()){
         case  R.id.head_column_1:
           if(sortAscending){
             rightImage1.setBackgroundResource(R.drawable.stock_sort_up);
           }else{
             rightImage1.setBackgroundResource(R.drawable.stock_sort_down);
           }
           rightImage2.setBackgroundResource(R.drawable.stock_sort_0);
           rightImage3.setBackgroundResource(R.drawable.stock_sort_0);

           break;
           case R.id.head_column_2:
             if(sortAscending){
               rightImage2.setBackgroundResource(R.drawable.stock_sort_up);
             }else{
               rightImage2.setBackgroundResource(R.drawable.stock_sort_down);
             }
             rightImage1.setBackgroundResource(R.drawable.stock_sort_0);
             rightImage3.setBackgroundResource(R.drawable.stock_sort_0);
             break;
           case R.id.head_column_3:
             if(sortAscending){
               rightImage3.setBackgroundResource(R.drawable.stock_sort_up);
             }else{
               rightImage3.setBackgroundResource(R.drawable.stock_sort_down);
             }
             rightImage2.setBackgroundResource(R.drawable.stock_sort_0);
             rightImage1.setBackgroundResource(R.drawable.stock_sort_0);

        break;
       }
       // The adapter already holds loginInfo's list, which is reordered in place here, so
       // notifyDataSetChanged is what makes the rows redraw.
       adapter.setItems(sortHsCenterList(loginInfo.getHsCenterCountList(), view.getId(),sortAscending));
       adapter.notifyDataSetChanged();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_peoplecount);
    WatermarkUtil.applyUserCodeWatermark(this, findViewById(R.id.main_layout), -1);
    ((LinearLayout)findViewById(R.id.left_layout)).setOnClickListener(new View.OnClickListener()
    {

      public void onClick(View view)
      {
        finish();
      }

    });
    monthCountText = findViewById(R.id.monthcount);
    peopleCountText = findViewById(R.id.peoplecount);
    loginPeopleCountText = findViewById(R.id.loginpeoplecount);
    // head_column_0 gets no click listener, so that column cannot be sorted.
    headColumn0Layout = findViewById(R.id.head_column_0);
    headColumn1Layout = findViewById(R.id.head_column_1);
    headColumn2Layout = findViewById(R.id.head_column_2);
    headColumn3Layout = findViewById(R.id.head_column_3);
    headColumn1Layout.setOnClickListener(this);
    headColumn2Layout.setOnClickListener(this);
    headColumn3Layout.setOnClickListener(this);

    //列表
    rightImage1 = findViewById(R.id.right_image_1);
    rightImage2 = findViewById(R.id.right_image_2);
    rightImage3=  findViewById(R.id.right_image_3);
    listHeaderLayout = findViewById(R.id.list_header_layout);
    recyclerView = findViewById(R.id.data_listview);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
    recyclerView.setLayoutManager(linearLayoutManager);
    adapter = new PersonCountListAdapter(this);
    recyclerView.setAdapter(adapter);
    // Loading starts only after the adapter and all views are bound, because the success callback
    // writes to them.
    loadLoginInfo();

  }


}
