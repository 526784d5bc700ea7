package app.util;

/**
 * Detects the same object being touched twice within DOUBLE_TAB_TIME_MSEC, using only the last two
 * touches.
 */
public class DoubleTapDetector {
	/**
	 * @description							- 더블 탭을 판별할때 필요한 터치 기록.
	 * @Object target						- 터치된 객체
	 * @long time							- 터치된 시각
	 * */
	public class TouchRecord{
		Object target;
		long time;
	}
	
	public long DOUBLE_TAB_TIME_MSEC = 700;
	
	private TouchRecord previousTouch;
	private TouchRecord lastTouch;

	/**
	 * @description							- 두 객체가 같은 객체인지 확인한다.
	 * @Object d1 d2						- 객체
	 * */
	public static boolean equalsDrawElement(Object d1, Object d2){
		
		// Identity comparison; equals() is not consulted.
		if(d1 == d2){
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * @description							- 터치된 객체를 기록한다. 기존 기록이 더블 탭이 아니면 기록을 초기화한다.
	 * @Object object						- 터치된 객체
	 * */
	public void addTouchObject(Object object){
		if(object == null){
			// A null touch clears the history and is still recorded, but a null target never
			// counts as a double tap.
			init();
		}
		
		if(existObject()){
			if(!this.isDoubleTab()){
				// A finished pair that was not a double tap is discarded, so the new touch starts
				// a fresh pair.
				init();
			}
		}
		
		TouchRecord nextRecord = new TouchRecord();
		nextRecord.target = object;
		nextRecord.time = System.currentTimeMillis();
		
		
		// A touch in the same millisecond as the previous one is ignored.
		if(lastTouch!=null && lastTouch.time == nextRecord.time){
			return;
		}
		
		if(lastTouch == null){
			lastTouch = nextRecord;
		} else {
			previousTouch = lastTouch;
			lastTouch = nextRecord;
		}
	}
	
	/**
	 * @description							- 이전 터치와 마지막 터치가 모두 등록 되어있는 상태인지 체크
	 * */
	public boolean existObject(){
		if(previousTouch != null && lastTouch != null){
			return true;
		}
		
		return false;
	}
	
	public void init(){
		previousTouch = null;
		lastTouch = null;
	}
	
	// 같은 객체가 DOUBLE_TAB_TIME_MSEC 이내에 두 번 터치되었는지 확인한다.
	public boolean isDoubleTab(){
		if(previousTouch != null && lastTouch != null
				&& previousTouch.target != null && lastTouch.target != null){
			if(DoubleTapDetector.equalsDrawElement(previousTouch.target, lastTouch.target)){
				long timeInterval = lastTouch.time - previousTouch.time;
				// The limit is inclusive: exactly 700 ms still counts.
				if(timeInterval <= DOUBLE_TAB_TIME_MSEC){
					return true;
				} else {
					return false;
				}
			}
		}
		
		return false;
	}
}
