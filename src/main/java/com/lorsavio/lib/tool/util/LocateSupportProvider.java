/*
 * Picks the location implementation: Baidu for MAP_BAIDU and Amap otherwise, using either a given
 * type or the one stored in DbEditor. setMapType stores the type and re-initialises LocateManager
 * when the type changes.
 */
package com.lorsavio.lib.tool.util;

import com.lorsavio.base.AbstractBasicApplication;
import com.lorsavio.database.util.DbEditor;
import com.lorsavio.locate.support.AmapLocatable;
import com.lorsavio.locate.support.BDLocatable;
import com.lorsavio.locate.support.Locatable;
import com.lorsavio.locate.support.LocateManager;

/**
 * 定位技术选择：默认高德，定位配置为百度地图时用百度
 */
public class LocateSupportProvider {
    public static final int MAP_DEFAULT = 0;
    public static final int MAP_BAIDU = 1;
    private static final String KEY_MAP_TYPE = "locate_map_type";

    /**
     * @param mapType 地图类型，为null时取定位配置保存的类型
     */
    public static Locatable create(Integer mapType) {
        // An explicit argument wins over the stored value, and any value other than MAP_BAIDU,
        // including unknown ones, gives Amap.
        int type = mapType != null ? mapType : DbEditor.INSTANCE.getInt(KEY_MAP_TYPE, MAP_DEFAULT);
        if (type == MAP_BAIDU) {
            return new BDLocatable();
        }
        return new AmapLocatable();
    }

    /**
     * 保存定位配置的地图类型，类型变化时定位管理器改用新的定位技术
     */
    public static void setMapType(int mapType) {
        // The old value is read before the new one is written so the two can be compared.
        int old = DbEditor.INSTANCE.getInt(KEY_MAP_TYPE, MAP_DEFAULT);
        DbEditor.INSTANCE.putPromptly(KEY_MAP_TYPE, mapType);
        // LocateManager.init stops the previous locatable before switching; this is skipped when
        // the application object is not yet set.
        if (old != mapType && AbstractBasicApplication.app != null) {
            LocateManager.INSTANCE.init(AbstractBasicApplication.app, create(mapType));
        }
    }
}
