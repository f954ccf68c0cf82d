/*
 * Hook for project-specific startup work: implementations append their own ObservableSource tasks
 * to the shared threadMethodList.
 */
package com.lorsavio.lib.common.init;

import com.lorsavio.lib.tool.BaseActivity;

import java.util.List;

import io.reactivex.ObservableSource;

/**
 * 项目自己的数据初始化，登录后把初始化任务加入列表
 */
public interface BaseInitData {
    void initCustomData(BaseActivity activity, List<ObservableSource<Object>> threadMethodList);
}
