/*
 * Measures one interval: call writeStartTime, then writeEndTime, then result, which truncates to
 * whole seconds (2500 ms gives 2), counts the call, and prints and returns the message.
 */
package app.util;

public class ElapsedTimer{
	int	count 				= 0;
	long startTime 			= 0;
	long endTime 			= 0;
	long elapsedSeconds 	= 0;
	
	public String result(){
		count++;
		elapsedSeconds = (long) ((endTime - startTime ) / 1000.0);
		String msg = "**************************** 소요시간 "+count+" : " + elapsedSeconds+"sec  ****************************" ;
		
		System.out.println(msg);
		
		return msg;
	}
	
	 public void writeEndTime(){
		this.endTime 	= System.currentTimeMillis();
	}
	
	public void writeStartTime(){
		this.startTime 	= System.currentTimeMillis();
	}
	
	
}
