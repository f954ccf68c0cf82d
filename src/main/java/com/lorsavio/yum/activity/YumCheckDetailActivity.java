/*
 * Shows the detail of one visit check and lets the user confirm it. onCreate inflates the layout,
 * then initView binds every view and fills the header from the ReViewBean in the intent. That bean
 * also supplies visitId, so loadCheckDetail can only request the check content after initView has
 * run. Its success callback walks each RuleContentItem and, by numeric type, reveals a section and
 * fills it with image grids or inflated rows, many of them built by fillRuleDetails. The four
 * picture lists are shared between the grid adapters and the grid click listeners that open the
 * zoomable viewer. Pressing confirm_btn posts the bean's id to the check endpoint and closes the
 * screen on success.
 */
package com.lorsavio.yum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.lib.component.activity.ZoomableImgShowActivity;
import com.lorsavio.lib.component.view.WarpLinearLayout;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.ImageHelper;
import com.lorsavio.net.handle.FailCallback;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.PrefUtils;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.workflow.adapter.ApprovePictrueSelectAdapter2;
import com.lorsavio.lib.component.view.ExpandGridView;
import com.lorsavio.yum.R;
import com.lorsavio.yum.activity.visit.StorePersonInfoDetailActivity;
import com.lorsavio.yum.bean.review.ReViewBean;
import com.lorsavio.yum.bean.visit.CentreRulePro;
import com.lorsavio.yum.bean.visit.EmpVisitRuleContentDetailDto;
import com.lorsavio.yum.bean.visit.RuleContentItem;
import com.lorsavio.yum.bean.visit.RuleDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Each section starts in whatever visibility the layout gives it; the loaded content only ever
 * switches sections to VISIBLE, one case per content type.
 */
