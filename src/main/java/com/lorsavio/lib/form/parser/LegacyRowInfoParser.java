/*
 * Turns one form-row description in an older JSON layout into a configured row-info object for the
 * form library. The static parseRowInfo reads the fields that all rows share and resolves viewType
 * to a RowType constant. A chain of branches then builds the matching row-info subclass and copies
 * the shared fields plus that type's own keys into it. Input is a fastjson JSONObject, so absent
 * string keys come back as null and are passed on as null. The only shared state is the read-only
 * inputTypes table, filled once when the class loads.
 */
package com.lorsavio.lib.form.parser;

import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.lib.form.RowType;
import com.lorsavio.lib.form.rowinfo.AbstractRowInfo;
import com.lorsavio.lib.form.rowinfo.CheckBoxRowInfo;
import com.lorsavio.lib.form.rowinfo.CitySelectRowInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.LocateViewRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TreeSelectViewRowInfo;
import com.lorsavio.lib.form.validator.ValidateInfo;
import com.lorsavio.lib.form.validator.ValidateType;
import com.lorsavio.utils.DateParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LegacyRowInfoParser {

    /**
     * Maps the inputType names used in the JSON to Android InputType classes: PHONE and NUMBER
     * both give TYPE_CLASS_PHONE, NORMAL gives TYPE_CLASS_TEXT, and any other name, or a missing
     * one, looks up to null.
     */
    private static HashMap<String, Integer> inputTypes = new HashMap<>();

    static {
        inputTypes.put("PHONE", InputType.TYPE_CLASS_PHONE);
        inputTypes.put("NUMBER", InputType.TYPE_CLASS_PHONE);
        inputTypes.put("NORMAL", InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Returns null when viewType is missing or empty, when it names no RowType constant, or when
     * the constant is not one of the eleven handled below, so callers must be ready to skip a null
     * result.
     */
    public static AbstractRowInfo parseRowInfo(JSONObject item) {
        String viewType = item.getString("viewType");
        String key = item.getString("key");
        String label = item.getString("label");
        String width = item.getString("width");
        String hint = item.getString("hint");
        // getBoolean keeps absent apart from false, so a missing required stays null; the TextView
        // branch only sets it when present.
        Boolean required = item.getBoolean("required");
        String emptyMsg = item.getString("emptyMsg");
        item.getString("responseKeys");
        item.getString("responseFunc");
        item.getString("validate");

        if (TextUtils.isEmpty(viewType)) {
            return null;
        }

        RowType type = null;
        // valueOf needs the exact constant name, case included; an unknown name throws, is logged,
        // and leaves type null so the method returns null instead of failing.
        try {
            type = RowType.valueOf(viewType);
        } catch (Exception e) {
            Log.e("RowType", "没有找到指定的" + viewType + "的组件");
        }
        if (type == null) return null;

		if(type.equals(RowType.TextView)){
			AbstractRowInfo rowInfo = new TextViewRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setHint(hint);
			if(required != null)rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			return rowInfo;
		}
		else if(type.equals(RowType.TextEdit)){
            String inputType = item.getString("inputType");
            Integer inputTypeValue = inputTypes.get(inputType);
            TextEditRowInfo rowInfo = new TextEditRowInfo();
            rowInfo.setKey(key);
            rowInfo.setLabel(label);
            rowInfo.setHint(hint);
            rowInfo.setRequired(required);
            rowInfo.setEmptyMsg(emptyMsg);
            // An unmapped or missing inputType leaves the row's own default input type in place.
            if (inputTypeValue != null) rowInfo.setInputType(inputTypeValue);

            // Every TextEdit row gets a maximum-length rule built from width: label Name with
            // width 20 gives length <= 20 and the message Name长度不能大于20. A missing width still adds
            // the rule, with a null value and the text null in the message.
            ValidateInfo vi = new ValidateInfo();
            vi.setType(ValidateType.EditLength);
            vi.setMessage(label + "长度不能大于" + width);
            vi.setOperation("<=");
            vi.setValue(width);
            rowInfo.addValidateInfo(vi);

            return rowInfo;
        }
        else if (RowType.TextArea.equals(type)) {
			RemarkViewRowInfo rowInfo = new RemarkViewRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setHint(hint);

            // Same width-based length rule as the TextEdit branch.
            ValidateInfo vi = new ValidateInfo();
            vi.setType(ValidateType.EditLength);
            vi.setMessage(label + "长度不能大于" + width);
            vi.setOperation("<=");
            vi.setValue(width);
            rowInfo.addValidateInfo(vi);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			return rowInfo;
		}
		else if(RowType.DatePicker.equals(type)){

			DatePickerRowInfo rowInfo = new DatePickerRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			// The type string is handed to the row as given, without checking it.
			String pickerType = item.getString("type");
			rowInfo.setType(pickerType);

			String startYear = item.getString("startYear");
			// A parsed value of 0 counts as not given, so the row keeps its own default start
			// year; the end year below works the same way, and 0 itself can never be set.
			int start = DateParser.parseInt(startYear);
			if(start != 0)
				rowInfo.setStartYear(start);
			String endYear = item.getString("endYear");
			int end = DateParser.parseInt(endYear);
			if(end != 0)
				rowInfo.setEndYear(end);
			return rowInfo;

        }
        else if (RowType.SelectView.equals(type)) {

            // SelectView rows are built as ExpandSelectViewRowInfo here; only the SET source type
            // fills an option list, and TABLE or NETWORK rows come back with just the shared
            // fields.
            ExpandSelectViewRowInfo selectRowInfo = new ExpandSelectViewRowInfo();
            selectRowInfo.setKey(key);
            selectRowInfo.setLabel(label);
            selectRowInfo.setRequired(required);
            selectRowInfo.setEmptyMsg(emptyMsg);
            String selectType = item.getString("type");// TABLE，NETWORK， SET三种选项
            item.getString("model");

            if ("SET".equals(selectType)) {
                String ds = item.getString("dataSource");
                List<String> datas = new ArrayList<>();
                // dataSource is a JSON array held in a string, and each element's value field
                // becomes one option in order, so [{"value":"A"},{"value":"B"}] yields A, B; an
                // empty or missing dataSource still sets an empty list.
                if (!TextUtils.isEmpty(ds)) {
                    JSONArray arr = JSON.parseArray(ds);
                    for (int j = 0; j < arr.size(); j++) {
                        String name = arr.getJSONObject(j).getString("value");
                        datas.add(name);
                    }
                }
                selectRowInfo.setDataList(datas);
            }

            return selectRowInfo;
        }
		else if(RowType.ExpandSelectView.equals(type)){
			ExpandSelectViewRowInfo rowInfo = new ExpandSelectViewRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			String selectType = item.getString("type");// TABLE，NETWORK， SET三种选项
			String selectModel = item.getString("model");
			item.getString("idKey");
			item.getString("nameKey");
			if("SET".equals(selectType)){
				// for SET the model holds a JSON array of named items
				List<String> datas = new ArrayList<>();
				// SET rows are expected to carry a model array, and each element's name field
				// becomes one option, in array order.
				JSONArray arr = JSON.parseArray(selectModel);
				for(int j = 0; j < arr.size(); j++){
					String name = arr.getJSONObject(j).getString("name");
					datas.add(name);
				}
				rowInfo.setDataList(datas);
			}
			return rowInfo;
        }
        else if (RowType.LocateView.equals(type)) {
            LocateViewRowInfo rowInfo = new LocateViewRowInfo();
            rowInfo.setKey(key);
            rowInfo.setLabel(label);
            rowInfo.setRequired(required);
            rowInfo.setEmptyMsg(emptyMsg);
			// The legacy layout names the longitude, latitude and address target keys fieldLng,
			// fieldLat and fieldLocAddress.
			String lngKey = item.getString("fieldLng");
			String latKey = item.getString("fieldLat");
			String addrKey = item.getString("fieldLocAddress");
            rowInfo.setLngKey(lngKey);
            rowInfo.setLatKey(latKey);
            rowInfo.setAddrKey(addrKey);
            return rowInfo;
        }
        else if (RowType.PhotoTaker.equals(type)) {
			PhotoTakeRowInfo rowInfo = new PhotoTakeRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			// The modify flag is read from the key canModife as spelled; each absent flag becomes
			// false below, and an absent maxPicCount reads as 0 through getIntValue.
			Boolean canSelect = item.getBoolean("canSelect");
			Boolean canModify = item.getBoolean("canModife");
			Boolean autoTakeImg = item.getBoolean("isAutoTakeImg");
            int maxCount = item.getIntValue("maxPicCount");
			String time = item.getString("waterPrint");
			rowInfo.setMaxPicCount(maxCount);
			rowInfo.setCanModify(canModify == null ? false : canModify);
			rowInfo.setAutoTakeImg(autoTakeImg == null ? false : autoTakeImg);
			rowInfo.setCanSelect(canSelect == null ? false : canSelect);
			rowInfo.setNeedTimeInfo(false);
			// Any non-empty waterPrint ends with needTimeInfo true, whether or not it equals
			// TYPE1; only an empty or missing value leaves it false.
			if (!TextUtils.isEmpty(time)) {
				if (time.equals("TYPE1")) {
					rowInfo.setNeedTimeInfo(true);
				}
				rowInfo.setNeedTimeInfo(true);
			}

			return rowInfo;

        }
        else if (RowType.TreeSelectView.equals(type)) {
            TreeSelectViewRowInfo treeSelectRowInfo = new TreeSelectViewRowInfo();
			treeSelectRowInfo.setLabel(label);
			treeSelectRowInfo.setKey(key);
			treeSelectRowInfo.setRequired(required);
			treeSelectRowInfo.setEmptyMsg(emptyMsg);
			String selectType = item.getString("type");// TABLE，NETWORK， SET三种选项
			String selectModel = item.getString("model");
			String idKey = item.getString("idKey");
			String nameKey = item.getString("nameKey");
			treeSelectRowInfo.setIdKey(idKey);
			treeSelectRowInfo.setNameKey(nameKey);
			// Only TABLE and NETWORK are mapped: TABLE stores model as the table name and NETWORK
			// stores it as the model, while any other type, SET included, sets neither.
			if("TABLE".equals(selectType)){
				treeSelectRowInfo.setTableName(selectModel);
			}else if("NETWORK".equals(selectType)){
				treeSelectRowInfo.setModel(selectModel);
			}

			return treeSelectRowInfo;

		} else if (RowType.DistrictSelectView.equals(type)) {
			// 地区选择
			CitySelectRowInfo rowInfo = new CitySelectRowInfo();
			rowInfo.setLabel(label);
			rowInfo.setKey(key);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
			// The three sub-keys are derived from the row key, so key addr stores its parts under
			// addr_city, addr_county and addr_province; a null key yields null_city and so on.
			rowInfo.setCityKey(key + "_city");
			rowInfo.setCountyKey(key + "_county");
			rowInfo.setProKey(key + "_province");
			return rowInfo;
		}
        else if (RowType.CheckboxView.equals(type)) {
            CheckBoxRowInfo checkboxRowInfo = new CheckBoxRowInfo();
            checkboxRowInfo.setKey(key);
            checkboxRowInfo.setLabel(label);
            checkboxRowInfo.setRequired(required);
            checkboxRowInfo.setEmptyMsg(emptyMsg);
			// Options are named by their value field; for SET, a non-empty dataSource is kept as
			// the raw JSONArray rather than a list of names, and other types leave the data source
			// unset.
			checkboxRowInfo.setNameKey("value");
			String selectType = item.getString("type");// TABLE，NETWORK， SET三种选项

			if ("SET".equals(selectType)) {
				String ds = item.getString("dataSource");
				if (!TextUtils.isEmpty(ds)) {
					JSONArray arr = JSON.parseArray(ds);
					checkboxRowInfo.setDataSource(arr);
				}
			}
			return checkboxRowInfo;
		}

        // Reached for a valid RowType that has no branch above.
        return null;
    }

}
