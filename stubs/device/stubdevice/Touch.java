/*
 * The stand-in device's touch screen, for the start command and the tests: a two-finger pinch on a
 * view and a finger's tap or drag, delivered as the window delivers touches, from its root view down.
 */
package stubdevice;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import static org.robolectric.Shadows.shadowOf;

public class Touch {

    /** A tap at X,Y, fractions of the view's width and height. */
    public static void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now + (action == MotionEvent.ACTION_UP ? 100 : 0), action,
                    at[0] + view.getWidth() * x, at[1] + view.getHeight() * y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger put down at X,Y and moved to X2,Y2 (fractions of the view's width and height) in ten steps. */
    public static void drag(View view, float x, float y, float x2, float y2) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            float f = Math.min(step, 10) / 10f;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + step * 20, action,
                    at[0] + view.getWidth() * (x + (x2 - x) * f), at[1] + view.getHeight() * (y + (y2 - y) * f), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two fingers on the view's centre, one above the other, spread apart (factor > 1) or together. */
    public static void pinch(View view, float factor) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float from = view.getHeight() / 8f;
        float to = from * factor;
        long now = SystemClock.uptimeMillis();
        for (int move = 0; move <= 11; move++) {
            float d = from + (to - from) * Math.max(0, Math.min(10, move - 1)) / 10f;
            int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
            int action = move == 0 ? MotionEvent.ACTION_DOWN : move == 1 ? MotionEvent.ACTION_POINTER_DOWN | second
                    : move == 11 ? MotionEvent.ACTION_POINTER_UP | second : MotionEvent.ACTION_MOVE;
            int count = move == 0 ? 1 : 2;
            MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                ids[i] = new MotionEvent.PointerProperties();
                ids[i].id = i;
                points[i] = new MotionEvent.PointerCoords();
                points[i].x = x;
                points[i].y = y + (i == 0 ? -d : d);
            }
            MotionEvent event = MotionEvent.obtain(now, now + move * 20, action, count, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        MotionEvent up = MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, x, y - to, 0);
        view.getRootView().dispatchTouchEvent(up);
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
