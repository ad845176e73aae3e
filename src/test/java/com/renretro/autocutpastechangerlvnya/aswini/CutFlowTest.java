/*
 * Exercises the cut-out flow under Robolectric: the eraser screen, the feather screen with its
 * blur, its save and add-background dialogs, touch moves of the cut-out, and two ImageUtils
 * helpers. Photos are solid red PNGs written to external storage, so a kept pixel reads RED and a
 * removed one reads transparent or shows whatever is behind it. Screens hand data over through
 * static fields of EditEraserActivity, FeatherActivity and Glob. For that reason feather() sets
 * selectedImageUri and bitmapEdited before building the activity, and tests read bitmapBlurd and
 * saveBitmap after acting.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.AddBackgroundAct;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.EditEraserActivity;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.FeatherActivity;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutFlowTest {
    private static final int RED = Color.RED;

    /**
     * Lossless PNG keeps every pixel exactly RED when read back.
     */
    private static File png(String name, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        File f = new File(Environment.getExternalStorageDirectory(), name);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * The size is part of the name, so photos of different sizes do not overwrite one another.
     */
    private static Uri image(int w, int h) throws Exception {
        return Uri.fromFile(png("p" + w + "x" + h + ".png", w, h));
    }

    private static Bitmap decode(File f) throws Exception {
        return BitmapFactory.decodeStream(new FileInputStream(f));
    }

    private static void idle() {
        // Runs only tasks already due on the paused main looper, without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static void touch(View v, int action, float x, float y) {
        // A single-pointer event at view-local coordinates; both times are 0, and
        // MultiTouchListener reads only positions and the action.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The feather screen for a 160x120 red photo whose 320x240 cut-out keeps the left half. */
    private static FeatherActivity feather() throws Exception {
        EditEraserActivity.selectedImageUri = image(160, 120);
        Bitmap cut = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        Paint red = new Paint();
        red.setColor(RED);
        // Only columns 0 to 159 are opaque; the right half stays transparent, which the JPEG test
        // sees as white at x 86 of 96.
        new Canvas(cut).drawRect(0, 0, 160, 240, red);
        EditEraserActivity.bitmapEdited = cut;
        FeatherActivity f = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        idle();
        return f;
    }

    private static void save(FeatherActivity f, int id) {
        // The save button opens a dialog, and the second step presses one of its buttons by id.
        f.findViewById(R.id.save_image_btn).performClick();
        click(id);
    }

    private static void click(int id) {
        // Uses whichever dialog was shown last; it throws if none has been shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private static String next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void erasedStrokeShowsChosenTileOnFeatherScreen() throws Exception {
        // Set before the eraser screen is built so that the activity reads it during setup.
        EditEraserActivity.curBgType = 1;
        Intent pick = new Intent().setData(image(160, 120));
        EditEraserActivity e = Robolectric.buildActivity(EditEraserActivity.class, pick).setup().get();
        idle();
        ImageView photo = e.findViewById(R.id.eraser_img);
        assertEquals(320, shown(photo).getWidth()); // the screen's width
        // The points are pixels of the 320x240 bitmap shown; the image matrix turns them into view
        // coordinates for the touch events.
        float[] p = {60, 120, 260, 120};
        photo.getImageMatrix().mapPoints(p);
        // Down, one move and up make one straight erase stroke along row 120, from x 60 to x 260.
        touch(photo, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(photo, MotionEvent.ACTION_MOVE, p[2], p[3]);
        touch(photo, MotionEvent.ACTION_UP, p[2], p[3]);
        e.findViewById(R.id.btn_background).performClick();
        e.findViewById(R.id.btn_done).performClick();
        Intent next = shadowOf(e).getNextStartedActivity();
        assertEquals(FeatherActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = EditEraserActivity.bitmapEdited;
        // (160,120) lies on the stroke and is cleared; (160,20) is above the row and (10,120) is
        // left of the stroke start, so both stay red.
        assertEquals(0, Color.alpha(cut.getPixel(160, 120)));
        assertEquals(RED, cut.getPixel(160, 20));
        assertEquals(RED, cut.getPixel(10, 120));

        FeatherActivity f = Robolectric.buildActivity(FeatherActivity.class, next).setup().get();
        idle();
        View rel = f.findViewById(R.id.main_rel);
        Bitmap screen = Bitmap.createBitmap(rel.getWidth(), rel.getHeight(), Bitmap.Config.ARGB_8888);
        rel.draw(new Canvas(screen));
        // The same two bitmap points, mapped into main_img's view space: the erased centre must
        // show tbg1's top-left pixel, and the untouched top must stay red.
        float[] q = {160, 120, 160, 20};
        ((ImageView) f.findViewById(R.id.main_img)).getImageMatrix().mapPoints(q);
        int tile = BitmapFactory.decodeResource(f.getResources(), R.drawable.tbg1).getPixel(0, 0);
        assertEquals(tile, screen.getPixel((int) q[0], (int) q[1]));
        assertEquals(RED, screen.getPixel((int) q[2], (int) q[3]));
    }

    @Test
    public void blurAboveZeroSoftensTheEdge() throws Exception {
        FeatherActivity f = feather();
        SeekBar bar = f.findViewById(R.id.seekbar);
        bar.setProgress(10);
        // The blur is triggered through onStopTrackingTouch, called here by hand as a finger lift
        // would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // x 163 is three pixels past the cut's edge at 160, inside the transparent half, so
        // partial alpha there shows the edge was softened.
        int a = Color.alpha(shown(f.findViewById(R.id.main_img)).getPixel(163, 120));
        assertTrue(a > 0 && a < 255);
    }

    @Test
    public void savePngWritesCutOutAndOpensShare() throws Exception {
        FeatherActivity f = feather();
        File folder = new File(Environment.getExternalStorageDirectory(), "Auto_Cut_Out");
        assertTrue(folder.createNewFile()); // a file where the folder belongs, so no PNG can be written
        save(f, R.id.btn_save_png);
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(f).getNextStartedActivity());
        assertTrue(folder.delete());
        save(f, R.id.btn_save_png);
        // Exactly one file shows that the failed attempt wrote nothing.
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        // sameAs compares pixels, so the PNG holds exactly the blurred bitmap, which is also
        // handed on through Glob.saveBitmap.
        assertTrue(decode(saved[0]).sameAs(FeatherActivity.bitmapBlurd));
        assertSame(FeatherActivity.bitmapBlurd, Glob.saveBitmap);
        assertEquals(ShareActivity.class.getName(), next(f));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // here a loaded bitmap tells the file it came from
    public void addBackgroundOpensEditorOnNewestCutOut() throws Exception {
        // An older cut-out stamped 1000 is planted first, so the editor must pick the newly saved
        // file as the newest, not merely as the only one.
        png("Auto_Cut_Out/old.png", 10, 10).setLastModified(1000);
        FeatherActivity f = feather();
        save(f, R.id.btn_add_bg);
        assertEquals(AddBackgroundAct.class.getName(), next(f));
        AddBackgroundAct add = Robolectric.buildActivity(AddBackgroundAct.class).setup().get();
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Auto_Cut_Out")
                .listFiles((dir, name) -> name.startsWith("Image"));
        assertEquals(1, saved.length);
        String from = shadowOf(shown(add.findViewById(R.id.imag))).getDescription();
        assertEquals("Bitmap for " + Uri.fromFile(saved[0]), from);
    }

    @Test
    public void saveJpgWritesMaskedPhotoAtChosenSize() throws Exception {
        FeatherActivity f = feather();
        save(f, R.id.btn_save_jpg);
        click(R.id.btn_save_png); // the 60 % option: 96 x 72
        // The scan broadcast may arrive later, so the list is polled up to 200 times at 50 ms,
        // about 10 s; its data names the written file.
        List<Intent> scans = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = 0; i < 200 && scans.isEmpty(); i++) {
            Thread.sleep(50);
        }
        File jpg = new File(scans.get(0).getData().getPath());
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Auto Photo Cut Paste");
        assertEquals(dir, jpg.getParentFile());
        assertTrue(jpg.getName().endsWith(".jpg"));
        Bitmap out = decode(jpg);
        assertEquals(96, out.getWidth());
        assertEquals(72, out.getHeight());
        int kept = out.getPixel(10, 10), cut = out.getPixel(86, 10); // cut part: white fill
        // The pixel at 10,10 lies in the opaque half and reads red; the loose thresholds allow for
        // JPEG loss.
        assertTrue(Color.red(kept) > 200 && Color.green(kept) < 60);
        assertTrue(Color.green(cut) > 200 && Color.blue(cut) > 200);
    }

    @Test
    public void cutOutMovesWithOneFingerAndScalesAndTurnsWithTwo() throws Exception {
        View img = feather().findViewById(R.id.main_img);
        touch(img, MotionEvent.ACTION_DOWN, 10, 10);
        touch(img, MotionEvent.ACTION_MOVE, 30, 15);
        touch(img, MotionEvent.ACTION_UP, 30, 15);
        assertEquals(20, img.getTranslationX(), 0.01);
        assertEquals(5, img.getTranslationY(), 0.01);
        // Second gesture: the pointer-down event only records both fingers, 100 apart along x. The
        // move then puts the second finger 200 straight below the first, so the span doubles and
        // the angle goes from 0 to 90 degrees. The first finger does not move, which leaves
        // translation at 20.
        touch(img, MotionEvent.ACTION_DOWN, 0, 0);
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 0));
        img.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 0, 200));
        assertEquals(2, img.getScaleX(), 0.01);
        assertEquals(90, img.getRotation(), 0.01);
        assertEquals(20, img.getTranslationX(), 0.01);
    }

    /** A two-finger event: the first finger at 0,0, the second at x, y. */
    private static MotionEvent fingers(int action, float x, float y) {
        // Ids 0 and 1 keep the fingers distinct; the first coords stay at their default 0,0.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[1].x = x;
        coords[1].y = y;
        // After the coords come meta state, button state, x and y precision 1, then device, edge
        // flags, source and flags, all 0.
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void backFinishesFeatherScreen() throws Exception {
        // Built with no intent, so the back button is checked with nothing loaded by this test.
        FeatherActivity f = Robolectric.buildActivity(FeatherActivity.class).setup().get();
        f.findViewById(R.id.btn_back).performClick();
        assertTrue(f.isFinishing());
    }

    @Test
    public void resampleFitsLongerSideEvenWhenSampledDown() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // 1000x400 at size 100 halves while the result is still at least 100: samples 2, 4 and 8
        // pass (125), 16 would give 62, so 125x50 is decoded and scaled by 0.8 to 100x40.
        Bitmap wide = ImageUtils.getResampleImageBitmap(image(1000, 400), c, 100);
        assertEquals(100, wide.getWidth());
        assertEquals(40, wide.getHeight());
        // Sample 8 gives 300/8 = 37.5, decoded as 37 or 38 wide; either times 0.8 rounds to 30.
        Bitmap tall = ImageUtils.getResampleImageBitmap(image(300, 1000), c, 100);
        assertEquals(30, tall.getWidth());
        assertEquals(100, tall.getHeight());
    }

    @Test
    public void grownBlurMaskStaysCentred() {
        Bitmap full = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        full.eraseColor(Color.BLACK);
        // A fully opaque square grown by 5 must stay opaque near both edges, at x 2 and x 97, so
        // the growth is not shifted to one side.
        Bitmap grown = new FeatherActivity().getresizedAlphaInc(full, 5);
        assertEquals(255, Color.alpha(grown.getPixel(2, 50)));
        assertEquals(255, Color.alpha(grown.getPixel(97, 50)));
    }
}
