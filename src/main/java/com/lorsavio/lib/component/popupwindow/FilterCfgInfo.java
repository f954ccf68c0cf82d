/*
 * Mutable bean with a getter and a setter for each of its eight fields and no checks on any value.
 * dictType starts at 0 and the other fields start at null until they are set.
 */
package com.lorsavio.lib.component.popupwindow;

import com.alibaba.fastjson.JSONArray;

public class FilterCfgInfo {
    private int dictType;
    private String label;
    private String property_android;
    private String idKey;
    private String nameKey;
    /**
     * The array is stored and returned by reference, so changes a caller makes to the array
     * returned by getData show up in this object.
     */
    private JSONArray data;
    private String dictCode;
    private String tablename_android;
    
    public JSONArray getData()
    {
        return data;
    }
    public String getDictCode()
    {
        return dictCode;
    }
    public int getDictType()
    {
        return dictType;
    }
    public String getIdKey()
    {
        return idKey;
    }
    public String getLabel()
    {
        return label;
    }
    public String getNameKey()
    {
        return nameKey;
    }
    public String getProperty_android()
    {
        return property_android;
    }
    public String getTablename_android()
    {
        return tablename_android;
    }
    public void setData(JSONArray data)
    {
        this.data = data;
    }
    public void setDictCode(String dictCode)
    {
        this.dictCode = dictCode;
    }
    public void setDictType(int dictType)
    {
        this.dictType = dictType;
    }
    public void setIdKey(String idKey)
    {
        this.idKey = idKey;
    }
    public void setLabel(String label)
    {
        this.label = label;
    }
    public void setNameKey(String nameKey)
    {
        this.nameKey = nameKey;
    }
    public void setProperty_android(String property_android)
    {
        this.property_android = property_android;
    }
    public void setTablename_android(String tablename_android)
    {
        this.tablename_android = tablename_android;
    }
}
