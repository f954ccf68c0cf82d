/*
 * Base for menu controllers: each maps a menu action to its ActivityResultHandler. The static
 * helper gives subclasses a lazy cache that builds handlers by reflection from class names, and
 * initMenu supplies the menu list from the local table.
 */
package com.lorsavio.lib.common.menu;

import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.database.DatabaseUtil;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;

import java.util.List;
import java.util.Map;

/**
 * 菜单控制器：把菜单的action映射到处理它的ActivityResultHandler
 */
public abstract class AbstractMenuController {

    /**
     * 获取功能的Action
     * @param action 菜单的action
     * @return 没有对应处理器时为null
     */
    public abstract ActivityResultHandler getImenuAction(String action);

    /**
     * 先查已创建的处理器，没有时按pathMap中的类名反射创建，并放入actionMap供下次使用
     */
    public static ActivityResultHandler getImenuAction(Map<String, ActivityResultHandler> actionMap, Map<String, String> pathMap, String action) {
        // A null action never reaches the maps.
        if (action == null) {
            return null;
        }
        ActivityResultHandler handler = actionMap.get(action);
        if (handler == null && pathMap.containsKey(action)) {
            try {
                // Needs a public no-argument constructor. Any failure, including a class that is
                // not an ActivityResultHandler, is printed and leaves handler null; nothing is
                // cached then, so the next call tries again.
                handler = (ActivityResultHandler) Class.forName(pathMap.get(action)).newInstance();
                actionMap.put(action, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return handler;
    }

    /**
     * 初始化菜单项列表：本地菜单表中的全部菜单
     */
    public List<MenuItem> initMenu() {
        return DatabaseUtil.queryForList(MenuItem.class, "select * from t_meun_config", null);
    }
}
