/*
 * Declares no fields or methods, so a Serializable instance carries no data beyond its type.
 */
package com.lorsavio.yum.bean;

import java.io.Serializable;

public class ReportSuccessMsg implements Serializable {
}
