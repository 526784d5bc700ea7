package app.util;

public class IdGenerator {
	
	public static int CREATE_COUNT = 0;
	
	/**
	 * 
	 * @return 현재 시간과 카운트 조합으로 고유값을 리턴한다.
	 */
	public static String generat(){
		// Ids look like "3_<millis>". The counter is shared by all callers and is unsynchronized.
		CREATE_COUNT++;
		String id = new StringBuffer().append(CREATE_COUNT).append("_").append(System.currentTimeMillis()).toString();
		return id;
	}
	
	/**
	 * 카운트를 초기화 시키는 함수
	 */
	public static void init(){
		// After a reset, ids repeat if they are generated within the same millisecond as earlier
		// ones.
		CREATE_COUNT = 0;
	}
}
