/*
 * Fills an inflated store card from a BaseStoreInfo, showing name, code, level, type (looked up in
 * the store_property table), address, registered capital, owner, phone, distance and sale hours.
 * setStoreInfo and setStoreInfoWithPlan record the mode, plan id and visit state, then run
 * bindStoreInfo. The later setters (setStateAndAddress, setMainViewBack, setRemarkContent and the
 * visibility toggles) change the same child views. Their changes last only if they run after
 * bindStoreInfo, which rewrites phone visibility and the visit-state label. Click handlers read
 * the planId and itemClickListener fields at click time, so those fields can change after binding.
 */
package com.lorsavio.lib.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.html.JSPluginManager;
import com.lorsavio.html.view.NativeWebView;
import com.lorsavio.lib.common.R;
import com.lorsavio.lib.common.activity.RemarkActivity;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.component.view.LabelIconView;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.MapUtil;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.StringUtil;

import java.util.Map;

public class StoreItemView extends LinearLayout
{
    /**
     * Callback for a tap on the whole card; it is set through setListener and called from the
     * click handler that bindStoreInfo installs.
     */
    public interface OnItemClickListener {
        void onClick();
    }
    private TextView visitStateView; //拜访状态
    private TextView visitTimeSegView; //拜访时段
    private TextView saleTimeSegView; //销售时段
    private TextView storeNameView;
    private TextView statusLabelView;
    private TextView levelView; //门店等级
    private TextView typeView; //门店类型
    private TextView addressView;
    private TextView codeView;
    private TextView selectedView;
    private LinearLayout capitalPanel; //注册资金
    private TextView capitalView;
    private TextView masterView;
    private LabelIconView phoneView;
    private LabelIconView distanceView;
    private NativeWebView webView;
    private Context context;
    private TextView editBtnView;
    private ImageView locationIcon;
    /**
     * Visit progress used by updateVisitState and setMainViewBack, where 0 means not visited, 1
     * means visiting and any other value means visited. It stays 0 until a non-null visit_state is
     * passed in.
     */
    private int visitState;

    private int mode;

    OnItemClickListener itemClickListener;
    private LinearLayout outPlanLayout;
    private LinearLayout visitRemarkLayout;
    private LinearLayout visitTimeRemarkLayout;
    private TextView visitRemarkContent;
    private TextView visitTimeRemarkContent;
    private Button remarkBtn;
    /**
     * Plan id sent to RemarkActivity when the remark button is tapped. Only setStoreInfoWithPlan
     * and setStateAndAddress set it; setStoreInfo leaves the previous value in place.
     */
    private String planId;

    public StoreItemView(Context context) {
        this(context, null);
    }

    public StoreItemView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Returns the name column of the store_property row whose guid matches. An empty or null guid
     * skips the query. A missing row or an empty name gives "", so the type label never shows
     * "null".
     */
    private String getPropertyName(String guid) {
        String name = "";
        if (!TextUtils.isEmpty(guid)) {
            Map<String, String> map = DatabaseUtil.queryForMap("select * from store_property where guid=?", new String[]{guid});
            if (map != null) {
                name = map.get("name");
                if (TextUtils.isEmpty(name)) {
                    name = "";
                }
            }
        }
        return name;
    }

