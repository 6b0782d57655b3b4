/*
 * Extends the single-touch detector with multi-pointer tracking. On each touch event it keeps a
 * stable active pointer id and turns it into an index before the superclass reads coordinates.
 * When the tracked finger lifts while others stay down, it moves tracking to another pointer and
 * resets the last touch position. This keeps drags from jumping. getActiveX and getActiveY then
 * read that pointer, falling back to the primary pointer when the index is unusable.
 */
package com.cyvalio.sdk.core.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.cyvalio.sdk.core.motion.MotionEventUtils;

import uk.co.senab.photoview.gestures.CupcakeGestureDetector;

public class MultiPointerGestureDetector extends CupcakeGestureDetector {
    /**
     * Sentinel meaning that no finger is being tracked, set when the gesture ends or is cancelled.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * The stable id stays the same while fingers come and go; activePointerIndex is recomputed
     * from it on every event because indices can shift.
     */
    private int activePointerId = INVALID_POINTER_ID;
    private int activePointerIndex = 0;

    public MultiPointerGestureDetector(Context context) {
        super(context);
    }

    @Override
    public float getActiveX(MotionEvent event) {
        // findPointerIndex returns -1 when the id is not in the event; the resulting exception is
        // caught and the primary pointer's X is used instead.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    @Override
    public float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture always starts tracking the first finger down.
                activePointerId = event.getPointerId(0);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER_ID;
                break;

            // Only a non-last finger lifting reaches this case; the last finger lifting arrives as
            // ACTION_UP.
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventUtils.getPointerIndex(action);
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This assumes two pointers. If index 0 lifts, tracking moves to index 1, and
                    // otherwise to index 0. With three fingers, lifting index 2 hands tracking to
                    // index 0.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    // Resetting the last position to the new pointer stops the next move from
                    // computing a delta between two different fingers.
                    mLastTouchX = event.getX(newPointerIndex);
                    mLastTouchY = event.getY(newPointerIndex);
                }
                break;
        }

        // This must run before super.onTouchEvent, because the superclass reads coordinates
        // through getActiveX and getActiveY, which use this index. With no tracked pointer it
        // looks up id 0.
        activePointerIndex = event.findPointerIndex(activePointerId != INVALID_POINTER_ID ? activePointerId : 0);
        return super.onTouchEvent(event);
    }
}
