/*
 * Formats dates for display: a static helper reformats Exif date text, and instances format
 * java.sql.Date values with a fixed Korean year-month-day pattern.
 */
package app.util;

import android.util.Log;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class DateFormatter {
	private SimpleDateFormat dateFormat;
	
	/**
	 * Exif 형식의 날짜를 보여주기 위한 형식으로 변환해주는 함수
	 */
	public static String exifDateToUserString(String dateString){
		String result = "";
		
		if(dateString != null && dateString.length() > 10){
			// Keeps the first 11 characters, so "yyyy:MM:dd hh:mm:ss" becomes "yyyy.MM.dd " with
			// its trailing space.
			result = dateString.substring(0, 11).replace(":", ".");
			Log.d("dev", "replace date : " + result);
		} else {
			result = "";
		}
		 
		return result;
	}
	
	public DateFormatter(){
		dateFormat = new SimpleDateFormat("yyyy년 MM월 dd일");
	}
	
	public String dateToString(Date date){
		if(date != null){
			return dateFormat.format(date);
		} else {
			return null;
		}
	} 
}
