/*
 * Supplies today's date as text for comparison with date picker values.
 */
package com.renvaria.carrecom.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

	// 当前日期，格式与日期选择器一致：y-M-d
	public static String getSysDate() {
		// Single-letter M and d drop leading zeros, so the month and day can be one digit.
		return new SimpleDateFormat("yyyy-M-d", Locale.CHINA).format(new Date());
	}
}
