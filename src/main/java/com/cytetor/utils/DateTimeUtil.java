/*
 * Converts between date text and epoch times in milliseconds or seconds, and renders durations and
 * Chinese weekday labels. Each method that formats or parses builds its own SimpleDateFormat per
 * call, so no formatter state is shared between calls, and all of them work in the default time
 * zone. Most formatters that take seconds as a String pass it through Integer.parseInt, so the
 * text must be a decimal number within int range or a NumberFormatException is thrown. Parse
 * helpers catch failures and return null, 0 or the current time depending on the method. The
 * weekday helpers map Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, onto labels.
 */
package com.cytetor.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

	// 获取当天时间
	public static String getTodayDateTime() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return sdf1.format(new Date());
	}

	// 获取时间戳
	public String data(String data) {
			// This is an instance method, so callers need an object. The input must match minute
			// precision, "yyyy-MM-dd HH:mm", and seconds in the text are not accepted.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
			String times = null;
			try {
				long time = sdf.parse(data).getTime();
				// Keeps the first ten digits of the millisecond value, so 1234567890123 becomes
				// "1234567890", which is the seconds count for any 13-digit value. A null input or
				// a parse failure is caught here and the method returns null.
				times = String.valueOf(time).substring(0, 10);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return times;
		}

	//获取当天MM月dd日时间
	public static String getTodayDateTimes() {
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日", Locale.getDefault());
		return sdf1.format(new Date());
	}

	//获取yyyy-MM-dd-HH-mm-ss格式当前时间
	public static String getCurrentTime_Today(){
		// No locale is passed, so the default locale applies. The dashed pattern contains no
		// spaces or colons.
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		String ctime= simpleDate.format(new java.util.Date());
		return ctime;
	}

	//根据参数返时间戳
	public static String dataOne(String data) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		String times = null;
		try {
			long time = sdf.parse(data).getTime();
			// Milliseconds divided by 1000: the result is seconds as text, or null on any
			// failure.
			times = String.valueOf(time / 1000);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}

	//根据时间字符串转成timeStamp   格式： yyyy-MM-dd
	public static long datatotimep(String data) {
		// A date-only pattern resolves to midnight of that day in the default zone. A failure
		// returns 0, which cannot be told apart from the epoch itself.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		long times = 0;
		try {
			long time = sdf.parse(data).getTime();
			times = time;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}

	//获取今天日期yyyy-MM-dd
	public static String gettodaydate(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * Twelve labels indexed by month number minus one. Some are three letters and some are longer,
	 * such as "June" and "Sept".
	 */
	static String[] month={"Jan","Feb","Mar","Apr","May","June","July","Aug","Sept","Oct","Nov","Dec"};
	//获取格式化后的时间串
	public static String getMu(){
		SimpleDateFormat formatter1 = new SimpleDateFormat("dd", Locale.CHINA);
		SimpleDateFormat formatter2 = new SimpleDateFormat("MM", Locale.CHINA);
		SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy", Locale.CHINA);

		StringBuffer sb=new StringBuffer();
		// The month text "03" parses to 3, which selects index 2, "Mar". The result reads like
		// "Mar,05,2024", month then day then year. Each part reads the clock separately.
		sb.append(month[Integer.parseInt(formatter2.format(new Date(System.currentTimeMillis())))-1]);
		sb.append(",").append(formatter1.format(new Date(System.currentTimeMillis()))).append(",").append(formatter3.format(new Date(System.currentTimeMillis())));
		return sb.toString();
	}

	//把String类型转换成毫秒数
	public static long dateStringToLong(String date) {
		// Any failure, including null input, leaves the result at 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		long times = 0;
		try {
			long time = sdf.parse(date).getTime();
			times = time;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}

	//把String类型转换成毫秒数
	public static long dateStringToLongall(String date) {
		// TextUtils.isEmpty already covers length zero. Null or empty input returns the current
		// time, while text that fails to parse returns 0.
		if(TextUtils.isEmpty(date)||date.length()==0){
			return System.currentTimeMillis();
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		long times = 0;
		try {
			long time = sdf.parse(date).getTime();
			times = time;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}

	//把毫秒数转换成String类型
	public static String dateLongToString(long time) {
		// Takes milliseconds and drops the seconds from the output.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		String times = sdf.format(new Date(time));
		return times;
	}

	//把毫秒数转换成String类型
	public static String dateLongToStringTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",Locale.CHINA);
		String times = sdf.format(new Date(time));
		return times;
	}

	/**
	 * 获取时间戳
	 * @param data 日期
	 * @param type 获取什么样的格式
	 */
	public static String getTimestamp(String data,String type) {
		// The caller supplies the pattern, so the input text must match it exactly. Parse failures
		// are caught as in data.
		SimpleDateFormat sdf = new SimpleDateFormat(type, Locale.CHINA);
		String times = null;
		try {
			long time = sdf.parse(data).getTime();
			// Takes the first ten digits of the millisecond value as seconds, so 1234567890123
			// becomes "1234567890". The method returns null on failure.
			times = String.valueOf(time).substring(0, 10);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}


	public static String times(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy年MM月dd日HH时mm分ss秒");
		Long t = Long.valueOf(time);
		// The input is seconds and is widened to long before multiplying by 1000, so the product
		// cannot overflow int. The seconds value itself must fit in an int.
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	//格式化时间yyyy-MM-dd HH:mm
	public static String timedate(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Long t = Long.valueOf(time);
		// Takes seconds as a String, while the long overload below takes milliseconds.
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	//格式化时间yyyy-MM-dd HH:mm
	public static String timedate(long time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Long t = Long.valueOf(time);
		// The argument is already milliseconds and is used as is, with no multiply.
		String data = dateformat.format(new Date((long) time));

		return data;
	}

	//格式化时间yyyy-MM-dd HH:mm:ss
	public static String timedate1(long time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Long t = Long.valueOf(time);
		// Milliseconds in, with second precision out.
		String data = dateformat.format(new Date((long) time));

		return data;
	}

	public static String timet(String time) {
		// Seconds in, giving Chinese date text with two spaces before the time.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	public static String timeslash(String time) {
		// The comma between date and time is a literal in the pattern.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy/MM/dd,HH:mm");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	public static String timeslashData(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy/MM/dd");

		Long t = Long.valueOf(time);
		// Parsing as long means seconds beyond int range are accepted here, unlike the sibling
		// methods.
		long len = Long.valueOf(t);
		String data = dateformat.format(new Date(len * 1000));

		return data;
	}

    /**
     * This is an instance method, and its output uses the same dashed pattern as
     * getCurrentTime_Today.
     */
    public String timesOne(String time) {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
 
        Long t = Long.valueOf(time);
        int len = Integer.parseInt(time);
        String data = dateformat.format(new Date((long) len * 1000));

        return data;
    }


    public static String timeMinute(String time) {
		// Only hour and minute of the seconds value are shown.
		SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

    public static String timesTwo(String time) {
        // Seconds in, giving a date only.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
 
        Long t = Long.valueOf(time);
        int len = Integer.parseInt(time);
        String data = dateformat.format(new Date((long) len * 1000));

        return data;
    }

    public String weekOne(String time) {
        // Expects text in the dashed "yyyy-MM-dd-HH-mm-ss" form, as produced by timesOne.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date;
        int daysOfWeek = 0;
        try {
            date = formatter.parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            daysOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String week = null;
        // If parsing failed, daysOfWeek stays 0, no case matches, and the method returns null.
        switch (daysOfWeek) {
        case 1:
            week = "星期日";
            break;
        case 2:
            week = "星期一";
            break;
        case 3:
            week = "星期二";
            break;
        case 4:
            week = "星期三";
            break;
        case 5:
            week = "星期四";
            break;
        case 6:
            week = "星期五";
            break;
        case 7:
            week = "星期六";
            break;
        }
        return week;
    }

	public static String tim(String time) {
		// The date digits run together with no separators, followed by a space and the time.
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd HH:mm");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	public static String time(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);
		String data = dateformat.format(new Date((long) len * 1000));

		return data;
	}

	public static String times(long time) {
		// '#' is not a pattern letter, so it passes through the formatting as a literal and acts
		// as a placeholder for the weekday.
		SimpleDateFormat dateformat = new SimpleDateFormat(
				"MM月dd日  #  HH:mm");

		String data = dateformat.format(new Date(time));
		// For example, "03月05日  #  14:30" becomes "03月05日  周二  14:30" when the weekday is Tuesday.
		data = data.replaceAll("#", getWeek(time));
		return data;
	}

	/**
	 * 获取时间对应的星期几
	 *
	 * @param time
	 * @return
	 */
	private static String getWeek(long time) {
		String Week = "";

		Calendar c = Calendar.getInstance();
		c.setTime(new Date(time));
		// Calendar counts Sunday as 1 and Saturday as 7, which gives the mapping below.
		int day = c.get(Calendar.DAY_OF_WEEK);
		if (day == 1) {
			Week = "周日";
		}
		if (day == 2) {
			Week = "周一";
		}
		if (day == 3) {
			Week = "周二";
		}
		if (day == 4) {
			Week = "周三";
		}
		if (day == 5) {
			Week = "周四";
		}
		if (day == 6) {
			Week = "周五";
		}
		if (day == 7) {
			Week = "周六";
		}
		return Week;
	}

	public String week(String time) {
		// This parses the Chinese full pattern, the same output produced by times(String). A
		// failure leads to a null result.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date date;
		int daysOfWeek = 0;
		try {
			date = formatter.parse(time);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			daysOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String week = null;
		switch (daysOfWeek) {
			case 1:
				week = "星期日";
				break;
			case 2:
				week = "星期一";
				break;
			case 3:
				week = "星期二";
				break;
			case 4:
				week = "星期三";
				break;
			case 5:
				week = "星期四";
				break;
			case 6:
				week = "星期五";
				break;
			case 7:
				week = "星期六";
				break;
		}
		return week;
	}

	public static String[] timestamp(String time){
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

		Long t=Long.valueOf(time);
		int len=Integer.parseInt(time);
		String data=dateformat.format(new Date((long)len*1000));

		// Splits on any of the six unit characters. The trailing empty piece after 秒 is dropped,
		// leaving year, month, day, hour, minute and second in that order.
		String[] str=data.split("[年月日时分秒]");
		return str;
	}

	public static String getDateTimeByMillisecond(String milli,String type){
		// The string is read as milliseconds, not seconds, and Long.valueOf throws on text that is
		// not a number.
		Date date=new Date(Long.valueOf(milli));
		SimpleDateFormat dateformat = new SimpleDateFormat(type);

		return dateformat.format(date);
	}



	/**
	 * 格式化成字符串
	 *
	 * @param milli
	 * @param type 格式
	 * @return
	 */
	public static String getDateTimeByMillisecond(long milli,String type){
		Date date=new Date(milli);
		SimpleDateFormat dateformat = new SimpleDateFormat(type);

		return dateformat.format(date);
	}

	public static String getDateTimeBySecond(long milli,String type){
		// Multiplying by the long literal 1000l keeps the arithmetic in long.
		Date date=new Date(milli*1000l);
		SimpleDateFormat dateformat = new SimpleDateFormat(type);

		return dateformat.format(date);
	}

	public String[] division(String time){
		// Uses the same split as timestamp but on text that is already formatted.
		return time.split("[年月日时分秒]");
	}

	public static String changeweek(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);

		// The seconds are formatted to text and then parsed back with the same pattern to obtain a
		// Date for Calendar.
		String data = dateformat.format(new Date((long) len * 1000));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date date;
		int daysOfWeek = 0;
		try {
			date = formatter.parse(data);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			daysOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String week = null;
		switch (daysOfWeek) {
			case 1:
				week = "星期日";
				break;
			case 2:
				week = "星期一";
				break;
			case 3:
				week = "星期二";
				break;
			case 4:
				week = "星期三";
				break;
			case 5:
				week = "星期四";
				break;
			case 6:
				week = "星期五";
				break;
			case 7:
				week = "星期六";
				break;
		}
		return week;
	}

	/**
	 * 获取当前时间 yyyy-MM-dd HH:mm
	 *
	 * @return str
	 */
	public static String getCurrentTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String dateStr = sdf.format(new Date());
		return dateStr;
	}

	/**
	 * 获取当前时间 yyyy-MM-dd HH:mm:ss
	 *
	 * @return str
	 */
	public static String getCurrentTimeALL() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(new Date());
		return dateStr;
	}

	/**
	 * 获取当前时间
	 *
	 * @return str
	 */
	public static String getCurrentDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date());
		return dateStr;
	}

	/**
	 * 获取指定时间
	 *
	 * @param times
	 * @return str
	 */
	public static String getDate(Long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// A null Long fails when it is unboxed for new Date.
		String dateStr = sdf.format(new Date(times));
		return dateStr;
	}

	/**
	 * 获取指定时间
	 *
	 * @param times
	 * @return str
	 */
	public static String getDateALL(Long times) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateStr = sdf.format(new Date(times));
		return dateStr;
	}



	/**
	 * 将毫秒转换成 天小时分 格式
	 */
	public static String formartTime(long m) {
		// The seconds count is cast to int, so it must stay within int range. For example,
		// 90061000 ms gives 90061 s, which becomes 1 day, 1 hour, 1 minute and 1 second, output as
		// "1天 01:01:01".
		int time = (int) (m / 1000);
		int seconds = time;
		int minutes = 0;
		int hours = 0;
		int days = 0;
		StringBuilder sb = new StringBuilder();
		// Under 60 seconds none of the splits run, and seconds keeps the whole value.
		if (time >= 60) {
			seconds = time % 60;
			minutes = (time - seconds) / 60;
			if (minutes >= 60) {
				hours = (minutes) / 60;
				minutes = minutes - hours * 60;
				if (hours >= 24) {
					days = hours / 24;
					hours = hours - days * 24;
				}
			}
		}
		if (days > 0) {
			sb.append(days);
			sb.append("天 ");
		}
		if (hours < 10) {
			sb.append("0");
		}
		sb.append(hours);
		sb.append(":");
		if (minutes < 10) {
			sb.append("0");
		}
		sb.append(minutes);
		sb.append(":");
		if (seconds < 10) {
			// Appending the int 0 gives the same text as the "0" string used above.
			sb.append(0);
		}
		sb.append(seconds);
		return sb.toString();
	}

	/**
	 * 将毫秒转换成 天小时分 格式
	 */
	public static String formartTime1(long m) {
		int time = (int) (m / 1000);
		// Seconds starts at 0, not the total, and seconds are never printed. So 45000 ms yields
		// "00时 00分 ".
		int seconds = 0;
		int minutes = 0;
		int hours = 0;
		int days = 0;
		StringBuilder sb = new StringBuilder();
		if (time >= 60) {
			seconds = time % 60;
			minutes = (time - seconds) / 60;
			if (minutes >= 60) {
				hours = (minutes) / 60;
				minutes = minutes - hours * 60;
				if (hours >= 24) {
					days = hours / 24;
					hours = hours - days * 24;
				}
			}
		}
		if (days > 0) {
			sb.append(days);
			sb.append("天");
		}
		if (hours < 10) {
			sb.append("0");
		}
		sb.append(hours);
		sb.append("时 ");
		if (minutes < 10) {
			sb.append("0");
		}
		sb.append(minutes);
		sb.append("分 ");
		return sb.toString();
	}

    public static String formartTimechise(long m) {
        int time = (int) (m / 1000);
        int seconds = time;
        int minutes = 0;
        int hours = 0;
        int days = 0;
        StringBuilder sb = new StringBuilder();
        if (time >= 60) {
            seconds = time % 60;
            minutes = (time - seconds) / 60;
            if (minutes >= 60) {
                hours = (minutes) / 60;
                minutes = minutes - hours * 60;
                if (hours >= 24) {
                    days = hours / 24;
                    hours = hours - days * 24;
                }
            }
        }
        // Days are always printed, as 0 when under a day. For example, 61000 ms becomes "0 天 00 时
        // 01 分 01 秒 ".
        if (days > 0) {
            sb.append(days);
        } else {
            sb.append(0);
        }
        sb.append(" 天 ");
        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(" 时 ");
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(" 分 ");
        if (seconds < 10) {
            sb.append(0);
        }
        sb.append(seconds);
        sb.append(" 秒 ");
        return sb.toString();
    }

    /**
     * 将秒转换成 天小时分 格式
     */
    public static String formartTime(int s) {
        int time = s;
        int seconds = time;
        int minutes = 0;
        int hours = 0;
        int days = 0;
        StringBuilder sb = new StringBuilder();
        if (time >= 60) {
            seconds = time % 60;
            minutes = (time - seconds) / 60;
            if (minutes >= 60) {
                hours = (minutes) / 60;
                minutes = minutes - hours * 60;
                if (hours >= 24) {
                    days = hours / 24;
                    hours = hours - days * 24;
                }
            }
        }
        // Zero units are omitted, so 3661 becomes "1小时1分钟1秒", and 0 or any negative input gives an
        // empty string.
        if (days > 0) {
            sb.append(days);
            sb.append("天");
        }
        if (hours > 0) {
            sb.append(hours);
            sb.append("小时");
        }
        if (minutes > 0) {
            sb.append(minutes);
            sb.append("分钟");
        }
        if (seconds > 0) {
            sb.append(seconds);
            sb.append("秒");
        }
        return sb.toString();
    }

	/**
	 * 将秒级时间戳按格式输出，并附加星期
	 */
	public static String getDateAndWeek(String time,String format) {
		// Appending "000" turns the seconds text into milliseconds for the formatter, while
		// changeweekOne takes the original seconds.
		String dateTime=getDateTimeByMillisecond(time+"000",format);
		String weekDay=changeweekOne(time);
		return dateTime+"  "+weekDay;
	}

	public static String changeweekOne(String time) {
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		Long t = Long.valueOf(time);
		int len = Integer.parseInt(time);

		// Seconds are formatted to dashed text and parsed back to a Date, as in changeweek.
		String data = dateformat.format(new Date((long) len * 1000));
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		Date date;
		int daysOfWeek = 0;
		try {
			date = formatter.parse(data);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			daysOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String week = null;
		switch (daysOfWeek) {
			case 1:
				week = "星期日";
				break;
			case 2:
				week = "星期一";
				break;
			case 3:
				week = "星期二";
				break;
			case 4:
				week = "星期三";
				break;
			case 5:
				week = "星期四";
				break;
			case 6:
				week = "星期五";
				break;
			case 7:
				week = "星期六";
				break;
		}
		return week;
	}

	public static Date getTimeByString(String timeStr,String type){
		// Null or empty text returns null without trying to parse.
		if(TextUtils.isEmpty(timeStr)){
			return null;
		}
		Date date;
		SimpleDateFormat dateFormat = new SimpleDateFormat(type);
		try {
			date = dateFormat.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
			// A parse failure also returns null, so callers must handle null in both cases.
			date=null;
		}
		return date;
	}

	public static String getTimeByDateAndFormat(Date date,String type){
		SimpleDateFormat dateFormat = new SimpleDateFormat(type);
		// The pattern comes from the caller, and an invalid pattern makes the SimpleDateFormat
		// constructor throw.
		return dateFormat.format(date);
	}
}
