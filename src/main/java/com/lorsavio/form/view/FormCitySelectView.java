/*
 * Shows a tappable form row for picking a four-level region (province, city, district, town) from
 * a nested table read from a bundled JSON asset. The constructor loads that table into four
 * parallel nested lists whose indices line up level by level, then inflates the row and installs a
 * click handler that builds an options picker over those lists on first use. A pick writes the
 * four indices into shared selection fields, joins the four names into the shown text and notifies
 * the listener. setValue works the other way, matching names inside a string to restore the
 * indices so the picker reopens on them.
 */
package com.lorsavio.form.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lorsavio.base.click.NoDoubleClickListener;
import com.lorsavio.base.util.CommonTools;
import com.lorsavio.form.R;
import com.lorsavio.form.util.FormItem;
import com.lorsavio.utils.FileUtil;

import java.io.InputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 表单组件：省市区街道选择
 */
public class FormCitySelectView extends LinearLayout implements FormItem{

    /** 监听器 */
    private OnItemSelectedListener listener;

    /**
     * When true, taps do nothing and setHint is ignored; it is changed only through setReadOnly.
     */
    private boolean readOnly;

    /** 标签 */
    private TextView labelView;
    /** 选中的内容 */
    private TextView contentView;
    /** 右侧箭头 */
    private ImageView arrowView;
    /** 必填标志 */
    private TextView isRequired;

    /**
     * The four lists are parallel: province p has its cities at cities.get(p), its districts at
     * districts.get(p).get(c) and its towns at towns.get(p).get(c).get(d), so they must be filled
     * together and never reordered separately.
     */
    private List<String> provinces = new ArrayList<>();
    private List<List<String>> cities = new ArrayList<>();
    private List<List<List<String>>> districts = new ArrayList<>();
    private List<List<List<List<String>>>> towns = new ArrayList<>();

    /**
     * Indices into the lists above, starting at 0; written by the picker callback and by setValue,
     * and read each time the picker opens to set its starting position.
     */
    private int selectedProvince, selectedCity, selectedDistrict, selectedTown;

    /**
     * Built on the first tap and reused afterwards, so the lists it is given must already be
     * complete.
     */
    private OptionsPickerView<String> pickerView;

    public FormCitySelectView(Context context) {
        this(context, null);
    }

