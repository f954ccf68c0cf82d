/*
 * Helpers for the store-visit flow. Per-day visit values are kept in DbEditor under a
 * brace-wrapped tag followed by today's date, so a value set on one day is not found on the next.
 * Local visit tables are changed through SQL. Role checks compare the stored rolesName with fixed
 * role names, and getRoleLevel combines them with the is_province_company flag. Visit item type
 * numbers 0 to 11 map to a form creator in createAddForm and to a title in getVisitItemTitle, and
 * every other value falls to one shared default.
 */
package com.lorsavio.yum.utils;

import android.content.Context;
import android.content.Intent;

import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.common.bean.VisiSteps;
import com.lorsavio.lib.form.ICreateForm;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.DateUtil;
import com.lorsavio.yum.activity.YumVisitItemsSubmitActivity;
import com.lorsavio.yum.formcreator.YumVisitItemCMSBAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemCNSYAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemGGCLAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemGTJCAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemHBWHAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemHDZKAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemKCPDAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemMDJXAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemSHWTCLAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemSJWTAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemXCBFAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemXXCJAddFormCreator;
import com.lorsavio.yum.formcreator.YumVisitItemZLCLAddFormCreator;

import java.util.Map;

public class YumVisitUtils {
    public static void setVisitStartLeaveTime(long startLeaveTime){
        String today=DateUtil.getCurrentDate();
        // The key ends with today's date, so getVisitStartLeaveTime called on a later day will not
        // find this value.
        DbEditor.INSTANCE.putPromptly("{currvisit_startleave_time}"+today,startLeaveTime);
    }

    public static void setVisitStoreId(String storeId){
        String today=DateUtil.getCurrentDate();
        DbEditor.INSTANCE.putPromptly("{currvisit_storeid}"+today,storeId);
    }

    public static void clearVisitData(String storeId){

        VisiSteps.clearVisitStepExecInfo(storeId);

        String deleteSql="delete from yum_visit_errorlocate_info where storeid = ?";
        DatabaseUtil.execSql(deleteSql,new Object[]{storeId});


        // A LIKE pattern with a trailing % matches the prefix with any suffix. This removes
        // date-suffixed entries from every day, as well as the unsuffixed deviation total key.
        deleteSql="delete from dbeditor_datainfo where id like ? or id like ? or id like ? or id like ? or id like ? or id like ?";
        DatabaseUtil.execSql(deleteSql,new Object[]{"{currvisit_storeid}%","{currvisit_startleave_time}%",
                "{currvisit_errorlocate_num}%",
                "{currvisit_deviationtime_total}%","{currvisit_deviationtime_start}%","{currvisit_leave_time}%"});
    }


    //删除之前签到的该门店的本地拜访数据
    public static void deleteOtherVisitItems(String storeId,String visitId){
        // Keeps only the rows for the given visit; rows for the same store under any other visit
        // id are removed.
        String sql="delete from yum_visititem_info where storeId = ? and visitid <> ?";
        DatabaseUtil.execSql(sql,new String[]{storeId,visitId});
    }

    public static void saveVisitItemEndTime(String storeId,String code,String visitId){
        String sql="insert into yum_visititem_info (storeid,code,visitid,endtime) values(?,?,?,?)";
        // Stores only the time of day as HH:mm:ss, without a date.
        DatabaseUtil.execSql(sql,new String[]{storeId,code,visitId, DateUtil.formatDate(System.currentTimeMillis(),"HH:mm:ss")});
    }

    public static long getVisitStartLeaveTime(){
        String today=DateUtil.getCurrentDate();
        // Returns 0 when nothing was stored under today's key, including when the value was set on
        // an earlier day.
        return DbEditor.INSTANCE.getLong("{currvisit_startleave_time}"+today,0);
    }

    public static String getVisitStoreId(){
        String today=DateUtil.getCurrentDate();
        // Returns null when no store id was saved under today's key.
        return DbEditor.INSTANCE.getString("{currvisit_storeid}"+today,null);
    }

    public static long getDeviationTimeTotal(){
        // Unlike the other visit keys, this one has no date suffix, so it is not tied to a day; it
        // returns 0 when absent.
        return DbEditor.INSTANCE.getLong("{currvisit_deviationtime_total}",0);
    }

