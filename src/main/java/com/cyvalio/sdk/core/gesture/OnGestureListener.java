/*
 * Callback that a gesture detector uses to report drags, flings and pinch scaling, with the
 * deltas, velocities and focus points it computed.
 */
package com.cyvalio.sdk.core.gesture;

/**
 * 手势监听接口
 */
public interface OnGestureListener {
    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

    void onDrag(float dx, float dy);
}
