/*
 * Builds initialization strategy objects by reflection from mapping codes stored in preferences.
 * loadInitBaseData reads one code, looks up its class name in baseDataClassMap and creates one
 * instance with the no-argument constructor. loadInitDataList reads a comma-separated list of
 * codes and does the same lookup in initDataClassMap for each code, keeping their order. Codes
 * that are unknown, and classes that fail to load or to be created, are skipped after printing the
 * stack trace. The two static tables are filled once, when the class is initialized.
 */
package com.lorsavio.lib.main.data;

import android.content.Context;
import android.text.TextUtils;

import com.lorsavio.lib.common.init.BaseInitData;
import com.lorsavio.lib.common.init.InitBaseData;
import com.lorsavio.utils.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitDataMapper
{
    /**
     * Maps the single base-data code to the fully qualified class name of its strategy. It holds
     * two codes.
     */
    private static Map<String, String> baseDataClassMap = new HashMap<>();
    /**
     * Maps each business-data code to its strategy class name. It is consulted once per code in
     * the stored list.
     */
    private static Map<String, String> initDataClassMap = new HashMap<>();

    static
    {
        baseDataClassMap.put("yum", "com.lorsavio.yum.data.YumInitBaseData");
        baseDataClassMap.put("darlie", "com.lorsavio.darlie.data.DarlieInitBaseData");

        initDataClassMap.put("sale", "com.lorsavio.legwork.factory.SaleInitData");
        initDataClassMap.put("pepsi", "com.lorsavio.pepsi.factory.PepsiInitData");
        initDataClassMap.put("braun", "com.lorsavio.braun.factory.BraunInitData");
        initDataClassMap.put("yum", "com.lorsavio.yum.data.YumInitData");
        initDataClassMap.put("vehiclesales", "com.lorsavio.vehiclesales.data.VSaleInitData");
    }

    /**
     * 根据配置的映射码动态加载基础数据初始化策略类
     */
    public static InitBaseData loadInitBaseData(Context context)
    {
        // An empty default means "not configured", and the method falls through to return null.
        String mappingCode = PrefUtils.getString(context, "initbasedata_code_mappingpath", "");
        if (!TextUtils.isEmpty(mappingCode))
        {
            String clsName = baseDataClassMap.get(mappingCode);
            if (clsName != null)
            {
                try
                {
                    // The class needs a public no-argument constructor. A missing class, a failed
                    // constructor or a class that is not an InitBaseData all throw, and the catch
                    // below handles them.
                    return (InitBaseData) Class.forName(clsName).newInstance();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        // Null covers three cases: no stored code, an unknown code, or a failed instantiation.
        return null;
    }

    /**
     * 根据配置的映射码列表动态加载业务数据初始化策略类
     */
    public static List<BaseInitData> loadInitDataList(Context context)
    {
        String mappingCodes = PrefUtils.getString(context, "initdata_codes_mappingpath", "");
        if (TextUtils.isEmpty(mappingCodes))
        {
            // When the setting is absent the method returns null, not an empty list, so callers
            // must check for both.
            return null;
        }
        List<BaseInitData> list = new ArrayList<>();
        // Codes are not trimmed. With "sale,yum" the list gets two instances in that order. With
        // "sale, yum" only the first matches, because " yum" is not a key. A repeated code yields
        // two separate instances.
        String[] keys = mappingCodes.split(",");
        for (String key : keys)
        {
            String clsName = initDataClassMap.get(key);
            if (clsName != null)
            {
                try
                {
                    BaseInitData initData = (BaseInitData) Class.forName(clsName).newInstance();
                    list.add(initData);
                }
                catch (Exception e)
                {
                    // A failure drops only this entry, so the returned list can be shorter than
                    // the number of codes.
                    e.printStackTrace();
                }
            }
        }
        return list;
    }
}
