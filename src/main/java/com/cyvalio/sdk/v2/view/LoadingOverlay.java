/*
 * Shows a blocking loading spinner over an activity by adding one full-screen view to the window's
 * decor view, with all state held in a single static instance. showOverlay builds the view on
 * first use and attaches it once; hideOverlay detaches it from the decor view remembered at attach
 * time. suppressNextShow makes the next showOverlay call return without showing anything.
 */
package com.cyvalio.sdk.v2.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.cyvalio.sdk.common.utils.ResUtil;

public class LoadingOverlay {

    private OverlayView overlay;
    /**
     * Tracks whether the overlay is in decorView, so a repeated show does not add the same view
     * twice and a repeated hide does nothing.
     */
    private boolean attached = false;
    private ViewGroup decorView;
    private static LoadingOverlay instance = new LoadingOverlay();
    private boolean suppressNext = false;

    private LoadingOverlay(){}

    /**
     * The flag is cleared by the next showOverlay, which it skips; hideOverlay leaves it set.
     */
    public static void suppressNextShow(){
        instance.suppressNext = true;
    }

    public static void hideOverlay() {
        if(instance.attached) {
            instance.decorView.removeView(instance.overlay);
        }
        instance.attached = false;
    }

    public static void showOverlay(Activity activity) {
        // A pending suppression skips exactly one show request
        if(instance.suppressNext){
            instance.suppressNext = false;
            return;
        }
        // Built once with the first activity passed and then reused for every later activity.
        if(instance.overlay == null){
            instance.overlay = new OverlayView(activity);
        }

        if(!instance.attached){
            instance.decorView = (ViewGroup)activity.getWindow().getDecorView();
            instance.decorView.addView(instance.overlay);
        }
        instance.attached = true;
    }

    public static class OverlayView extends FrameLayout {

        public OverlayView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public OverlayView(Context context) {
            super(context);

            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            addView(new OverlayContentView(context));

        }

        // Consumes all touches so the views underneath cannot be used
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    /** What the overlay shows: a spinner in the middle of the dimmed screen. */
    public static class OverlayContentView extends FrameLayout {

        public OverlayContentView(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The dim colour is looked up by name through ResUtil.
            setBackgroundColor(context.getResources().getColor(ResUtil.getColorId(context, "mqaw_dim")));
            addView(new ProgressBar(context), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
