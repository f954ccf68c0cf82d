/*
 * Writes form values into a shared map that holds a fastjson JSONObject under "json" and a list of
 * file paths under "flies"; both entries must already be present.
 */
package com.lorsavio.lib.net.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TransMap {
	public static class MapTrans {
		/**
		 * value must be a map with a "type" entry. "img" puts the "imgStringNmae" entry into json
		 * as "img" and appends the "imgs" paths to the "flies" list. "location" copies latitude,
		 * longitude and address into json as lat, lon and address. Any other type writes nothing.
		 */
		@SuppressWarnings("unchecked")
		public void writeTo(Map<String, Object> map, String key, Object value) {
			Map<String, Object> valueMap = (Map<String, Object>) value;
			String type = (String) valueMap.get("type");
			// 图片类型
			if (type.equals("img")) {
				String imgname = (String) valueMap.get("imgStringNmae");
				JSONObject json = (JSONObject) map.get("json");
				json.put("img", imgname);
				List<String> filelist = (List<String>) valueMap.get("imgs");
				List<String> tempfilelist = (ArrayList<String>) map
						.get("flies");
				tempfilelist.addAll(filelist);
				map.put("flies", tempfilelist);
			}
			// 定位类型
			else if (type.equals("location")) {
				JSONObject json = (JSONObject) map.get("json");
				String lat = (String) valueMap.get("latitude");
				String lon = (String) valueMap.get("longitude");
				String address = (String) valueMap.get("address");
				json.put("address", address);
				json.put("lon", lon);
				json.put("lat", lat);
			}
		}
	}

	public static class StringTrans {
		public void writeTo(Map<String, Object> map, String key, Object value) {
			// 写入json对象
			JSONObject json = (JSONObject) map.get("json");
			// The value is cast to String and stored in json under the given key.
			json.put(key, (String) value);
		}
	}
}
