/*
 * Shared ARGB colour values and the running id counter for views built in code.
 */
package com.abc.mm.util;

public class Constants {
	// 代码中创建的控件依次取用的ID，从大于0开始（0在RelativeLayout规则里表示无）
	public static int ID = 0x1000;

	/**
	 * Colours are ARGB: a leading 0xFF is fully opaque, while the 0x99 in PROGRESS_BK_COLOR gives
	 * about 60% opacity.
	 */
	public static final int BLACK_COLOR = 0xFF000000;
	public static final int WHILE_COLOR = 0xFFFFFFFF;
	public static final int GALLERY_BK_COLOR = 0xFF1B2631;
	public static final int PROGRESS_BK_COLOR = 0x99000000;
	public static final int FONT_COLOR = 0xFFB0B0B0;
	public static final int GRAY_COLOR = 0xFFDDDDDD;
	public static final int Blue_COLOR = 0xFF1E6FC8;
	public static final int LitelBlue_COLOR = 0xFF8EC5F0;
}
