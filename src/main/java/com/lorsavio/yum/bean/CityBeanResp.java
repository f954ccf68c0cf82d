/*
 * Serializable response holding two lists of CityItemBean: a popular subset and the full list.
 * Either list stays null when unset, and the getters return it as is without substituting an empty
 * list.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;
import java.util.List;

public class CityBeanResp implements Serializable {

    private List<CityItemBean> popularCityList;
    private List<CityItemBean> allCityList;

    public List<CityItemBean> getAllCityList() {
        return allCityList;
    }

    public List<CityItemBean> getPopularCityList() {
        return popularCityList;
    }

    public void setAllCityList(List<CityItemBean> allCityList) {
        this.allCityList = allCityList;
    }

    public void setPopularCityList(List<CityItemBean> popularCityList) {
        this.popularCityList = popularCityList;
    }
}
