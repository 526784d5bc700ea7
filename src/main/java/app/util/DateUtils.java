/*
 * Converts between date strings, epoch milliseconds and epoch seconds with SimpleDateFormat, and
 * orders date strings written in DATE_FORMAT for DateComparator. A new formatter is created on
 * each call.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils implements DateComparator {
	
	/**
	 * 날짜 비교에 사용하는 날짜/시간 포맷.
	 * */
	public static final String DATE_FORMAT ="yyyy-MM-dd kk:mm:ss";
	public static final String DATE_FORMAT_2 ="yyyy-MM-dd";
	
	public static String Time(String pattern){
		
		long time = System.currentTimeMillis();  
		
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}
	
	/**
	 * 
	 * 날자 스트링을 롱타입 타임으로 전환한다.
	 * 
	 */
	public static long stringDateToLong(String dateString, String pattern){
		if(dateString != null){
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);  
			try {
				Date date = formatter.parse(dateString);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Both a null string and unparsable text give 0.
		return 0;
	}
	
	// 초 단위 시간을 날짜 문자열로 변환
	public static String toDate(long second, String pattern){
		// Input is in seconds, so 90 becomes 90000 ms before formatting.
		long dt = second * 1000L;
		  		
		Date dateInfo = new Date(dt);

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(dateInfo);
	}
	
	/**
	 * @return			-2 : ParseException 발생. -3 : 비교할 스트링이 null 로 넘어왔다.
	 * */
	@Override
	public int compareDate(String date1, String date2) {
		// Both strings must match DATE_FORMAT, where kk is hour 1-24; Date.compareTo gives -1, 0
		// or 1, distinct from the -2 and -3 error codes.
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

		int result = 0;
		if(date1 != null && date2 != null){
			try{
				Date d1 = formatter.parse(date1);
				Date d2 = formatter.parse(date2);
				result = d1.compareTo(d2);
			} catch(ParseException e){
				result = -2;
				e.printStackTrace();
			}
		} else {
			result = -3;
		}
		
		return result;
	}
}
