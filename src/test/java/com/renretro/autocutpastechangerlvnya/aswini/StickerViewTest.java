/*
 * Robolectric tests with native graphics for the sticker view inside AddBackgroundAct. Each test
 * adds stickers through the activity, then sends raw touches to the view at sticker corners
 * computed from where a new sticker is placed, since the delete, flip and zoom icons sit there.
 * Results are checked through the view's sticker state and through ink(), which renders the view
 * and measures the bounds of the pixels drawn. Corner points must be computed while the intended
 * sticker is still current and untransformed.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.renretro.autocutpastechangerlvnya.aswini.StickerView.StickerView;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.TextSticker;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.AddBackgroundAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The sticker view in the background editor, driven by real touches on its icons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    /**
     * Both fields are rebuilt by setUp for every test.
     */
    private AddBackgroundAct act;
    private StickerView view;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        act = Robolectric.buildActivity(AddBackgroundAct.class).setup().get();
        view = act.findViewById(R.id.sticker_view);
    }

    /** Corner g (0 top-left .. 3 bottom-right) of the current sticker where it was added: centred, half the view. */
    private float[] corner(int g) {
        Drawable d = view.getCurrentSticker().getDrawable();
        float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
        // s is half the ratio that fits the drawable to the view. g % 2 * 2 - 1 gives -1 for left
        // corners and +1 for right ones, and g / 2 * 2 - 1 does the same for top and bottom.
        // Example: a 400 by 600 view and a 100 by 50 drawable give fit 4 and s 2, so a 200 by 100
        // sticker; corner 0 is (100, 250) and corner 3 is (300, 350). Throws when no sticker is
        // current.
        float s = Math.min(view.getWidth() / w, view.getHeight() / h) / 2;
        return new float[]{(view.getWidth() + (g % 2 * 2 - 1) * w * s) / 2, (view.getHeight() + (g / 2 * 2 - 1) * h * s) / 2};
    }

    private void touch(int action, float x, float y) {
        // Every event has down time and event time 0, so nothing time-based sees any elapsed time;
        // events go straight to the view, not through the activity.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Bounds of the pixels drawn while locked, as the saves capture them. */
    private Rect ink() {
        // Unlocked again afterwards so later touches still reach the stickers.
        view.setLocked(true);
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        view.setLocked(false);
        // Starts inverted, with left at the width and right at 0, so the first visible pixel sets
        // it. With nothing drawn it stays inverted, and isEmpty() is true.
        Rect r = new Rect(b.getWidth(), b.getHeight(), 0, 0);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // Any pixel with nonzero alpha counts. Right and bottom are exclusive, so one
                // pixel at (5, 7) gives (5, 7, 6, 8).
                if (b.getPixel(x, y) >>> 24 > 0) {
                    r.set(Math.min(r.left, x), Math.min(r.top, y), Math.max(r.right, x + 1), Math.max(r.bottom, y + 1));
                }
            }
        }
        return r;
    }

    @Test
    public void deleteIconRemovesCurrentAndBarHidesWithTheLast() {
        act.onEmojisClickListner(R.drawable.st_1);
        act.onEmojisClickListner(R.drawable.st_2);
        // Taken from st_2, the last added and current sticker, before the tap deletes it, because
        // corner needs a current sticker.
        float[] tl = corner(0);
        View bar = act.findViewById(R.id.mHideSeekBar);
        tap(tl[0], tl[1]);
        assertFalse(view.isNoneSticker());
        // isNoneSticker is false while st_1 remains, even though no sticker is current.
        assertNull(view.getCurrentSticker());
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The first one, left under the deleted one, becomes current by a press on it.
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
        tap(tl[0], tl[1]);
        assertTrue(view.isNoneSticker());
        assertEquals(View.GONE, bar.getVisibility());
        // ink() is empty, so nothing at all is drawn once the last sticker is gone.
        assertTrue(ink().isEmpty());
    }

    @Test
    public void flipIconMirrorsRightAlignedCaption() {
        act.findViewById(R.id.text).performClick();
        ((EditText) act.findViewById(R.id.edtxt_font)).setText("Hi");
        // The align button must be pressed before setText for the caption to be added
        // right-aligned.
        act.findViewById(R.id.text_align).performClick();
        act.findViewById(R.id.setText).performClick();
        assertTrue(view.getCurrentSticker() instanceof TextSticker);
        int w = view.getWidth();
        Rect before = ink();
        // Right alignment puts the caption's pixels entirely right of the view's centre.
        assertTrue(before.left > w / 2);
        float[] tr = corner(1);
        // Corner 1, top-right, is where the flip icon is tapped.
        tap(tr[0], tr[1]);
        Rect after = ink();
        // The sticker is centred, so flipping mirrors the ink about the view's centre line within
        // 2 px. Example: w 400 with ink from 250 to 330 becomes 70 to 150.
        assertEquals(w - before.right, after.left, 2);
        assertEquals(w - before.left, after.right, 2);
        // The icons keep their corners: the flip icon is still there and flips it back.
        tap(tr[0], tr[1]);
        // Flipping twice restores exactly the original bounds.
        assertEquals(before, ink());
    }

    @Test
    public void draggingZoomIconScalesAboutTheCentre() {
        act.onEmojisClickListner(R.drawable.st_1);
        Rect before = ink();
        float[] br = corner(3);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // Presses corner 3, the zoom icon, and drags it out to 1.5 times its distance from the
        // centre. Example: centre (200, 300) and corner (300, 350) move to (350, 375).
        touch(MotionEvent.ACTION_DOWN, br[0], br[1]);
        touch(MotionEvent.ACTION_MOVE, cx + (br[0] - cx) * 1.5f, cy + (br[1] - cy) * 1.5f);
        touch(MotionEvent.ACTION_UP, cx + (br[0] - cx) * 1.5f, cy + (br[1] - cy) * 1.5f);
        Rect after = ink();
        // The width grows by 1.5 within 2 px, and the centre stays within 1 px, so the scale
        // pivots on the sticker's centre.
        assertEquals(before.width() * 1.5f, after.width(), 2);
        assertEquals(before.centerX(), after.centerX(), 1);
        assertEquals(before.centerY(), after.centerY(), 1);
    }

    @Test
    public void touchesOffStickerLockedOrDraggedOutAreContained() {
        act.onEmojisClickListner(R.drawable.st_1);
        float[] tl = corner(0);
        view.setLocked(true);
        // While locked, a tap on the delete corner leaves the sticker in place.
        tap(tl[0], tl[1]);
        assertFalse(view.isNoneSticker());
        view.setLocked(false);
        // A press on no sticker leaves none current, so its icons are gone too.
        tap(1, 1);
        assertNull(view.getCurrentSticker());
        // Only a DOWN is sent; the sticker survives it, and the same press carries on as the drag
        // below.
        touch(MotionEvent.ACTION_DOWN, tl[0], tl[1]);
        assertFalse(view.isNoneSticker());
        // A drag far out of the view stops with the sticker's centre on its edge.
        Rect before = ink();
        touch(MotionEvent.ACTION_MOVE, tl[0] + 10000, tl[1]);
        touch(MotionEvent.ACTION_UP, tl[0] + 10000, tl[1]);
        // The centre stops on the right edge, so the left edge of the ink sits half its width
        // inside. Example: a 400 wide view and 200 wide ink give a left edge of 300.
        assertEquals(view.getWidth() - before.width() / 2f, ink().left, 1);
    }
}
