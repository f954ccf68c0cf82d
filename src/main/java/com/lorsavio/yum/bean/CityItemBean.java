/*
 * Serializable city entry with an id, a province code, a city code and a city name. It also serves
 * the indexablerv list as an IndexableEntity.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

import me.yokeyword.indexablerv.IndexableEntity;

public class CityItemBean implements IndexableEntity, Serializable {
    /**
     id
     */
    private long id;
    /**
     省代码
     */
    private String provinceCode;
    /**
     城市代码
     */
    private String cityCode;
    /**
     城市名称
     */
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * The index key is the city name itself, so each entry is indexed by its cityName.
     */
    @Override
    public String getFieldIndexBy() {
        return cityName;
    }

    public long getId() {
        return id;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Writes straight into cityName, so any caller that sets the index key changes the displayed
     * name too.
     */
    @Override
    public void setFieldIndexBy(String indexByField) {
        this.cityName=indexByField;
    }

    /**
     * The pinyin value is dropped; nothing here stores it.
     */
    @Override
    public void setFieldPinyinIndexBy(String pinyin) {

    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

}
