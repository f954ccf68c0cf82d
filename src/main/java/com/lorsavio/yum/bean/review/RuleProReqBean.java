package com.lorsavio.yum.bean.review;

import java.io.Serializable;

/**
 * 规则属性
 */
public class RuleProReqBean implements Serializable {
}
