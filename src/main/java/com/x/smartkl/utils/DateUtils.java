/*
 * Formats timestamps as display strings and turns counts of seconds into readable durations.
 * dateToString chooses a pattern through getFormatStringByType and accepts either seconds or
 * milliseconds. getReleaseTime and getReleaseTimeForHours split a count of seconds into days,
 * hours, minutes and seconds. getTime and getNowtime both return seconds since the epoch, so their
 * results can be subtracted.
 */
package com.x.smartkl.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public final static int TYPE_ALL = 101;
	public final static int TYPE_DATE = 102;
	public final static int TYPE_DATE_HORIZONTAL_LINE = 103;
	public final static int TYPE_DATE_HOME_BOTTOM = 104;
	public final static int TYPE_DATE_TIME = 105;
	public final static int TYPE_DATE_MONTH_TIME = 106;
	public final static int TYPE_DATE_DAY = 1012;
	public final static int TYPE_DATE_MONTH = 1011;
	public final static int TYPE_DATE_YEAR = 1010;

	@SuppressLint("SimpleDateFormat")
	public static String dateToString(long times, int dataType) {
		// A 10-digit value is taken as seconds and scaled to milliseconds; a value of any other
		// length is used as milliseconds.
		if (String.valueOf(times).length() == 10) {
			times = times * 1000L;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(getFormatStringByType(dataType));
		Date date = new Date(times);
		return sdf.format(date);
	}

	public static String dateToString(String times, int dataType) {
		String time = "";
		// A non-numeric string is logged and gives an empty string instead of an exception.
		try {
			time = dateToString(Long.parseLong(times), dataType);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return time;
	}

	private static String getFormatStringByType(int dataType) {

		switch (dataType) {
		case TYPE_ALL:
			return "yyyy-MM-dd HH:mm";
		case TYPE_DATE_HORIZONTAL_LINE:
			return "yyyy-MM-dd";
		case TYPE_DATE_HOME_BOTTOM:
			return "MM月dd日";
		case TYPE_DATE_TIME:
			return "HH:mm";
		case TYPE_DATE_MONTH_TIME:
			return "MM月dd日 HH:mm";
		case TYPE_DATE_DAY:
			return "dd";
		case TYPE_DATE_MONTH:
			return "MM";
		case TYPE_DATE_YEAR:
			return "yyyy";
		// Any type without its own case, including TYPE_DATE, falls back to a year-month-day
		// pattern with Chinese unit characters.
		default:
			return "yyyy年MM月dd日";

		}
	}

	public static String getWeek() {
		Calendar calen = Calendar.getInstance();
		String week = "";
		// Reads today's weekday from a Calendar in the device's default time zone.
		int day = calen.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case Calendar.SUNDAY:
			week = "星期日";
			break;
		case Calendar.MONDAY:
			week = "星期一";
			break;
		case Calendar.TUESDAY:
			week = "星期二";
			break;
		case Calendar.WEDNESDAY:
			week = "星期三";
			break;
		case Calendar.THURSDAY:
			week = "星期四";
			break;
		case Calendar.FRIDAY:
			week = "星期五";
			break;
		case Calendar.SATURDAY:
			week = "星期六";
			break;
		}
		return week;
	}

	public static String getReleaseTime(long release_time_before) {
		// The input is in seconds, and leftover seconds are dropped. For example, 90061 s gives
		// 1501 min, so minutes is 1; that leaves 25 h, so hours is 1 and days is 1, giving
		// 1天1小时1分.
		release_time_before = release_time_before / 60;
		int minutes = (int) (release_time_before % 60);
		release_time_before = (int) (release_time_before / 60);
		int hours = (int) (release_time_before % 24);
		int days = (int) (release_time_before / 24);
		return days + "天" + hours + "小时" + minutes + "分";
	}

	public static String getReleaseTimeForHours(long release_time_before) {
		int seconds = (int) (release_time_before % 60);
		release_time_before = release_time_before / 60;
		int minutes = (int) (release_time_before % 60);
		release_time_before = (int) (release_time_before / 60);
		// Hours are taken modulo 24, so whole days never appear. When the hour part is zero it is
		// left out: 3725 s gives 1小时2分5秒, and 125 s gives 2分5秒.
		int hours = (int) (release_time_before % 24);
		if (hours == 0) {
			return minutes + "分" + seconds + "秒";
		} else {
			return hours + "小时" + minutes + "分" + seconds + "秒";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public static long getTime(String user_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		Date d;
		long l = 0;
		try {
			d = sdf.parse(user_time);
			l = d.getTime();
			// Keeping the first 10 digits turns a 13-digit millisecond time into seconds; an
			// unparseable string leaves the result at 0.
			l = Long.parseLong((String.valueOf(l)).substring(0, 10));
		} catch (ParseException e) {
		}
		return l;
	}

	public static long getNowtime() {
		return System.currentTimeMillis() / 1000;
	}
}
