/*
 * Lets the user pick a place, from a map or a keyword search, and returns the chosen PoiItem to
 * the caller under the "loction" extra with RESULT_OK. After the map loads, location permission is
 * checked and one high-accuracy fix is requested. onLocationChanged then runs a nearby search
 * around the passed POI, the passed shop position or the fix, and moves the camera there. Each
 * settled camera move searches around the new center, and typing runs a city-limited keyword
 * search. Both searches report to onPoiSearched, which fills either the nearby list (poiItems) or
 * the keyword list (searchResults and searchPoiItems), and a tap on either list ends the activity
 * with that item.
 */
package com.lorsavio.yum.activity.store;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.map.overlay.MarkerOptionsUtil;
import com.lorsavio.utils.DensityUtil;
import com.lorsavio.utils.StatusBarUtils;
import com.lorsavio.yum.R;
import com.lorsavio.yum.adapter.StoreMapListItemAdapter;
import com.lorsavio.yum.adapter.StoreSearchAddressItemAdapter;
import com.lorsavio.yum.bean.StoreAddressSearchResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreAddLoctionActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener, AMapLocationListener, AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, StoreMapListItemAdapter.OnAdapterItemClickListener,StoreSearchAddressItemAdapter.OnAdapterItemClickListener, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {
    /**
     * POIs of the latest nearby search, shown by mapListAdapter; onClick picks from it by adapter
     * position.
     */
    private List<PoiItem> poiItems;
    /**
     * Rows of the keyword list; this same list instance is given to searchAddressAdapter, so it is
     * cleared and refilled in place, never replaced.
     */
    private List<StoreAddressSearchResult> searchResults;
    /**
     * Raw POIs of the latest keyword search in result order; each row's sort value is its index
     * here.
     */
    private List<PoiItem> searchPoiItems;
    private StoreMapListItemAdapter mapListAdapter;
    private StoreSearchAddressItemAdapter searchAddressAdapter;
    /**
     * Last successful fix; it stays 0 until one arrives and is read by distanceFromCurrent and the
     * locate button.
     */
    private double currentLongitude;
    private double currentLatitude;
    private boolean firstResume = true;
    private AMapLocationClient locationClient;
    AMap aMap;
    private MapView mapView = null;
    private Button locationBtn;
    /**
     * Added once, on the first successful fix.
     */
    private Marker locationMarker;
    /**
     * Created on the first camera change, then moved to follow the camera target.
     */
    private Marker centerMarker;
    /**
     * Radius of the circle that searchNearby limits results to.
     */
    private int searchRadius = 200;
    private EditText searchEdit;
    private Button clearBtn;
    private ImageButton backBtn;
    private TextView addressTv;
    private RecyclerView addressList;
    private RecyclerView searchAddressList;
    private LinearLayout addressLayout;
    /**
     * Optional inputs from the starting intent; after the fix they choose the first search center,
     * initialPoi first.
     */
    private PoiItem initialPoi;
    private String shopGeoPosition;

    /**
     * Straight-line distance from the last fix in kilometres, rounded to two places: 1234.5 m
     * becomes 1.2345, then 1.23.
     */
    private float distanceFromCurrent(double latitude,double longitude) {
        LatLng loc;
        loc = new LatLng(currentLatitude, currentLongitude);
        float distance = AMapUtils.calculateLineDistance(new LatLng(latitude,longitude), loc);
        distance = scaleFloat(distance / (float) 1000,2);
        return distance;
    }

    /**
     * An empty keyword makes onPoiSearched treat the result as nearby results; the bound keeps
     * hits within searchRadius of the point, at most 25 per page.
     */
    private void searchNearby(String keyWord,String city, double latitude, double longitude) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
        query.setPageSize(25);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), searchRadius));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * 保留小数点指定位数
     */
    public static float scaleFloat(float v, int scale) {
        // Zero rounds to a whole number.
        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }
        // Going through Float.toString uses the printed digits rather than the float's binary
        // expansion, so 1.235f at scale 2 rounds half up to 1.24.
        BigDecimal b = new BigDecimal(Float.toString(v));
        BigDecimal one = new BigDecimal("1");
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * No bound is set, so hits come from anywhere in the named city; the non-empty keyword routes
     * the result to the keyword list.
     */
    private void searchInCity(String keyWord,String city) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", city);
        query.setCityLimit(true);//限制在当前城市
        query.setPageSize(25);// 设置每页最多返回多少条poiitem
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    /**
     * The client is kept in a field so that onLocationChanged and onDestroy can stop and release
     * it; with caching off, each fix is fresh.
     */
    private void startLocating(){
        locationClient = new AMapLocationClient(this);
        locationClient.setLocationListener(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(true);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    /**
     * Its view becomes the center marker's bitmap through BitmapDescriptorFactory.fromView.
     */
    protected View buildCenterMarkerView(){
        LayoutInflater inflater=getLayoutInflater();
        return inflater.inflate(R.layout.store_map_location_layout,null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city picked in StoreCitySelectActivity, started with code 1002, replaces the label,
        // and later keyword searches read their city from that label.
        if(requestCode==1002 && resultCode==RESULT_OK){
            addressTv.setText(data.getStringExtra("cityName"));
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // Called repeatedly while the camera moves, so the marker tracks the map center during
        // drags and animations.
        LatLng latlng = cameraPosition.target;
        if (centerMarker == null) {
            MarkerOptions markerOption = MarkerOptionsUtil.createMarkerOptions(this, latlng, null);
            markerOption.icon(BitmapDescriptorFactory.fromView(buildCenterMarkerView()));
            centerMarker = aMap.addMarker(markerOption);
        } else {
            centerMarker.setPosition(latlng);
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each settled move, including the animation after a fix or a locate-button tap, replaces
        // the nearby list with results around the new center.
        LatLng latlng = cameraPosition.target;
        // Both searches report to onPoiSearched, which picks the list from the result's own
        // query keyword (empty for nearby searches).
        searchNearby("","",  latlng.latitude, latlng.longitude);
    }

    @Override
    public void onClick(int pos, int id) {
        // pos indexes poiItems, the list last handed to mapListAdapter.
        PoiItem poiItem = poiItems.get(pos);
        Intent intent=new Intent();
        intent.putExtra("loction", poiItem);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_add_loction_layout);
        backBtn = findViewById(R.id.backBtn);
        mapView = findViewById(R.id.map);
        searchEdit = findViewById(R.id.search_edit);
        addressTv = findViewById(R.id.addressTv);
        clearBtn = findViewById(R.id.clearBtn);
        addressList = findViewById(R.id.address_lv);
        searchAddressList = findViewById(R.id.search_address_lv);
        addressLayout = findViewById(R.id.address_layout);
        locationBtn = findViewById(R.id.loction_btn);
        // MapView needs each lifecycle call passed on: onCreate here, then onResume, onPause and
        // onDestroy in the matching methods.
        mapView.onCreate(savedInstanceState);
        searchEdit.setHintTextColor(getResources().getColor(R.color.store_add_hint));
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new keyword search in the label's city; clearing the text
                // only hides the list and the clear button, and the old rows stay in
                // searchResults.
                if(!TextUtils.isEmpty(s.toString())){
                    searchInCity(s.toString(), addressTv.getText().toString());
                    clearBtn.setVisibility(View.VISIBLE);
                    searchAddressList.setVisibility(View.VISIBLE);
                }else{
                    clearBtn.setVisibility(View.INVISIBLE);
                    searchAddressList.setVisibility(View.GONE);
                }
            }
        });

        //城市选择
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(StoreAddLoctionActivity.this, StoreCitySelectActivity.class);
                startActivityForResult(intent, 1002);
            }
        });

        //清除地址框内容
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the keyword list and this
                // button.
                searchEdit.setText("");
            }
        });

        locationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng latLng =new LatLng(currentLatitude,currentLongitude);
                // Moves over 800 ms to the last fix at the same zoom, three below the maximum,
                // that is used everywhere else.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 3.0f), 800, null);
            }
        });

        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);/*设置版本放大缩小控件*/
        // The initial zoom is three below the map's maximum.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(aMap.getMaxZoomLevel() - 3.0f));
        aMap.setOnMapLoadedListener(this);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.setOnCameraChangeListener(this);

        // The nearby list gets its items later through setPoiItems in onPoiSearched.
        mapListAdapter = new StoreMapListItemAdapter(this);
        mapListAdapter.setItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        addressList.setLayoutManager(linearLayoutManager);
        addressList.setAdapter(mapListAdapter);

        searchResults = new ArrayList<>();
        // The adapter shares searchResults, so notifyDataSetChanged alone shows the refilled rows.
        searchAddressAdapter = new StoreSearchAddressItemAdapter(this,(ArrayList)searchResults);
        searchAddressAdapter.setItemClickListener(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchAddressList.setLayoutManager(new LinearLayoutManager(this));
        searchAddressList.setAdapter(searchAddressAdapter);

        // "loction" is also the key under which the chosen POI is returned.
        initialPoi = getIntent().getParcelableExtra("loction");
        shopGeoPosition = getIntent().getStringExtra("shopGeoPosition");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if(locationClient!=null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient=null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A failed fix (no signal, service error) has no city and 0,0: only a passed POI or shop
        // position is then shown.
        boolean located = aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
        if (located) {
            addressTv.setText(aMapLocation.getCity());
            currentLongitude = aMapLocation.getLongitude();
            currentLatitude = aMapLocation.getLatitude();
        }

        // Without a successful fix this holds the old or zero coordinates; it is then used only if
        // no later branch replaces it, and in that case the method returns before using it.
        LatLng latLng =new LatLng(currentLatitude,currentLongitude);

        // The marker is added only on the first successful fix, since it is never cleared.
        if(locationMarker==null && located)
        {
            Point p0 = aMap.getProjection().toScreenLocation(latLng);
            Point p1 = new Point(p0.x - 1, p0.y + 1);
            Point p2 = new Point(p0.x + 1, p0.y - 1);
            LayoutInflater inflater=LayoutInflater.from(this);
            View view=inflater.inflate(R.layout.icon_marker,null);
            ImageView imageView = view.findViewById(R.id.marker_pic);
            imageView.setBackgroundResource(R.drawable.location_marker);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Makes the icon an 18 dp square; the anchor below centers it on the fix.
            layoutParams.height = layoutParams.width = DensityUtil.dpToPx(this, 18);
            imageView.setLayoutParams(layoutParams);
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.icon(BitmapDescriptorFactory.fromView(view));
            markerOption.position(latLng);
            markerOption.anchor(0.5f,0.5f);
            locationMarker = aMap.addMarker(markerOption);
        }

        // The fix is needed only once, so the client is stopped and released on the first
        // callback, whether or not it succeeded.
        if(locationClient!=null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;

        // Search center priority: the passed POI, then the shop position, then the fix; with none
        // of these the method returns and the camera stays put.
        if (initialPoi != null) {
            searchNearby("", "", initialPoi.getLatLonPoint().getLatitude(), initialPoi.getLatLonPoint().getLongitude());
            latLng = new LatLng(initialPoi.getLatLonPoint().getLatitude(), initialPoi.getLatLonPoint().getLongitude());
        } else if (!TextUtils.isEmpty(shopGeoPosition) && shopGeoPosition.contains(",")) {
            // 格式为 "经度,纬度"
            String[] latlngs = shopGeoPosition.split(",");
            double lat = 0;
            double lng = 0;
            try {
                // Longitude comes first in the string, so "116.40,39.90" gives latitude 39.90 and
                // longitude 116.40.
                lat = Double.parseDouble(latlngs[1]);
                lng = Double.parseDouble(latlngs[0]);
            } catch (NumberFormatException e) {

            }
            searchNearby("", "", lat, lng);
            latLng = new LatLng(lat, lng);
        } else if (located) {
            // Only this branch passes a city, the one just reported by the fix.
            searchNearby("", aMapLocation.getCity(), currentLatitude, currentLongitude);
        } else {
            return;
        }
        // Centers on the chosen point; when the animation settles, onCameraChangeFinish runs
        // another nearby search there.
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, aMap.getMaxZoomLevel() - 3.0f), 800, null);
    }

    @Override
    public void onMapLoaded() {
        // From Android 6.0, location permission is asked at run time; 111 is the code that
        // onRequestPermissionsResult checks. Earlier versions go straight to locating.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 111);
            } else {
                startLocating();
            }
        }else{
            startLocating();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
        // Single-item searches are never started here, so this callback only logs.
        Log.d("onPoiItemSearched","onPoiItemSearched");
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
     // A failed search shows its result code in a toast and leaves both lists unchanged.
     if (rCode == AMapException.CODE_AMAP_SUCCESS) {
        // Only keyword searches have a non-empty query string; nearby searches are sent with an
        // empty one.
        if(poiResult.getQuery() != null && !TextUtils.isEmpty(poiResult.getQuery().getQueryString())){
            searchResults.clear();
            searchPoiItems = poiResult.getPois();
            if(searchPoiItems !=null){
                for(int i = 0;i< searchPoiItems.size();i++){
                    PoiItem item= searchPoiItems.get(i);
                    StoreAddressSearchResult result= new StoreAddressSearchResult();
                    result.setName(item.getTitle());
                    result.setAddress(item.getSnippet());
                    // Sorting reorders the rows, so each keeps its index in searchPoiItems for
                    // onitemClick to map back.
                    result.setSort(i);
                    float distance = distanceFromCurrent(item.getLatLonPoint().getLatitude(),item.getLatLonPoint().getLongitude());
                    result.setDistance(distance);
                    searchResults.add(result);
                    Collections.sort(searchResults,new Comparator<StoreAddressSearchResult>(){
                        @Override
                        public int compare(StoreAddressSearchResult lhs,StoreAddressSearchResult rhs){
                            // Ascending by distance, compared in hundredths of a kilometre.
                            return (int)(lhs.getDistance()*100-rhs.getDistance()*100);
                        }
                    });
                }
            }
            searchAddressAdapter.notifyDataSetChanged();
        }else{
            if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                // The label takes the city of the first nearby POI, so the next keyword search
                // runs in that city.
                addressTv.setText(poiResult.getPois().get(0).getCityName());
            }
            poiItems = poiResult.getPois();
            mapListAdapter.setPoiItems((ArrayList)poiItems);
            mapListAdapter.notifyDataSetChanged();
        }
    } else {
        Toast.makeText(this, "查询失败! " + rCode, Toast.LENGTH_SHORT).show();
       }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 111) {
            // If permission is denied, no fix is taken and the nearby list fills only once the
            // camera is moved.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar color is set only on the first resume.
        if(firstResume){
            StatusBarUtils.setStatusBarColor(this, R.color.bar_white);
            firstResume = false;
        }
        mapView.onResume();
    }

    @Override
    public void onitemClick(int pos, int id) {
        // pos is a row in the distance-sorted list; its sort value gives the POI's index in
        // searchPoiItems.
        PoiItem poiItem = searchPoiItems.get(searchResults.get(pos).getSort());
        Intent intent=new Intent();
        intent.putExtra("loction", poiItem);
        setResult(RESULT_OK,intent);
        finish();
    }
}
