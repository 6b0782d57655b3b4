/*
 * Picks a gesture detector for the running Android API level and attaches the given listener
 * before returning it. Callers get a ready detector and never choose the class themselves.
 */
package com.cyvalio.sdk.core.gesture;

import android.content.Context;
import android.os.Build;

import uk.co.senab.photoview.gestures.CupcakeGestureDetector;
import uk.co.senab.photoview.gestures.FroyoGestureDetector;

/**
 * 手势检测器工厂
 */
public final class GestureDetectorFactory {

    public static GestureDetector create(Context context, OnGestureListener listener) {
        GestureDetector detector;

        final int sdkVersion = Build.VERSION.SDK_INT;
        // The checks run in ascending order of API level, so exactly one branch matches. For
        // example, API 6 fails the first test and passes the second, which selects
        // MultiPointerGestureDetector.
        if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
            detector = new CupcakeGestureDetector(context);
        } else if (sdkVersion < Build.VERSION_CODES.FROYO) {
            detector = new MultiPointerGestureDetector(context);
        } else {
            detector = new FroyoGestureDetector(context);
        }

        // The listener is attached here so every returned detector already reports to it; the
        // caller does not need a separate call.
        detector.setOnGestureListener(listener);
        return detector;
    }
}
