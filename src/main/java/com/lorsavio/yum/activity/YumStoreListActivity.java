package com.lorsavio.yum.activity;

/**
 * 门店列表：当前用户的门店，与通用门店列表相同（没有点击处理）
 */
public class YumStoreListActivity extends YumCommonStoreListActivity {
}
