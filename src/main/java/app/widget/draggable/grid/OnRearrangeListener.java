package app.widget.draggable.grid;

/**
 * Told when a drag in a DraggableGridBase has moved the item at oldIndex to newIndex; the items in
 * between moved up or down by one.
 */
public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
