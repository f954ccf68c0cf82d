/*
 * Exposes an int id and a String text as public fields with no accessors. A new instance has id 0
 * and text null.
 */
package com.lorsavio.yum.bean;

public class MyData {

	public int id;
	public String text;
	
	public MyData()
    {
        
    }
}
