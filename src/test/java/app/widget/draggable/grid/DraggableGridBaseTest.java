/*
 * Drives ExDraggableGridView with synthetic touches: a press on the first child held past the
 * long-press wait, then a move and a release over the third child. It then checks the two indexes
 * the listener reports, the new child order and the reorder flag. The touch helper places each
 * event at the centre of a child.
 */
package app.widget.draggable.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentalin.ilark.views.ExDraggableGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DraggableGridBaseTest {

    /**
     * getLeft and getTop are relative to the parent, which is the grid itself, so the point is
     * already in the grid's coordinates as dispatchTouchEvent expects.
     */
    private static void touch(View view, int action, View over) {
        float x = over.getLeft() + over.getWidth() / 2f;
        float y = over.getTop() + over.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aLongPressDragMovesTheItemAndReportsBothIndexes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExDraggableGridView grid = new ExDraggableGridView(activity, null);
        View[] items = new View[4];
        for (int i = 0; i < items.length; i++) {
            items[i] = new View(activity);
            items[i].setMinimumWidth(100);
            items[i].setMinimumHeight(100);
            grid.addView(items[i]);
        }
        activity.setContentView(grid, new ViewGroup.LayoutParams(400, 400));
        // Idling runs the layout pass; without it every child would still sit at 0,0 and all
        // touches would land on one point.
        shadowOf(Looper.getMainLooper()).idle();
        final int[] reported = {-1, -1};
        grid.setOnRearrangeListener(new OnRearrangeListener() {
            @Override
            public void onRearrange(int oldIndex, int newIndex) {
                reported[0] = oldIndex;
                reported[1] = newIndex;
            }
        });

        touch(grid, MotionEvent.ACTION_DOWN, items[0]);
        // Advancing the main looper by one second lets the grid's long-press wait pass, which
        // starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(grid, MotionEvent.ACTION_MOVE, items[2]);
        touch(grid, MotionEvent.ACTION_UP, items[2]);

        assertEquals(0, reported[0]);
        assertEquals(2, reported[1]);
        // Moving item 0 to index 2 shifts items 1 and 2 down one place: 0,1,2,3 becomes 1,2,0,3.
        assertSame(items[1], grid.getChildAt(0));
        assertSame(items[2], grid.getChildAt(1));
        assertSame(items[0], grid.getChildAt(2));
        assertEquals(true, grid.isReoderItem());
    }
}
