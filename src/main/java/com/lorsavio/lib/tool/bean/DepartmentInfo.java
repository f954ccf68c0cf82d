/*
 * Maps rows of the department table and decides which departments a user may see. Two static maps
 * of parent-to-children and child-to-parent guids are filled by initDeptMapInfo and read by the
 * recursive hierarchy checks. If they are empty, those checks return false. getDeptInfo loads
 * departments, parses a JSON limit from stored settings through initPermissionSet and filters each
 * row with isPermissionPermit. The path helpers turn a slash path into a dash-joined chain.
 */
package com.lorsavio.lib.tool.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = DepartmentInfo.tabname)
public class DepartmentInfo implements Serializable{

	private static final long serialVersionUID = -461552602817571392L;
	/**
	 * The queries below spell the table name out literally, so a rename must change them as well.
	 */
	public static final String tabname = "t_auth_dept";
	
	@DatabaseField(columnName="guid")
	private String guid;
	@DatabaseField(columnName="parent_guid")
	private String parent_guid;
	@DatabaseField(columnName="name")
	private String name;
	@DatabaseField(columnName="isroot")
	private int isroot;
	@DatabaseField(columnName="code")
	private String code;
	@DatabaseField(columnName="modify_flag")
	private int modify_flag;
	@DatabaseField(columnName="path")
	private String path;//格式：/随便啥/随便啥/
	/**部门所属的销售公司GUID**/
	@DatabaseField(columnName="distributor_guid")
	private String distributor_guid;

	/**
	 * isPermissionPermit compares the permission type against these values. getDeptInfo compares
	 * the no-authorization value as a literal string.
	 */
	public static final String PERMISSION_DEPARTMENT_HIGH_LEVEL = "DEPARTMENT_UP_LEVEL";//上级部门
	public static final String PERMISSION_DEPARTMENT_HIGH_LEVEL_HIGHSTATION = "DEPARTMENT_UP_LEVEL_HIGHSTATION";//上级部门(含同级和上级)
	public static final String PERMISSION_DEPARTMENT_SELFDEPT_LOW_LEVEL = "DEPARTMENT_SELFDEPT_LOW_LEVEL";//本部门及下级部门
	public static final String PERMISSION_DEPARTMENT_SELF_LOW_LEVEL = "DEPARTMENT_SELF_LOW_LEVEL";//下级部门
	public static final String PERMISSION_DEPARTMENT_SELF_1_LOW_LEVEL = "DEPARTMENT_SELF_1_LOW_LEVEL";//下一级部门(含同级和下级)
	public static final String PERMISSION_NO_AUTHORIZATION = "NO_AUTHORIZATION";

	/**
	 * Keyed by parent guid. Departments with a null or empty parent are grouped under an
	 * empty-string key, so that one set holds every root.
	 */
	private static final HashMap<String,HashSet<String>> deptChildMap = new HashMap<String, HashSet<String>>();//部门的guid和其下一级所有部门guid对应的map
	private static final HashMap<String,String> deptParentMap = new HashMap<String, String>();//部门的guid和其上级部门guid对应的map
	public static void clear() {
		deptChildMap.clear();
		deptParentMap.clear();
	}

	/**
	 * 根据guid获取部门名称
	 */
	public static String fetchDeptName(String guid){
		// Only the name column is selected, so the other fields of the returned object stay unset.
		// A guid with no row gives an empty string.
		DepartmentInfo info = DatabaseUtil.queryObject(DepartmentInfo.class, "select name from t_auth_dept where guid=?", new String[]{guid});
		if(info == null){
			return "";
		}else{
			return info.getName();
		}
	}

	/**
	 * 获取有权限的部门信息
	 * permission 部门权限类型
	 * deptGuid 当前部门的guid，用于查找部门信息
	 */
	public static List<DepartmentInfo> getDeptInfo(String permission, String deptGuid) {

		// Keeps departments of the stored distributor plus those with no distributor, sorted by
		// name. That order carries through to the result.
		String distributor_guid = DbEditor.INSTANCE.getString("distributorGuid", "");
		List<DepartmentInfo> deptList = DatabaseUtil.queryObjectList(DepartmentInfo.class, "select * from t_auth_dept t1 where t1.distributor_guid=? or t1.distributor_guid='' or t1.distributor_guid is null order by t1.name ASC", new String[]{distributor_guid});

		// The stored value is parsed as a JSON permission limit by initPermissionSet, not used as
		// a single guid.
		String empDeptGuid = DbEditor.INSTANCE.getString("emp_dept_guid","");
		boolean isEmpDeptGuidEmpty = TextUtils.isEmpty(empDeptGuid);
		if("NO_AUTHORIZATION".equals(permission) && isEmpDeptGuidEmpty){
			//没有定义权限，且不限制用户会直接返回所有部门
			return deptList;
		}
		List<DepartmentInfo> permittedDepts = new ArrayList<DepartmentInfo>();
		HashSet<String> permissionDeptSet = new HashSet<String>();
		HashMap<String,HashSet<String>> permissionMap = new HashMap<String, HashSet<String>>();
		// Once the limit yields any department, isPermissionPermit ignores the permission type and
		// checks only listed departments and their descendants. userId is passed as null, so
		// attached users never exclude a listed department.
		if(!isEmpDeptGuidEmpty){
			initPermissionSet(empDeptGuid,permissionDeptSet,permissionMap);
		}

		for(DepartmentInfo deptInfo : deptList){
			String guid = deptInfo.getGuid();
			// Without a limit, the caller's own department is kept whatever the permission type.
			if(deptGuid!=null && deptGuid.equals(guid) && isEmpDeptGuidEmpty){
				permittedDepts.add(deptInfo);
			}else if(isPermissionPermit(permission,guid,deptGuid,permissionDeptSet, permissionMap,null)){
				//在权限的条件内，则部门包含在内
				permittedDepts.add(deptInfo);
			}
		}
		return permittedDepts;
	}
	
