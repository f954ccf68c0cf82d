/*
 * Presents a form for adding a shopping mall. Name and floor area are typed in. The address and
 * coordinates come back from a location picker started with request code 1001, and the business
 * circle is chosen from a bottom-sheet scroll picker filled from the "circlelist" intent extra.
 * Every input path ends in updateCommitButtonState, which enables the commit button only once the
 * circle ID, name, address and area are all non-blank. Commit turns the fields into a request bean
 * and then a JSONObject, and posts it to the add endpoint; success closes the screen and failure
 * shows a toast.
 */
package com.lorsavio.yum.activity.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.ScrollPickerAdapter;
import com.lorsavio.yum.bean.BusinessCircleBean;
import com.lorsavio.yum.bean.MyData;
import com.lorsavio.yum.bean.shoppingMallAaddReq;
import com.lorsavio.yum.utils.DecimalInputFilter;
import com.lorsavio.yum.utils.MyDataItemBinder;
import com.lorsavio.yum.view.ScrollPickerView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingmallAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private EditText nameEdit;
    private RelativeLayout addressLayout;
    private EditText addressEdit;
    private EditText gpsEdit;
    private EditText areaEdit;
    private RelativeLayout businessLayout;
    private EditText businessEdit;
    private Button commitButton;

    /**
     * Adapter of the most recently opened circle picker. It is replaced each time the dialog
     * opens, and its selected position is read when the picker's confirm button is tapped.
     */
    private ScrollPickerAdapter adapter;
    /**
     * Last location returned by the picker, null until one is picked. It is passed back in on the
     * next address tap so the picker can start from the previous choice.
     */
    PoiItem poiItem;
    /**
     * ID of the chosen business circle. Only the picker's confirm action sets it, and the commit
     * button stays off until it is non-empty.
     */
    private String commercialCircleId;
    /**
     * Circles handed in through the "circlelist" extra, null when the extra is absent. Picker row
     * i maps back to entry i of this list.
     */
    protected List<BusinessCircleBean> businessCircles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppingmall_add);
        backButton = findViewById(R.id.backBtn);
        nameEdit = findViewById(R.id.name_tv);
        addressLayout = findViewById(R.id.address_layout);
        addressEdit = findViewById(R.id.address_tv);
        gpsEdit = findViewById(R.id.gps_tv);
        areaEdit = findViewById(R.id.area_tv);
        businessLayout = findViewById(R.id.business_layout);
        businessEdit = findViewById(R.id.business_tv);
        commitButton = findViewById(R.id.commit_btn);

        nameEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        areaEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        addressEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        // The address and circle fields are made non-focusable so no keyboard opens; taps reach
        // onClick, which opens the matching picker instead.
        addressEdit.setFocusable(false);
        addressEdit.setFocusableInTouchMode(false);
        gpsEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        gpsEdit.setFocusable(false);
        gpsEdit.setFocusableInTouchMode(false);
        // Coordinates are display-only: they are filled in the same step as the address from the
        // location result and carry no click handler.
        gpsEdit.setOnClickListener(null);
        businessEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        businessEdit.setFocusable(false);
        businessEdit.setFocusableInTouchMode(false);

        WatermarkUtil.applyPlainWatermark(this, findViewById(R.id.main_layout), Color.TRANSPARENT);

        // Area input passes through a DecimalInputFilter set to two decimal places; the
        // ten-character cap is enforced separately by the watcher below.
        DecimalInputFilter decimalInputFilter = new DecimalInputFilter();
        decimalInputFilter.setDecimalPlaces(2);
        InputFilter[] inputFilters = {decimalInputFilter};
        areaEdit.setFilters(inputFilters);
        backButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        addressEdit.setOnClickListener(this);
        businessLayout.setOnClickListener(this);
        businessEdit.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // Disabled until updateCommitButtonState finds every required field filled.
        commitButton.setEnabled(false);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButtonState();
            }
        });
        areaEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence changedText;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                changedText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the text exceeds ten characters, the character just before the cursor is
                // removed. For example, typing a digit at the end of a ten-character value gives
                // length 11 with the cursor at 11, so delete(10, 11) drops it and the cursor is
                // moved to the end. setText re-enters this watcher, which then sees a valid
                // length.
                selectionStart = areaEdit.getSelectionStart();
                selectionEnd = areaEdit.getSelectionEnd();
                String areaText = areaEdit.getText().toString();
                // 超过长度限制时删除刚输入的字符
                if (!isAreaLengthValid(areaText)) {
                    s.delete(selectionStart - 1, selectionEnd);
                    areaEdit.setText(s);
                    areaEdit.setSelection(areaEdit.getText().toString().length());
                }
                updateCommitButtonState();
            }
        });
        businessCircles = (List<BusinessCircleBean>) getIntent().getSerializableExtra("circlelist");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The enabled flag is not declared in this class. When it is set, the status bar is
        // colored white once and the flag is cleared, so later resumes skip this.
        if (enabled) {
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            enabled = false;
        }
    }

    /**
     * Counts every character, including the decimal point, so "1234567.89" (10 characters) passes
     * while "12345678.90" (11) does not.
     */
    public static boolean isAreaLengthValid(String area) {
        return area.length() <= 10;
    }

    /**
     * Called after each change to name, area, address or circle. GPS is not checked because it is
     * filled in the same step as the address.
     */
    private void updateCommitButtonState() {
        if (!TextUtils.isEmpty(commercialCircleId) && !TextUtils.isEmpty(nameEdit.getText().toString().trim())
                && !TextUtils.isEmpty(addressEdit.getText().toString().trim())
                && !TextUtils.isEmpty(areaEdit.getText().toString().trim())) {
            commitButton.setEnabled(true);
        } else {
            commitButton.setEnabled(false);
        }
    }

    private void submitAddRequest() {
        String mallName = nameEdit.getText().toString().trim();
        String mallAddress = addressEdit.getText().toString().trim();
        String mallGeoPosition = gpsEdit.getText().toString().trim();
        String mallAreaSize = areaEdit.getText().toString().trim();

        // If serialization throws, params stays an empty JSONObject and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            shoppingMallAaddReq req = new shoppingMallAaddReq();
            req.setMallName(mallName);
            req.setMallAddress(mallAddress);
            req.setMallGeoPosition(mallGeoPosition);
            req.setMallAreaSize(mallAreaSize);
            req.setCommercialCircleId(commercialCircleId);
            // Round-trips the bean through a JSON string to obtain a JSONObject keyed by the
            // bean's property names.
            params = JSON.parseObject(JSON.toJSONString(req));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetResultParser parser = new NetResultParser(this);
        parser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String retJson) {
                Toast.makeText(ShoppingmallAddActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                ShoppingmallAddActivity.this.finish();
            }
        });

        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String errCode, String errMsg) {
                // Shows the error code when one is given, otherwise the message.
                Toast.makeText(ShoppingmallAddActivity.this, errCode == null ? errMsg : errCode, Toast.LENGTH_SHORT).show();
            }
        });

        // documentCountUrl is not declared in this class; it comes from the superclass and
        // supplies the part of the URL before the endpoint path.
        String url = documentCountUrl +"/jsbs-vmsg/shoppingMall/add";
        NetWorkMgr.INSTANCE.execCommonHeaderCloudInterfaceVivoSw(url, params, parser);
    }

    /**
     * Builds a bottom-sheet dialog that spans the screen width and hosts a scroll picker over
     * myDatas. Confirm uses the adapter's selected position as an index into businessCircles,
     * which works because onClick builds myDatas in the same order as that list.
     */
    private void showBusinessCircleDialog(List<MyData> myDatas) {
        Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.store_add_business_dialog, null);

        TextView cancelTv = view.findViewById(R.id.cancelBtn);
        TextView commitTv = view.findViewById(R.id.commitBtn);
        ScrollPickerView recyclerView = view.findViewById(R.id.scroll_picker_view);
        TextView titleTv = view.findViewById(R.id.title);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        titleTv.setText("选择商圈");
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commercialCircleId = businessCircles.get(adapter.getSelectedPosition()).getId();
                businessEdit.setText(businessCircles.get(adapter.getSelectedPosition()).getName());
                updateCommitButtonState();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);

        // Runs after setContentView, which attaches the view and gives it layout params; a view
        // inflated with a null parent has none, so getLayoutParams would return null before
        // attachment.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogStyle);
        dialog.show();

        // The adapter is created after show() and set last. Confirm still finds it, because the
        // tap is handled only after this method returns.
        adapter = new ScrollPickerAdapter.ScrollPickerAdapterBuilder<MyData>(this)
                .setDataList(myDatas)
                .selectedItemOffset(2)
                .visibleItemNumber(5)
                .setDivideLineColor("#E4E7F2")
                .setItemViewProvider(new MyDataItemBinder())
                .setOnClickListener(new ScrollPickerAdapter.OnClickListener() {
                    @Override
                    public void onSelectedItemClicked(View view) {
                    }
                }).build();

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1001 is handled; a cancelled picker leaves earlier
        // values untouched.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            poiItem = data.getParcelableExtra("loction");
            // The address joins province, city, area name and snippet with no separators.
            // Coordinates are written longitude first, so 116.4 and 39.9 give "116.4,39.9".
            addressEdit.setText(poiItem.getProvinceName() + poiItem.getCityName() + poiItem.getAdName() + poiItem.getSnippet());
            addressEdit.setTextColor(getResources().getColor(R.color.store_add_text));
            gpsEdit.setText(poiItem.getLatLonPoint().getLongitude() + "," + poiItem.getLatLonPoint().getLatitude());
            gpsEdit.setTextColor(getResources().getColor(R.color.store_add_text));
            updateCommitButtonState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.address_layout:
            case R.id.address_tv:
                Intent intent = new Intent(ShoppingmallAddActivity.this, StoreAddLoctionActivity.class);
                if (poiItem != null) {
                    intent.putExtra("loction", poiItem);
                }
                startActivityForResult(intent, 1001);
                break;
            case R.id.business_layout:
            case R.id.business_tv:
                // With no circle list supplied, tapping the field does nothing.
                if (businessCircles != null) {
                    List<MyData> businessCircleList = new ArrayList<>();
                    for (int i = 0; i < businessCircles.size(); i++) {
                        MyData businessCircleData = new MyData();
                        // Row IDs are list indexes, so each row lines up with its circle entry.
                        businessCircleData.id = i;
                        businessCircleData.text = businessCircles.get(i).getName();
                        businessCircleList.add(businessCircleData);
                    }
                    showBusinessCircleDialog(businessCircleList);
                }
                break;
            case R.id.commit_btn:
                submitAddRequest();
                break;
        }
    }
}
