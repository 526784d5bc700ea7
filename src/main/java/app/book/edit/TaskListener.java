package app.book.edit;

/**
 * 백그라운드 작업의 상태를 수신하기 위한 인터페이스 
 * * 내부 태스크의 상태, 경과 값과 종료를 얻기 위해 태스크를 호출한 측에 변경을 통지하는 콜백 함수를 위해 사용함
 * **/
public interface TaskListener {
    public void onTaskStart();
    /**
     * The meaning of status, percent and result is set by the reporting task.
     */
    public void onProgressUpdate(int status, int percent, Object result);
    public void onTaskComplete(Object result);
}