	/**
	 * Strips one leading slash and joins the segments with dashes. For example, "/A/B/C/" becomes
	 * "A-B-C", because split drops the trailing empty segment. A missing row or an empty path
	 * gives an empty string.
	 */
	public static String getDeptPath(String deptGuid) {
		DepartmentInfo deptInfo = DatabaseUtil.queryObject(DepartmentInfo.class, "select path from t_auth_dept where guid=?", new String[]{deptGuid});
		if(deptInfo==null) {
			return "";
		}
		String deptPath = deptInfo.getPath();
		if(TextUtils.isEmpty(deptPath)) {
			return "";
		}
		if(deptPath.startsWith("/")) {
			deptPath = deptPath.substring(1);
		}
		String[] paths = deptPath.split("/");
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<paths.length;i++) {
			sb.append(paths[i]).append("-");
		}
		// The check covers a split that yields no segments, for example the path "//".
		if(sb.length()>0) {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	public static String getDeptPathBy3Level(String deptGuid) {
		DepartmentInfo deptInfo = DatabaseUtil.queryObject(DepartmentInfo.class, "select path from t_auth_dept where guid=?", new String[]{deptGuid});
		if(deptInfo==null) {
			return "";
		}
		String deptPath = deptInfo.getPath();
		if(TextUtils.isEmpty(deptPath)) {
			return "";
		}
		if(deptPath.startsWith("/")) {
			deptPath = deptPath.substring(1);
		}
		String[] paths = deptPath.split("/");
		StringBuilder sb = new StringBuilder();
		// Keeps only the last three segments, since sIndex = length - 3. For "/A/B/C/D/" (4
		// segments), it starts at index 1 and gives "B-C-D". Shorter paths are kept whole.
		int max = 2;
		int sIndex = paths.length - max - 1;
		if(sIndex < 0) {
			sIndex = 0;
		}
		for(int i=sIndex;i<paths.length;i++) {
			sb.append(paths[i]).append("-");
		}
		if(sb.length()>0) {
			sb.deleteCharAt(sb.length()-1);
		}
		return sb.toString();
	}

	public static void initDeptMapInfo(){
		// Rebuilds both maps from every department row, whatever its distributor. Clearing first
		// drops departments that were removed since the last load.
		deptChildMap.clear();
		deptParentMap.clear();
		String sql = "select * from t_auth_dept";
		List<Map<String,String>> deptInfoList = DatabaseUtil.queryMapList(sql,null);
		for(Map<String,String> deptInfo : deptInfoList){
			String parentGuid = deptInfo.get("parent_guid");
			if(StringUtil.isEmptyOrNull(parentGuid)) {
				parentGuid = "";
			}
			String guid = deptInfo.get("guid");
			deptParentMap.put(guid, parentGuid);
			HashSet<String> childSet = deptChildMap.get(parentGuid);
			if(childSet == null){
				childSet = new HashSet<String>();
				deptChildMap.put(parentGuid,childSet);
			}
			childSet.add(guid);
		}
	}

	public static void initPermissionSet(String permissionLimit,HashSet<String> permissionDeptSet,HashMap<String,HashSet<String>> permissionMap){
		try {
			// Expects an array such as [{"deptId":"d1","userIds":"u1,u2"}], which adds d1 to the
			// set and maps d1 to {u1, u2}. A department without userIds still gets an empty user
			// set.
			JSONArray array = JSON.parseArray(permissionLimit);
			for (int i = 0; i < array.size() ; i++){
				JSONObject jsonObject = array.getJSONObject(i);
				String deptId = jsonObject.getString("deptId");
				permissionDeptSet.add(deptId);
				HashSet<String> userSet = permissionMap.get(deptId);
				if(userSet == null){
					userSet = new HashSet<String>();
					permissionMap.put(deptId,userSet);
				}
				String userIds = jsonObject.getString("userIds");
				if(userIds!=null) {
					// Ids are split on commas without trimming.
					Collections.addAll(userSet,userIds.split(","));
				}
			}
		}catch (Exception e){
			// A parse failure is only printed, and entries added before it stay in the
			// collections.
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first search down from parentDept. It is true when child is a direct child or a
	 * descendant of any child, and a department with no recorded children ends that branch.
	 */
	private static boolean isChildDept(String child,String parentDept){
		HashSet<String> childSet = deptChildMap.get(parentDept);
		if(childSet == null){
			return false;
		}
		if(childSet.contains(child)){
			return true;
		}
		for(String tempChild : childSet){
			if(isChildDept(child,tempChild)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks up from ownDept, one parent lookup per call, and is true when subDept is an ancestor.
	 * ownDept itself does not count, and the walk ends when a lookup finds no parent.
	 */
	private static boolean isParentDept(String subDept,String ownDept){
		if(subDept==null){
			return false;
		}
		String parentDept = deptParentMap.get(ownDept);
		if(parentDept==null){
			return false;
		}
		if(subDept.equals(parentDept)){
			return true;
		}
		return isParentDept(subDept,parentDept);
	}

	/**
	 * With no listed departments, the type selects a relation to ownDept: descendants, same level
	 * or descendants, ancestors, self plus descendants, or self plus ancestors. Any other type
	 * allows all. With listed departments, a listed one passes if userId is null, it has no users,
	 * or its users include userId. An unlisted one passes only if it has no user set and descends
	 * from a listed department.
	 */
	public static boolean isPermissionPermit(String permissionType,String deptGuid,String ownDept,@NonNull HashSet<String> permissionDeptSet,@NonNull HashMap<String,HashSet<String>> permissionMap,String userId){
		if(permissionDeptSet.isEmpty()){
			if(PERMISSION_DEPARTMENT_SELF_LOW_LEVEL.equals(permissionType)){
				return isChildDept(deptGuid,ownDept);
			}
			if(PERMISSION_DEPARTMENT_SELF_1_LOW_LEVEL.equals(permissionType)) {
				return isSameLevelDept(deptGuid, ownDept) || isChildDept(deptGuid, ownDept);
			}
			if(PERMISSION_DEPARTMENT_HIGH_LEVEL.equals(permissionType)) {
				return isParentDept(deptGuid, ownDept);
			}
			if(PERMISSION_DEPARTMENT_SELFDEPT_LOW_LEVEL.equals(permissionType)) {
				return deptGuid.equals(ownDept) || isChildDept(deptGuid, ownDept);
			}
			if(PERMISSION_DEPARTMENT_HIGH_LEVEL_HIGHSTATION.equals(permissionType)) {
				return deptGuid.equals(ownDept) || isParentDept(deptGuid, ownDept);
			}
			return true;//没有定义权限的时候，不做限制
		}

		if(permissionDeptSet.contains(deptGuid)){
			if(userId==null) {
				return true;
			}
			HashSet<String> subSet = permissionMap.get(deptGuid);
			if(subSet==null || subSet.isEmpty()) {
				return true;
			}
			return subSet.contains(userId);
		}

		HashSet<String> subSet = permissionMap.get(deptGuid);
		if(subSet!=null && !subSet.isEmpty()) {
			return false;
		}
		// userId is not checked for departments reached through a listed ancestor.
		for(String parentDept : permissionDeptSet){
			if(isChildDept(deptGuid,parentDept)){
				//在权限的条件内，则部门包含在内
				return true;
			}
		}
		//其他情况都是为false
		return false;
	}

	/**
	 * Same level means sharing dept2's parent, so dept2 matches itself. A dept2 that is absent
	 * from the maps gives false.
	 */
	private static boolean isSameLevelDept(String dept1,String dept2){
		String parentDept = deptParentMap.get(dept2);
		HashSet<String> childSet = deptChildMap.get(parentDept);
		return childSet!=null && childSet.contains(dept1);
	}

	public String getCode() {
		return code;
	}

	public String getDistributor_guid() {
		return distributor_guid;
	}

	public String getGuid() {
		return guid;
	}

	public int getIsroot() {
		return isroot;
	}

	public int getModify_flag() {
		return modify_flag;
	}

	public String getName() {
		return name;
	}

	public String getParent_guid() {return parent_guid;}

	public String getPath() {
		return path;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDistributor_guid(String distributor_guid) {
		this.distributor_guid = distributor_guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setIsroot(int isroot) {
		this.isroot = isroot;
	}

	public void setModify_flag(int modify_flag) {
		this.modify_flag = modify_flag;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent_guid(String parent_guid) {this.parent_guid = parent_guid;}

	public void setPath(String path) {
		this.path = path;
	}
}