public class YumCheckDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView storeNameTv;
    private ImageView statusImg;
    private TextView visitTypeTv;
    private TextView visitPlanTimeTv;
    private TextView visitTimeTv;
    private TextView visitNameTv;
    private TextView visitLevelTv;

    /**
     * Section containers; each is made visible by the content type that fills it, and sections
     * whose type never arrives are left as the layout declares them.
     */
    private View xingxiangLayout;
    private View chenlieLayout;
    private View kucunLayout;
    private View taotaijiLayout;
    private View peixunLayout;
    private View mendianZhuxiaoLayout;
    private View mendianXiaoliangLayout;
    private View jingpinXinxiLayout;
    private View storeInfoLayout;
    private View priceManagerLayout;
    private View finalPriceLayout;
    private View problemLayout;

    /**
     * Row groups that receive inflated rows; fillRuleDetails empties a group before filling it.
     */
    private LinearLayout taotaijiGroup;
    private LinearLayout mendiankucunGroup;
    private LinearLayout mendianZhuxiaoGroup;
    private LinearLayout mendianXiaoliangGroup;
    private LinearLayout jingpinxinxiGroup;
    private LinearLayout finalPriceGroup;
    private TextView problemTv;

    private ExpandGridView xingxiangGrid;
    private ExpandGridView chenlieGrid;
    private ExpandGridView peixunGrid;
    private ExpandGridView priceGrid;

    private View visitStartBtn;
    private View contentLayout;

    private WarpLinearLayout personListLayout;

    /**
     * Recreated on every load with the matching picture list, so the grid always shows the list
     * its click listener reads.
     */
    private ApprovePictrueSelectAdapter2 xingxiangAdapter,chenlieAdapter,peixunAdapter,priceAdapter;

    /**
     * Each list holds the converted cloud URLs in display order; a tapped grid position indexes
     * straight into the same list when the viewer opens.
     */
    private List<String> xingxiangPictures = new ArrayList<>();
    private List<String> chenliePictures = new ArrayList<>();
    private List<String> peixunPictures = new ArrayList<>();
    private List<String> pricePictures = new ArrayList<>();

    /**
     * Read from the "detail_item" extra in initView; its id is what confirm_btn submits.
     */
    private ReViewBean reviewBean;
    /**
     * Copied from reviewBean in initView and appended to the content request path, so it must be
     * set before loadCheckDetail runs.
     */
    private String visitId;
    private TextView confirmBtn;

    /**
     * Empties the group, then inflates one row per RuleDetail showing title, full-width colon,
     * value and unit. For example, title "A", value "3" and unit "kg" give "A：3kg". A detail whose
     * rulePro is null still adds its row, but leaves the text as the layout sets it. A null detail
     * list leaves the group empty.
     */
    private void fillRuleDetails(RuleContentItem item, int type, LinearLayout group)
    {
        group.removeAllViews();
        List<RuleDetail> ruleDetailItems = item.getRuleDetails();
        if(ruleDetailItems != null){
            for(int j = 0;j < ruleDetailItems.size();j++) {
                RuleDetail rd = ruleDetailItems.get(j);
                CentreRulePro pro = rd.getRulePro();
                View itemView = LayoutInflater.from(YumCheckDetailActivity.this).inflate(R.layout.visit_report_item_view_show, null);
                TextView infoTv = itemView.findViewById(R.id.info);
                if(pro != null)
                    infoTv.setText(pro.getTitle() + "：" +  rd.getValue()+pro.getUnit());
                group.addView(itemView);
            }
        }
    }

    /**
     * Builds a parser with success and fail callbacks and then fires the request; the callbacks
     * touch the views bound in initView, so those must already exist.
     */
    private void loadCheckDetail(){
        final NetResultParser parser = new NetResultParser(this);
        parser.setRawResponseCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respone) {
            }
        });

        parser.setSuccessNewCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String respone) {
                // fastjson maps the success body onto the DTO; each content item's type picks
                // which section below is shown and filled.
                EmpVisitRuleContentDetailDto dto = JSON.parseObject(respone, EmpVisitRuleContentDetailDto.class);
                if(dto != null){
                    List<RuleContentItem> contentItems = dto.getRuleContentItems();
                    for(RuleContentItem item : contentItems){
                        int type = item.getType();
                        item.getCheckDesc();
                        switch (type){
                            // Picture section: the list is cleared first so a repeated load does
                            // not append duplicates, and each stored path is turned into a cloud
                            // URL before the adapter is built.
                            case 1:
                                xingxiangLayout.setVisibility(View.VISIBLE);
                                xingxiangPictures.clear();
                                List<String> xingxiangUrls = item.getValues();
                                for(String url : xingxiangUrls){
                                    xingxiangPictures.add(ImageHelper.getCloudImageUrl(url));
                                }
                                xingxiangAdapter = new ApprovePictrueSelectAdapter2(YumCheckDetailActivity.this,xingxiangPictures);
                                xingxiangGrid.setAdapter(xingxiangAdapter);
                                break;
                            case 2:
                                chenlieLayout.setVisibility(View.VISIBLE);
                                chenliePictures.clear();
                                List<String> chenlieUrls = item.getValues();
                                for(String url : chenlieUrls){
                                    chenliePictures.add(ImageHelper.getCloudImageUrl(url));
                                }
                                chenlieAdapter = new ApprovePictrueSelectAdapter2(YumCheckDetailActivity.this,chenliePictures);
                                chenlieGrid.setAdapter(chenlieAdapter);
                                break;
                            // Both stock sections become visible even when sub-rules are missing.
                            // Sub-rule 0 fills mendiankucunGroup and sub-rule 1 fills
                            // taotaijiGroup; each is guarded by the size check.
                            case 3:
                                kucunLayout.setVisibility(View.VISIBLE);
                                taotaijiLayout.setVisibility(View.VISIBLE);

                                List<RuleContentItem> stockSubRules = item.getSubRules();
                                if(stockSubRules != null) {
                                    if(stockSubRules.size() > 0)
                                        fillRuleDetails(stockSubRules.get(0),type,mendiankucunGroup);
                                    if(stockSubRules.size() > 1)
                                        fillRuleDetails(stockSubRules.get(1),type,taotaijiGroup);
                                }
                                break;
                            case 4:
                                peixunLayout.setVisibility(View.VISIBLE);
                                peixunPictures.clear();
                                List<String> peixunUrls = item.getValues();
                                for(String url : peixunUrls){
                                    peixunPictures.add(ImageHelper.getCloudImageUrl(url));
                                }
                                peixunAdapter = new ApprovePictrueSelectAdapter2(YumCheckDetailActivity.this,peixunPictures);
                                peixunGrid.setAdapter(peixunAdapter);
                                break;
                            // Details are laid out two per inflated row, paired by index. For
                            // example, four details give two rows, showing entries 0 and 1, then 2
                            // and 3. The separator is hidden on the last row only.
                            case 5:
                                mendianZhuxiaoLayout.setVisibility(View.VISIBLE);
                                List<RuleDetail> zhuxiaoDetails = item.getRuleDetails();
                                if(zhuxiaoDetails != null && zhuxiaoDetails.size() > 0)
                                {
                                    // Integer division gives the row count, so lines is size / 2
                                    // rounded down.
                                    int size = zhuxiaoDetails.size();
                                    int lines = size / 2;
                                    for(int j = 0;j < lines;j++) {
                                        View line = LayoutInflater.from(YumCheckDetailActivity.this).inflate(R.layout.visit_store_zhuxiao_item_show_view, null);
                                        TextView title1 = line.findViewById(R.id.title1);
                                        TextView title2 = line.findViewById(R.id.title2);
                                        TextView info1 = line.findViewById(R.id.info1);
                                        TextView info2 = line.findViewById(R.id.info2);
                                        TextView spline = line.findViewById(R.id.spline_view);

                                        RuleDetail rd1 = zhuxiaoDetails.get(j * 2);
                                        RuleDetail rd2 = zhuxiaoDetails.get(j * 2 + 1);

                                        String title1Text = rd1.getRulePro().getTitle();
                                        String title2Text = rd2.getRulePro().getTitle();

                                        title1.setText(title1Text);
                                        title2.setText(title2Text);
                                        info1.setText(rd1.getValue());
                                        info2.setText(rd2.getValue());
                                        if(j == lines - 1)
                                            spline.setVisibility(View.GONE);
                                        else
                                            spline.setVisibility(View.VISIBLE);
                                        mendianZhuxiaoGroup.addView(line);
                                    }
                                }
                                break;
                            // Sub-rules are positional: index 0 fills mendianXiaoliangGroup, index
                            // 1 fills jingpinxinxiGroup, and index 2 carries the key-person data
                            // for the store info section.
                            case 6:
                                mendianXiaoliangLayout.setVisibility(View.VISIBLE);
                                jingpinXinxiLayout.setVisibility(View.VISIBLE);
                                storeInfoLayout.setVisibility(View.VISIBLE);

                                List<RuleContentItem> infoSubRules = item.getSubRules();

                                if(infoSubRules != null) {
                                    if(infoSubRules.size() > 0)
                                        fillRuleDetails(infoSubRules.get(0),type,mendianXiaoliangGroup);
                                   if(infoSubRules.size() > 1) {
                                       fillRuleDetails(infoSubRules.get(1), type, jingpinxinxiGroup);
                                   }
                                    if(infoSubRules.size() > 2){
                                        // Declared final so the click listener below can capture
                                        // it and read the person lists when tapped, not when
                                        // bound.
                                        final RuleContentItem infoItem = infoSubRules.get(2);
                                        View btn = findViewById(R.id.go_detail_btn);
                                        btn.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(YumCheckDetailActivity.this,StorePersonInfoDetailActivity.class);
                                                // Both lists are cast to Serializable to travel as
                                                // intent extras; StorePersonInfoDetailActivity reads
                                                // them under the keys "personinfo" and "personcol".
                                                intent.putExtra("personinfo",(Serializable)infoItem.getKeyPersonInfos());
                                                intent.putExtra("personcol",(Serializable)infoItem.getKeyPersonInfoCols());

                                                YumCheckDetailActivity.this.startActivity(intent);
                                            }
                                        });

                                        TextView countTv = findViewById(R.id.person_count);
                                        // A null person list shows a count of 0 instead of failing
                                        // on size().
                                        countTv.setText((infoItem.getKeyPersonInfos() != null ? infoItem.getKeyPersonInfos().size() : 0) + "人");
                                        if(infoItem.getKeyPersonInfos() != null){
                                            // Each person row contributes the value of its first
                                            // RuleDetail as the title of one inflated entry added
                                            // to personListLayout.
                                            for(List<RuleDetail> row : infoItem.getKeyPersonInfos()){
                                                View view = LayoutInflater.from(YumCheckDetailActivity.this).inflate(R.layout.visit_info_person_item_gray_view,null);
                                                TextView titleTv = view.findViewById(R.id.title);
                                                RuleDetail rd = row.get(0);
                                                titleTv.setText(rd.getValue());
                                                personListLayout.addView(view);
                                            }
                                        }
                                    }
                                }
                                break;
                            // Sub-rule 0 supplies the price pictures and sub-rule 1 fills
                            // finalPriceGroup. The adapter is set even when no pictures were
                            // found, so the grid then shows an empty list.
                            case 7:
                                priceManagerLayout.setVisibility(View.VISIBLE);
                                finalPriceLayout.setVisibility(View.VISIBLE);

                                List<RuleContentItem> priceSubRules = item.getSubRules();
                                pricePictures.clear();
                                if(priceSubRules != null && priceSubRules.size() > 0) {
                                    List<String> priceUrls = priceSubRules.get(0).getValues();
                                    for(String url : priceUrls){
                                        pricePictures.add(ImageHelper.getCloudImageUrl(url));
                                    }
                                }
                                priceAdapter = new ApprovePictrueSelectAdapter2(YumCheckDetailActivity.this,pricePictures);
                                priceGrid.setAdapter(priceAdapter);
                                if(priceSubRules != null && priceSubRules.size() > 1)
                                    fillRuleDetails(priceSubRules.get(1),type,finalPriceGroup);
                                break;
                            // Only the first rule detail is read; its value is shown with the
                            // prefix only when that detail has a rulePro.
                            case 8:
                                problemLayout.setVisibility(View.VISIBLE);
                                List<RuleDetail> problemDetails = item.getRuleDetails();
                                RuleDetail rd = problemDetails.get(0);
                                CentreRulePro problemRulePro = rd.getRulePro();
                                if(problemRulePro != null){
                                    problemTv.setText("客户问题：" + problemDetails.get(0).getValue());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });
        parser.setFailCallback(new FailCallback() {
            @Override
            public void doWhenFail(String code, String message) {
                // The server message is preferred, and the error code is shown when no message
                // came back.
                Toast.makeText(YumCheckDetailActivity.this, message != null ? message : code, Toast.LENGTH_SHORT).show();

            }
        });

        // The base server address comes from preferences and falls back to an empty string when
        // the key was never stored.
        String server = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");
        String path ="/jsbs-vmsg/sfa-visit/emp/content/get/" + visitId;
        NetWorkMgr.INSTANCE.execCloudInterfaceNew(server,path,null,parser,false);
    }

    /**
     * Binds views and fills the header; it must run after setContentView, since every findViewById
     * here depends on that layout.
     */
    private void initView(){
        View backBtn = findViewById(R.id.backBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmBtn = findViewById(R.id.confirm_btn);
        storeNameTv = findViewById(R.id.store_name_tv);
        statusImg = findViewById(R.id.status_img);
        visitTypeTv = findViewById(R.id.visit_type_tv);
        visitPlanTimeTv = findViewById(R.id.visit_plantime_tv);
        visitTimeTv = findViewById(R.id.visit_time_tv);
        visitNameTv = findViewById(R.id.visit_name_tv);
        visitLevelTv = findViewById(R.id.visit_level_tv);
        personListLayout = findViewById(R.id.person_list_layout);

        xingxiangLayout = findViewById(R.id.xingxiang_layout);
        xingxiangGrid = findViewById(R.id.pictrue_list_view);
        // Each grid opens the zoomable viewer on its own picture list at the tapped position,
        // which relies on the list matching what the adapter shows.
        xingxiangGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumCheckDetailActivity.this,xingxiangPictures,position,false,1,1);
            }
        });

        chenlieGrid = findViewById(R.id.pictrue_list_view_chenlie);
        chenlieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumCheckDetailActivity.this,chenliePictures,position,false,1,1);
            }
        });

        peixunGrid = findViewById(R.id.pictrue_list_view_peixun);
        peixunGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumCheckDetailActivity.this,peixunPictures,position,false,1,1);
            }
        });

        priceGrid = findViewById(R.id.pictrue_list_view_pricemanager);
        priceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZoomableImgShowActivity.startImageViewerDefault(YumCheckDetailActivity.this,pricePictures,position,false,1,1);
            }
        });

        xingxiangLayout = findViewById(R.id.xingxiang_layout);
        chenlieLayout = findViewById(R.id.chenlie_layout);
        kucunLayout = findViewById(R.id.kucun_layout);
        taotaijiLayout = findViewById(R.id.taotaiji_layout);
        peixunLayout = findViewById(R.id.peixun_layout);
        mendianZhuxiaoLayout = findViewById(R.id.mendian_zhuxiao_layout);
        mendianXiaoliangLayout = findViewById(R.id.mendian_xiaoliang_layout);
        jingpinXinxiLayout = findViewById(R.id.jingpin_xinxi_layout);
        storeInfoLayout = findViewById(R.id.store_info_layout);
        priceManagerLayout = findViewById(R.id.price_manager_layout);
        finalPriceLayout = findViewById(R.id.final_price_layout);
        problemLayout = findViewById(R.id.problem_layout);

        taotaijiGroup = findViewById(R.id.taotaiji_group);
        mendiankucunGroup = findViewById(R.id.mendiankucun_group);
        mendianZhuxiaoGroup = findViewById(R.id.mendian_zhuxiao_group);
        mendianXiaoliangGroup = findViewById(R.id.mendian_xiaoliang_group);
        jingpinxinxiGroup = findViewById(R.id.jingpinxinxi_group);
        finalPriceGroup = findViewById(R.id.final_price_group);
        problemTv = findViewById(R.id.problem_tv);

        contentLayout = findViewById(R.id.content_layout);
        visitStartBtn = findViewById(R.id.visit_startbtn);

        // The intent must carry a ReViewBean under "detail_item"; the header texts below are read
        // straight from it.
        reviewBean = (ReViewBean)getIntent().getSerializableExtra("detail_item");

        storeNameTv.setText(reviewBean.getStoreName());
        visitTypeTv.setText("计划类型：" + reviewBean.getVisitTypeStr());

        String planTime = reviewBean.getVisitPlanTime();
        // An empty or null plan time hides its row; otherwise it is shown with its prefix.
        if(TextUtils.isEmpty(planTime)) {
            visitPlanTimeTv.setVisibility(View.GONE);
        }else{
            visitPlanTimeTv.setVisibility(View.VISIBLE);
            visitPlanTimeTv.setText("计划时间：" + planTime);
        }
        visitTimeTv.setText("拜访时间：" + reviewBean.getVisitTime());
        visitNameTv.setText("拜访人：" + reviewBean.getVisitorUserName());
        visitLevelTv.setText("客户级别：" + reviewBean.getCustomerLevel());
        // Status 1 shows the start button, while 2 and 0 hide it, each with its own status
        // drawable. Any other status leaves both the image and the button as the layout sets them.
        int status = reviewBean.getStatus();
        if(status == 1){
            statusImg.setBackgroundResource(R.drawable.sw);
            visitStartBtn.setVisibility(View.VISIBLE);
        }else if(status == 2){
            statusImg.setBackgroundResource(R.drawable.sd);
            visitStartBtn.setVisibility(View.GONE);
        }else if(status == 0){
            statusImg.setBackgroundResource(R.drawable.zd);
            visitStartBtn.setVisibility(View.GONE);
        }
        visitId = reviewBean.getVisitId();

        // Only confirm_btn is routed to this activity's onClick; the other buttons use their own
        // listeners.
        confirmBtn.setOnClickListener(this);

    }

    /**
     * initView must run before loadCheckDetail, because it sets visitId and binds the views the
     * load callback fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yum_check_detail);
        initView();
        loadCheckDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited flag is cleared after the status bar is coloured, so later resumes skip it
        // unless something sets it again.
        if(enabled) {
            StatusBarUtils.setStatusBarColor(YumCheckDetailActivity.this, R.color.bar_white);//状态栏背景色
            enabled = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Submits the check for this bean's id. Success toasts and closes the screen, while
        // failure only toasts and keeps the user here.
        if(v.getId() == R.id.confirm_btn){
            // The body has the form {"ids":[id]}, a single-element array built from the bean's id.
            int[] ids = {reviewBean.getId()};
            JSONObject reqObj = new JSONObject();
            try {
                reqObj.put("ids",ids);
                // Serializing and reparsing turns the raw int[] into a fastjson array inside the
                // request object.
                reqObj = JSON.parseObject(JSON.toJSONString(reqObj));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            NetResultParser parser = new NetResultParser(this);
            parser.setRawResponseCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String respone) {
                    Log.d("klkl",respone);
                }
            });

            parser.setSuccessNewCallback(new SuccessCallback() {
                @Override
                public void doWhenSucc(String respone) {
                    Toast.makeText(YumCheckDetailActivity.this, "核检成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
            parser.setFailCallback(new FailCallback() {
                @Override
                public void doWhenFail(String code, String message) {
                    Toast.makeText(YumCheckDetailActivity.this, message != null ? message : code, Toast.LENGTH_SHORT).show();
                }
            });
            parser.setFinishCallback(new Runnable() {
                @Override
                public void run() {

                }
            });

            String server = PrefUtils.getString(AbstractBasicApplication.app, "vivotrain_DocumentCount_url", "");

            // This call passes the request object and true as its last argument, whereas the
            // content load passes null and false.
            NetWorkMgr.INSTANCE.execCloudInterfaceNew(server,"/jsbs-vmsg/sfa-visit/content/check",reqObj,parser,true);
        }
    }
}
