/*
 * Maps menu action keys to fully qualified handler class names and turns a key into an
 * ActivityResultHandler through the shared lookup in AbstractMenuController. That lookup receives
 * this class's two static maps. actionMap starts empty, so any caching of created handlers is done
 * by the shared lookup, not here.
 */
package com.lorsavio.lib.main.menu;

import com.lorsavio.lib.common.menu.AbstractMenuController;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;

import java.util.HashMap;

public class CoreMenuController extends AbstractMenuController {

	private static HashMap<String, ActivityResultHandler> actionMap = new HashMap<String, ActivityResultHandler>();
	private static HashMap<String, String> pathMap = new HashMap<String, String>();
	
	
	static{
		// Keys must match the action strings that menu items carry. "capacity_building" and
		// "capacity_building_3" point to two different classes.
		pathMap.put("form", "com.lorsavio.lib.core.menu.action.H5FormMenuAction");
		pathMap.put("html", "com.lorsavio.lib.core.menu.action.H5CustomMenuAction");
		pathMap.put("notice", "com.lorsavio.lib.core.menu.action.NoticesAction");
		pathMap.put("report", "com.lorsavio.lib.core.menu.action.H5ReportMenuAction");
		pathMap.put("html_web", "com.lorsavio.lib.core.menu.action.HtmlWebMenuAction");
		pathMap.put("fileshare", "com.lorsavio.lib.core.menu.action.FileShareMenuAction");
		pathMap.put("workmoments", "com.lorsavio.lib.comment.action.WorkMomentsAction");
		pathMap.put("work_approve", "com.lorsavio.workflow.action.ApproveAction");
		pathMap.put("visitplan_make","com.lorsavio.lib.core.visitplan.action.VisitPlanMakeAction");
        pathMap.put("capacity_building", "com.lorsavio.legwork.capacitybuilding.action.CapacityBuildingAction");
        pathMap.put("capacity_building_3", "com.lorsavio.legwork.capacitybuilding.action.CapacityBuildingAction2");
        pathMap.put("notice_add_list", "com.lorsavio.lib.core.menu.action.NoticeAddListAction");
    }

	@Override
	public ActivityResultHandler getImenuAction(String action){
		// Both static maps are handed over on every call, so all instances of this controller
		// share one handler cache and one path table.
		return AbstractMenuController.getImenuAction(actionMap, pathMap, action);
	}
	
}
