/*
 * Empty Serializable type with no fields; it carries no data of its own.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class CheckOutListItemBean implements Serializable {
}
