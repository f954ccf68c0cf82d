/*
 * Maps menu icon keys to the handlers that open each feature, and leaves the lookup itself to a
 * static helper in AbstractMenuController. A static initializer fills two class-wide tables once.
 * One table maps keys to ready-made ActivityResultHandler instances. The other maps keys to
 * handler class names held as strings. getImenuAction passes both tables and the requested key to
 * the base class, and initMenu returns the inherited menu list unchanged.
 */
package com.lorsavio.yum.menu;

import com.lorsavio.lib.common.menu.AbstractMenuController;
import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;
import com.lorsavio.yum.action.FeedBackSubMenuAction;
import com.lorsavio.yum.action.PassingAttendanceClockinAction;
import com.lorsavio.yum.action.PassingCompetingSaleReportAction;
import com.lorsavio.yum.action.PassingCompetingSaleSubmitAction;
import com.lorsavio.yum.action.PassingFeedbackAction;
import com.lorsavio.yum.action.PassingOpinionCollectAction;
import com.lorsavio.yum.action.PassingSalaryDetailAction;
import com.lorsavio.yum.action.PassingWorkApproveH5Action;
import com.lorsavio.yum.action.VivoTrainAction;
import com.lorsavio.yum.action.YumAchievementAction;
import com.lorsavio.yum.action.YumAchievementSubMenuAction;
import com.lorsavio.yum.action.YumApplySubMenuAction;
import com.lorsavio.yum.action.YumApproveAction;
import com.lorsavio.yum.action.YumBaiLingSubMenuAction;
import com.lorsavio.yum.action.YumBailingModuleAction;
import com.lorsavio.yum.action.YumBusinessAction;
import com.lorsavio.yum.action.YumChancePointSubmitAction;
import com.lorsavio.yum.action.YumCustomerModuleAction;
import com.lorsavio.yum.action.YumCustomerStockAction;
import com.lorsavio.yum.action.YumCustomerSubMenuAction;
import com.lorsavio.yum.action.YumDWQJAction;
import com.lorsavio.yum.action.YumEventRemaindAction;
import com.lorsavio.yum.action.YumFeedbackAction;
import com.lorsavio.yum.action.YumFinanceAction;
import com.lorsavio.yum.action.YumHunterPlanAction;
import com.lorsavio.yum.action.YumMaterialModuleAction;
import com.lorsavio.yum.action.YumNoticeAction;
import com.lorsavio.yum.action.YumNoticeSubMenuAction;
import com.lorsavio.yum.action.YumPersonNoticeAction;
import com.lorsavio.yum.action.YumPersonalProcessAction;
import com.lorsavio.yum.action.YumProcessApprovalAction;
import com.lorsavio.yum.action.YumReportManageAction;
import com.lorsavio.yum.action.YumSaleReportAction;
import com.lorsavio.yum.action.YumSaleTimeAction;
import com.lorsavio.yum.action.YumSalesDataAction;
import com.lorsavio.yum.action.YumSalesDataSubMenuAction;
import com.lorsavio.yum.action.YumStoreAddAction;
import com.lorsavio.yum.action.YumStoreDataQueryAction;
import com.lorsavio.yum.action.YumStoreList2Action;
import com.lorsavio.yum.action.YumStoreListAction;
import com.lorsavio.yum.action.YumStoreTargetListAction;
import com.lorsavio.yum.action.YumStoreVisitListAction;
import com.lorsavio.yum.action.YumTeamManagerAction;
import com.lorsavio.yum.action.YumTeamManagerSubMenuAction;
import com.lorsavio.yum.action.YumTrackPlayAction;
import com.lorsavio.yum.action.YumUserListAction;
import com.lorsavio.yum.action.YumVisitPlanAction;
import com.lorsavio.yum.action.YumVisitSummaryListAction;
import com.lorsavio.yum.action.YumWuliaoAction;
import com.lorsavio.yum.action.YumYiKuaiBaoModuleAction;

import java.util.HashMap;
import java.util.List;

/**
 * Instances keep no state of their own, so every controller reads the same two static tables and
 * resolves a given key to the same entry.
 */
