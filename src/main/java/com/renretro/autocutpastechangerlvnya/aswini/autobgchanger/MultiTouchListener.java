package com.renretro.autocutpastechangerlvnya.aswini.autobgchanger;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; two fingers also scale it and, when enabled, turn it.
 * Finger positions are taken in the parent's space, so the view's own transform does not skew them.
 */
public class MultiTouchListener implements View.OnTouchListener {
    private boolean rotationEnabled;
    private float[] last;

    public MultiTouchListener enableRotation(boolean enabled) {
        rotationEnabled = enabled;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float[] points = new float[Math.min(event.getPointerCount(), 2) * 2];
        for (int i = 0; i < points.length / 2; i++) {
            points[2 * i] = event.getX(i);
            points[2 * i + 1] = event.getY(i);
        }
        view.getMatrix().mapPoints(points);
        int action = event.getActionMasked();
        // A change in the number of fingers starts a new gesture step instead of jumping.
        if (action == MotionEvent.ACTION_MOVE && last != null && last.length == points.length) {
            view.setTranslationX(view.getTranslationX() + points[0] - last[0]);
            view.setTranslationY(view.getTranslationY() + points[1] - last[1]);
            if (points.length == 4) {
                float scale = view.getScaleX() * span(points) / span(last);
                view.setScaleX(scale);
                view.setScaleY(scale);
                if (rotationEnabled) {
                    view.setRotation(view.getRotation() + angle(points) - angle(last));
                }
            }
        }
        last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : points;
        return true;
    }

    private static float span(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
