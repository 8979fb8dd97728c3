/*
 * Holds the shared log tag and the addresses of the three hot-clip listing pages, for day, week
 * and month.
 */
package com.jaldazo.clip4v.common;

public class Utils {
	
	public static final String					TAG_DEBUG  = "DevLog";
	
	public static final String					LINK_HOT_IN_DAY_PAGE   = "http://media.example/hot-trong-ngay.html";
	public static final String					LINK_HOT_IN_WEEK_PAGE  = "http://media.example/hot-trong-tuan.html";
	public static final String					LINK_HOT_IN_MONTH_PAGE = "http://media.example/hot-trong-thang.html";
}
