/*
 * Holds a notice that is stored in the t_report table, built either by the database mapper through
 * the no-arg constructor or from a server JSON object. The JSON constructor derives server URLs
 * through the static URL helpers, using the base URL and the tenantId stored in DbEditor. Static
 * helpers query, update and delete rows by id, filter rows by a comma-separated list of types, and
 * count unread notices. topRanking reorders a loaded list in place so that notices pinned for the
 * current time come first.
 */
package com.lorsavio.lib.tool.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.lib.tool.BaseApplication;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.utils.StringUtil;
import com.lorsavio.utils.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = NotificationsInfo.TABLENAME)
public class NotificationsInfo implements Serializable {
	public static final String TABLENAME = "t_report";
	private static final long serialVersionUID = 2407854781574338783L;
	
    public enum NotifiType {
		Notifi, WorkFlow, BraunTransshipmentApproval, YbynAddActivityApproval, WF, HtmlPage, Common;

		/**
		 * Maps an int to the constant with that ordinal, so 1 gives WorkFlow. Any value outside
		 * 0..6 falls back to Common, and 6 itself is also Common.
		 */
		public static NotifiType getEnum(int type){
			NotifiType result = NotifiType.Common;
			for (NotifiType item : values()) {
				if(type == item.ordinal()){
					result = item;
					break;
				}
			}
			
			return result;
		}
	};
	/**
	 * Common is the last constant at ordinal 6, so this is 7, the constant count. Adding a
	 * constant after Common would leave this value unchanged.
	 */
	public static final int MAX_COUNT = NotifiType.Common.ordinal() + 1;

	@DatabaseField(columnName = "attachments")
	private String attachments;
	
	@DatabaseField(columnName = "becomment")
	private String canBeComment;
	
	@DatabaseField(columnName = "content")
	private String content;
	
	@DatabaseField(columnName = "enddate")
	private String endTime;
	
	@DatabaseField(columnName = "id")
	private String guid;

	@DatabaseField(columnName = "info")
	private String info;
	
	@DatabaseField(columnName = "isread")
	private boolean isread = false;

	@DatabaseField(columnName = "state")
	private String state;

	@DatabaseField(columnName = "time")
	private long time;

	@DatabaseField(columnName = "title")
	private String title;

	@DatabaseField(columnName = "types")
	private String types;
	
	@DatabaseField(columnName = "url")
	private String url;

	@DatabaseField(columnName = "action")
	private String action;

	@DatabaseField(columnName = "previewUrl")
	private String previewUrl; 
	@DatabaseField(columnName = "createtime")
	private String createtime; 
	private String subType; 
	
	private String alertTitle; 
	private String alertContent; 

	private InputParas inputParas; 
	
	private String creatorName;
 
	
	@DatabaseField(columnName = "notice_type")
	private String notice_type; 
	
	/**
	 * Has no column mapping; only the JSON constructor sets it, and the stored isread flag is what
	 * the queries filter on.
	 */
	private int read_status;//阅读状态， 0 未阅读， 1为已经阅读

	@DatabaseField(columnName = "topStartDate")
	private String topStartDate;
	@DatabaseField(columnName = "topEndDate")
	private String topEndDate;
	
	private boolean isSetTop;//是否已经高与有效时间内置顶公告
	
	
	@DatabaseField(columnName = "isRevoke")
	private boolean isRevoke;//已撤销
	
	public NotificationsInfo() {
		super();
	}

	/**
	 * Reads the server keys into fields, so cover_image becomes previewUrl and guid becomes both
	 * the id and the content URL. fastjson's getIntValue returns 0 for a missing read_status, so
	 * isread is true only when the server sends 1.
	 */
	public NotificationsInfo(JSONObject json) {
		super();
		
		setPreviewUrl(getPreviewUrl(json.getString("cover_image")));
		setTitle( json.getString("title"));
		setContent(json.getString("abstracts"));
		setUrl(getUrl(json.getString("guid")));
		// The assignment inside the call stores the raw "datatime" string in createtime before the
		// same string is parsed into millis.
		setTime(DateUtil.parseDateToMillis(createtime = json.getString("datatime")));
		setEndTime(json.getString("enddate"));
		setGuid(json.getString("guid"));
		setCanBeComment(json.getString("can_be_comment"));
		setTopStartDate(json.getString("top_start_date"));
		setTopEndDate(json.getString("top_end_date"));
		read_status = json.getIntValue("read_status");
		isread = read_status == 1;
		notice_type = json.getString("notice_type");
		String  attachments = json.getString("attachments");
		// For "a.pdf,b.doc", this stores a JSON array of two maps, each holding a name and a
		// download URL under parent_folder. When the value is empty, attachments stays null.
		if(!TextUtils.isEmpty(attachments)){
			String[] all = attachments.split(",");
			List<Map<String, String>> list = new ArrayList<Map<String,String>>();
			for (int i = 0; i < all.length; i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name",  all[i]);
				map.put("url",  getAttachmentUrl(json.getString("parent_folder"),all[i]));
				list.add(map);
			}
			setAttachments(JSON.toJSONString(list));
		}
		

	}

