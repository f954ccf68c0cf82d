/*
 * Refreshes the local data that menu entries depend on. refreshMenuData reads the menu rows that
 * list data version codes or incremental data codes and marks each row unfinished, all on a
 * background thread. It then syncs every code of each row in turn through DataVersionMgr and marks
 * the row finished. Progress is posted on EventBus at two levels: per menu and overall.
 * checkMenuUpdateFinished reads the unfinished flag to hold off opening a menu during the update,
 * and needsUpdate asks whether any listed code has a newer version.
 */
package com.lorsavio.lib.main.menu;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lorsavio.base.AbstractBasicActivity;
import com.lorsavio.lib.main.event.MenuUpdataProgressChangeEvent;
import com.lorsavio.lib.main.event.MenuUpdataStatusMgr;
import com.lorsavio.lib.main.event.UpdataProgressChangeEvent;
import com.lorsavio.lib.net.utils.DataVersionMgr;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.util.EventBusUtil;
import com.lorsavio.utils.LogUtil;

import java.util.List;

public class MenuDataCodeMgr {

	/**
	 * True from just before the first menu is synced until the last one is done.
	 */
	public static boolean isMenuUpdating = false;

	public static void refreshMenuData(boolean isShowProgress,Runnable successRunnable){
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				List<MenuItem> menuItems = queryMenuItems();
				updateMenuItems(menuItems, isShowProgress);
				// successRunnable runs on the same background thread after all menus, whether or
				// not each sync succeeded, so callers that touch views must switch to the UI
				// thread.
				if (successRunnable != null) {
					successRunnable.run();
				}
			}
		});
	}
	
	public static List<MenuItem> queryMenuItems(){
		// Only rows with at least one non-empty code list are selected, ordered by position, so
		// menus update in display order.
		return DatabaseUtil.queryForList(MenuItem.class, "select * from t_meun_config where (dataversioncodes is not null and dataversioncodes != '') or (datainccodes is not null and datainccodes != '') order by position", null);
	}
	
	public static void updateMenuItems(List<MenuItem> menus,boolean isShowProgress){
		// With nothing to update, an overall event with sum 0 and progress 0 still goes out, so a
		// shown progress view can close.
		if (menus == null || menus.isEmpty()) {
			if (isShowProgress) {
				postMenuProgressEvent(0, 0, true);
			}
			return;
		}
		// Every row is flagged unfinished before any sync starts, so checkMenuUpdateFinished
		// blocks every pending menu, not only the one being synced.
		for (MenuItem menuItem:menus) {
			DatabaseUtil.execSql("UPDATE t_meun_config SET isUpdatafinish = 0 where guid=?", new Object[]{menuItem.getGuid()});
		}
		isMenuUpdating = true;
		int size = menus.size();
		if (isShowProgress) {
			postMenuProgressEvent(size, 0, true);
		}
		int i = 1;
		boolean allSucc = true;
		for (MenuItem menuItem : menus) {
			// Only the final menu's events carry end=true. With 3 menus, the first two pass false
			// and the third passes true.
			boolean isLast = i == size;
			if (!updateSingleMenuData(menuItem,isLast)) {
				allSucc = false;
			}
			if (isLast) {
				isMenuUpdating = false;
			}
			if (isShowProgress) {
				// allSucc is cumulative: once any menu fails, every later overall event reports
				// false.
				postMenuProgressEvent(size, i, allSucc);
			}
			i++;
		}
		isMenuUpdating = false;
	}

	private static boolean updateSingleMenuData(MenuItem menuItem,boolean isLast) {
		if(menuItem == null){
			return true;
		}
		LogUtil.info("MenuDataCodeMgr", "getSingleMenuData start:"+menuItem.getAction());
		String guid = String.valueOf(menuItem.getGuid());
		String dataversioncodes = menuItem.getDataversioncodes();
		String datainccodes = menuItem.getDatainccodes();
		// sum counts codes across both lists. "a,b" plus "c" gives 3, and progress runs 1, 2 for
		// the version codes, then 3 for the incremental code.
		int sum = 0;
		if(!TextUtils.isEmpty(dataversioncodes)){
			String[] dvcArr = dataversioncodes.split(",");
			sum += dvcArr.length;
		}
		if(!TextUtils.isEmpty(datainccodes)){
			String[] dataArr = datainccodes.split(",");
			sum += dataArr.length;
		}
		// A list made only of commas splits into no codes, so sum stays 0 and the method returns
		// success without posting events.
		if(sum == 0){
			return true;
		}

		postProgressEvent(guid, 0, sum, true, false);

		int i = 1;
		boolean succ_all = true;

		if(!TextUtils.isEmpty(dataversioncodes)){
			String[] dvcArr = dataversioncodes.split(",");
			for(String code:dvcArr){
				boolean succ = DataVersionMgr.syncDataVersion(code,true);
				if(!succ){
					succ_all = false;
				}
				postProgressEvent(guid, i++, sum, succ_all, isLast);
			}
		}

		if(!TextUtils.isEmpty(datainccodes)){
			String[] dataArr = datainccodes.split(",");
			for(String code:dataArr){
				boolean succ = DataVersionMgr.syncIncData(code,true);
				if(!succ){
					succ_all = false;
				}
				postProgressEvent(guid, i++, sum, succ_all, isLast);
			}
		}
		// The row is marked finished even if some codes failed; failure is reported only through
		// the return value and the events.
		DatabaseUtil.execSql("UPDATE t_meun_config SET isUpdatafinish = 1 where guid=?", new Object[]{guid});
		LogUtil.info("MenuDataCodeMgr", "getSingleMenuData end:"+menuItem.getAction());
		return succ_all;
	}
	
	public static boolean checkMenuUpdateFinished(Context ctx,String guid){
		MenuItem menuItem = DatabaseUtil.queryForObject(MenuItem.class, "select * from t_meun_config where guid=?", new String[] {guid});
		// A missing row counts as finished; only an explicit 0 shows the waiting alert.
		if (menuItem != null && menuItem.getIsUpdatafinish() == 0) {
			AbstractBasicActivity.showAlert(ctx, null, "模块数据更新中，请稍候...", false,null);
			return false;
		}
		return true;
	}
	
	public static boolean needsUpdate(MenuItem menuItem){
		boolean hasUp = false;
		if(menuItem != null){
			String dataversioncodes = menuItem.getDataversioncodes();
			String datainccodes = menuItem.getDatainccodes();
			if(!TextUtils.isEmpty(dataversioncodes)){
				String[] dvcArr = dataversioncodes.split(",");
				for(String code:dvcArr){
					// Version codes and incremental codes are both checked through
					// getDataVersionInfo, and the first code that needs an update returns true at
					// once.
					hasUp = DataVersionMgr.getDataVersionInfo(code).needUpdate;
					if(hasUp){
						return true;
					}
				}
			}
			if(!TextUtils.isEmpty(datainccodes)){
				String[] dataArr = datainccodes.split(",");
				for(String code:dataArr){
					hasUp = DataVersionMgr.getDataVersionInfo(code).needUpdate;
					if(hasUp){
						return true;
					}
				}
			}
		}
		return hasUp;
	}

	private static void postProgressEvent(String guid,int progress,int sum,boolean isAllDownloadSucc,boolean isEnd){
		UpdataProgressChangeEvent event = new UpdataProgressChangeEvent();
		event.setGuid(guid);
		event.setProgress(progress);
		event.setSum(sum);
		event.setAllSucc(isAllDownloadSucc);
		event.setEnd(isEnd);
		// Each event is handed to MenuUpdataStatusMgr under its guid as well as being posted on
		// the event bus.
		MenuUpdataStatusMgr.INSTANCE.addProgressEvent(guid,event);
		EventBusUtil.post(event);
	}

	private static void postMenuProgressEvent(int sum,int progress, boolean isAllDownloadSucc){
		MenuUpdataProgressChangeEvent event = new MenuUpdataProgressChangeEvent();
		event.setSum(sum);
		event.setProgress(progress);
		event.setAllSucc(isAllDownloadSucc);
		EventBusUtil.post(event);
	}
}