public class YumMenuController extends AbstractMenuController
{
	/**
	 * Table from key to handler. Each value is built once when the class initializes and stays for
	 * the life of the class. Because this is a HashMap, a key is found only by an equal string, so
	 * a key that differs in case or spacing matches nothing.
	 */
	private static HashMap<String, ActivityResultHandler> actionMap=new HashMap<String, ActivityResultHandler>();
	/**
	 * Table for keys whose handler is named by its fully qualified class name rather than given as
	 * an object, so those classes are neither imported nor constructed here. The base-class helper
	 * that receives this map decides how a name becomes a handler.
	 */
	private static HashMap<String, String> pathMap = new HashMap<String, String>();
	/**
	 * The JVM runs this block once during class initialization, before any member is used, so both
	 * tables are full by the first getImenuAction call. If any constructor below throws, class
	 * initialization fails and the controller cannot be used.
	 */
	static
	{
		// These four entries share the sale/ prefix and name classes in the
		// com.lorsavio.lib.core.action package, unlike the actionMap values, which come from this
		// module's action package.
		pathMap.put("sale/kqsb", "com.lorsavio.lib.core.action.KqsbAction");
		pathMap.put("sale/gzsb", "com.lorsavio.lib.core.action.WorkSubmitAction");
		pathMap.put("sale/pxzl", "com.lorsavio.lib.core.action.TrainDataAction");
		pathMap.put("sale/exam", "com.lorsavio.lib.core.action.ExamAction");

		// HashMap.put replaces any earlier value stored under the same key, so a duplicate key
		// anywhere in this block silently keeps only the entry inserted last. Search for a key
		// before adding it.
		actionMap.put("core/notice", new YumNoticeAction());
		actionMap.put("train", new VivoTrainAction());
		actionMap.put("main_menu_bailing", new YumBailingModuleAction());
		actionMap.put("material", new YumMaterialModuleAction());
		actionMap.put("yikuaibao", new YumYiKuaiBaoModuleAction());
		actionMap.put("storedata_query", new YumStoreDataQueryAction());
		actionMap.put("bfjh", new YumStoreVisitListAction());
		actionMap.put("mdcj", new YumStoreAddAction());
		actionMap.put("yum_visit_plan", new YumVisitPlanAction());
		actionMap.put("leave_out", new YumDWQJAction());
		actionMap.put("leave_sp", new YumApproveAction());
		actionMap.put("sale_time", new YumSaleTimeAction());
		actionMap.put("yum_track_play", new YumTrackPlayAction());
		actionMap.put("event_remainding", new YumEventRemaindAction());
		actionMap.put("feedback", new YumFeedbackAction());
		
		actionMap.put("report", new YumReportManageAction());
		
		actionMap.put("yum_store_list", new YumStoreListAction());
		actionMap.put("yum_user_list", new YumUserListAction());
		actionMap.put("yum_storetarget_list", new YumStoreTargetListAction());
		actionMap.put("yum_chancepoint_submit", new YumChancePointSubmitAction());
		actionMap.put("yum_store_list2", new YumStoreList2Action());
		actionMap.put("yum_finance", new YumFinanceAction());
		actionMap.put("yum_business", new YumBusinessAction());
		actionMap.put("yum_person_notice", new YumPersonNoticeAction());

		actionMap.put("yum_customer_stock", new YumCustomerStockAction());
		actionMap.put("yum_sale_report", new YumSaleReportAction());
		actionMap.put("yum_process_approval", new YumProcessApprovalAction());
		actionMap.put("yum_visitsummary_list", new YumVisitSummaryListAction());

		actionMap.put("personal_process", new YumPersonalProcessAction());

		// The passing_ prefix does not decide the handler family. passing_hunter_plan,
		// passing_team_manager, passing_customer_module, passing_sales_data and
		// passing_achievement all map to Yum-named classes, so read the value to see which code
		// runs.
		actionMap.put("passing_feedback", new PassingFeedbackAction());
		actionMap.put("passing_competingsale_submit", new PassingCompetingSaleSubmitAction());
		actionMap.put("passing_competingsale_report", new PassingCompetingSaleReportAction());
		actionMap.put("passing_opinion_collect", new PassingOpinionCollectAction());
		actionMap.put("passing_attendance_clockin",new PassingAttendanceClockinAction());
		actionMap.put("passing_hunter_plan",new YumHunterPlanAction());
		actionMap.put("passing_salary_detail",new PassingSalaryDetailAction());
		actionMap.put("passing_team_manager",new YumTeamManagerAction());
		actionMap.put("passing_customer_module",new YumCustomerModuleAction());
		actionMap.put("passing_sales_data",new YumSalesDataAction());
		actionMap.put("passing_achievement",new YumAchievementAction());
		actionMap.put("passing_work_approve_html",new PassingWorkApproveH5Action());


		// Thirteen keys each get their own new YumApplySubMenuAction. The constructors take no
		// arguments, so nothing here tells these instances apart except the key they are stored
		// under. A new apply submenu needs only one more line in this group.
		actionMap.put("yum_submenu_common_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_kfx_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_bfx_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_hzysj_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_mdysj_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_zc_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_customer_jjpdb", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_ad_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_promo_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_gift_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_loan_apply", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_ttj_commission", new YumApplySubMenuAction());
		actionMap.put("yum_submenu_special_commission", new YumApplySubMenuAction());

		// Thirteen keys route to YumTeamManagerSubMenuAction. The group mixes yum_submenu_ keys
		// with user_usage_overview and test_son_type1, so membership comes from the value, not
		// from a naming pattern.
		actionMap.put("yum_submenu_hunter_plan", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_gzt", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_kqdk", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_kqdk_new", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_kqdk_report", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_bftj", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_jcbfqk", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_ddbfqk", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_jhsp", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_meeting_apply", new YumTeamManagerSubMenuAction());
		actionMap.put("user_usage_overview", new YumTeamManagerSubMenuAction());
		actionMap.put("yum_submenu_new_attendance", new YumTeamManagerSubMenuAction());
		actionMap.put("test_son_type1", new YumTeamManagerSubMenuAction());

		// This is the largest group, with eighteen keys, some with the yum_submenu_ prefix and
		// some without, each mapped to a separate YumCustomerSubMenuAction.
		actionMap.put("yum_submenu_visit_plan", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_visit_summary", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_customer_visit", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_order_query", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_pip_stock", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_customer_stock", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_battlefield_image", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_stock_status", new YumCustomerSubMenuAction());
		actionMap.put("yum_submenu_dataquery", new YumCustomerSubMenuAction());
		actionMap.put("store_visit_sum", new YumCustomerSubMenuAction());
		actionMap.put("shop_sales_report", new YumCustomerSubMenuAction());
		actionMap.put("exclusive_shop_sales_report", new YumCustomerSubMenuAction());
		actionMap.put("shop_sales_statistics", new YumCustomerSubMenuAction());
		actionMap.put("exclusive_shop_sales_statistics", new YumCustomerSubMenuAction());
		actionMap.put("price_adjustment", new YumCustomerSubMenuAction());
		actionMap.put("visit_check", new YumCustomerSubMenuAction());
		actionMap.put("test_son_type2", new YumCustomerSubMenuAction());
		actionMap.put("temp_credit_apply", new YumCustomerSubMenuAction());

		// Fifteen keys go to YumSalesDataSubMenuAction. yum_stock_updownlevel lacks the submenu
		// segment but still routes to the same class.
		actionMap.put("yum_submenu_hszxtb", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_yjzxtb", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_ddxltb", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_jczxl", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_xjxlcx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_jxxsmx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_gdxsmx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_xlsb", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_cmcx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_jpxlsb", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_jpxlcx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_xsfe", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_kcxx", new YumSalesDataSubMenuAction());
		actionMap.put("yum_stock_updownlevel", new YumSalesDataSubMenuAction());
		actionMap.put("yum_submenu_ysbcx", new YumSalesDataSubMenuAction());

		// Seven keys, each ending in _achievement, each get their own YumAchievementSubMenuAction.
		actionMap.put("yum_submenu_base_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_supervision_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_manager_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_pydtbb_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_zjl_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_ywbm_achievement", new YumAchievementSubMenuAction());
		actionMap.put("yum_submenu_zxjl_achievement", new YumAchievementSubMenuAction());

		// Six keys go to YumBaiLingSubMenuAction. The main_menu_bailing entry above uses
		// YumBailingModuleAction, a different class despite the similar name.
		actionMap.put("store_procuring", new YumBaiLingSubMenuAction());
		actionMap.put("store_transfering", new YumBaiLingSubMenuAction());
		actionMap.put("bl_gift_ckuse", new YumBaiLingSubMenuAction());
		actionMap.put("bl_privilege_use", new YumBaiLingSubMenuAction());
		actionMap.put("bl_gift_exchange", new YumBaiLingSubMenuAction());
		actionMap.put("bl_count_sheet", new YumBaiLingSubMenuAction());

		// Slash-separated keys like these, and core/notice above, are stored as whole strings. The
		// HashMap neither splits nor matches on their segments, so a lookup must supply the full
		// path.
		actionMap.put("material/signFor", new YumWuliaoAction());
		actionMap.put("material/materialRelated", new YumWuliaoAction());

		// These four keys share FeedBackSubMenuAction, while the plain feedback and
		// passing_feedback keys above map to YumFeedbackAction and PassingFeedbackAction.
		actionMap.put("emp/feedback", new FeedBackSubMenuAction());
		actionMap.put("customer/feedback/all", new FeedBackSubMenuAction());
		actionMap.put("customer/feedback/tracing", new FeedBackSubMenuAction());
		actionMap.put("customer/feedback/msg", new FeedBackSubMenuAction());

		actionMap.put("notice/managment", new YumNoticeSubMenuAction());
		actionMap.put("notice/announce", new YumNoticeSubMenuAction());
		actionMap.put("message/center", new YumNoticeSubMenuAction());
		actionMap.put("smart/platform", new YumNoticeSubMenuAction());
		// This key is non-ASCII and matches only an identical Unicode string, so the file must
		// keep being compiled with its own source encoding or the literal will no longer equal the
		// incoming key.
		actionMap.put("制度流程", new YumNoticeSubMenuAction());
	}
	/**
	 * 获取功能的Action
	 * @param icon 菜单的图标
	 * @return Action
	 */
	@Override
	public ActivityResultHandler getImenuAction(String icon)
	{
		// Both static tables and the requested key go to the base class's static helper, which
		// does the actual lookup. The result, including whatever comes back for an unknown or null
		// key, is returned as is, since this method checks nothing.
		return AbstractMenuController.getImenuAction(actionMap, pathMap, icon);
	}
	
	/**
	 * 初始化菜单项列表
	 * @return 菜单项列表
	 */
	@Override
	public List<MenuItem> initMenu()
	{
		// Adds nothing to the inherited menu construction, so the items come entirely from the
		// base implementation. To filter or append items for this module, change the returned list
		// here.
		return super.initMenu(); 
	}
}
