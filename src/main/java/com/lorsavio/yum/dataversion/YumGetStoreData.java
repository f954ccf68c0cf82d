/*
 * Downloads the full store list through a server query and replaces the local yum_store_info table
 * with it. getData is the DataCallback entry point: it runs the download and logs start, success
 * or failure. The query id is chosen from the saved role name.
 */
package com.lorsavio.yum.dataversion;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.net.query.NetQueryMgr;
import com.lorsavio.lib.net.querymodule.bean.QueryInfo;
import com.lorsavio.lib.net.utils.DataCallback;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.net.util.NetPostMgr;
import com.lorsavio.utils.LogUtil;
import com.lorsavio.yum.bean.YumStoreInfo;

import java.util.List;

public class YumGetStoreData implements DataCallback
{
	public static boolean getStoreData()
	{
		// The stored rolesName defaults to an empty string, so a missing role, like any role other
		// than the escaped literal, selects the second query id.
		String queryid = "\u5bfc\u8d2d".equals(DbEditor.INSTANCE.getString("rolesName",""))? "7555E55D1B50BEDBE050840A06390347" : "7555E64689D83135E050840A06390349";
		QueryInfo queryinfo = new QueryInfo.Builder(queryid)
		.build();
		NetPostMgr.ResponseInfo responseinfo = NetQueryMgr.queryListSync(queryinfo);
		if(responseinfo !=null && responseinfo.getState() == NetPostMgr.ResponseInfo.STATE_SUCC)
		{
			List list = NetQueryMgr.parseList(responseinfo.getMsg(), queryid, YumStoreInfo.class);
            // The table is cleared only after a successful response, so a failed request keeps the
            // old rows. Clearing before saving means rows are replaced, not merged.
            DatabaseUtil.clearTable("yum_store_info");
            DatabaseUtil.saveList(list, 1);
            return true;
		} else
		{
			return false;
		}
	}

	@Override
	public boolean getData(String dataType,boolean isDelete)
	{
		LogUtil.log("DataVersionMgr", "YumGetStoreData start:" + dataType);
		boolean result = getStoreData();
		if (result) {
			LogUtil.log("DataVersionMgr", "YumGetStoreData succ:" + dataType);
		} else {
			LogUtil.log("DataVersionMgr", "YumGetStoreData error:" + dataType);
		}
		return result;
	}

}