    public FormCitySelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs){

        // Data is loaded before inflation; if the asset is missing every list stays empty.
        loadCityData(context);

        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below can reach them.
        LayoutInflater.from(context).inflate(R.layout.form_select_layout, this, true);
        isRequired = findViewById(R.id.isRequired);
        labelView = findViewById(R.id.text_label);
        contentView = findViewById(R.id.text_value);
        arrowView = findViewById(R.id.right_arrow);

        setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if(readOnly){
                    return;
                }
                if(pickerView == null){
                    // The context is cast to Activity here, so a non-Activity context throws
                    // ClassCastException on the first tap.
                    com.bigkoo.pickerview.builder.OptionsPickerBuilder builder = new com.bigkoo.pickerview.builder.OptionsPickerBuilder((Activity)context,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int options2, int options3, int options4, View v) {
                                    // Storing the indices lets the next opening start on the same
                                    // choice.
                                    selectedProvince = options1;
                                    selectedCity = options2;
                                    selectedDistrict = options3;
                                    selectedTown = options4;

                                    // The names are joined with no separator; for indices
                                    // (0,1,2,3) the text is provinces[0] + cities[0][1] +
                                    // districts[0][1][2] + towns[0][1][2][3].
                                    String proString = provinces.get(options1);
                                    String cityString = cities.get(options1).get(options2);
                                    String districtString = districts.get(options1).get(options2).get(options3);
                                    String street = towns.get(options1).get(options2).get(options3).get(options4);
                                    String content = proString + cityString + districtString + street;
                                    setContent(content);
                                    if(listener != null){
                                        listener.onItemSelected(content);
                                    }
                                }
                            });
                    pickerView = builder.build();
                    pickerView.setPicker(provinces, cities, districts, towns);
                }
                // Skips a second show while the picker is already open.
                if(!pickerView.isShowing()){
                    CommonTools.hideKeyboard(context);
                    // Restores the last pick or the indices found by setValue.
                    pickerView.setSelectOptions(selectedProvince, selectedCity, selectedDistrict, selectedTown);
                    pickerView.show(getView());
                }
            }
        });

    }

    /**
     * Expects a JSON object of provinces, each an object of cities, each an object of districts,
     * each mapping to an array of town names. Provinces are sorted; cities and districts keep the
     * order of the parsed object's keys.
     */
    private void loadCityData(Context context){
        // Read as a classpath resource by absolute path through the context's class; null means it
        // was not found.
        InputStream input = context.getClass().getResourceAsStream("/assets/config/pcas.json");
        if(input == null){
            return;
        }
        String pcasJson = FileUtil.readStreamToString(input);
        JSONObject pcasJO = JSON.parseObject(pcasJson);
        Set<String> provinceSet = pcasJO.keySet();
        provinces.addAll(provinceSet);
        // Orders province names by Chinese collation rules for the locale instead of by raw
        // character code.
        Comparator<Object> comparator = Collator.getInstance(Locale.CHINA);
        Collections.sort(provinces, comparator);
        for (String province : provinces) {
            JSONObject cityJO = pcasJO.getJSONObject(province);
            // These locals shadow the fields; one set is built per province and appended to the
            // fields after its cities are read.
            List<String> cities = new ArrayList<>();
            List<List<String>> districts = new ArrayList<>();
            List<List<List<String>>> towns = new ArrayList<>();
            Set<String> cityNames = cityJO.keySet();
            for (String cityName : cityNames) {
                cities.add(cityName);
                JSONObject districtJO = cityJO.getJSONObject(cityName);
                List<String> districtList = new ArrayList<>();
                List<List<String>> townList = new ArrayList<>();
                Set<String> districtNames = districtJO.keySet();
                for (String districtName : districtNames) {
                    districtList.add(districtName);
                    // Each district's array is taken back out as a JSON string and parsed into a
                    // list of town names.
                    List<String> districtTowns = JSON.parseArray(districtJO.getString(districtName), String.class);
                    townList.add(districtTowns);
                }
                districts.add(districtList);
                towns.add(townList);
            }
            this.cities.add(cities);
            this.districts.add(districts);
            this.towns.add(towns);
        }
    }

    /**
     * 获取填写的值
     * @return
     */
    public String getContent(){
        // The value is the shown text, trimmed.
        return contentView.getText().toString().trim();
    }

    public TextView getContentView() {
        return contentView;
    }

    /**
     * 设置填写的值
     * @param content
     */
    @Override
    public void setContent(String content){
        // Null and empty both clear the text.
        if(TextUtils.isEmpty(content)){
            contentView.setText("");
        }
        else{
            contentView.setText(content);
        }
    }

    /**
     * 设置提示
     */
    public void setHint(String hint){
        // Because setReadOnly(true) also clears the hint, no hint is shown in read-only mode
        // whichever is called first.
        if(!readOnly && !TextUtils.isEmpty(hint)){
            contentView.setHint(hint);
        }
    }

    public void setLabel(String label){
        labelView.setText(label);
    }

    public void setTitle(String title) {

    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Only the true case changes the views; setting false afterwards clears the flag but
        // leaves the arrow hidden and the hint empty.
        if(readOnly){
            contentView.setHint("");
            arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置是否必填
     * @param required
     */
    public void setRequired(boolean required){
        if(required){
            isRequired.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the marker's layout space, unlike GONE.
            isRequired.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setValue(Object value) {
        // Non-String values are ignored. Each level picks the first name contained in the string,
        // searching only under the level already chosen. selectedProvince is not reset first, so
        // if no province matches it keeps its earlier value; the lower levels fall back to 0.
        if(value instanceof String){
            String valueStr = (String) value;
            try{
                for(int i = 0; i < provinces.size(); i++){
                    String province = provinces.get(i);
                    if(valueStr.contains(province)){
                        selectedProvince = i;
                        break;
                    }
                }
                // With no contained city name, the first city of the chosen province is used.
                selectedCity = 0;
                List<String> provinceCities = cities.get(selectedProvince);
                for(int i = 0; i < provinceCities.size(); i++){
                    String city = provinceCities.get(i);
                    if(valueStr.contains(city)){
                        selectedCity = i;
                        break;
                    }
                }

                selectedDistrict = 0;
                List<String> cityDistricts = districts.get(selectedProvince).get(selectedCity);
                for(int i = 0; i < cityDistricts.size(); i++){
                    String district = cityDistricts.get(i);
                    if(valueStr.contains(district)){
                        selectedDistrict = i;
                        break;
                    }
                }

                selectedTown = 0;
                List<String> districtTowns = towns.get(selectedProvince).get(selectedCity).get(selectedDistrict);
                for(int i = 0; i < districtTowns.size(); i++){
                    String town = districtTowns.get(i);
                    if(valueStr.contains(town)){
                        selectedTown = i;
                        break;
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            setContent(valueStr);
        }
    }

    @Override
    public String getValue() {
        // Returns the displayed text, so after a pick it is the joined names, not the indices.
        return getContent();
    }

    /**
     * 获取当前视图
     * @return
     */
    private View getView(){
        // Inside the anonymous click listener this would mean the listener, so this helper hands
        // over the view itself.
        return this;
    }

    /**
     * Receives the same joined text that is shown in the row.
     */
    public interface OnItemSelectedListener{
        void onItemSelected(String item);
    }

}
