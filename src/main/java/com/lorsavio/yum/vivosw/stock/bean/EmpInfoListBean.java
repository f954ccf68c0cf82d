package com.lorsavio.yum.vivosw.stock.bean;

import java.io.Serializable;

/**
 * 人员汇总
 */
public class EmpInfoListBean implements Serializable {
}