    /**
     * Any role outside the field set (业务代表, 业务, 导购, 督导) gives 1 when is_province_company is true
     * and 2 otherwise. 督导 gives 3, and 业务代表, 业务 and 导购 give 4. An empty or unset rolesName is not
     * a field role, so it gives 1 or 2.
     */
    public static int getRoleLevel(){
        String roleName=DbEditor.INSTANCE.getString("rolesName","");
        if(isNotFieldRole(roleName)){
            if(DbEditor.INSTANCE.getBoolean("is_province_company",false)){
                return 1;
            }else{
                return 2;
            }
        }else if(isSupervisor(roleName)){
            return 3;
        }else{
            return 4;
        }
    }

    //角色名称转换成角色等级
    public static int toRoleLevel(String roleName){
        // A null roleName throws NullPointerException in a string switch, and any unlisted name
        // gives 5, including 业务. This scale differs from getRoleLevel: here 导购 is 1, while
        // getRoleLevel gives it 4.
        switch (roleName){
            case "导购":
                return 1;
            case "业务代表":
                return 2;
            case "督导":
                return 3;
            case "业务经理":
                return 4;
        }
        return 5;
    }

    //商户拜访获取事项结束时间
    public static String getVisitItemEndTime(String code,String visitId){
        String sql="select * from yum_visititem_info where code = ? and visitid = ?";
        // Returns null when the query gives no map; otherwise it returns the endtime column, which
        // saveVisitItemEndTime writes as HH:mm:ss.
        Map<String,String> data=DatabaseUtil.queryMap(sql,new String[]{code,visitId});
        if(data==null){
            return null;
        }else{
            return data.get("endtime");
        }
    }

    //开启提交页面
    public static void startSubmitActivity(Context context, int param, String info, String data, String infoExt){
        Intent intent=new Intent(context, YumVisitItemsSubmitActivity.class);
        // The param and EXTRA_DATA keys are literal strings, while info and infoExt use the
        // activity's constants; the receiving activity must read these same keys.
        intent.putExtra("param",param);
        intent.putExtra("EXTRA_DATA",data);
        intent.putExtra(YumVisitItemsSubmitActivity.EXTRA_INFO,info);
        intent.putExtra(YumVisitItemsSubmitActivity.EXTRA_INFO_EXT,infoExt);
        context.startActivity(intent);
    }

    //根据拜访项类型创建对应的表单
    public static ICreateForm createAddForm(Context context, int itemType,boolean showHelpMsg){
        ICreateForm form;
        // itemType uses the same 0–11 numbering as getVisitItemTitle; any other value, negative included,
        // gives the CNSY form. Case 6 takes no showHelpMsg.
        switch (itemType){
            case 0:
                form=new YumVisitItemXXCJAddFormCreator(showHelpMsg);
                break;
            case 1:
                form=new YumVisitItemGTJCAddFormCreator(showHelpMsg);
                break;
            case 2:
                form=new YumVisitItemZLCLAddFormCreator(showHelpMsg);
                break;
            case 3:
                form=new YumVisitItemHDZKAddFormCreator(showHelpMsg);
                break;
            case 4:
                form=new YumVisitItemHBWHAddFormCreator(showHelpMsg);
                break;
            case 5:
                form=new YumVisitItemMDJXAddFormCreator(showHelpMsg);
                break;
            case 6:
                form=new YumVisitItemKCPDAddFormCreator();
                break;
            case 7:
                form=new YumVisitItemCMSBAddFormCreator(showHelpMsg);
                break;
            case 8:
                form=new YumVisitItemGGCLAddFormCreator(showHelpMsg);
                break;
            case 9:
                form=new YumVisitItemSJWTAddFormCreator(showHelpMsg);
                break;
            case 10:
                form=new YumVisitItemSHWTCLAddFormCreator(showHelpMsg);
                break;
            case 11:
                form=new YumVisitItemXCBFAddFormCreator(showHelpMsg);
                break;
            default:
                form=new YumVisitItemCNSYAddFormCreator(showHelpMsg);
                break;
        }
        return form;
    }

    //判断当前角色是否是普遍业务代表权限（普通角色）
    public static boolean isFieldRole(){
        String roleName=DbEditor.INSTANCE.getString("rolesName","");

        // The field roles are 业务代表, 业务, 导购 and 督导, and an unset rolesName reads as empty, which is
        // not a field role.
        return "业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName)||"督导".equals(roleName);
    }

