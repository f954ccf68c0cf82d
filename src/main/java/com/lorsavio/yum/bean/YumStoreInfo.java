/*
 * Store record with three roles: a row of yum_store_info read and written through DatabaseUtil, a
 * BaseStoreInfo, and a ListItem of type 0. Annotated fields map to columns, while the plan, memo,
 * visit and timing fields live only in memory. Static methods load stores, find one by guid,
 * search by name or code, and update coordinates and full address. A constructor builds an
 * instance from a server JSON row, copy overwrites a subset of fields, and equality and hashing
 * use only guid.
 */
package com.lorsavio.yum.bean;

import com.alibaba.fastjson.JSONObject;
import com.lorsavio.database.annotation.DatabaseField;
import com.lorsavio.database.annotation.DatabaseTable;
import com.lorsavio.lib.common.bean.BaseStoreInfo;
import com.lorsavio.lib.tool.controller.ListItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;

import java.io.Serializable;
import java.util.List;

@DatabaseTable(tableName = YumStoreInfo.TABNAME)
public class YumStoreInfo extends BaseStoreInfo implements Serializable, ListItem {

    /**
     * Only getAll and getAllOrderByName use this constant; getStoreWithGuid, queryLike and
     * updateStoreFullAddr spell the table name out, so a rename must change those strings too.
     */
    public static final String TABNAME = "yum_store_info";

    private static final long serialVersionUID = 7511178545626510071L;

