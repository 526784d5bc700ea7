/*
 * Turns two-finger touch sequences into a rotation angle. onTouchEvent tracks a first and a second
 * pointer id and records both down positions when the second finger lands. On each move it
 * computes the turn since then through computeAngle, adds initAngle and notifies the listener. An
 * id of -1 means no pointer, and moves compute nothing until both ids are set.
 */
package app.util;

import android.util.Log;
import android.view.MotionEvent;

public class RotationDetector {

    /**
     * The down positions are captured at each second-finger press. angle holds the latest result,
     * and initAngle is an offset the caller sets.
     */
    private float firstDownX, firstDownY, secondDownX, secondDownY, angle = 0.0f, initAngle = 0.0f;
    private int firstPointerId = -1, secondPointerId = -1;


    public static interface RotationListener {
        public void onRotateInit(RotationDetector detector);

        public void onRotation(RotationDetector detector);
    }

    private RotationListener listener;

    public RotationDetector(RotationListener listener) {
        this.listener = listener;

        firstPointerId = -1;
        secondPointerId = -1;
    }

    private float computeAngle(float firstDownX, float firstDownY, float secondDownX,
                               float secondDownY, float firstMovedX, float firstMovedY,
                               float secondMovedX, float secondMovedY) {

        //get the angle in radians between x axis and the line joining the two fingers' down points
        float initialAngle = (float) Math.atan2(
                (firstDownY - secondDownY), (firstDownX - secondDownX));

        //get the angle in radians between x axis and the line joining the two fingers' moved points
        float currentAngle = (float) Math.atan2(
                (firstMovedY - secondMovedY), (firstMovedX - secondMovedX));

        //find the angle by which the fingers have been rotated
        float angle = (float) Math.toDegrees(initialAngle - currentAngle);
        // Converts the difference to the turn from the down points to the moved points, in the
        // range [0, 360). A -30 difference becomes 30, a 30 difference becomes 330, and 0 becomes
        // 360 and then 0 below. In screen coordinates, where y grows downward, the result grows
        // with clockwise turning.
        angle %= 360;
        if (angle < 0.0f) {
            angle = Math.abs(angle);
        } else {
            angle = 360.0f - angle;
        }
        if (angle == 360.0f)
            angle = 0.0f;
        return angle;
    }

    public float getAngle() {
        return angle;
    }

    public float getmInitAngle() {
        return initAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        try {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    firstPointerId = event.getPointerId(event.getActionIndex());
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A third finger overwrites the second id and restarts the baseline from the
                    // current positions. If the first id is -1 or gone, findPointerIndex yields -1
                    // and getX throws IllegalArgumentException, which is caught below.
                    secondPointerId = event.getPointerId(event.getActionIndex());

                    firstDownX = event.getX(event.findPointerIndex(firstPointerId));
                    firstDownY = event.getY(event.findPointerIndex(firstPointerId));
                    secondDownX = event.getX(event.findPointerIndex(secondPointerId));
                    secondDownY = event.getY(event.findPointerIndex(secondPointerId));
                    Log.d("dev", "down................");
                    if (firstPointerId != -1 && secondPointerId != -1 && listener != null) {

                        listener.onRotateInit(this);
                    }

                    break;

                case MotionEvent.ACTION_MOVE:

                    //calculate the angle between the two fingers
                    if (firstPointerId != -1 && secondPointerId != -1) {

                        float firstMovedX = event.getX(event.findPointerIndex(firstPointerId));
                        float firstMovedY = event.getY(event.findPointerIndex(firstPointerId));
                        float secondMovedX = event.getX(event.findPointerIndex(secondPointerId));
                        float secondMovedY = event.getY(event.findPointerIndex(secondPointerId));

                        angle = computeAngle(secondDownX, secondDownY, firstDownX, firstDownY,
                                secondMovedX, secondMovedY, firstMovedX, firstMovedY);
                        // The offset is added and wrapped: initAngle 350 plus a 30-degree turn
                        // gives 380, stored as 20.
                        angle = initAngle + angle;
                        if (angle > 360.0f)
                            angle %= 360;
                        if (angle == 360.0f)
                            angle = 0.0f;
                        if (listener != null) {
                            listener.onRotation(this);
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    firstPointerId = -1;
                    break;
                // Cancel clears the first id, then shares the pointer-up path so the second id is
                // cleared too.
                case MotionEvent.ACTION_CANCEL:
                    firstPointerId = -1;
                    // fall through
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting the first finger promotes the second to first. Either way the second
                    // id is cleared, so rotation stops until another finger lands.
                    if (event.getPointerId(event.getActionIndex()) == firstPointerId)
                        firstPointerId = secondPointerId;
                    secondPointerId = -1;
                    break;

            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Always returns true, so every event counts as consumed, including those that threw.
        return true;
    }

    public void setmAngle(float angle) {
        this.angle = angle;
    }

    public void setmInitAngle(float initAngle) {
        this.initAngle = initAngle;
    }
}
