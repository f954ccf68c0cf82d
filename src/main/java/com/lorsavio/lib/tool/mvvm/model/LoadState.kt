package com.lorsavio.lib.tool.mvvm.model

/**
 * 分页加载的状态
 * @property isRefresh  是否为刷新（第一页）
 * @property isSuccess  是否加载成功
 * @property isFinished 是否没有新数据（本次未返回数据）
 */
data class LoadState(val isRefresh: Boolean, val isSuccess: Boolean, val isFinished: Boolean)
