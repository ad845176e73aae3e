/*
 * Keeps a list of stickers, each placed by its own matrix, and routes touches to them. A press
 * picks either a corner icon of the current sticker or the topmost sticker under the finger, and
 * that target takes the rest of the gesture. Drags, and zoomAndRotateCurrentSticker, work from the
 * matrix saved at the press. Listener callbacks fire only when a listener is set, after the change
 * they report.
 */
package com.renretro.autocutpastechangerlvnya.aswini.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its stickers in the order added. The current one gets a border and the icons on its
 * corners. While locked (the saves lock it for their capture) it draws neither and ignores touch.
 */
public class StickerView extends View {
    private final List<Sticker> stickers = new ArrayList<>();
    private List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Side of the square each icon is drawn in, 30 dp; also the diameter of its touch circle.
     * touchSlop is the distance a press must travel before it counts as a drag.
     */
    private final float iconSize;
    private final int touchSlop;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;
    private Sticker currentSticker;
    private BitmapStickerIcon currentIcon;
    // The press under way: where it began, and the current sticker's matrix and centre then.
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    /**
     * Centre of the current sticker at the press, in view coordinates; set only when the press
     * ends with a current sticker.
     */
    private float[] downCenter;
    private boolean moved, doubleTap;
    // The sticker of the last release that did not move, and when, to find a double tap.
    private Sticker lastClicked;
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconSize = 30 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(density);
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    /** When constrained, a drag keeps the sticker's centre inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, 1);
    }

    /**
     * Puts the sticker in the centre (position 1, the only one there is), scaled so that its
     * limiting side spans half the view, and makes it current.
     */
    public void addSticker(Sticker sticker, int position) {
        // For a 1000 by 800 view and a 300 by 150 sticker, min(3.33, 5.33) / 2 gives 1.67, a 500
        // by 250 box offset to (250, 275). The view needs its laid-out size, since zero width or
        // height gives scale 0.
        float scale = Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()) / 2;
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeCurrentSticker() {
        if (currentSticker == null) {
            return;
        }
        Sticker removed = currentSticker;
        stickers.remove(removed);
        currentSticker = null;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerDeleted(removed);
        }
        invalidate();
    }

    /** Mirrors the current sticker about its centre: 1 horizontally, 2 vertically, 3 both. */
    public void flipCurrentSticker(int direction) {
        if (currentSticker == null) {
            return;
        }
        // XOR toggles the bits, so flipping the same direction twice restores the sticker.
        currentSticker.flips ^= direction;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(currentSticker);
        }
        invalidate();
    }

    /**
     * Scales and turns the current sticker about its centre, from its state at the press, so that
     * the point pressed follows the finger.
     */
    public void zoomAndRotateCurrentSticker(MotionEvent event) {
        if (currentSticker == null) {
            return;
        }
        // Relies on downCenter, downX and downY from the ACTION_DOWN of the press under way.
        float cx = downCenter[0];
        float cy = downCenter[1];
        // Ratio of finger-to-centre distances now and at the press. Pressed 100 px from the centre
        // and now 150 px away on the same ray, this gives scale 1.5 and 0 degrees.
        float scale = (float) (Math.hypot(event.getX() - cx, event.getY() - cy) / Math.hypot(downX - cx, downY - cy));
        float degrees = (float) Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx)
                - Math.atan2(downY - cy, downX - cx));
        // Restarting from the press-time matrix on each move gives the exact result rather than an
        // accumulation of small steps.
        currentSticker.matrix.set(downMatrix);
        currentSticker.matrix.postScale(scale, scale, cx, cy);
        currentSticker.matrix.postRotate(degrees, cx, cy);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) {
            return;
        }
        // p holds the corners as x,y pairs: 0-1 top-left, 2-3 top-right, 4-5 bottom-left, 6-7
        // bottom-right; the lines run TL-TR, TR-BR, BR-BL, BL-TL.
        float[] p = currentSticker.corners();
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, borderPaint);
        for (BitmapStickerIcon icon : icons) {
            // Gravity g picks the corner pair 2g, 2g+1, so each icon follows its corner as the
            // sticker moves, turns or scales.
            icon.place(p[2 * icon.gravity], p[2 * icon.gravity + 1], iconSize);
            icon.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked lets the touch go to the views beneath.
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                moved = false;
                // Icons exist only on the current sticker and are tested first, so a press on an
                // icon keeps the selection even where another sticker lies under it.
                currentIcon = findIcon(x, y);
                if (currentIcon == null) {
                    // A press on empty space sets currentSticker to null, clearing the selection.
                    currentSticker = findSticker(x, y);
                }
                if (currentSticker != null) {
                    downMatrix.set(currentSticker.matrix);
                    downCenter = currentSticker.center();
                }
                // Compares this press's time with the release of the previous tap on the same
                // sticker, against the system double-tap timeout.
                doubleTap = currentIcon == null && currentSticker != null && currentSticker == lastClicked
                        && event.getEventTime() - lastClickTime <= ViewConfiguration.getDoubleTapTimeout();
                if (currentIcon != null) {
                    // An icon takes the whole gesture: its down, move and up handlers receive this
                    // view and the raw event.
                    currentIcon.iconEvent.onActionDown(this, event);
                } else if (currentSticker != null && onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerTouchedDown(currentSticker);
                }
                invalidate();
                // Returning false when nothing was hit means Android sends this view no further
                // events of the gesture.
                return currentSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                } else if (currentSticker != null && (moved || Math.hypot(x - downX, y - downY) > touchSlop)) {
                    moved = true;
                    currentSticker.matrix.set(downMatrix);
                    currentSticker.matrix.postTranslate(x - downX, y - downY);
                    if (constrained) {
                        float[] c = currentSticker.center();
                        // Shifts back by how far the centre lies outside the view: a centre at x =
                        // -20 gets +20, which puts it on the left edge.
                        currentSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), c[0])) - c[0],
                                Math.max(0, Math.min(getHeight(), c[1])) - c[1]);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Only a release that began on a sticker, not on an icon, and never moved counts
                // as a click.
                boolean clicked = currentIcon == null && currentSticker != null && !moved;
                if (currentIcon != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                    currentIcon = null;
                } else if (currentSticker != null && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                        if (doubleTap) {
                            onStickerOperationListener.onStickerDoubleTapped(currentSticker);
                        }
                    }
                }
                // A third tap starts a new pair.
                lastClicked = clicked && !doubleTap ? currentSticker : null;
                lastClickTime = event.getEventTime();
                return true;
        }
        return true;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] p = currentSticker.corners();
        for (BitmapStickerIcon icon : icons) {
            // The hit area is the circle inscribed in the icon's square; where icons overlap, the
            // earlier one in the list wins.
            if (Math.hypot(x - p[2 * icon.gravity], y - p[2 * icon.gravity + 1]) <= iconSize / 2) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        // Scans from the end because later stickers are drawn on top, so the one visible under the
        // finger is found first.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
