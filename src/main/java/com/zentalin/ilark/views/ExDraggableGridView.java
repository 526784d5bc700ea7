/*
 * A draggable grid that measures every child with the grid's own measure specs before the base
 * measure runs. It records whether any reorder has happened since creation and lets long-press
 * dragging be turned off.
 */
package com.zentalin.ilark.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.widget.draggable.grid.DraggableGridBase;

public class ExDraggableGridView extends DraggableGridBase
{

    public ExDraggableGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {

        final int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private boolean reorderItem = false;

    @Override
    protected void reorderChildren()
    {
        super.reorderChildren();
        // Set after each reorder and never cleared, so it reports whether the order has changed
        // since creation.
        reorderItem = true;
    }

    public void disableMoveItem()
    {
        // Removing the long-click listener stops the long press that starts a drag.
        setOnLongClickListener(null);
    }

    public boolean isReoderItem()
    {
        return reorderItem;
    }

}
