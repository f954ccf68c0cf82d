/*
 * Static registry of menu controllers shared by the whole process. register adds at most one
 * controller per class, and lookups walk a snapshot of the list in registration order, taking the
 * first controller that answers. Menu items come from the first registered controller alone, and
 * menu codes are derived from those items.
 */
package com.lorsavio.lib.common.menu;

import android.content.Context;

import com.lorsavio.lib.tool.bean.MenuItem;
import com.lorsavio.lib.tool.handler.ActivityResultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单数据管理：菜单列表、菜单权限码和菜单动作。
 * 菜单控制器按注册的先后查找，项目的控制器在前。
 */
public class MenuDataManager {

    /**
     * Guarded by the class lock through the synchronized methods.
     */
    private static final List<AbstractMenuController> controllers = new ArrayList<>();

    /**
     * 注册菜单控制器
     */
    public static synchronized void register(AbstractMenuController controller) {
        for (AbstractMenuController registered : controllers) {
            // The same class counts as a duplicate, so a second instance of a registered
            // controller class is ignored even if its state differs.
            if (registered.getClass() == controller.getClass()) {
                return;
            }
        }
        controllers.add(controller);
    }

    private static synchronized List<AbstractMenuController> getControllers() {
        // The copy is taken under the lock, so callers iterate without holding it and are
        // unaffected by later register calls.
        return new ArrayList<>(controllers);
    }

    /**
     * @return 第一个能处理该action的处理器，没有时为null
     */
    public static ActivityResultHandler getHandler(String action) {
        for (AbstractMenuController controller : getControllers()) {
            ActivityResultHandler handler = controller.getImenuAction(action);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    /**
     * 用户拥有的全部菜单（未组装成树）
     */
    public static List<MenuItem> getMenuList(Context context) {
        List<AbstractMenuController> list = getControllers();
        // With no controllers registered, or a null result, an empty list is returned.
        List<MenuItem> menus = list.isEmpty() ? null : list.get(0).initMenu();
        return menus == null ? new ArrayList<MenuItem>() : menus;
    }

    public static List<MenuItem> getMenus(Context context) {
        return getMenuList(context);
    }

    /**
     * 用户拥有的全部菜单的action，用作功能权限
     */
    public static List<String> getMenuCodes(Context context) {
        List<String> codes = new ArrayList<>();
        for (MenuItem item : getMenuList(context)) {
            // Items without an action are skipped, and duplicate actions are kept.
            if (item.getAction() != null) {
                codes.add(item.getAction());
            }
        }
        return codes;
    }
}