    /**
     * Both constructors end here. Every view reference below must come from the inflated layout
     * before any bind or setter runs, or those calls fail on a null field.
     */
    private void initView(Context context, AttributeSet attrs) {
    	this.context = context;
        JSPluginManager.setInitialized(true);
        LayoutInflater.from(context).inflate(R.layout.item_storeinfo_layout, this);
        locationIcon = findViewById(R.id.loction_icon);
        outPlanLayout = findViewById(R.id.outplan_layout);
        visitStateView = findViewById(R.id.visit_state);
        storeNameView = findViewById(R.id.out_store_name);
        statusLabelView = findViewById(R.id.statusLabelView);
        visitTimeSegView = findViewById(R.id.visit_time_segment);
        saleTimeSegView = findViewById(R.id.sale_time_segment);
        levelView = findViewById(R.id.levelView);
        addressView = findViewById(R.id.out_store_address);
        selectedView = findViewById(R.id.out_store_selected);
    	codeView = findViewById(R.id.out_store_code);
        typeView = findViewById(R.id.out_store_type);
        capitalPanel = findViewById(R.id.panel_captital);
        capitalView = findViewById(R.id.out_store_captital);
        masterView = findViewById(R.id.out_store_master_content);
        phoneView = findViewById(R.id.out_store_phone);
        distanceView = findViewById(R.id.out_store_distance);
        editBtnView = findViewById(R.id.out_store_editbtn);
        webView = findViewById(R.id.panel_webview);
        visitRemarkLayout = findViewById(R.id.visit_remark_layout);
        visitTimeRemarkLayout = findViewById(R.id.visittime_remark_layout);

        visitRemarkContent = findViewById(R.id.visit_remark_content);
        visitTimeRemarkContent = findViewById(R.id.visittime_remark_content);
        remarkBtn = findViewById(R.id.remark_btn);

        // The optional itembg attribute replaces the background of the outer layout. A resource id
        // of 0 means it was not set, and the layout default is kept. The TypedArray is recycled
        // once it has been read.
        if (null != attrs) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StoreItemView);
            int backgroundRes = a.getResourceId(R.styleable.StoreItemView_itembg, 0);
            if (0 != backgroundRes) {
                outPlanLayout.setBackgroundResource(backgroundRes);
            }
            a.recycle();
        }
    }

    /**
     * Sets the label text and bubble colour from visitState. Values 0 and 1 get red and blue, and
     * anything else falls through to green "visited", so 2 and any unexpected number look the
     * same.
     */
    private void updateVisitState() {
        if (visitState == 0) {
            visitStateView.setText("未拜访");
            visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_red);
        } else if (visitState == 1) {
            visitStateView.setText("拜访中");
            visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_blue);
        } else {
            visitStateView.setText("已拜访");
            visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_green);
        }
    }


    /**
     * storeInfo must not be null, because it is read straight away; setStoreInfo and
     * setStoreInfoWithPlan return early on null before reaching here. Empty text fields become ""
     * so the prefixed labels show a blank rather than "null". The phone row is hidden when there
     * is no contact number.
     */
    public void bindStoreInfo(final Activity activity, final BaseStoreInfo storeInfo)
    {
    	String code = storeInfo.getCode();
        if(TextUtils.isEmpty(code)) code = "";

        String address = storeInfo.getAddress();
        if(TextUtils.isEmpty(address)) address = "";

        String contact = storeInfo.getContact();
        if(TextUtils.isEmpty(contact)){
            contact = "";
            phoneView.setVisibility(View.GONE);
        }else{
            phoneView.setVisibility(View.VISIBLE);
        }

        String master = storeInfo.getMaster();
        if(TextUtils.isEmpty(master)) master = "";

        String capital = storeInfo.getCapital();
        // A missing capital shows as "0.00" and is then formatted to two decimals by
        // StringUtil.formatDecimal.
        if(TextUtils.isEmpty(capital)) capital = "0.00";

    	storeNameView.setText(storeInfo.getName());
        String sale_time = storeInfo.getSale_time();
        // When sale_time is empty the sale-time text is cleared. Commas become spaces, so
        // "8:00-10:00,17:00-19:00" shows as "8:00-10:00 17:00-19:00".
        if(!TextUtils.isEmpty(sale_time)) {
            String timeSeg = sale_time.replace(",", " ");
            saleTimeSegView.setText("主要销售时段：" + timeSeg);
        } else {
            saleTimeSegView.setText("");
        }

       String store_level = storeInfo.getStore_level();
       if(TextUtils.isEmpty(store_level)) {
           store_level = "";
       }
       levelView.setText("等级：" + store_level);
    	addressView.setText("地址：" + address);
        codeView.setText("门店编码：" + code);
        typeView.setText("门店类型:" + getPropertyName(storeInfo.getProperty_guid()));
    	capitalView.setText(StringUtil.formatDecimal(capital, 2)); //注册资金

    	masterView.setText(master);
    	phoneView.setContent(contact);
    	// The dial handler reads the contact again at tap time and does nothing if it is empty.
    	// This matters because setStateAndAddress can make the phone row visible-space-only
    	// without clearing its content.
    	phoneView.setListener(new LabelIconView.OnLabelClickListener() {

            @Override
            public void onClick() {
                String contact = storeInfo.getContact();
                if(!TextUtils.isEmpty(contact)) {

                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ contact));
                    activity.startActivity(intent);
                }
            }
        });

        // planId is read when the button is tapped, not when it is bound, so a later
        // setStateAndAddress call changes which plan RemarkActivity receives.
        remarkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RemarkActivity.class);
                intent.putExtra("planId", planId);
                activity.startActivity(intent);
            }
        });
        updateVisitState();

        // In metres; -1 (never worked out) and Integer.MAX_VALUE (no fix or no store position)
        // show nothing.
        int distance = storeInfo.getStore_distance();
        distanceView.setContent(distance >= 0 && distance < Integer.MAX_VALUE ? distance + "米" : "");
        distanceView.setListener(new LabelIconView.OnLabelClickListener() { //查看地图
            @Override
            public void onClick() {
                // The map call passes longitude before latitude, along with the raw address, which
                // may be null even though the label shows "".
                MapUtil.openMap(activity, storeInfo.getLon(), storeInfo.getLat(), storeInfo.getAddress());
            }
        });
        // The listener field is checked on each tap, so setListener works whether it is called
        // before or after binding, and passing null turns tapping off.
        setOnClickListener(new OnClickListener() { // item click
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick();
                }
            }
        });
    }

    /**
     * mode is stored even when storeInfo is null. A null visit_state keeps the earlier visitState
     * instead of resetting it.
     */
    public void setStoreInfo(final Activity activity, final BaseStoreInfo storeInfo, int mode, Integer visit_state) {
        this.mode = mode;
        if (storeInfo == null) return;
        if (visit_state != null) this.visitState = visit_state;
        bindStoreInfo(activity, storeInfo);
    }

    /**
     * Same as setStoreInfo, but it also stores planId, and does so before the null check, so the
     * remark button gets the id even if nothing is bound.
     */
    public void setStoreInfoWithPlan(final Activity activity, final BaseStoreInfo storeInfo, int mode, Integer visit_state, String planId) {
        this.mode = mode;
        this.planId = planId;
        if (storeInfo == null) return;
        if (visit_state != null) this.visitState = visit_state;
        bindStoreInfo(activity, storeInfo);
    }

    /**
     * Run this after bindStoreInfo, because binding resets the phone row to VISIBLE or GONE. Phone
     * and distance become INVISIBLE, so they keep their space. The address is replaced only when a
     * non-empty one is given.
     */
    public void setStateAndAddress(int taskState,
                                   String planId,
                                   String address) {
        this.planId = planId;
        visitStateView.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.INVISIBLE);
        distanceView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(address)) {
            addressView.setText("地址：" + address);
        }
        // Task state 4 gives the expired look: grey background and bubble, medium text colour and
        // a visible remark button. Any other state gets a white background and large text, and the
        // remark button is hidden.
        if(taskState == 4) {
            remarkBtn.setVisibility(View.VISIBLE);
            outPlanLayout.setBackgroundColor(Color.parseColor("#80F2F2F2"));
            visitStateView.setText("已过期");
            visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_gray);
            storeNameView.setTextColor(getResources().getColor(R.color.text_common_medium));
            phoneView.setContentColor(R.color.text_common_medium);
            distanceView.setContentColor(R.color.text_common_medium);
        } else {
            outPlanLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            storeNameView.setTextColor(getResources().getColor(R.color.text_common_large));
            phoneView.setContentColor(R.color.text_common_large);
            distanceView.setContentColor(R.color.text_common_large);
            if(visitState == 1) {
                visitStateView.setText("未拜访");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_red);
            } else if(visitState == 2) {
                visitStateView.setText("拜访中");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_blue);
            } else {
                visitStateView.setText("已拜访");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_green);
            }
            remarkBtn.setVisibility(View.GONE);
        }
    }

    /**
     * A new remark takes priority over an old one, and its time is shown with it. If either remark
     * is present, both rows are shown and the remark button is hidden. If both are empty, the rows
     * are hidden and the remark button is left as it was.
     */
    public void setRemarkContent(String newremark,
                                 String newremarktime,
                                 String oldRemark,
                                 String oldRemarkTime) {
        if(!TextUtils.isEmpty(newremark) || !TextUtils.isEmpty(oldRemark)) {
            if(!TextUtils.isEmpty(newremark)) {
                visitTimeRemarkLayout.setVisibility(View.VISIBLE);
                visitRemarkLayout.setVisibility(View.VISIBLE);
                visitRemarkContent.setText(newremark);
                visitTimeRemarkContent.setText(newremarktime);
                remarkBtn.setVisibility(View.GONE);
            } else {
                visitTimeRemarkLayout.setVisibility(View.VISIBLE);
                visitRemarkLayout.setVisibility(View.VISIBLE);
                visitRemarkContent.setText(oldRemark);
                visitTimeRemarkContent.setText(oldRemarkTime);
                remarkBtn.setVisibility(View.GONE);
            }
        } else {
            visitTimeRemarkLayout.setVisibility(View.GONE);
            visitRemarkLayout.setVisibility(View.GONE);
        }
    }

    public void setSelectedViewVisible(boolean visible)
    {
    	selectedView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The type label is always hidden here, so a caller that wants it must call
     * setTypeViewVisible(true) after this.
     */
    public void setCaptitalViewVisible(boolean visible)
    {
    	if(visible) capitalPanel.setVisibility(View.VISIBLE);
    	else {
    	    capitalPanel.setVisibility(View.GONE);
        }
        setTypeViewVisible(false);
    }

    public void setCodeViewVisible(boolean visible)
    {
    	if(visible) codeView.setVisibility(View.VISIBLE);
    	else codeView.setVisibility(View.GONE);
    }

    public void setDistanceViewVisbile(boolean visible){
        if(visible){
            distanceView.setVisibility(View.VISIBLE);
        }else{
            distanceView.setVisibility(View.GONE);
        }
    }

    public void setEditBtnText(String btnText)
    {
    	editBtnView.setText(btnText);
    }

    /**
     * The button is made visible and given the listener. No method here hides it again.
     */
    public void setEditBtnVisible(NoDoubleClickListener listener)
    {
    	editBtnView.setVisibility(View.VISIBLE);
    	editBtnView.setOnClickListener(listener);
    }

    public void setLevelViewVisible(boolean visible) {
        if(visible) levelView.setVisibility(View.VISIBLE);
        else levelView.setVisibility(View.GONE);
    }

    public void setListener(OnItemClickListener listener)
    {
    	this.itemClickListener = listener;
    }

    public void setLoctionIconVisible(boolean visible){
        if(visible){
            locationIcon.setVisibility(View.VISIBLE);
        }else{
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Task state 1 means active: white background, visit-state label from visitState and no remark
     * button. Any other value is shown as expired. In that case the remark button depends on the
     * role name stored under "rolesName", and an empty default means a visible button.
     */
    public void setMainViewBack(int taskState){
        if(taskState == 1) {
            outPlanLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            storeNameView.setTextColor(getResources().getColor(R.color.text_common_large));
            phoneView.setContentColor(R.color.text_common_large);
            distanceView.setContentColor(R.color.text_common_large);
            if(visitState == 0) {// 未拜访
                visitStateView.setText("未拜访");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_red);
            } else if (visitState == 1) { // 拜访中
                visitStateView.setText("拜访中");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_blue);
            } else { // 拜访完毕
                visitStateView.setText("已拜访");
                visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_green);
            }
            remarkBtn.setVisibility(View.GONE);
        }else{
            //督导角色隐藏备注按钮
            String roleName = DbEditor.INSTANCE.getString("rolesName", "");
            if ("督导".equals(roleName)) {
                remarkBtn.setVisibility(View.GONE);
            } else {
                remarkBtn.setVisibility(View.VISIBLE);
            }
            outPlanLayout.setBackgroundColor(Color.parseColor("#80F2F2F2"));
            visitStateView.setText("已过期");
            visitStateView.setBackgroundResource(R.drawable.labelicon_bubble_gray);
            storeNameView.setTextColor(getResources().getColor(R.color.text_common_medium));
            phoneView.setContentColor(R.color.text_common_medium);
            distanceView.setContentColor(R.color.text_common_medium);
        }
    }

    public void setMasterViewVisbile(boolean visible){
        if(visible) masterView.setVisibility(View.VISIBLE);
        else  masterView.setVisibility(View.GONE);
    }

    /**
     * The owner name gets a narrower maximum width (60dp) when phone and distance share the row,
     * and a wider one (150dp) when they are gone. Both are converted to pixels for the screen
     * density.
     */
    public void setPhoneAndDistanceVisible(boolean visible){
        if(visible){
            phoneView.setVisibility(View.VISIBLE);
            distanceView.setVisibility(View.VISIBLE);
            int maxWidth = DensityUtil.dip2px(context,60.0F);
            masterView.setMaxWidth(maxWidth);
        }else{
            phoneView.setVisibility(View.GONE);
            distanceView.setVisibility(View.GONE);
            int maxWidth = DensityUtil.dip2px(context,150.0F);
            masterView.setMaxWidth(maxWidth);
        }
    }

    public void setSaleTimeSegViewText(String text){
        saleTimeSegView.setText(text);
    }

    public void setSaleTimeSegViewVisible(boolean visible){
        if(visible) saleTimeSegView.setVisibility(View.VISIBLE);
        else {
            saleTimeSegView.setVisibility(View.GONE);
        }
    }

    /**
     * This and setStateViewText overwrite the label that bindStoreInfo or setMainViewBack wrote;
     * binding again puts the visitState version back.
     */
    public void setStateViewBackground(int backgroundId){
        visitStateView.setBackgroundResource(backgroundId);
    }

    public void setStateViewText(String text){
        visitStateView.setText(text);
    }

    public void setStateViewVisbile(boolean visible){
        if(visible) visitStateView.setVisibility(View.VISIBLE);
        else visitStateView.setVisibility(View.GONE);
    }

    public void setStatusLabelViewContent(String content){
        statusLabelView.setText(content);
    }

    public void setStatusLabelViewVisbile(boolean visible){
        if(visible) statusLabelView.setVisibility(View.VISIBLE);
        else statusLabelView.setVisibility(View.GONE);
    }

    public void setTypeViewVisible(boolean visible) {
        if(visible) typeView.setVisibility(View.VISIBLE);
        else {
            typeView.setVisibility(View.GONE);
        }
    }

    /**
     * Setting the text also makes the label visible, so one call is enough to show a visit time
     * segment.
     */
    public void setVisitTimeSeg(String text){
        visitTimeSegView.setText(text);
        visitTimeSegView.setVisibility(View.VISIBLE);
    }
}
