/*
 * Drives the background editor screen under Robolectric. Each test builds the activity with
 * start(), clicks views by id, and lets the main looper run for 100 ms so posted work settles. It
 * then checks views, stickers, started intents and files under external storage. Every helper
 * reads the shared act field, so start() must run before v, click or tapItem. Tests that need to
 * know where a bitmap came from switch to LEGACY graphics, where a bitmap's shadow description
 * names the Uri it was loaded from. The rest use NATIVE graphics so drawn pixels can be read back.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renretro.autocutpastechangerlvnya.aswini.StickerView.DrawableSticker;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.Sticker;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.StickerView;
import com.renretro.autocutpastechangerlvnya.aswini.StickerView.TextSticker;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.MenuScreen;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.AddBackgroundAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.stream.IntStream;

/**
 * NATIVE graphics renders real pixels, which the caption test needs when it scans the sticker
 * view's drawing; single tests override this with LEGACY.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBackgroundActTest {
    /**
     * Set only by start(); it stays null until a test calls start(), and every view helper goes
     * through it.
     */
    private AddBackgroundAct act;

    /**
     * setup() runs create, start, resume and visible, so layout has happened and views have real
     * sizes before idle() drains startup tasks.
     */
    private void start() {
        act = Robolectric.buildActivity(AddBackgroundAct.class).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor advances the paused main looper's clock by 100 ms and runs everything that falls
        // due, including delayed posts that a plain idle() would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Generic return type lets callers assign straight to ImageView, RecyclerView and so on
     * without casts; a wrong type fails with ClassCastException at the assignment.
     */
    private <T extends View> T v(int id) {
        return act.findViewById(id);
    }

    /**
     * Idles after the click so that handlers which post work have finished before the assertions
     * run.
     */
    private void click(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * The list must already be laid out: findViewHolderForAdapterPosition returns null for a
     * position that is not bound, and this line would then throw.
     */
    private void tapItem(int listId, int position) {
        ((RecyclerView) v(listId)).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * The activity reads and writes under this same root, as the cut-out and save tests check.
     */
    private static File ext(String name) {
        return new File(Environment.getExternalStorageDirectory(), name);
    }

    // Under LEGACY graphics MediaStore's getBitmap gives a blank bitmap that records its Uri, so
    // the files need no content.
    private static Uri file(File f, long time) throws Exception {
        // mkdirs returns false when the folder already exists; the result is ignored, so repeated
        // files in one folder work.
        f.getParentFile().mkdirs();
        f.createNewFile();
        // The modification time drives the newest-first order checked by the cut-out test, e.g.
        // 3000000 before 2000000 before 1000000.
        f.setLastModified(time);
        return Uri.fromFile(f);
    }

    /**
     * Drops the "Bitmap for " prefix so the remainder can be compared with Uri.toString(); the
     * cast fails if the drawable is not a BitmapDrawable.
     */
    private static String source(Drawable d) {
        return shadowOf(((BitmapDrawable) d).getBitmap()).getDescription().replace("Bitmap for ", "");
    }

    @Test
    public void backgroundButtonSetsItAndNoneClearsIt() {
        start();
        click(R.id.backgrounds);
        assertEquals(View.VISIBLE, v(R.id.efflinear).getVisibility());
        click(R.id.over3);
        ImageView bg = v(R.id.bgimg);
        // Comparing constant states checks that the same drawable resource is used, without
        // requiring the same Drawable instance.
        assertSame(act.getDrawable(R.drawable.bg_3).getConstantState(), bg.getBackground().getConstantState());
        click(R.id.over1non);
        // The cast also checks that "none" installs a ColorDrawable rather than removing the
        // background.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) bg.getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void galleryPickBecomesBackgroundAndCancelKeepsIt() throws Exception {
        start();
        click(R.id.gallery_image);
        // The pick is launched for a result with request code 1, so the test delivers the reply
        // itself through receiveResult.
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Intent data = new Intent().setData(file(ext("pick.png"), 1000));
        ImageView bg = v(R.id.bgimg);
        // A cancelled result must leave the default bg_1 background even though the intent carries
        // a Uri.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_CANCELED, data);
        assertSame(act.getDrawable(R.drawable.bg_1).getConstantState(), bg.getBackground().getConstantState());
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertEquals(data.getData().toString(), source(bg.getBackground()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cutoutPanelListsPngsNewestFirstAndTapShowsOne() throws Exception {
        // Files are created before start() because the newest one must already show in imag after
        // startup. new.PNG counts despite the upper-case extension, while skip.jpg is excluded
        // although it is the newest, which leaves 3 items.
        File dir = ext("Auto_Cut_Out");
        Uri oldest = file(new File(dir, "old.png"), 1000000);
        Uri newest = file(new File(dir, "new.PNG"), 3000000);
        file(new File(dir, "mid.png"), 2000000);
        file(new File(dir, "skip.jpg"), 4000000);
        start();
        ImageView imag = v(R.id.imag);
        assertEquals(newest.toString(), source(imag.getDrawable()));
        click(R.id.paste_cuts);
        assertEquals(View.VISIBLE, v(R.id.cropped_pics).getVisibility());
        assertEquals(View.GONE, v(R.id.txt_no_image).getVisibility());
        assertEquals(3, ((RecyclerView) v(R.id.cutout_recyclerview)).getAdapter().getItemCount());
        // Position 2 is the third entry in newest-first order: new (3000000), mid (2000000), old
        // (1000000).
        tapItem(R.id.cutout_recyclerview, 2);
        assertEquals(oldest.toString(), source(imag.getDrawable()));
    }

    @Test
    public void noCutoutsShowsNoImage() {
        // No files are created here, so the panel must fall back to the no-image text with an
        // empty adapter.
        start();
        click(R.id.paste_cuts);
        assertEquals(View.VISIBLE, v(R.id.txt_no_image).getVisibility());
        assertEquals(0, ((RecyclerView) v(R.id.cutout_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void emojiTapAddsStickerAndOpacityBarSetsAlphaOfThatStickerAlone() {
        start();
        click(R.id.stickers);
        assertEquals(View.VISIBLE, v(R.id.mRelativeEmojis).getVisibility());
        ((GridView) v(R.id.mEmojisGridView)).getChildAt(0).performClick();
        idle();
        assertEquals(View.GONE, v(R.id.mRelativeEmojis).getVisibility());
        Sticker sticker = ((StickerView) v(R.id.sticker_view)).getCurrentSticker();
        assertTrue(sticker instanceof DrawableSticker);
        assertEquals(View.VISIBLE, v(R.id.mHideSeekBar).getVisibility());
        ((SeekBar) v(R.id.mSetAlpha)).setProgress(100);
        assertEquals(100, sticker.getDrawable().getAlpha());

        // A second sticker starts fully opaque at 255, and moving the bar afterwards must change
        // only that sticker, leaving the first at 100.
        click(R.id.stickers);
        ((GridView) v(R.id.mEmojisGridView)).getChildAt(0).performClick();
        idle();
        Sticker second = ((StickerView) v(R.id.sticker_view)).getCurrentSticker();
        assertEquals(255, second.getDrawable().getAlpha());
        ((SeekBar) v(R.id.mSetAlpha)).setProgress(40);
        assertEquals(40, second.getDrawable().getAlpha());
        assertEquals(100, sticker.getDrawable().getAlpha());
    }

    @Test
    public void captionBecomesTextStickerAndEmptyCaptionAddsNone() {
        start();
        StickerView stickers = v(R.id.sticker_view);
        click(R.id.text);
        // Confirming with an empty caption closes the panel and must not add a sticker.
        click(R.id.setText);
        assertEquals(View.GONE, v(R.id.mRelativeTexts).getVisibility());
        assertTrue(stickers.isNoneSticker());

        click(R.id.text);
        // savelayy is hidden while the caption panel is open and shown again after setText.
        assertEquals(View.GONE, v(R.id.savelayy).getVisibility());
        ((EditText) v(R.id.edtxt_font)).setText("Hi");
        TextView preview = v(R.id.final_txt);
        assertEquals("Hi", preview.getText().toString());
        // final_color switches font_recycle to colours, so position 4 picks a colour;
        // txt_fontStyle then fills the same list with fonts.
        click(R.id.final_color);
        tapItem(R.id.font_recycle, 4);
        assertEquals(Color.parseColor("#873600"), preview.getCurrentTextColor());
        click(R.id.txt_fontStyle);
        tapItem(R.id.font_recycle, 0);
        // A single text_align click from the starting state must give right alignment; the mask
        // drops the vertical gravity bits.
        click(R.id.text_align);
        assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.shadow_hid_show);
        assertEquals(1.6f, preview.getShadowRadius(), 0f);
        click(R.id.setText);
        assertEquals(View.GONE, v(R.id.mRelativeTexts).getVisibility());
        assertEquals(View.VISIBLE, v(R.id.savelayy).getVisibility());
        assertTrue(stickers.getCurrentSticker() instanceof TextSticker);
        // Draws the sticker view into a bitmap and looks for any pixel exactly in the chosen
        // colour, proving the caption is rendered and not only added.
        Bitmap shot = Bitmap.createBitmap(stickers.getWidth(), stickers.getHeight(), Bitmap.Config.ARGB_8888);
        stickers.draw(new Canvas(shot));
        int[] px = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(px, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(IntStream.of(px).anyMatch(p -> p == Color.parseColor("#873600")));
    }

    @Test
    public void saveWritesJpegThatShareShows() throws Exception {
        start();
        File folder = ext(Glob.folder_name);
        assertTrue(folder.createNewFile()); // a file where the folder belongs, so no JPEG can be written
        click(R.id.save);
        // The failed save shows a toast, stays on this screen and launches nothing.
        assertEquals("Image could not be saved", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
        assertTrue(folder.delete());
        click(R.id.save);
        // Exactly one file also shows that the failed attempt left nothing behind.
        File[] files = ext(Glob.folder_name).listFiles();
        assertEquals(1, files.length);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        byte[] jpeg = Files.readAllBytes(files[0].toPath());
        // Decoding with options fills outMimeType, which identifies the format from the bytes
        // rather than from the file name.
        Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, opts);
        assertEquals("image/jpeg", opts.outMimeType);
        // The saved width equals savelayy's laid-out width, so the JPEG is a capture of that view.
        assertEquals(v(R.id.savelayy).getWidth(), saved.getWidth());
        assertTrue(act.isFinishing());
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The share screen is built from the captured intent and must show the very Bitmap object
        // held in Glob.saveBitmap.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        ImageView shown = share.findViewById(R.id.ivFinalImage);
        assertSame(Glob.saveBitmap, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void backClosesCaptionPanelThenReturnsToMenu() {
        start();
        click(R.id.text);
        // The first back press only closes the open caption panel; the second leaves for the menu.
        act.onBackPressed();
        assertEquals(View.GONE, v(R.id.mRelativeTexts).getVisibility());
        assertFalse(act.isFinishing());
        assertNull(shadowOf(act).getNextStartedActivity());
        act.onBackPressed();
        assertTrue(act.isFinishing());
        assertEquals(MenuScreen.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }
}
