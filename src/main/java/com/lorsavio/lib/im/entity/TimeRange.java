/*
 * Holds a start and end time as longs, with no ordering check.
 */
package com.lorsavio.lib.im.entity;

import lombok.Getter;
import lombok.Setter;

/** 
 * 时间范围
 *
 **/
public class TimeRange {
	@Getter
	@Setter
	private long startTime;
	@Getter@Setter
	private long endTime;
	
}
