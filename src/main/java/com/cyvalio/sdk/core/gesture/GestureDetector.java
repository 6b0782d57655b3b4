/*
 * Contract that every gesture detector returned by GestureDetectorFactory fulfils: take touch
 * events and report drag, fling and scale gestures to one listener.
 */
package com.cyvalio.sdk.core.gesture;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean onTouchEvent(MotionEvent event);
    boolean isInProgress();
    void setOnGestureListener(OnGestureListener listener);
}
