/*
 * Attribute array for the PullToRefresh styleable and the index of each attribute within it;
 * PullToRefresh_mode = 3, for example, reads the fourth entry.
 */
package com.sc.bells;

/**
 * PullToRefresh 自定义属性及其索引
 */
public final class PullToRefreshAttrs {

	public static final int PullToRefresh_headerBackground = 1;
	public static final int PullToRefresh_headerTextColor = 2;
	public static final int PullToRefresh_adapterViewBackground = 0;
	public static final int PullToRefresh_mode = 3;

	public static final int[] PullToRefresh = new int[] {
		0x7f010000, 
		0x7f010001, 
		0x7f010002, 
		0x7f010003
	};
}