    @DatabaseField(columnName = "guid")
    private String guid;
    @DatabaseField(columnName = "code")
    private String code;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "agency_guid")
    private String agency_guid;
    @DatabaseField(columnName = "master")
    private String master;
    @DatabaseField(columnName = "contact")
    private String contact;
    /**
     * capital has a getter and setter, but the JSON constructor does not fill it and copy does not
     * carry it over.
     */
    @DatabaseField(columnName = "capital")
    private String capital;
    @DatabaseField(columnName = "address")
    private String address;
    @DatabaseField(columnName = "full_addr")
    private String full_addr;
    @DatabaseField(columnName = "sale_time")
    private String sale_time;
    @DatabaseField(columnName = "store_level")
    private String store_level;
    //区域状态
    @DatabaseField(columnName = "state_check", readOnly = true)
    private int state_check;
    @DatabaseField(columnName = "image")
    private String image;
    @DatabaseField(columnName = "lon")
    private String lon;
    @DatabaseField(columnName = "lat")
    private String lat;
    //拜访状态
    @DatabaseField(columnName = "isVisitStore")
    private int isVisitStore;

    // 备注
    private String plan_out_memo;
    // 备注时间
    private String plan_out_memo_time;
    // 是否拜访门店
    private int is_Plan;
    // 出发拜访时间
    private String memo_time;
    /**
     * Starts at -1 rather than 0, unlike the other int fields, so a store built by either
     * constructor reports -1 until setStore_distance or copy changes it. It is not a mapped
     * column.
     */
    private int store_distance = -1;
    //是否逾期
    private int over_due;
    // 备注标识
    private String memo_flag;
    /**
     * 对应的拜访记录ID
     * */
    private String visitGuid;
    //备注信息
    private String memo;

    //排序使用的时间
    private long sortTime;

    private String plan_guid;
    //开始时间
    private long startTime;
    //拜访时间
    private String visitTime;

    /**
     * 交易商id
     * */
    @DatabaseField(columnName = "dealerId")
    private String dealerId;

    public YumStoreInfo() {
    }

    /**
     * There is no order by clause, so rows come back in whatever order SQLite returns them.
     */
    public static List<YumStoreInfo> getAll() {
        String sql = "select * from " + TABNAME;
        return DatabaseUtil.queryForList(YumStoreInfo.class, sql, null);
    }

    public static List<YumStoreInfo> getAllOrderByName() {
        // COLLATE LOCALIZED is the Android SQLite collation that sorts by the device's current
        // locale.
        String sql = "select * from " + TABNAME + " order by name COLLATE LOCALIZED";
        return DatabaseUtil.queryForList(YumStoreInfo.class, sql, null);
    }

    /**
     * The guid is bound as a parameter. If no row matches, the result is whatever queryForObject
     * returns for an empty result.
     */
    public static YumStoreInfo getStoreWithGuid(final String guid){
        String sql = "select * from yum_store_info where guid=?";
        return DatabaseUtil.queryForObject(YumStoreInfo.class, sql, new String[]{guid});
    }

    /**
     * The text is wrapped in % on both sides and bound to both placeholders, so it matches
     * anywhere in name or code; for example, "12" finds code "A123". Any % or _ inside s also acts
     * as a wildcard, and a null s becomes the literal text "null" through string concatenation.
     */
    public static List<YumStoreInfo> queryLike(String s){
        String sql = "select * from yum_store_info where name like ? or code like ? order by name COLLATE LOCALIZED";
        return DatabaseUtil.queryForList(YumStoreInfo.class, sql, new String[]{"%"+s+"%", "%"+s+"%"});

    }

    /**
     * The parameters arrive as lat, lon, but the SQL binds lon first, so the array is ordered lon,
     * lat, fullAddr, guid to match the placeholders. Only the table row changes, not any instance
     * already loaded.
     */
    public static void updateStoreFullAddr(String guid, String lat, String lon, String fullAddr) {
        String sql = "update yum_store_info set lon=?,lat=?,full_addr=? where guid = ?";
        DatabaseUtil.execSql(sql, new Object[]{lon, lat, fullAddr, guid});
    }

    /**
     * Overwrites identity, contact, coordinates, both address fields, visit and area state,
     * distance and is_Plan from info. capital, sale_time, store_level, image, dealerId and the
     * memo, plan, sort and time fields keep their current values. A null info throws
     * NullPointerException.
     */
    public void copy(YumStoreInfo info) {
        this.guid = info.guid;
        this.name = info.name;
        this.code = info.code;
        this.agency_guid = info.agency_guid;
        this.master = info.master;
        this.contact = info.contact;
        this.lon = info.lon;
        this.lat = info.lat;
        this.address = info.address;
        this.full_addr = info.full_addr;
        this.isVisitStore = info.isVisitStore;
        this.state_check = info.state_check;
        this.store_distance = info.store_distance;
        this.is_Plan = info.is_Plan;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a YumStoreInfo, and then
     * compares guid only. Two stores with different names but the same guid "s1" are equal, and so
     * are two stores whose guid is null.
     */
    @Override
    public boolean equals(Object obj) {
        if(this == obj){
            return true;
        }
        if(obj == null){
            return false;
        }
        if(YumStoreInfo.class != obj.getClass()){
            return false;
        }
        YumStoreInfo other = (YumStoreInfo) obj;
        if (this.guid == null && other.guid != null) {
            return false;
        } else if (guid != null && !guid.equals(other.guid)) {
            return false;
        }
        return true;
    }

    /**
     * Returns full_addr, not address; the address field has no getter here. The JSON constructor
     * fills both fields from the same key, so for stores built from JSON the two values agree.
     */
    @Override
    public String getAddress() {
        return full_addr;
    }

    public String getAgency_guid() {
        return agency_guid;
    }

    @Override
    public String getCapital() {
        return capital;
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getContact() {
        return contact;
    }

    /**
     * Replaces a null store_level with "" in the field itself, so after this call getStore_level
     * also returns "" instead of null.
     */
    public String getCustom_level() {
        if(store_level == null) {
            store_level = "";
        }
        return store_level;
    }

    public String getDealerId() { return dealerId; }

    public String getFull_addr() {
        return full_addr;
    }

    @Override
    public String getGuid() {
        return guid;
    }

    public String getImage() {
        return image;
    }

    public int getIsVisitStore() {
        return isVisitStore;
    }

    public int getIs_Plan() {
        return is_Plan;
    }

    @Override
    public String getLat() {
        return lat;
    }

    @Override
    public String getLon() {
        return lon;
    }

    @Override
    public String getMaster() {
        return master;
    }

    public String getMemo() {
        return memo;
    }

    public String getMemo_flag() {
        return memo_flag;
    }

    public String getMemo_time() {
        return memo_time;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getOver_due() {
        return over_due;
    }

    public String getPlan_guid() {
        return plan_guid;
    }

    public String getPlan_out_memo() {
        return plan_out_memo;
    }

    public String getPlan_out_memo_time() {
        return plan_out_memo_time;
    }

    @Override
    public String getSale_time() {
        return sale_time;
    }

    @Override
    public String getProperty_guid() {
        return null;
    }

    public long getSortTime() {
        return sortTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState_check() {
        return state_check;
    }

    @Override
    public int getStore_distance() {
        return store_distance;
    }

    @Override
    public String getStore_level() {
        return store_level;
    }

    @Override
    public String getStore_type_name() {
        return null;
    }

    public String getVisitGuid() {
        return visitGuid;
    }

    public String getVisitTime() {
        return visitTime;
    }

    @Override
    public int hashCode() {
        // Starts from 31 * 11 = 341 and adds the guid hash, so a null guid gives 341. Because only
        // guid is used, this stays consistent with equals, and int overflow simply wraps.
        final int prime = 31;
        int result = prime * 11;
        result += guid == null ? 0 : guid.hashCode();
        return result;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAgency_guid(String agency_guid) {
        this.agency_guid = agency_guid;
    }

    public void setCapital(String capital) {
        this.capital = capital;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDealerId(String dealerId) { this.dealerId = dealerId; }

    public void setFull_addr(String full_addr) {
        this.full_addr = full_addr;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIsVisitStore(int isVisitStore) {
        this.isVisitStore = isVisitStore;
    }

    public void setIs_Plan(int is_Plan) {
        this.is_Plan = is_Plan;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setMemo_flag(String memo_flag) {
        this.memo_flag = memo_flag;
    }

    public void setMemo_time(String memo_time) {
        this.memo_time = memo_time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOver_due(int over_due) {
        this.over_due = over_due;
    }

    public void setPlan_guid(String plan_guid) {
        this.plan_guid = plan_guid;
    }

    public void setPlan_out_memo(String plan_out_memo) {
        this.plan_out_memo = plan_out_memo;
    }

    public void setPlan_out_memo_time(String plan_out_memo_time) {
        this.plan_out_memo_time = plan_out_memo_time;
    }

    public void setSale_time(String sale_time) {
        this.sale_time = sale_time;
    }

    @Override
    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setState_check(int state_check) {
        this.state_check = state_check;
    }

    public void setStore_distance(int store_distance) {
        this.store_distance = store_distance;
    }

    public void setStore_level(String store_level) {
        this.store_level = store_level;
    }

    public void setVisitGuid(String visitGuid) {
        this.visitGuid = visitGuid;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * Type 0 marks store rows in a ListItem list, while YumRecruitInfo uses 2.
     */
    public int getItemType() {
        return 0;
    }

    /**
     * Maps server keys to fields: storeId to guid, storeCode to code, storeTel to contact,
     * storeUser to master, lng to lon, customerLevel to store_level and customerId to agency_guid.
     * The address key fills both address and full_addr so that getAddress has a value. Missing
     * keys give null, and fields not read here keep their defaults, such as store_distance at -1.
     */
    public YumStoreInfo(final JSONObject rowObj) {
        this.setGuid(rowObj.getString("storeId"));
        this.setCode(rowObj.getString("storeCode"));
        this.setName(rowObj.getString("storeName"));
        this.setAddress(rowObj.getString("address"));
        this.setFull_addr(rowObj.getString("address"));
        this.setContact(rowObj.getString("storeTel"));
        this.setMaster(rowObj.getString("storeUser"));
        this.setLat(rowObj.getString("lat"));
        this.setLon(rowObj.getString("lng"));
        this.setImage(rowObj.getString("image"));
        this.setStore_level(rowObj.getString("customerLevel"));
        this.setAgency_guid(rowObj.getString("customerId"));
        this.dealerId = rowObj.getString("dealerId");
        this.setSale_time(rowObj.getString("sale_time"));
    }

}
