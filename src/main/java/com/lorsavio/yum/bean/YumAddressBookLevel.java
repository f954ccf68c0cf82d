package com.lorsavio.yum.bean;

/**
 * Order matters: ordinal() and compareTo follow declaration order, with Default at 0.
 */
public enum YumAddressBookLevel {
     Default,
     Area,//区域
     AccountingCenter,//枢纽 主任
     PerformanceCenter,//绩效中心
     MiddleLevelEmp,//中级员工
     LowLevelEmp;//低级员工
}