	/**
	 * Appends the guid as given to the relative content path, then joins that path onto the
	 * application's base URL.
	 */
	public static String getUrl(String guid) {
		String url = "sfa/notice/showContent.mvc?guid=" + guid;
		return StringUtil.joinUrl(BaseApplication.getBaseUrl(), url);
	}
	/**
	 * Returns null for null or empty input. A path without any dot gets ".jpg" added, so "abc"
	 * becomes "abc.jpg", and the key is built as tenantId/imgcache/file.
	 */
	public static String getPreviewUrl(String filePath) {
		if(TextUtils.isEmpty(filePath))
			return null;
		String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
		String fileUrl = filePath;
		if(!fileUrl.contains(".")){
			fileUrl += ".jpg";
		}
		String url = "sfa/oss/mobi/image.mvc?key=" + tenantId + "/imgcache/" + fileUrl;
		return StringUtil.joinUrl(BaseApplication.getBaseUrl(), url);
	}
	/**
	 * Builds the key as tenantId/notice/folder/file with no emptiness check on either part.
	 */
	public static String getAttachmentUrl(String parent_folder, String filePath) {
		String tenantId = DbEditor.INSTANCE.getString("tenantId", "");
		String key = tenantId + "/notice/" + parent_folder + "/" + filePath;
		String url = "sfa/oss/mobi/download.mvc?key=" + key;

		return StringUtil.joinUrl(BaseApplication.getBaseUrl(), url);
	}
	
	public static NotificationsInfo getNotifiInfo(String guid){
		return DatabaseUtil.queryBean(NotificationsInfo.class, "select * from " + TABLENAME + " where id=?", new String[]{guid});
	}
	
	public static List<NotificationsInfo> queryAll(){
		// Newest first, sorted by the stored millis in time.
		return DatabaseUtil.queryBeans(NotificationsInfo.class, "Select * from " + TABLENAME + " order by time DESC", new String[0]);
	}

	/**
	 * 描述：置顶 
	 * @param list
	 */
	public static List<NotificationsInfo> topRanking(List<NotificationsInfo> list) {
		
		// Moves notices whose top window contains the current moment to the front of the list and
		// marks them as pinned.
		String front = "";
		String after = "";
		
		//有效数据list
		final List<NotificationsInfo> pinned = new ArrayList<>();
		
		// The window check compares strings, so it only matches time order when the stored dates
		// share the format returned by getCurrentDateTime.
		String now_time = DateUtil.getCurrentDateTime();
		
		 // For a null or empty list, nothing is pinned and the same reference, possibly null, is
		 // returned unchanged.
		 if (list != null && list.size() > 0) {
			for (NotificationsInfo info : list) {
				front = info.getTopStartDate();
				after = info.getTopEndDate();
				if (!TextUtils.isEmpty(front) && !TextUtils.isEmpty(after)) {
					// Both bounds are inclusive, so a start equal to now still counts.
					if(front.compareTo(now_time) <= 0 && after.compareTo(now_time) >= 0) {//当前时间在有效期时间内
						 info.setSetTop(true);
						 pinned.add(info);
					}
				}
			}
		}
		 
		// No equals override exists, so removeAll matches by identity. Pinned items then go to the
		// front in their original relative order. The caller's list is changed in place and must
		// support removal and insertion.
		if (pinned.size() > 0) {
			list.removeAll(pinned);
			list.addAll(0, pinned);
		} 
		 
		return list;
	}
	
	/**
	 * An empty types value returns all rows. "a,b" becomes "where types in (?,?)" with the two
	 * values bound as arguments.
	 */
	public static List<NotificationsInfo> queryAllByType(String types){
		String select = "Select * from " + TABLENAME;
		String[] args = new String[0];
		if(!TextUtils.isEmpty(types)){
			List<String> values = parseInValues(types);
			select += " where types in (" + placeholders(values.size()) + ")";
			args = values.toArray(new String[0]);
		}
		
		return DatabaseUtil.queryBeans(NotificationsInfo.class, select + " order by time DESC", args);
	}

