/*
 * Replays one user's location track for a chosen day on an AMap map. When the map finishes
 * loading, loadTrack sends the user id and the date text to the server. Its callback clears the
 * map and both track lists, then rebuilds them: every record goes to the side-panel list, flagged
 * by whether its position is valid, and the valid ones go to addMarkers. addMarkers fills
 * trackLatLngs, places the markers and calls drawTrackLine to draw the polyline and fit the
 * camera. Picking a date or returning from the list page reloads the track, and playback animates
 * a marker along trackLatLngs, so a track must have been loaded first.
 */
package com.lorsavio.lib.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.lib.component.view.ButtonClickListener;
import com.lorsavio.lib.component.view.TopBar;
import com.lorsavio.lib.core.R;
import com.lorsavio.lib.net.utils.NetWorkMgr;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.util.ClockUtil;
import com.lorsavio.lib.tool.util.ConfigUtil;
import com.lorsavio.locate.util.LocationUtil;
import com.lorsavio.net.handle.NetResultParser;
import com.lorsavio.net.handle.SuccessCallback;
import com.lorsavio.utils.DateParser;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.utils.StringUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SalesTrackPlayActivity extends BaseActivity implements AMap.OnMapLoadedListener,
    AMap.OnMarkerClickListener, AMap.OnMapClickListener
{
  /**
   * The activity itself, kept in a field so anonymous listeners can pass it to toasts and the date
   * picker.
   */
  private Context context = this;

  private MapView mapView;

  /**
   * Starts as the "id" intent extra and is replaced by the id returned from the list page; it may
   * be null if the extra is absent.
   */
  private String userId; //当前查看用户的id

  /**
   * Holds every record, including those without a valid position; it is the adapter's backing
   * list, so it is cleared and refilled in place rather than reassigned.
   */
  private List<Map<String, String>> trackRecords = new ArrayList<>(); //主管查看的业务员轨迹记录--用于侧边栏展示
  /**
   * Holds only valid positions, in server order; addMarkers appends to it, so loadTrack clears it
   * before each rebuild.
   */
  private List<LatLng> trackLatLngs = new ArrayList<>(); //主管查看的业务员轨迹坐标--用于划线
  private CommonAdapter<Map<String, String>> trackAdapter;

  private TextView locTimeSegmentLabel;

  private TextView dateText;

  /**
   * Starts false; the time button toggles it and the close icon resets it, and
   * updatePanelVisibility applies it to the panel's widgets.
   */
  private boolean panelVisible;
  private TextView timelistLabel;
  private TextView timelistDivider;
  private ImageView closeIcon;
  private ListView panelListView;

  private AMap aMap;
  /**
   * Set by drawTrackLine after a load that has at least one valid point; startPlayback refuses to
   * run while it is null.
   */
  private Polyline trackLine;

  /**
   * Non-null only while a playback marker exists; stopPlayback stops and removes it and sets this
   * back to null.
   */
  private SmoothMoveMarker smoothMarker;

  /**
   * Adds one marker per valid record and then draws the line through them. The first record gets
   * the start icon, the last gets the end icon and the rest get the location icon. For three
   * records that gives start, location, end; a single record gets only the start icon, because
   * index 0 is checked first.
   */
  private void addMarkers(List<Map<String, String>> records)
  {
    BitmapDescriptor startMarker = BitmapDescriptorFactory
        .fromResource(R.drawable.map_marker_start);
    BitmapDescriptor endMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_marker_end);
    BitmapDescriptor locMarker = BitmapDescriptorFactory
        .fromResource(R.drawable.map_marker_location);

    int size = records.size();
    for (int i = 0; i < size; i++)
    {
      Map<String, String> item = records.get(i);
      // The server sends time as a numeric string; it is parsed to a long and formatted for the
      // marker title.
      String time = DateUtil.formatTime(DateParser.parseLong(item.get("time")));

      // Only records that passed the location check in loadTrack reach this point, so lat and lng
      // parse as doubles here.
      LatLng latLng = new LatLng(Double.valueOf(item.get("lat")), Double.valueOf(item.get("lng")));
      trackLatLngs.add(latLng);

      MarkerOptions options = new MarkerOptions();
      options.position(latLng);
      // The info window shows this title, and onMarkerClick ignores markers whose title is empty.
      options.title("地址:" + item.get("address") + "\n时间:" + time);
      options.perspective(true);
      options.setFlat(false);

      if (i == 0)
      {
        options.icon(startMarker);
      }
      else if (i == size - 1)
      {
        options.icon(endMarker);
      }
      else
      {
        options.icon(locMarker);
      }

      aMap.addMarker(options);
    }

    // Runs after the loop, so the line passes through every valid point in order.
    drawTrackLine(trackLatLngs);
  }

  private void drawTrackLine(List<LatLng> latLngs)
  {
    // The returned polyline is kept so that startPlayback can tell a track has been drawn.
    trackLine = aMap.addPolyline(new PolylineOptions()
        .setCustomTexture(BitmapDescriptorFactory
            .fromResource(R.drawable.custtexture)) // 设置polyline的纹理图片
        .addAll(latLngs).useGradient(true).width(14));

    // The bounds cover every point, and the camera fits them with 50 pixels of padding; addMarkers
    // only calls this with a non-empty list.
    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
    for (LatLng latLng : latLngs)
    {
      boundBuilder.include(latLng);
    }
    LatLngBounds bounds = boundBuilder.build();
    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
  }

  /**
   * The request carries the current user id and the date shown in dateText. That is today's date
   * from initViews at first, then the yyyy-MM-dd string set by the picker.
   */
  private void loadTrack()
  {
    JSONObject params = new JSONObject();
    params.put("userid", userId);
    params.put("querydate", dateText.getText().toString());
    NetResultParser netResultParser = new NetResultParser(this);
    netResultParser.setSuccessCallback(new SuccessCallback()
    {
      @Override
      public void doWhenSucc(String result)
      {
        // Removes the previous day's markers and polyline so that a new load does not draw over
        // the old track.
        aMap.clear();
        trackRecords.clear();
        trackLatLngs.clear();

        List<Map<String, String>> valiadRecords = new ArrayList<>();
        // The result is read as a JSON array of records, each with lat, lng, address and time
        // fields.
        JSONArray records = JSON.parseArray(result);
        for (int i = 0; i < records.size(); i++)
        {
          JSONObject record = records.getJSONObject(i);
          Map<String, String> item = new HashMap<>();

          String lat = record.getString("lat");
          String lng = record.getString("lng");
          String address = record.getString("address");
          String time = record.getString("time");

          item.put("lat", lat);
          item.put("lng", lng);
          item.put("address", address);
          item.put("time", time);

          // The flag is stored as text and read back by the panel adapter to pick the row colour.
          if (LocationUtil.isValidLocationText(lat, lng))
          {
            valiadRecords.add(item);
            item.put("{isEmpty}", "false");
          }
          else
          {
            item.put("{isEmpty}", "true");
          }

          trackRecords.add(item);
        }

        // The toast appears when no record has a valid position, including when the server
        // returned no records at all. Records without a valid position still go to the panel.
        if (valiadRecords.isEmpty())
        {
          CommonTools.showToast(context, "无轨迹线路");
        }
        else
        {
          addMarkers(valiadRecords);
        }

        // Refreshes the panel after trackRecords has been rebuilt, including when it ends up
        // empty.
        trackAdapter.notifyDataSetChanged();
      }
    });
    // The GET request completes later, and the map and lists change only inside the success
    // callback.
    NetWorkMgr.INSTANCE.execGet("mobi2", "get_gis_track_log", params, netResultParser, null);
  }

  /**
   * mapView.onCreate must receive the saved state before getMap is called. The load listener set
   * here triggers the first loadTrack once the map is ready.
   */
  private void initMap(Bundle savedInstanceState)
  {
    mapView = findViewById(R.id.map);
    mapView.onCreate(savedInstanceState);

    aMap = mapView.getMap();
    aMap.setOnMapLoadedListener(this);
    aMap.setOnMarkerClickListener(this);
    aMap.setOnMapClickListener(this);
    aMap.getUiSettings().setZoomControlsEnabled(false);
    // Replaces the whole info window: one view is inflated on first use and reused, and its text
    // is reset from the marker's title on every call.
    aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter()
    {
      private View infoWindow = null;

      @Override
      public View getInfoWindow(Marker marker)
      {
        if (infoWindow == null)
        {
          infoWindow = LayoutInflater.from(SalesTrackPlayActivity.this)
              .inflate(R.layout.common_marker_infowindow2, null);
        }

        TextView txt = infoWindow.findViewById(R.id.panel_content);
        txt.setText(marker.getTitle());

        return infoWindow;
      }

      @Override
      public View getInfoContents(Marker marker)
      {
        return null;
      }
    });
  }

  /**
   * The label, divider, list and close icon always share one visibility.
   */
  private void updatePanelVisibility()
  {
    int visibility = panelVisible ? View.VISIBLE : View.GONE;

    timelistLabel.setVisibility(visibility);
    timelistDivider.setVisibility(visibility);
    panelListView.setVisibility(visibility);
    closeIcon.setVisibility(visibility);
  }

  /**
   * Binds the top bar, the panel widgets and the playback buttons. The right-hand "时间" text
   * toggles the panel, while "列表" opens the page that returns another user id.
   */
  private void initViews()
  {
    TopBar bar = findViewById(R.id.bar);
    TextView timeBtn = bar.getRightTextView();
    TextView listBtn = bar.getRightTextView2();

    ImageView startBtn = findViewById(R.id.start);
    ImageView restartBtn = findViewById(R.id.restart);
    timelistLabel = findViewById(R.id.timelist_label);
    timelistDivider = findViewById(R.id.timelist_divider);
    closeIcon = findViewById(R.id.close_icon);
    panelListView = findViewById(R.id.panel_listview);

    dateText = findViewById(R.id.date);

    bar.setTitle("轨迹回放");
    bar.setRightVisible(true);
    bar.setRightTextVisible(true);
    bar.setRightText("时间");
    bar.setRightText2("列表");

    // Sets the initial date that the first loadTrack sends.
    dateText.setText(ClockUtil.getCurrentDate());

    bar.setTopBarClickListener(new ButtonClickListener()
    {
      @Override
      public void leftBtnClick()
      {
        finishSelf();
      }

      @Override
      public void rightBtnClick()
      {
      }
    });

    timeBtn.setOnClickListener(new NoDoubleClickListener()
    {
      @Override
      public void onNoDoubleClick(View v)
      {
        panelVisible = !panelVisible;
        updatePanelVisibility();
      }
    });

    closeIcon.setOnClickListener(new NoDoubleClickListener()
    {
      @Override
      public void onNoDoubleClick(View v)
      {
        panelVisible = false;
        updatePanelVisibility();
      }
    });

    listBtn.setOnClickListener(new NoDoubleClickListener()
    {
      @Override
      public void onNoDoubleClick(View v)
      {
        openTrackPlayPage();
      }
    });

    dateText.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        showDatePicker();
      }
    });

    startBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        startPlayback();
      }
    });

    restartBtn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        stopPlayback();
      }
    });

    // Each row shows the record's formatted time, in red when the record has no valid position and
    // in blue otherwise.
    trackAdapter = new CommonAdapter<Map<String, String>>(this, R.layout.item_content_simple,
        trackRecords)
    {

      @Override
      protected void convert(ViewHolder holder, Map<String, String> item, int pos)
      {
        TextView view = holder.getView(R.id.item_content);

        String time = item.get("time");

        if (StringUtil.isTrue(item.get("{isEmpty}")))
        {
          view.setTextColor(0xFFFE5A5A);
        }
        else
        {
          view.setTextColor(0xFF157EFB);
        }

        view.setText(DateUtil.formatTime(DateParser.parseLong(time)));
      }
    };
    panelListView.setAdapter(trackAdapter);

    locTimeSegmentLabel = findViewById(R.id.loc_time_segment_label);
    // When the locate-time setting is on, reads one row of the locate time table and shows its
    // range as "start~end". If no row exists, the label shows only its prefix.
    if (ConfigUtil.isLocateTimeEnabled())
    {
      locTimeSegmentLabel.setVisibility(View.VISIBLE);
      Map<String, String> timeinfo = com.lorsavio.lib.tool.database.DatabaseUtil.queryMap(
          "select * from locatetimeinfo", null);

      String visitTime = "";
      if (timeinfo != null)
      {
        int startHour = DateParser.parseInt(timeinfo.get("starthour"));
        int startMinute = DateParser.parseInt(timeinfo.get("startminute"));
        int endHour = DateParser.parseInt(timeinfo.get("endhour"));
        int endMinute = DateParser.parseInt(timeinfo.get("endminute"));
        String startTime = DateUtil.formatHourMinute(startHour, startMinute);
        String endTime = DateUtil.formatHourMinute(endHour, endMinute);
        visitTime = startTime + "~" + endTime;
      }
      locTimeSegmentLabel.setText("定位时间段:" + visitTime);
    }
  }

  /**
   * A date selected in the picker is written to dateText as yyyy-MM-dd before loadTrack runs,
   * because loadTrack reads the date from that text.
   */
  private void showDatePicker()
  {
    OnTimeSelectListener listener = new OnTimeSelectListener()
    {
      @Override
      public void onTimeSelect(Date date, View v)
      {
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(date);
        dateText.setText(dateStr);

        loadTrack();
      }
    };
    TimePickerBuilder pickerBuilder = new TimePickerBuilder(context, listener);
    pickerBuilder.isDialog(false);

    // Both range ends keep today's month and day and change only the year, giving a range from
    // 2017 to 2050.
    Calendar startDate = Calendar.getInstance();
    startDate.set(Calendar.YEAR, 2017);
    Calendar endDate = Calendar.getInstance();
    endDate.set(Calendar.YEAR, 2050);
    pickerBuilder.setRangDate(startDate, endDate);

    // Only year, month and day columns are shown; hour, minute and second are off.
    pickerBuilder.setType(new boolean[] {
        true, true, true, false, false, false });
    // The picker opens on today, not on the date currently shown.
    pickerBuilder.setDate(Calendar.getInstance());
    pickerBuilder.build().show();
  }

  /**
   * Requires a loaded track and shows a toast otherwise. It removes any running playback first so
   * only one moving marker exists, refits the camera to the track, and then moves the person icon
   * along every valid point.
   */
  private void startPlayback()
  {
    if (trackRecords.isEmpty() || trackLine == null || trackLatLngs == null
        || trackLatLngs.isEmpty())
    {
      CommonTools.showToast(context, "无轨迹线路");
      return;
    }

    stopPlayback();

    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
    for (LatLng latLng : trackLatLngs)
    {
      boundBuilder.include(latLng);
    }
    LatLngBounds bounds = boundBuilder.build();
    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

    smoothMarker = new SmoothMoveMarker(aMap);
    // 设置平滑移动的图标
    smoothMarker.setDescriptor(BitmapDescriptorFactory
        .fromResource(R.drawable.map_marker_person));
    smoothMarker.setPoints(trackLatLngs);
    // The whole track is covered in this one fixed duration, however many points it has.
    smoothMarker.setTotalDuration(5);
    smoothMarker.startSmoothMove();
  }

  /**
   * Also bound to the restart button, and safe to call when no playback exists because of the null
   * check.
   */
  private void stopPlayback()
  {
    if (smoothMarker != null)
    {
      smoothMarker.stopMove();
      Marker marker = smoothMarker.getMarker();
      if (marker != null)
      {
        marker.remove();
      }

      smoothMarker = null;
    }
  }

  /**
   * Request code 100 is matched in onActivityResult, which takes the chosen user id from the
   * result.
   */
  protected void openTrackPlayPage()
  {
    Intent intent = new Intent(context, TrackPlayActivity.class);
    intent.putExtra("type", "type_result");
    startActivityForResult(intent, 100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);

    // The result code is not checked: any returned intent replaces userId with its "id" extra and
    // reloads the track.
    if (requestCode == 100 && data != null)
    {
      userId = data.getStringExtra("id");
      loadTrack();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_sales_trackplay);

    userId = getIntent().getStringExtra("id");

    // A failure in map setup is only printed, so initViews still runs.
    try
    {
      initMap(savedInstanceState);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    initViews();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // The MapView is forwarded each lifecycle call it needs: destroy here, pause and resume below.
    mapView.onDestroy();
  }

  /**
   * A tap on empty map hides every info window open on the markers currently on screen.
   */
  @Override
  public void onMapClick(LatLng latLng)
  {
    for (Marker marker: aMap.getMapScreenMarkers())
    {
      if (marker.isInfoWindowShown())
      {
        marker.hideInfoWindow();
      }
    }
  }

  @Override
  public void onMapLoaded()
  {
    loadTrack();
  }

  /**
   * Always returns true, so the map's default marker handling never runs. A titled marker toggles
   * its info window, while a marker with an empty title does nothing.
   */
  @Override
  public boolean onMarkerClick(Marker marker)
  {
    if (TextUtils.isEmpty(marker.getTitle()))
    {
      return true;
    }

    if (marker.isInfoWindowShown())
    {
      marker.hideInfoWindow();
    }
    else
    {
      marker.showInfoWindow();
    }

    return true;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    mapView.onPause();
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    mapView.onResume();
  }
}
