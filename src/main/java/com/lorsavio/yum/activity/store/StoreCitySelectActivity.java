/*
 * Lets the user pick a city and hands its name back to the caller. onCreate finds the views,
 * builds the adapters, then starts a one-shot location request and a server request for the city
 * list. The parsed response is kept in cityBeanResp and read by three places: the indexed list,
 * the popular-city header grid and the text filter. Every way of picking a city puts the name
 * under "cityName" on the launching Intent, returns RESULT_OK and finishes.
 */
package com.lorsavio.yum.activity.store;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.CYBChangeCityGridViewAdapter;
import com.lorsavio.yum.adapter.CityContactAdapter;
import com.lorsavio.yum.adapter.StoreSearchCityItemAdapter;
import com.lorsavio.yum.bean.CityBeanResp;
import com.lorsavio.yum.bean.CityItemBean;
import com.lorsavio.yum.view.QGridView;
import com.luck.picture.lib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;

/**
 * 搜索城市地址的界面
 */
public class StoreCitySelectActivity extends BaseActivity  implements AMapLocationListener, StoreSearchCityItemAdapter.OnAdapterItemClickListener {
    private StoreSearchCityItemAdapter searchCityAdapter;  //城市适配器
    /**
     * filterCities clears and refills this same list object rather than replacing it, and
     * onitemClick indexes into it by position.
     */
    private List<CityItemBean> searchCityItems;             //搜索结果城市列表
    private IndexableLayout indexableLayout;                //通讯录列表
    private CityContactAdapter cityContactAdapter;          //索引列表适配器
    private CityBeanResp cityBeanResp;                      //存储服务器传递的城市json数据
    private EditText searchEdit;                 //搜索输入框
    private Button clearBtn;                    //清除
    private RecyclerView searchAddressList;    //搜索结果列表
    private ImageButton backBtn;                        //返回按钮
    /**
     * Non-null only while a location request is pending; it is set back to null after a fix
     * arrives and in onDestroy.
     */
    private AMapLocationClient locationClient;
    private TextView refreshLocationTv;     //重新定位按钮
    /**
     * Written on each location fix and only shown in locationCityTv; selecting a city never reads
     * it.
     */
    private String locationCity;            //定位城市
    private TextView locationCityTv;        //定位到到城市
    private BannerHeaderAdapter bannerHeaderAdapter;
    private boolean firstResume = true;      //仅在首次进入界面时执行
    /**
     * Set in initViews, so every result path depends on initViews having run first.
     */
    private Intent intent;
    private CYBChangeCityGridViewAdapter changeCityAdapter;

    /**
     * Rebuilt on each header bind; the grid click handler reads names from it by position.
     */
    private ArrayList<String> popularCityNames;

    /**
     * 初始化view
     */
    public void initViews() {
        // returnCityResult and the header grid click both put "cityName" into this same Intent and
        // pass it to setResult.
        intent = getIntent();

        indexableLayout =  findViewById(R.id.indexableLayout);
        // Must run before initAdapters, which attaches cityContactAdapter and the header to this
        // layout.
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
    }
    /**
     * 适配器 & 点击
     */
    public void initAdapters() {
        // 设置适配器
        cityContactAdapter=new CityContactAdapter(this);
        indexableLayout.setAdapter(cityContactAdapter);
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);
        // The single empty entry gives the header one row; what that row shows comes from
        // cityBeanResp at bind time, since onBindContentViewHolder ignores the entity.
        List<String> list = new ArrayList<>();
        list.add("");
        bannerHeaderAdapter =new BannerHeaderAdapter("", null, list);
        indexableLayout.addHeaderAdapter(bannerHeaderAdapter);

        searchCityItems = new ArrayList<>();
        searchCityAdapter = new StoreSearchCityItemAdapter(StoreCitySelectActivity.this, searchCityItems);

