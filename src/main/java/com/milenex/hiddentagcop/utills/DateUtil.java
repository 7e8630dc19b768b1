/*
 * Formats the current date and time as strings, reading the clock through Calendar or Date on each
 * call; getDate first shifts today by a day count.
 */
package com.milenex.hiddentagcop.utills;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd";
	public static String DATE_FORMAT_YYYYMMDD = "yyyyMMdd";

	public static String getDate(int movedate , String formatter){
		Calendar today = null;
		// A new SimpleDateFormat per call, in the default locale, so no formatter is shared
		// between threads.
		SimpleDateFormat simple = new SimpleDateFormat(formatter);
		today = Calendar.getInstance() ;
		// Negative counts move back, so getDate(-1, DATE_FORMAT_YYYY_MM_DD) gives yesterday as
		// yyyy-MM-dd.
		today.add(Calendar.DATE, movedate);
		Date tomorrow = today.getTime();
		return  simple.format(tomorrow);
	}
	public static  String getTodayDate(){
		Calendar l_calender = Calendar.getInstance();
		String l_yyyy = String.valueOf(l_calender.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1.
		String l_mm = String.valueOf(ConvertData.convertTimeToString(l_calender.get(Calendar.MONTH)+1));
		String l_dd = String.valueOf(ConvertData.convertTimeToString(l_calender.get(Calendar.DAY_OF_MONTH)));

		return l_yyyy + "." + l_mm + "." + l_dd;
	}

	public static String getDayOfTheWeek(){
		Calendar l_calender = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each day maps to its fixed
		// string and the empty fallback is reached only outside that range.
		switch (l_calender.get(Calendar.DAY_OF_WEEK)) {
			case 1:
				return "?\uc52a";
			case 2:
				return "?\uc361";
			case 3:
				return "?\uc195";
			case 4:
				return "?\ub2d4";
			case 5:
				return "\uf9cf?";
			case 6:
				return "\u6e72?";
			case 7:
				return "?\ub117";

		}
		return "";
	}

	public static String getNowTime(){
		Calendar l_calender = Calendar.getInstance();
		String l_hour = ConvertData.convertTimeToString(l_calender.get(Calendar.HOUR_OF_DAY));
		String l_minute = ConvertData.convertTimeToString(l_calender.get(Calendar.MINUTE));
		String l_second = ConvertData.convertTimeToString(l_calender.get(Calendar.SECOND));

		return l_hour + ":" + l_minute + ":" + l_second;
	}

	public static String getTodayTimeDate(){
		// 24-hour pattern formatted with the Korean locale, whatever the device default.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.KOREA);
		Date currentTime = new Date();
		String mTime = mSimpleDateFormat.format(currentTime);

		return mTime;
	}

}
