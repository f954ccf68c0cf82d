/*
 * Turns one form-row description in the current JSON layout into a configured row-info object.
 * parseRowInfo reads the fields all rows share and resolves viewType to a RowType. It then builds
 * the matching row-info subclass, copies the shared values plus showSegment and readOnly into it,
 * and adds the keys that type needs. SectionParser calls it for each entry of a section and drops
 * null results. Flags are read with getBooleanValue, so an absent flag is false rather than null;
 * the only shared state is the read-only inputTypes table.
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
import com.lorsavio.lib.form.rowinfo.CheckViewRowInfo;
import com.lorsavio.lib.form.rowinfo.CitySelectRowInfo;
import com.lorsavio.lib.form.rowinfo.DatePickerRowInfo;
import com.lorsavio.lib.form.rowinfo.ExpandSelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.HiddenFormRowInfo;
import com.lorsavio.lib.form.rowinfo.LocateViewRowInfo;
import com.lorsavio.lib.form.rowinfo.PhotoTakeRowInfo;
import com.lorsavio.lib.form.rowinfo.RemarkViewRowInfo;
import com.lorsavio.lib.form.rowinfo.SelectViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TableRowInfo;
import com.lorsavio.lib.form.rowinfo.TextEditRowInfo;
import com.lorsavio.lib.form.rowinfo.TextViewRowInfo;
import com.lorsavio.lib.form.rowinfo.TreeSelectViewRowInfo;
import com.lorsavio.lib.form.validator.ValidateInfo;
import com.lorsavio.lib.form.validator.ValidateType;
import com.lorsavio.utils.DateParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RowInfoParser {

    /**
     * Same mapping as in LegacyRowInfoParser: PHONE and NUMBER give TYPE_CLASS_PHONE, NORMAL gives
     * TYPE_CLASS_TEXT, and any other or missing name looks up to null.
     */
    private static HashMap<String, Integer> inputTypes = new HashMap<>();

    static {
        inputTypes.put("PHONE", InputType.TYPE_CLASS_PHONE);
        inputTypes.put("NUMBER", InputType.TYPE_CLASS_PHONE);
        inputTypes.put("NORMAL", InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Returns null for a missing or empty viewType, for a name that is not a RowType constant, or
     * for a constant that none of the fourteen branches below handles.
     */
    public static AbstractRowInfo parseRowInfo(JSONObject item) {
        String viewType = item.getString("viewType");
        String key = item.getString("key");
        String label = item.getString("label");
        String width = item.getString("width");
        String hint = item.getString("hint");
        // getBooleanValue turns an absent required into false, so every branch can pass it
        // straight to its row.
        boolean required = item.getBooleanValue("required");
        String emptyMsg = item.getString("emptyMsg");
        item.getString("validate");
        boolean showSegment = item.getBooleanValue("showSegment");
        // The JSON key unInteractionEnabled sets the read-only state, and an absent key leaves the
        // row editable as far as this flag goes.
        boolean readOnly = item.getBooleanValue("unInteractionEnabled");

        if (TextUtils.isEmpty(viewType)) {
            return null;
        }

        RowType type = null;
        try {
            // An unknown name throws inside valueOf; the exception is logged and type stays null,
            // so the method returns null.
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
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);
			return rowInfo;
		}
		else if(type.equals(RowType.TextEdit)){
            TextEditRowInfo rowInfo = new TextEditRowInfo();
            rowInfo.setKey(key);
            rowInfo.setLabel(label);
            rowInfo.setHint(hint);
            rowInfo.setRequired(required);
            rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

            // Input type is applied after the shared setters, and an unmapped name keeps the
            // editor's own default.
            String inputType = item.getString("inputType");
            Integer inputTypeValue = inputTypes.get(inputType);
            if (inputTypeValue != null) rowInfo.setInputType(inputTypeValue);

            // Each TextEdit row gets a length rule from width: width 50 gives length <= 50 with
            // the message label followed by 长度不能大于50. A missing width still adds the rule, with a
            // null value.
            ValidateInfo vi = new ValidateInfo();
            vi.setType(ValidateType.EditLength);
            vi.setMessage(label + "长度不能大于" + width);
            vi.setOperation("<=");
            vi.setValue(width);
            rowInfo.addValidateInfo(vi);

            return rowInfo;
        }
        else if (RowType.TextArea.equals(type)) {
            // describe is an extra text that only this row type receives.
            String describe = item.getString("describe");

			RemarkViewRowInfo rowInfo = new RemarkViewRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setHint(hint);
            rowInfo.setDescribe(describe);
            rowInfo.setRequired(required);
            rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

            // Same width-based length rule as the TextEdit branch.
            ValidateInfo vi = new ValidateInfo();
            vi.setType(ValidateType.EditLength);
            vi.setMessage(label + "长度不能大于" + width);
            vi.setOperation("<=");
            vi.setValue(width);
            rowInfo.addValidateInfo(vi);

			return rowInfo;
		}
		else if(RowType.DatePicker.equals(type)){

			DatePickerRowInfo rowInfo = new DatePickerRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

			String pickerType = item.getString("type");
			rowInfo.setType(pickerType);
			// The year range comes from minValue and maxValue; a parsed value of 0 counts as not
			// given and leaves the row's own default in place, so 0 can never be set.
			String startYear = item.getString("minValue");
			int start = DateParser.parseInt(startYear);
			if(start != 0)
				rowInfo.setStartYear(start);
			String endYear = item.getString("maxValue");
			int end = DateParser.parseInt(endYear);
			if(end != 0)
				rowInfo.setEndYear(end);
			return rowInfo;

        }
        else if (RowType.SelectView.equals(type)) {

            // A table-backed select: submitKey is stored as the id key and showKey as the name
            // key; condition and orderBy are stored as given, and an absent isShowFirstData reads
            // as false.
            SelectViewRowInfo selectRowInfo = new SelectViewRowInfo();
            selectRowInfo.setKey(key);
            selectRowInfo.setLabel(label);
            selectRowInfo.setRequired(required);
            selectRowInfo.setEmptyMsg(emptyMsg);
            selectRowInfo.setShowSegment(showSegment);
            selectRowInfo.setReadOnly(readOnly);

            String tableName = item.getString("tableName");
            String idKey = item.getString("submitKey");
            String nameKey = item.getString("showKey");
            String searchHint = item.getString("searchHint");
            String sqlCondition = item.getString("condition");
            boolean showFirstData = item.getBooleanValue("isShowFirstData");
            String orderBy = item.getString("orderBy");

            selectRowInfo.setTableName(tableName);
            selectRowInfo.setIdKey(idKey);
            selectRowInfo.setNameKey(nameKey);
            selectRowInfo.setSearchHint(searchHint);
            selectRowInfo.setCondition(sqlCondition);
            selectRowInfo.setShowFirstData(showFirstData);
            selectRowInfo.setOrderBy(orderBy);

            return selectRowInfo;
        }
		else if(RowType.ExpandSelectView.equals(type)){
			ExpandSelectViewRowInfo rowInfo = new ExpandSelectViewRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

			// An absent dictType reads as 0 through getIntValue.
			int dictType = item.getIntValue("dictType");
			String dictCode = item.getString("dictCode");
			rowInfo.setDictType(dictType);
			rowInfo.setDictCode(dictCode);

			// Options come from dataSource, a JSON array string whose elements' value fields are
			// taken in order, so [{"value":"Y"},{"value":"N"}] gives Y, N; when it is empty or
			// absent an empty list is still set.
			String ds = item.getString("dataSource");
			List<String> datas = new ArrayList<>();
			if (!TextUtils.isEmpty(ds)) {
				JSONArray arr = JSON.parseArray(ds);
				for (int j = 0; j < arr.size(); j++) {
					String name = arr.getJSONObject(j).getString("value");
					datas.add(name);
				}
			}
			rowInfo.setDataList(datas);
            return rowInfo;
        }
        else if (RowType.LocateView.equals(type)) {
            LocateViewRowInfo rowInfo = new LocateViewRowInfo();
            rowInfo.setKey(key);
            rowInfo.setLabel(label);
            rowInfo.setRequired(required);
            rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

            // Each location target key is stored as given and may be null, and the three is-flags
            // below default to false when absent.
            rowInfo.setLatKey(item.getString("latKey"));
            rowInfo.setLngKey(item.getString("lngKey"));
            rowInfo.setAddrKey(item.getString("addrKey"));
            rowInfo.setProvinceKey(item.getString("provinceKey"));
            rowInfo.setCountyKey(item.getString("countyKey"));
            rowInfo.setDistrictKey(item.getString("districtKey"));
            rowInfo.setCityCodeKey(item.getString("cityCodeKey"));
            rowInfo.setNeedDetailAddr(item.getBooleanValue("isNeedDetailAddr"));
            rowInfo.setAutoLocate(item.getBooleanValue("isAutoLocate"));
            rowInfo.setShowMap(item.getBooleanValue("isShowMap"));

            return rowInfo;
        }
        else if (RowType.PhotoTaker.equals(type)) {
			PhotoTakeRowInfo rowInfo = new PhotoTakeRowInfo();
			rowInfo.setKey(key);
			rowInfo.setLabel(label);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

			boolean canSelect = item.getBooleanValue("canSelect");
			// canModify is read as a nullable Boolean and only set when present, so an absent key
			// keeps the row's own default; canSelect, by contrast, becomes false when absent.
			Boolean canModify = item.getBoolean("canModify");
			if(canModify != null) rowInfo.setCanModify(canModify);

			// An absent maxPicCount is stored as 0.
			int maxCount = item.getIntValue("maxPicCount");

			String time = item.getString("waterPrint");
			rowInfo.setMaxPicCount(maxCount);
			rowInfo.setCanSelect(canSelect);
			rowInfo.setNeedTimeInfo(false);
			// Any non-empty waterPrint ends with needTimeInfo true, TYPE1 or not; only an empty or
			// missing value leaves it false.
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
            treeSelectRowInfo.setShowSegment(showSegment);
            treeSelectRowInfo.setReadOnly(readOnly);

            // Uses the same table keys as SelectView, with submitKey as the id key and showKey as
            // the name key.
            String tableName = item.getString("tableName");
			String idKey = item.getString("submitKey");
			String nameKey = item.getString("showKey");
            String searchHint = item.getString("searchHint");
            String sqlCondition = item.getString("condition");
            boolean showFirstData = item.getBooleanValue("isShowFirstData");
            String orderBy = item.getString("orderBy");

			treeSelectRowInfo.setTableName(tableName);
			treeSelectRowInfo.setIdKey(idKey);
			treeSelectRowInfo.setNameKey(nameKey);
            treeSelectRowInfo.setSearchHint(searchHint);
            treeSelectRowInfo.setCondition(sqlCondition);
            treeSelectRowInfo.setShowFirstData(showFirstData);
            treeSelectRowInfo.setOrderBy(orderBy);

			return treeSelectRowInfo;

		} else if (RowType.DistrictSelectView.equals(type)) {
			// 地区选择
			CitySelectRowInfo rowInfo = new CitySelectRowInfo();
			rowInfo.setLabel(label);
			rowInfo.setKey(key);
			rowInfo.setRequired(required);
			rowInfo.setEmptyMsg(emptyMsg);
            rowInfo.setShowSegment(showSegment);
            rowInfo.setReadOnly(readOnly);

            // The province, city and county keys are read from proKey, cityKey and countyKey
            // rather than derived from the row key, and absent ones stay null.
            rowInfo.setProKey(item.getString("proKey"));
            rowInfo.setCityKey(item.getString("cityKey"));
            rowInfo.setCountyKey(item.getString("countyKey"));
			return rowInfo;
		}
        else if (RowType.CheckboxView.equals(type)) {
            CheckBoxRowInfo checkboxRowInfo = new CheckBoxRowInfo();
            checkboxRowInfo.setKey(key);
            checkboxRowInfo.setLabel(label);
            checkboxRowInfo.setRequired(required);
            checkboxRowInfo.setEmptyMsg(emptyMsg);
            checkboxRowInfo.setShowSegment(showSegment);
            checkboxRowInfo.setReadOnly(readOnly);

			// value is the default name key and is replaced only when nameKey is present; idKey
			// and separator are stored even when null.
			checkboxRowInfo.setNameKey("value");
            String tableName = item.getString("tableName");
			String idKey = item.getString("idKey");
			String nameKey = item.getString("nameKey");
            String separator = item.getString("separator");

			checkboxRowInfo.setTableName(tableName);
			checkboxRowInfo.setIdKey(idKey);
			if (nameKey != null) checkboxRowInfo.setNameKey(nameKey);
            checkboxRowInfo.setSeparator(separator);

			return checkboxRowInfo;
		}
        else if (RowType.CheckView.equals(type)) {
            // CheckView rows carry only the shared fields, as TableView rows below do.
            CheckViewRowInfo checkViewInfo = new CheckViewRowInfo();
            checkViewInfo.setKey(key);
            checkViewInfo.setLabel(label);
            checkViewInfo.setRequired(required);
            checkViewInfo.setEmptyMsg(emptyMsg);
            checkViewInfo.setShowSegment(showSegment);
            checkViewInfo.setReadOnly(readOnly);

            return checkViewInfo;
        }
        else if (RowType.TableView.equals(type)) {
            TableRowInfo tableRowInfo = new TableRowInfo();
            tableRowInfo.setKey(key);
            tableRowInfo.setLabel(label);
            tableRowInfo.setRequired(required);
            tableRowInfo.setEmptyMsg(emptyMsg);
            tableRowInfo.setShowSegment(showSegment);
            tableRowInfo.setReadOnly(readOnly);
            return tableRowInfo;
        }
        else if (RowType.HiddenFormRow.equals(type)) {
            HiddenFormRowInfo hiddenFormRowInfo = new HiddenFormRowInfo();
            hiddenFormRowInfo.setKey(key);
            hiddenFormRowInfo.setLabel(label);
            hiddenFormRowInfo.setRequired(required);
            hiddenFormRowInfo.setEmptyMsg(emptyMsg);
            hiddenFormRowInfo.setShowSegment(showSegment);
            hiddenFormRowInfo.setReadOnly(readOnly);

            // The key HiddenType is read with a capital H, as spelled.
            hiddenFormRowInfo.setValue(item.getString("value"));
            hiddenFormRowInfo.setHiddenType(item.getString("HiddenType"));
            hiddenFormRowInfo.setSharedKey(item.getString("sharedKey"));
            return hiddenFormRowInfo;
        }

        // Reached for RowType constants with no branch here, such as GroupView and CloneView,
        // which SectionParser handles at section level.
        return null;
    }

}