    //是否是业务经理
    public static boolean isBusinessManager(){
        // Reads the stored rolesName, while the String overload below checks a name passed in by
        // the caller.
        return "业务经理".equals(DbEditor.INSTANCE.getString("rolesName",""));
    }

    //是否是业务经理
    public static boolean isBusinessManager(String roleName){
        return "业务经理".equals(roleName);
    }

    //不是督导
    public static boolean isNotSupervisor(){
        return !"督导".equals(DbEditor.INSTANCE.getString("rolesName",""));
    }

    //判断当前角色不是普遍业务代表权限（普通角色）
    public static boolean isNotFieldRole(){
        String roleName=DbEditor.INSTANCE.getString("rolesName","");

        // Exact negation of isFieldRole, so the two role lists must be kept in step.
        return !("业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName)||"督导".equals(roleName));
    }

    //判断当前角色不是普遍业务代表权限（普通角色）
    public static boolean isNotFieldRole(String roleName){
        // Same list as the no-argument form, and a null name counts as not a field role because
        // equals on a literal returns false for null.
        return !("业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName)||"督导".equals(roleName));
    }

    //判断当前角色不是普遍业务代表权限（普通角色）或共建导购
    public static boolean isNotFieldRoleOrCoBuyer(String roleName){
        // Adds 共建导购 to the field set, so that role also returns false.
        return !("业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName)||"督导".equals(roleName)
                ||"共建导购".equals(roleName));
    }

    //判断当前角色是不是业务角色
    public static boolean isSalesStaffRole(String roleName){
        // The field set without 督导.
        return "业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName);
    }

    //判断当前角色不是业务角色
    public static boolean isNotSalesStaff(){
        String roleName=DbEditor.INSTANCE.getString("rolesName","");
        // Negation of isSalesStaffRole applied to the stored rolesName, so 督导 returns true.
        return !("业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName));
    }

    //判断当前角色不是业务角色
    public static boolean isNotSalesStaff(String roleName){
        return !("业务代表".equals(roleName)||"业务".equals(roleName)
                ||"导购".equals(roleName));
    }

    //是否是督导
    public static boolean isSupervisor(){
        return "督导".equals(DbEditor.INSTANCE.getString("rolesName",""));
    }

    public static boolean isSupervisor(String roleName){
        return "督导".equals(roleName);
    }

    //当前角色是否属于共建导购、V顾问、V店长、维修工程师、客服顾问、网点主管或V督导
    public static boolean isVendorRole(){
        String roleName=DbEditor.INSTANCE.getString("rolesName","");

        // Exact, case-sensitive match against seven names; an empty or unset rolesName gives
        // false.
        return "共建导购".equals(roleName)||"V顾问".equals(roleName)||"V店长".equals(roleName)
                ||"维修工程师".equals(roleName)||"客服顾问".equals(roleName)||"网点主管".equals(roleName)||"V督导".equals(roleName);
    }

    /**
     * 获取拜访项Title
     */
    public static String getVisitItemTitle(int itemType){
        // Uses the same numbering as createAddForm, and any value outside 0 to 11 gives 承诺事宜, the
        // title paired with createAddForm's default branch.
        switch (itemType){
            case 0:
                return "信息采集";
            case 1:
                return "柜台卫生";
            case 2:
                return "整理陈列";
            case 3:
                return "核对账款";
            case 4:
                return "海报维护";
            case 5:
                return "卖点教学";
            case 6:
                return "库存盘点";
            case 7:
                return "串码上报";
            case 8:
                return "广告测量";
            case 9:
                return "收集问题";
            case 10:
                return "售后问题处理";
            case 11:
                return "下次拜访";
            default:
                return "承诺事宜";
        }
    }

    public static String getVisitItemLabel(int itemType) {
        // Returns the same string as getVisitItemTitle for every itemType, so changing one without
        // the other makes them disagree.
        switch (itemType) {
            case 0:
                return "信息采集";
            case 1:
                return "柜台卫生";
            case 2:
                return "整理陈列";
            case 3:
                return "核对账款";
            case 4:
                return "海报维护";
            case 5:
                return "卖点教学";
            case 6:
                return "库存盘点";
            case 7:
                return "串码上报";
            case 8:
                return "广告测量";
            case 9:
                return "收集问题";
            case 10:
                return "售后问题处理";
            case 11:
                return "下次拜访";
            default:
                return "承诺事宜";
        }
    }
}
