/*
 * Opens a menu's H5 page from a local resource folder named by the menu guid. The web screen is
 * given a loadable keyed by that guid.
 */
package com.lorsavio.lib.core.menu.action;

import android.content.Intent;

import com.lorsavio.html.view.NvWebViewActivity;
import com.lorsavio.lib.common.html.CommonHtmlZipResLoadable;
import com.lorsavio.lib.common.html.HtmlResourceHelper;
import com.lorsavio.lib.tool.BaseActivity;
import com.lorsavio.lib.tool.action.BaseMenuAction;
import com.lorsavio.lib.tool.bean.MenuItem;

/**
 * H5应用：菜单的H5资源包以菜单guid命名（WaitActivity按guid解压），打开时先更新资源包，再打开其中的index.html
 */
public class H5CustomMenuAction extends BaseMenuAction {

    @Override
    public Intent menuAction(BaseActivity activity, MenuItem menuItem) {
        String guid = String.valueOf(menuItem.getGuid());
        String path = "/" + guid + "/index.html";
        CommonHtmlZipResLoadable loadable = new CommonHtmlZipResLoadable();
        loadable.setKey(guid);
        loadable.setPath(path);
        NvWebViewActivity.openWithLoadable(activity, "file://" + HtmlResourceHelper.getResRootPath() + path, true, true, loadable);
        // The screen is already started here, so no Intent is returned.
        return null;
    }
}
