/*
 * Drives a form screen that creates a new exclusive shop or, when the launching intent carries a
 * storeId extra, loads and edits an existing one. Brand, business circle, mall and status are
 * chosen from bottom-sheet pickers filled from network lists. Address and coordinates come back
 * from a location screen through onActivityResult. Each choice stores an id field alongside the
 * visible text, and text watchers and picker confirmations call updateCommitState to enable the
 * commit button once the required values exist. Commit either shows a confirmation popup (new
 * shop) or goes straight to submitStore, which sends the ids and field texts to the add or edit
 * endpoint.
 */
package com.lorsavio.yum.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.PoiItem;
import com.lorsavio.lib.component.watermark.WatermarkUtil;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ScrollPickerAdapter;
import com.lorsavio.yum.adapter.StoreAddShopListItemAdapter;
import com.lorsavio.yum.bean.AddStoreBeanReq;
import com.lorsavio.yum.bean.BusinessCircleBean;
import com.lorsavio.yum.bean.MyData;
import com.lorsavio.yum.bean.ShoppingmallBean;
import com.lorsavio.yum.bean.StoreBrandBean;
import com.lorsavio.yum.bean.StoreInfoResponse;
import com.lorsavio.yum.utils.DecimalInputFilter;
import com.lorsavio.yum.utils.MyDataItemBinder;
import com.lorsavio.yum.view.ScrollPickerView;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc  添加专卖店
 */
public class StoreAddActivity extends BaseActivity implements StoreAddShopListItemAdapter.OnAdapterItemClickListener, View.OnClickListener {
    /**
     * Tapping it finishes the activity without saving anything.
     */
    private TextView cancelTv;  // 取消按钮
    private TextView titleTv; // 顶部标题
    private TextView brandLabelTv; // 品牌tv
    /**
     * The brand star and arrow icons are hidden in edit mode, where the brand cannot be changed.
     */
    private ImageView brandStarIv;
    private ImageView brandArrowIv;
    private EditText areaEt;  //面积
    private EditText streetEt; // 街道
    private EditText addressEt; // 详细地址
    /**
     * Holds "longitude,latitude" text filled from the location screen or the loaded store; it is
     * not focusable and has no click listener.
     */
    private EditText positionEt; //经度-纬度
    private EditText brandEt; //品牌
    private EditText businessEt; //商圈
    private EditText mallEt; //商场
    private EditText statusEt; //状态
    private TextView storeNameTv; // 专卖店名称
    private RelativeLayout businessLayout; //商圈
    private RelativeLayout mallLayout; //商场
    private RelativeLayout statusLayout; //状态
    private RelativeLayout brandLayout; //品牌
    private RelativeLayout addressLayout;  //地址
    private Button commitBtn;
    /**
     * Set only by onActivityResult; when present it is handed back to the location screen so that
     * screen reopens with the last pick.
     */
    PoiItem poiItem; // 从地址搜索界面返回带过来的信息
    /**
     * Refreshed on every onResume; stays null until a non-empty response arrives, and the circle
     * picker shows a toast while it is null.
     */
    protected List<BusinessCircleBean> circleList; //商圈
    /**
     * Loaded once in onCreate; a picker row index maps directly to an index in this list.
     */
    private List<StoreBrandBean> brandList; // 品牌
    /**
     * Replaced on each mall request, and set to an empty list on an empty response, so it is
     * non-null whenever the mall dialog is built.
     */
    private List<ShoppingmallBean> mallList; //商场
    /**
     * An empty or null id means nothing is chosen; updateCommitState requires brandId, circleId
     * and status, while mallId is optional.
     */
    private String brandId; //品牌id
    private String circleId; //商圈id
    private String mallId; //商场id
    /**
     * Holds "1", "2" or "3", set from the status picker position or from the loaded store.
     */
    private String status; //状态id
    /**
     * A non-empty value switches the screen into edit mode and makes submitStore call the edit
     * endpoint.
     */
    private String storeId; // storeID
    /**
     * Only set in edit mode; submitStore reads its id, so an edit commit depends on loadStoreInfo
     * having answered.
     */
    private StoreInfoResponse storeInfo; // 门店信息
    /**
     * Province, city and district joined with no separator; submitStore sends it only when
     * non-empty.
     */
    private String provCityDist; // 省市区,返回时区分省市区,用于保存

