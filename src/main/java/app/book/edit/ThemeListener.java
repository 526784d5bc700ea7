package app.book.edit;

/**
 * Implemented by callers that are notified with a target page and the task's result.
 */
public interface ThemeListener {
    /***************************************************
     * * 선택된 스킨 중 지정된 스킨에 테마를 적용함
     ***************************************************/
    public void themeChangeTaskListener(int targetPage, Object result);
}
