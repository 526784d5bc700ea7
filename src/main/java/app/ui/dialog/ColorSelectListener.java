package app.ui.dialog;

/**
 * 컬러 선택 리스너
 */
public interface ColorSelectListener {

    /**
     * Called with the picked palette color split into red, green and blue.
     */
    void onSelectColor(int r, int g, int b);

}