    /**
     * Kept as a field so onItemClick, running outside showMallDialog, can dismiss it.
     */
    private Dialog mallDialog;
    /**
     * Shared by every picker dialog; each confirm listener reads whichever adapter was built most
     * recently.
     */
    private ScrollPickerAdapter pickerAdapter;

    /**
     * 获取专卖店详情
     */
    private void loadStoreInfo(String storeID) {
        // The store id is appended to the query string as is.
        String path = "/jsbs-vmsg/exclusiveShop/getOne?id=" + storeID;
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultInfo) {
                if (!TextUtils.isEmpty(resultInfo)) {
                    storeInfo = JSON.parseObject(resultInfo, StoreInfoResponse.class);
                    // The ids are assigned before any setText below because the watchers on
                    // address, street, area and position call updateCommitState, which checks
                    // these ids.
                    circleId = storeInfo.getBelongingCommercialCircle();
                    brandId = storeInfo.getShopBrandId() + "";
                    mallId = storeInfo.getBelongingShopMall();
                    status = storeInfo.getStatus();
                    provCityDist = storeInfo.getShopLocation();


                    brandEt.setText(storeInfo.getShopBrandName());
                    addressEt.setText(storeInfo.getShopAddress());
                    streetEt.setText(storeInfo.getShopAddAddress());
                    positionEt.setText(storeInfo.getShopGeoPosition());

                    // Text set here still passes through the area field's decimal filter and its
                    // ten-character watcher.
                    areaEt.setText(storeInfo.getShopAreaSize());

                    storeNameTv.setText(storeInfo.getShopName());
                    storeNameTv.setTextColor(getResources().getColor(R.color.store_add_text));
                    businessEt.setText(storeInfo.getCommercialCircleName());
                    mallEt.setText(storeInfo.getShoppingMallName());
                    statusEt.setText(storeInfo.getStatusDesc());
                }
            }
        });
        // The fields change only when the request succeeds with a non-empty body; otherwise the
        // form stays blank.
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(
                cloudBaseUrl,
                path,
                false, resultParser
        );
    }


    //最多10个字符，
    public static boolean isWithinMaxLength(String content) {
        // Counts characters including the dot, e.g. "1234567.89" is 10 and passes, while
        // "12345678.90" is 11 and fails.
        if (content.length() <= 10) {
            return true;
        } else {
            return false;
        }
    }

    private void showCommitConfirm() {
        View popView = LayoutInflater.from(this).inflate(R.layout.store_add_commit_layout, null);
        // The popup fills the whole window so its layout can cover the form behind it.
        final PopupWindow pop = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView cancelBtn = popView.findViewById(R.id.update_cancel);
        TextView confirmBtn = popView.findViewById(R.id.update_commit);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the request starts, so the commit cannot be tapped
                // twice from it.
                pop.dismiss();
                submitStore();
            }
        });
        TextView tip = popView.findViewById(R.id.title);


        SpannableString spannableString = new SpannableString("请确认信息是否正确，\n 提交后，“品牌”不可自主修改。");
        // The spans use fixed character offsets into this exact string; 16 to 20 covers the quoted
        // brand word, so changing the text means recomputing every offset.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#242733")), 0, 16, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#375FFF")), 16, 20, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#242733")), 21, 24, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tip.setText(spannableString);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setOutsideTouchable(true);
        pop.setFocusable(true);
        pop.setClippingEnabled(false);
        pop.setBackgroundDrawable(null);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        // Anchored to the decor view at the bottom centre, with clipping disabled so it may extend
        // past the window edges.
        pop.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * flag chooses what the picker edits: 0 circle, 1 status, 3 brand. Any other value leaves the
     * title unset, and confirm then only refreshes the commit state. pos is the row to select
     * first.
     */
    private void showPickerDialog(List<MyData> dataList, int pos, final int flag) {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.store_add_business_dialog, null);
        TextView cancelBtn = view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = view.findViewById(R.id.commitBtn);
        final ScrollPickerView recyclerView = view.findViewById(R.id.scroll_picker_view);
        TextView dialogTitleTv = view.findViewById(R.id.title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        if (flag == 0) {
            dialogTitleTv.setText("选择商圈");
        } else if (flag == 1) {
            dialogTitleTv.setText("选择状态");
        } else if (flag == 3) {
            dialogTitleTv.setText("选择品牌");
        }

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For circle and brand the caller builds dataList in the same order as circleList
                // and brandList, so this position indexes those lists directly.
                int currentPosition = pickerAdapter.getSelectedPosition();

                if (flag == 0) {
                    businessEt.setText(circleList.get(currentPosition).getName());
                    businessEt.setTextColor(getResources().getColor(R.color.store_add_text));
                    circleId = circleList.get(currentPosition).getId();

                    // Malls are fetched per circle, so any circle confirmation clears the mall
                    // choice, even if the same circle is picked again.
                    mallId = "";
                    mallEt.setText("");
                } else if (flag == 1) {
                    statusEt.setTextColor(getResources().getColor(R.color.store_add_text));
                    // Position maps to a status code by the fixed row order built in onClick, e.g.
                    // row 1 gives status "2" with text 装修中.
                    if (currentPosition == 0) {
                        status = "1";
                        statusEt.setText("营业中");
                    } else if (currentPosition == 1) {
                        status = "2";
                        statusEt.setText("装修中");
                    } else if (currentPosition == 2) {
                        status = "3";
                        statusEt.setText("已关闭");
                    }
                } else if (flag == 3) {
                    brandId = brandList.get(currentPosition).getDictCode() + "";
                    brandEt.setText(brandList.get(currentPosition).getDictLabel());
                    brandEt.setTextColor(getResources().getColor(R.color.store_add_text));
                }
                // Runs after every confirm because circle, status and brand ids all feed the
                // commit check.
                updateCommitState();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces the sheet to the full screen width before showing it at the bottom.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        dialog.show();


        // The adapter is created after show and stored in pickerAdapter, which the confirm
        // listener above reads; five rows are visible and pos is the starting selection.
        recyclerView.setAdapter(pickerAdapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<>(this)
                .setDataList(dataList)
                .selectedItemOffset(pos)
                .visibleItemNumber(5)
                .setDivideLineColor("#E4E7F2")
                .setItemViewProvider(new MyDataItemBinder())
                .setOnClickListener(new ScrollPickerAdapter.OnClickListener() {
                    @Override
                    public void onSelectedItemClicked(View view) {
                    }
                }).build());

    }

    /**
     * Builds the sheet from the current mallList and marks the row whose id equals mallId.
     */
    private void showMallDialog() {
        mallDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.store_add_shop_dialog, null);
        TextView cancelBtn = view.findViewById(R.id.cancelBtn);
        TextView confirmBtn = view.findViewById(R.id.commitBtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mallDialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button dismisses the sheet and clears the mall text and id, leaving no mall
                // chosen.
                mallDialog.dismiss();
                mallEt.setText("");
                mallId = "";
            }
        });
        RecyclerView shopListView = view.findViewById(R.id.dialog_shop_lv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        shopListView.setLayoutManager(manager);
        StoreAddShopListItemAdapter adapter = new StoreAddShopListItemAdapter(this, mallList);
        adapter.setSelectedMallId(mallId);
        // Row taps go to onItemClick on this activity, which records the chosen mall.
        adapter.setItemClickListener(this);
        shopListView.setAdapter(adapter);

        LinearLayout addBtn = view.findViewById(R.id.addBtn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the mall-add screen with the current circle list passed as a Serializable
                // extra, then closes the sheet.
                Intent intent = new Intent(StoreAddActivity.this, ShoppingmallAddActivity.class);
                intent.putExtra("circlelist", (Serializable) circleList);
                StoreAddActivity.this.startActivity(intent);
                mallDialog.dismiss();
            }
        });

        mallDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        mallDialog.getWindow().setGravity(Gravity.BOTTOM);
        mallDialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        mallDialog.show();

    }

    //提交专卖店信息
    private void submitStore() {

        // Starts as an empty object, so if a JSONException is thrown below the request still goes
        // out with an empty body.
        JSONObject jsonObject = new JSONObject();
        try {
            AddStoreBeanReq storeBeanReq = new AddStoreBeanReq();
            storeBeanReq.setChannel("APP");
            // brandId and circleId must hold numeric text here, since Long.parseLong throws
            // NumberFormatException otherwise.
            storeBeanReq.setShopBrandId(Long.parseLong(brandId));
            storeBeanReq.setCommercialCircleId(Long.parseLong(circleId));
            if (!TextUtils.isEmpty(provCityDist)) {
                storeBeanReq.setProvCityDist(provCityDist);
            }
            storeBeanReq.setShopAddress(addressEt.getText().toString().trim());
            storeBeanReq.setShopAddAddress(streetEt.getText().toString().trim());
            // The area text must parse as a decimal, e.g. "120.50"; the area field's filter limits
            // it to two decimal places.
            storeBeanReq.setShopAreaSize(new BigDecimal(areaEt.getText().toString().trim()));
            storeBeanReq.setShopGeoPosition(positionEt.getText().toString().trim());

            // Mall is optional, so shoppingMallId is sent only when one was picked.
            if (!TextUtils.isEmpty(mallId)) {
                storeBeanReq.setShoppingMallId(Long.parseLong(mallId));
            }
            storeBeanReq.setStatus(status);
            if (!TextUtils.isEmpty(storeId)) {
                // The id comes from the loaded storeInfo, not from the storeId string, so the
                // store details must have loaded first.
                storeBeanReq.setId(Long.parseLong(storeInfo.getId()));
            }
            // Serialising and re-parsing turns the bean into the JSONObject map that the network
            // call expects.
            jsonObject = JSON.parseObject(JSON.toJSONString(storeBeanReq));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultInfo) {
                // Shows the server's text when one is returned, otherwise the default success
                // text, then closes the screen.
                Toast.makeText(StoreAddActivity.this, resultInfo == null ? "提交成功" : resultInfo, Toast.LENGTH_SHORT).show();
                //提交成功，返回上一页面
                StoreAddActivity.this.finish();
            }
        });
        resultParser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errorCode, String errorMessage) {
                // Shows the error code when present, falling back to the message only when the
                // code is null.
                Toast.makeText(StoreAddActivity.this, errorCode == null ? errorMessage : errorCode, Toast.LENGTH_SHORT).show();
            }
        });

        resultParser.setOnCompleteRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });


        String url = "";
        // The same body goes to the add or edit path, and only edit carries an id.
        if (TextUtils.isEmpty(storeId)) {
            url = cloudBaseUrl + "/jsbs-vmsg/exclusiveShop/add";
        } else {
            url = cloudBaseUrl + "/jsbs-vmsg/exclusiveShop/edit";
        }


        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(
                url,
                jsonObject,
                resultParser
        );
    }

    /**
     * Street and mall are not part of the check, so they can stay empty.
     */
    private void updateCommitState() {
        String addressStr = addressEt.getText().toString().trim();
        String areaStr = areaEt.getText().toString().trim();

        String positionStr = positionEt.getText().toString().trim();


        // All six values must be non-empty; e.g. a loaded store with an empty status keeps the
        // button disabled until a status is picked.
        if (!TextUtils.isEmpty(addressStr)
                && !TextUtils.isEmpty(areaStr) && !TextUtils.isEmpty(positionStr)
                && !TextUtils.isEmpty(brandId) &&
                (!TextUtils.isEmpty(circleId)) &&
                (!TextUtils.isEmpty(status))
        ) {
            commitBtn.setEnabled(true);
        } else {
            commitBtn.setEnabled(false);
        }
    }

    /**
     * 获取品牌
     */
    private void loadBrandList() {

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultInfo) {
                // An empty response keeps the previous list, which is null at first, so the brand
                // picker shows a toast instead.
                if (!TextUtils.isEmpty(resultInfo)) {
                    brandList = JSON.parseArray(resultInfo, StoreBrandBean.class);
                }
                Log.d("getBrandList", resultInfo);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(
                cloudBaseUrl,
                "/jsbs-vmsg/dict/data/getBrandList?brandType=exshop_brand_type&queryFlag=true",
                false, resultParser
        );
    }

    /**
     * 获取商圈
     */
    private void loadCircleList() {

        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultInfo) {
                // An empty response keeps the previous list; only a non-empty body replaces it.
                if (!TextUtils.isEmpty(resultInfo)) {
                    circleList = JSON.parseArray(resultInfo, BusinessCircleBean.class);
                }
                Log.d("getCircleList", resultInfo);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(
                cloudBaseUrl,
                "/jsbs-vmsg/exclusiveShop/getCircleList",
                false, resultParser
        );
    }


    /**
     * 获取商场
     */
    private void loadMallList() {
        // circleId is non-empty here because onClick returns early when no circle is chosen.
        String path = "/jsbs-vmsg/exclusiveShop/getMallList" + "?commercialCircleId=" + circleId;
        NetResultParser resultParser = new NetResultParser(this);
        resultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String resultInfo) {
                if (!TextUtils.isEmpty(resultInfo)) {
                    mallList = JSON.parseArray(resultInfo, ShoppingmallBean.class);
                } else {
                    // An empty response still opens the dialog, with an empty list and its
                    // add-mall button.
                    mallList = new ArrayList<>();
                }
                // The sheet opens only after the response, and each tap on the mall field fetches
                // again.
                showMallDialog();
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(
                cloudBaseUrl,
                path,
                false, resultParser
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used when the location screen is started from onClick.
        if ((resultCode == RESULT_OK) && (requestCode == 1001)) {
            // The "loction" extra key must match the key the location screen uses when it returns
            // its result.
            poiItem = data.getParcelableExtra("loction");

            addressEt.setTextColor(getResources().getColor(R.color.store_add_text));
            // Written as "longitude,latitude", e.g. "116.39,39.90"; each setText here triggers
            // updateCommitState through its watcher.
            positionEt.setText(poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude());
            positionEt.setTextColor(getResources().getColor(R.color.store_add_text));
            // Kept separately so submitStore can send province, city and district apart from the
            // full address text.
            provCityDist = poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName();
            addressEt.setText(provCityDist + poiItem.getSnippet());
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Brand listeners are registered only in add mode, so this branch runs only for a new
        // shop.
        if (id == R.id.brand_layout || id == R.id.brand_tv) {
            String brand = brandEt.getText().toString().trim();
            if (brandList != null) {
                List<MyData> dataList = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < brandList.size(); i++) {
                    MyData myData = new MyData();
                    myData.id = i;
                    myData.text = brandList.get(i).getDictLabel();
                    // Selects the row whose label matches the current brand text; with no match
                    // the first row is selected.
                    if (TextUtils.equals(brandList.get(i).getDictLabel(), brand)) {
                        pos = i;
                    }
                    dataList.add(myData);
                }
                showPickerDialog(dataList, pos, 3);
            } else {
                Toast.makeText(this, "没有获取到品牌信息", Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.address_layout || id == R.id.addressTv) {
            Intent intent = new Intent(StoreAddActivity.this, StoreAddLoctionActivity.class);
            // A previous pick takes priority; otherwise, in edit mode, the stored coordinates are
            // sent so the map can start there.
            if (poiItem != null) {
                intent.putExtra("loction", poiItem);
            } else {
                if (!TextUtils.isEmpty(storeId) && storeInfo != null) {
                    String geoPosition = storeInfo.getShopGeoPosition();
                    if (!TextUtils.isEmpty(geoPosition)) {
                        intent.putExtra("shopGeoPosition", geoPosition);
                    }
                }


            }
            StoreAddActivity.this.startActivityForResult(intent, 1001);
        } else if (id == R.id.business_layout || id == R.id.business_tv) {
            if (circleList != null) {
                String circleName = businessEt.getText().toString().trim();
                List<MyData> dataList = new ArrayList<>();
                int pos = 0;
                for (int i = 0; i < circleList.size(); i++) {
                    MyData myData = new MyData();
                    myData.id = i;
                    myData.text = circleList.get(i).getName();
                    if (TextUtils.equals(circleList.get(i).getName(), circleName)) {
                        pos = i;
                    }
                    dataList.add(myData);
                }
                // A non-null but empty circle list also shows the toast instead of an empty
                // picker.
                if (dataList.size() > 0) {
                    showPickerDialog(dataList, pos, 0);
                } else {
                    Toast.makeText(this, "没有可选的商圈信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "没有可选的商圈信息", Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.shoppingmall_layout || id == R.id.shoppingmall_tv) {
            // Malls belong to a circle, so a circle must be chosen before the mall list can be
            // requested.
            if (TextUtils.isEmpty(circleId)) {
                Toast.makeText(this, "请先选择商圈", Toast.LENGTH_SHORT).show();
                return;
            }
            loadMallList();
        } else if (id == R.id.status_layout || id == R.id.status_tv) {
            String statusText = statusEt.getText().toString().trim();
            List<MyData> dataList = new ArrayList<>();
            MyData openStatus = new MyData();
            openStatus.id = 0;
            openStatus.text = "营业中";
            dataList.add(openStatus);
            MyData renovatingStatus = new MyData();
            renovatingStatus.id = 1;
            renovatingStatus.text = "装修中";
            dataList.add(renovatingStatus);
            MyData closedStatus = new MyData();
            closedStatus.id = 2;
            closedStatus.text = "已关闭";
            dataList.add(closedStatus);
            int pos = 0;
            // Matches the visible text back to a row so the picker reopens on the current status;
            // unknown text falls back to row 0.
            if (TextUtils.equals(statusText, "营业中")) {
                pos = 0;
            } else if (TextUtils.equals(statusText, "装修中")) {
                pos = 1;
            } else if (TextUtils.equals(statusText, "已关闭")) {
                pos = 2;
            }
            showPickerDialog(dataList, pos, 1);
        } else if (id == R.id.cancel_btn) {
            StoreAddActivity.this.finish();
        } else if (id == R.id.commit_btn) {
            //新增时先确认，修改时直接提交
            if (TextUtils.isEmpty(storeId)) {
                // A new shop gets a confirmation popup because its brand cannot be changed
                // afterwards; an edit submits at once.
                showCommitConfirm();
            } else {
                submitStore();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_layout);
        statusEt = findViewById(R.id.status_tv);
        cancelTv = findViewById(R.id.cancel_btn);
        addressLayout = findViewById(R.id.address_layout);
        addressEt = findViewById(R.id.addressTv);
        positionEt = findViewById(R.id.dps_tv);
        statusLayout = findViewById(R.id.status_layout);
        brandLayout = findViewById(R.id.brand_layout);
        brandEt = findViewById(R.id.brand_tv);
        businessEt = findViewById(R.id.business_tv);
        mallEt = findViewById(R.id.shoppingmall_tv);
        streetEt = findViewById(R.id.street_tv);
        // Limits the street text to 200 characters and adds the shared input filter from
        // StringUtil.
        streetEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200), StringUtil.getInputFilter()});
        areaEt = findViewById(R.id.area_tv);
        brandEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        addressEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        areaEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        streetEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        positionEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        businessEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        mallEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        statusEt.setHintTextColor(getResources().getColor(R.color.store_add_hint));

        titleTv = findViewById(R.id.title);
        storeNameTv = findViewById(R.id.store_name);
        businessLayout = findViewById(R.id.business_layout);
        mallLayout = findViewById(R.id.shoppingmall_layout);
        commitBtn = findViewById(R.id.commit_btn);

        brandLabelTv = findViewById(R.id.brand);
        brandStarIv = findViewById(R.id.brand_star);
        brandArrowIv = findViewById(R.id.brand_arrow);

        // These fields are made non-focusable so they act as tap targets for pickers instead of
        // taking typed input.
        brandEt.setFocusable(false);
        brandEt.setFocusableInTouchMode(false);

        addressEt.setFocusable(false);
        addressEt.setFocusableInTouchMode(false);
        addressEt.setOnClickListener(this);
        addressLayout.setOnClickListener(this);

        positionEt.setFocusable(false);
        positionEt.setFocusableInTouchMode(false);
        businessEt.setFocusable(false);
        businessEt.setFocusableInTouchMode(false);
        businessEt.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        mallEt.setFocusable(false);
        mallEt.setFocusableInTouchMode(false);
        mallEt.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        statusEt.setFocusable(false);
        statusEt.setFocusableInTouchMode(false);
        statusEt.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        //添加水印
        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.TRANSPARENT);

        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitState();
            }
        });

        streetEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitState();
            }
        });


        // Trims the area text back to ten characters and refreshes the commit state on each
        // change.
        areaEt.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            /**
             * 编辑框的内容正在发生改变时的回调方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            /**
             * 编辑框的内容改变以后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {
                // 限制最多只能输入10个字符

                selectionStart = areaEt.getSelectionStart();
                // The cursor position is read before any deletion, because the delete uses it to
                // find the character just typed.
                selectionEnd = areaEt.getSelectionEnd();
                if (!isWithinMaxLength(areaEt.getText().toString())) {
                    // E.g. "1234567890" with the cursor at 10 and "1" typed gives length 11 and
                    // selection 11, so the range 10 to 11 is removed.
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText runs this watcher again, but the text is now ten characters, so no
                    // further deletion happens.
                    areaEt.setText(s);
                    areaEt.setSelection(areaEt.getText().toString().length());

                }
                updateCommitState();
            }

            private int selectionStart;
            private int selectionEnd;
        });

        positionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitState();
            }
        });
        // setFilters replaces the whole filter array, so the area field ends up with only this
        // two-decimal filter.
        DecimalInputFilter decimalInputFilter = new DecimalInputFilter();
        decimalInputFilter.setDecimalDigits(2);
        InputFilter[] areaFilters = new InputFilter[1];
        areaFilters[0] = decimalInputFilter;
        areaEt.setFilters(areaFilters);

        Intent intent = getIntent();
        storeId = intent.getStringExtra("storeId");
        // No storeId means add mode: brand taps open the picker. Otherwise the store is loaded and
        // the brand is shown greyed and locked.
        if (TextUtils.isEmpty(storeId)) {
            /*  新增专卖店*/
            titleTv.setText("新增专卖店");
            brandEt.setOnClickListener(this);
            brandLayout.setOnClickListener(this);
        } else {
            /*  编辑专卖店*/
            titleTv.setText("编辑专卖店信息");
            loadStoreInfo(storeId);
            brandStarIv.setVisibility(View.GONE);
            brandArrowIv.setVisibility(View.GONE);


            brandLabelTv.setTextColor(getResources().getColor(R.color.store_add_hint));
            brandEt.setTextColor(getResources().getColor(R.color.store_add_hint));
        }

        // Brands are loaded in both modes, but the list is only used by the brand picker, which
        // opens only in add mode.
        loadBrandList(); //品牌
    }

    @Override
    public void onItemClick(int position) {
        // Closes the mall sheet, then sets the select flag on the tapped mall and clears it on all
        // the others.
        mallDialog.dismiss();
        for (int i = 0; i < mallList.size(); i++) {
            ShoppingmallBean shoppingmallBean = mallList.get(i);
            if (i == position) {
                shoppingmallBean.setSelect(true);
                mallEt.setText(shoppingmallBean.getMallName());
                // The id is stored with the name so submitStore can send it as shoppingMallId.
                mallId = shoppingmallBean.getMallId();
                mallEt.setTextColor(getResources().getColor(R.color.store_add_text));
            } else {
                shoppingmallBean.setSelect(false);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the inherited needResetStatusBar flag is set, applies the white bar colour once and
        // clears the flag.
        if (needResetStatusBar) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            needResetStatusBar = false;
        }

        // Circles are fetched again on every resume, including returns from the mall-add and
        // location screens.
        loadCircleList(); //商圈
    }
}