	/**
	 * Splits on commas, trims each part, and strips one pair of matching quotes while turning ''
	 * into ', so " 'Notifi', WF " gives [Notifi, WF]. Commas inside quotes still split the value.
	 */
	private static List<String> parseInValues(String values) {
		List<String> result = new ArrayList<String>();
		for (String item : values.split(",")) {
			String value = item.trim();
			if (value.length() >= 2 && ((value.startsWith("'") && value.endsWith("'"))
					|| (value.startsWith("\"") && value.endsWith("\"")))) {
				value = value.substring(1, value.length() - 1).replace("''", "'");
			}
			result.add(value);
		}
		return result;
	}

	/**
	 * Produces count question marks joined by commas, so 3 gives "?,?,?" and 0 gives "".
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0) {
				sb.append(',');
			}
			sb.append('?');
		}
		return sb.toString();
	}
	
	public static void turnState(String guid,String state){
		DatabaseUtil.execSql("update " + NotificationsInfo.TABLENAME + " set state=? where id=?", new Object[]{state,guid});
 
	}
	/**
	 * 描述：撤销
	 * @param guid
	 */
	public static void setRevoke(String guid){
		// Only the stored row changes; the instance setter setRevoke(boolean) is the in-memory
		// counterpart.
		DatabaseUtil.execSql("update " + NotificationsInfo.TABLENAME + " set isRevoke=1 where id=?", new Object[]{guid});
	}
	
	
	
	public static void delect(String guid){
		DatabaseUtil.execSql("delete from " + NotificationsInfo.TABLENAME + " where id=?",new Object[]{guid});
	}

	public static void setRead(String guid){
		DatabaseUtil.execSql("update " + NotificationsInfo.TABLENAME + " set isread=1 where id=?", new Object[]{guid});
	}
	
	/**
	 * Takes ids in the same comma-separated form that parseInValues accepts, binding each id as
	 * its own argument.
	 */
	public static void setReads(String guids){
		List<String> values = parseInValues(guids);
		DatabaseUtil.execSql("update " + NotificationsInfo.TABLENAME + " set isread=1 where id in (" + placeholders(values.size()) + ")",
				values.toArray(new Object[0]));
	}
	
	public static int getUnreadNotifyCount(){
		// Counts only rows whose types equals the constant name "Notifi" by loading the matching
		// rows and taking the list size.
		return DatabaseUtil.queryRows("select * from " + NotificationsInfo.TABLENAME + " where isread=0 and types=?",
				new String[] {NotifiType.Notifi.name()}).size();
	}
	/**
	 * 返回未读数量
	 */
	public static int q_number() {
		// Counts unread rows of every type, passing null as the argument array.
		return DatabaseUtil.queryRows("select * from " + NotificationsInfo.TABLENAME + " where isread=0", null).size();
	}
	

	public NotifiType fetchNotifyType(){
		// Looks the constant up by name rather than by ordinal. Under Enum.valueOf, a null types
		// throws NullPointerException and an unknown name throws IllegalArgumentException.
		return NotifiType.valueOf(types);
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCanBeComment() {
		return canBeComment;
	}

	public void setCanBeComment(String canBeComment) {
		this.canBeComment = canBeComment;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public boolean isIsread() {
		return isread;
	}

	public void setIsread(boolean isread) {
		this.isread = isread;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public InputParas getInputParas() {
		return inputParas;
	}

	public void setInputParas(InputParas inputParas) {
		this.inputParas = inputParas;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getAlertTitle() {
		return alertTitle;
	}

	public void setAlertTitle(String alertTitle) {
		this.alertTitle = alertTitle;
	}

	public String getAlertContent() {
		return alertContent;
	}

	public void setAlertContent(String alertContent) {
		this.alertContent = alertContent;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getNotice_type() {
		return notice_type;
	}

	public void setNotice_type(String notice_type) {
		this.notice_type = notice_type;
	}

	public int getRead_status() {
		return read_status;
	}

	public void setRead_status(int read_status) {
		this.read_status = read_status;
	}

	public String getTopStartDate() {
		return topStartDate;
	}

	public void setTopStartDate(String topStartDate) {
		this.topStartDate = topStartDate;
	}

	public String getTopEndDate() {
		return topEndDate;
	}

	public void setTopEndDate(String topEndDate) {
		this.topEndDate = topEndDate;
	}

	public boolean isSetTop() {
		return isSetTop;
	}

	public void setSetTop(boolean isSetTop) {
		this.isSetTop = isSetTop;
	}

	public boolean isRevoke() {
		return isRevoke;
	}

	public void setRevoke(boolean isRevoke) {
		this.isRevoke = isRevoke;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
	
}
