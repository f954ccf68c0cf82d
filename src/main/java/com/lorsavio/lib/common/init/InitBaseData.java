/*
 * Eight hooks, one per startup data step, each receiving the same activity and task list. A null
 * return selects the default task for that step, while a non-null result means the implementation
 * added its own tasks.
 */
package com.lorsavio.lib.common.init;

import com.lorsavio.lib.tool.BaseActivity;

import java.util.List;

import io.reactivex.ObservableSource;

/**
 * 登录后基础数据的初始化，由各项目实现；每一步返回null时使用默认的初始化任务，
 * 否则由实现类自行把任务加入列表
 */
public interface InitBaseData {
    /**
     * The return type is Boolean rather than boolean, so null can signal that the default should
     * be used.
     */
    Boolean initDataVersion(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initTenantConfig(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initMenuData(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initH5ResZipData(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initDept(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initUser(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initLocatableType(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);

    Boolean initLocTime(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);
}
