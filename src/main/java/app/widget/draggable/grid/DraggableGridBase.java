package app.widget.draggable.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A grid of equal cells, as many columns as the widest child fits in the width, rows from the top.
 * A tap on a child reports it to the item click listener; a long press picks it up, it follows the
 * finger while the others make room, and where it is let go it is moved to (reorderChildren), which
 * the rearrange listener hears with the old and the new index.
 */
public class DraggableGridBase extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    private AdapterView.OnItemClickListener onItemClickListener;
    private OnRearrangeListener onRearrangeListener;

    private int columns = 1;
    private int cellWidth;
    private int cellHeight;
    private int gap;

    /** The child being dragged and the cell it would land in, -1 when nothing is dragged. */
    private int dragged = -1;
    private int target = -1;
    private float touchX;
    private float touchY;

    public DraggableGridBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        onRearrangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = 0;
        cellHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            cellWidth = Math.max(cellWidth, child.getMeasuredWidth());
            cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
        }
        columns = cellWidth > 0 ? Math.max(1, width / cellWidth) : 1;
        gap = Math.max(0, (width - columns * cellWidth) / (columns + 1));
        int rows = (getChildCount() + columns - 1) / columns;
        setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left;
            int top;
            if (i == dragged) {
                left = Math.round(touchX - cellWidth / 2f);
                top = Math.round(touchY - cellHeight / 2f);
            } else {
                int cell = cellOf(i);
                left = gap + (cell % columns) * (cellWidth + gap);
                top = (cell / columns) * cellHeight;
            }
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }

    /** The cell of child i while the dragged child would land in target. */
    private int cellOf(int i) {
        if (dragged < 0) {
            return i;
        }
        if (dragged < i && i <= target) {
            return i - 1;
        }
        if (target <= i && i < dragged) {
            return i + 1;
        }
        return i;
    }

    /** The cell under a point, kept inside the grid's children. */
    private int cellAt(float x, float y) {
        int column = Math.max(0, Math.min(columns - 1, (int) ((x - gap / 2f) / (cellWidth + gap))));
        int row = Math.max(0, (int) (y / Math.max(1, cellHeight)));
        return Math.min(getChildCount() - 1, row * columns + column);
    }

    /** The child under a point, -1 for none. */
    private int childAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    /** The dragged child is drawn last, above the others. */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (dragged < 0 || dragged >= childCount) {
            return i;
        }
        if (i == childCount - 1) {
            return dragged;
        }
        return i >= dragged ? i + 1 : i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    touchX = event.getX();
                    touchY = event.getY();
                    target = cellAt(touchX, touchY);
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged >= 0 && target != dragged) {
                    reorderChildren();
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return handled || dragged >= 0;
    }

    private void endDrag() {
        dragged = -1;
        target = -1;
        requestLayout();
    }

    /**
     * Moves the dragged child to the cell where it was let go and tells the rearrange listener.
     */
    protected void reorderChildren() {
        int oldIndex = dragged;
        int newIndex = target;
        View child = getChildAt(oldIndex);
        dragged = -1;
        removeViewAt(oldIndex);
        addView(child, newIndex);
        if (onRearrangeListener != null) {
            onRearrangeListener.onRearrange(oldIndex, newIndex);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int index = childAt(touchX, touchY);
        if (index < 0) {
            return false;
        }
        dragged = index;
        target = index;
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        requestLayout();
        return true;
    }

    @Override
    public void onClick(View view) {
        int index = childAt(touchX, touchY);
        if (index >= 0 && onItemClickListener != null) {
            onItemClickListener.onItemClick(null, getChildAt(index), index, index);
        }
    }
}