        searchCityAdapter.setOnAdapterItemClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);   //垂直
        searchAddressList.setLayoutManager(linearLayoutManager);//创建布局管理
        searchAddressList.setAdapter(searchCityAdapter);

        // Has to come after cityContactAdapter is created above, because it registers on that
        // adapter.
        setItemClickListener();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_city_select_layout);

        backBtn = findViewById(R.id.backBtn);//返回
        searchEdit = findViewById(R.id.search_edit);//搜索框
        refreshLocationTv = findViewById(R.id.refresh_lcotion);
        locationCityTv = findViewById(R.id.loction_city_tv);
        // Must be found here, before initAdapters, which sets the layout manager and adapter on
        // it.
        searchAddressList = findViewById(R.id.search_address_lv); //搜索结果的结果
        clearBtn = findViewById(R.id.clearBtn);
        searchEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLocationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLocation();
            }
        });
        //添加搜索框监听
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text filters the loaded cities and shows the result list; for
                // example, typing "州" lists every city whose name contains it. Empty text hides
                // both the list and the clear button.
                if(!TextUtils.isEmpty(s.toString()) ){
                    filterCities(s.toString());
                    clearBtn.setVisibility(View.VISIBLE);
                    searchAddressList.setVisibility(View.VISIBLE);
                }else{
                    clearBtn.setVisibility(View.INVISIBLE);
                    searchAddressList.setVisibility(View.GONE);
                }

            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged, which hides the clear button and the
                // result list.
                searchEdit.setText("");
            }
        });

        // initViews must precede initAdapters; startLocation and loadCityList only start requests,
        // and their results arrive later in onLocationChanged and doWhenSucc.
        initViews();//初始化view
        initAdapters();//适配器 & 适配器点击
        startLocation();
        loadCityList();//加载城市列表
    }
    /**
     * 返回值
     */
    private void returnCityResult( String cityName) {
        intent.putExtra("cityName", cityName);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 开启定位
     */
    private void startLocation() {
        // A new client is built on every call, including each tap on refresh, because
        // onLocationChanged drops the previous one. One still waiting for its fix is released.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // With one-shot mode the client delivers a single fix, after which onLocationChanged
        // releases it.
        mLocationOption.setOnceLocation(true);  //获取一次定位结果
        //设置是否使用缓存定位
        mLocationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(mLocationOption);
        locationClient.startLocation();

    }

    /**
     * 加载城市列表数据
     */
    private void loadCityList() {
        NetResultParser netResultParser = new NetResultParser(this);
        netResultParser.setSuccessCallback(new SuccessCallback() {
            @Override
            public void doWhenSucc(String res) {
                if(!TextUtils.isEmpty(res)) {
                    // The whole response is kept, so the filter and the header grid can read it
                    // later.
                    cityBeanResp = JSON.parseObject(res, CityBeanResp.class);
                    // The header is refreshed even when parsing yields null; in that case its bind
                    // step shows no grid.
                    bannerHeaderAdapter.notifyDataSetChanged();
                    if(cityBeanResp!=null && cityBeanResp.getAllCityList()!=null)
                    {
                        cityContactAdapter.setDatas(cityBeanResp.getAllCityList());
                        cityContactAdapter.notifyDataSetChanged();
                    }
                }else{
                    // An empty response leaves cityBeanResp unchanged, so the list, header and
                    // search keep whatever they held before.
                    ToastUtils.s(StoreCitySelectActivity.this, "没有获取到城市数据");
                }
                // Logs the raw response text under this tag whether or not it was empty.
                Log.d("getCircleList",res);
            }
        });
        NetWorkMgr.INSTANCE.execCloudInterfaceVivoSw(documentCountUrl, "/jsbs-vmsg/district/data/queryBusinessCityList", false, netResultParser);
    }

    /**
     * 过滤城市列表
     */
    private void filterCities(String s) {
        // Clearing first keeps results from piling up across keystrokes. Matching is a plain
        // substring test on the city name, so before the city list loads every search comes back
        // empty.
        searchCityItems.clear();
        if(cityBeanResp!=null && cityBeanResp.getAllCityList() != null) {
            for (CityItemBean cityItemBean : cityBeanResp.getAllCityList()) {
                if(cityItemBean.getCityName().contains(s))
                {
                    searchCityItems.add(cityItemBean);
                }
            }
        }
        searchCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // The fix is used without checking an error code; the city text is shown as delivered.
        locationCity = aMapLocation.getCity();
        locationCityTv.setText(locationCity);
        if (locationClient != null) {
            // The client is stopped, destroyed and then set to null, so a later startLocation or
            // onDestroy will not release it a second time.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

    }
    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) { // 仅在首次进入界面时执行
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            firstResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases a client that is still waiting for its fix when the screen closes.
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    @Override
    public void onitemClick(int position, int isSearch) {
        // position refers to searchCityItems, so this list must still match what the
        // search result list shows.
        CityItemBean cityItemBean= searchCityItems.get(position);
        returnCityResult( cityItemBean.getCityName());

    }
    public void setItemClickListener()//Item点击事件
    {
        cityContactAdapter.setOnItemContentClickListener(new me.yokeyword.indexablerv.IndexableAdapter.OnItemContentClickListener<CityItemBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CityItemBean entity) {
                // Only clicks with a non-negative originalPosition return a city; any other click
                // is ignored.
                if(originalPosition>=0) {
                    returnCityResult(entity.getCityName());
                }
            }
        });
    }

    //Banner头
    class BannerHeaderAdapter extends IndexableHeaderAdapter {
        /**
         * The view type this header reports through getItemViewType.
         */
        private static final int TYPE=1;
        public BannerHeaderAdapter(String indexTitle,String index, List data) {
            super(indexTitle,index,data);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(StoreCitySelectActivity.this).inflate(R.layout.item_city_header, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Object entity) {
            VH vh= (VH) holder;
            // Each bind builds a new name list and grid adapter from the current response; for
            // example, three popular cities give three grid cells. Until data loads the grid stays
            // empty.
            if(cityBeanResp!=null && cityBeanResp.getPopularCityList() != null) {
                popularCityNames = new ArrayList<>();
                for (int i = 0; i < cityBeanResp.getPopularCityList().size(); i++) {
                    popularCityNames.add(cityBeanResp.getPopularCityList().get(i).getCityName());
                }
                changeCityAdapter = new CYBChangeCityGridViewAdapter(StoreCitySelectActivity.this, popularCityNames);
                vh.head_home_change_city_gridview.setAdapter(changeCityAdapter);
                // A transparent selector gives the grid items no selection highlight.
                vh.head_home_change_city_gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
                vh.head_home_change_city_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes popularCityNames, the same list the grid adapter
                        // was built from, so the cell and the name match.
                        intent.putExtra("cityName", popularCityNames.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }

        @Override
        public int getItemViewType() {
            return TYPE;
        }

        private class VH extends RecyclerView.ViewHolder {
            GridView head_home_change_city_gridview;

            public VH(View itemView) {
                super(itemView);
                // The found view is cast to QGridView, and the field keeps it as a plain GridView.
                head_home_change_city_gridview = (QGridView) itemView.findViewById(R.id.item_header_city_gridview);
            }
        }
    }
}
