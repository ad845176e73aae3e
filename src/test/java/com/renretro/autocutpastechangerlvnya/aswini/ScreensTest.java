/*
 * Robolectric tests for the share, exit and my-creations screens and for ExitAppwall.deleteDir.
 * The screens pass the current image and its path through Glob's static fields: a test sets
 * Glob.saveBitmap or writes files into Glob.folder_name, builds the screen, and checks what it
 * shows, shares or starts. The tests reuse MenuScreenTest's click and assertOpens, so each click
 * yields the one intent it started.
 */
package com.renretro.autocutpastechangerlvnya.aswini;

import static com.renretro.autocutpastechangerlvnya.aswini.MenuScreenTest.assertOpens;
import static com.renretro.autocutpastechangerlvnya.aswini.MenuScreenTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;

import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.AboutApp;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.ExitAppwall;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.MenuScreen;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.StartAppwall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void shareShowsTheImageSharesItAsTempJpgAndLeadsOn() throws Exception {
        // An 8 by 6 bitmap, so the decoded width of 8 later shows that the shared file holds this
        // image.
        Glob.saveBitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        // The share screen shows this same Bitmap object rather than a copy.
        assertSame(Glob.saveBitmap, ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivFinalImage)).getDrawable()).getBitmap());

        Intent send = click(share, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // The content Uri is readable by the receiver only with FLAG_GRANT_READ_URI_PERMISSION
        // set.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the Uri back through this app's resolver and decoding it proves the shared file
        // was written before the intent went out.
        assertEquals(8, BitmapFactory.decodeStream(share.getContentResolver().openInputStream(stream)).getWidth());

        assertOpens(MyCreationActivity.class, click(share, R.id.album));
        assertOpens(ExitAppwall.class, click(share, R.id.next));
        assertOpens(MenuScreen.class, click(share, R.id.home));
        // Only home is expected to finish the share screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void exitGoesToStartOnceItsDialogExitsOrRatesAndHomeOpensAbout() {
        ExitAppwall first = Robolectric.buildActivity(ExitAppwall.class).setup().get();
        // The first ExitAppwall built in a test starts StartAppwall, but a second one starts
        // nothing, so whatever records that launch outlives the activity.
        assertOpens(StartAppwall.class, shadowOf(first).getNextStartedActivity());
        ExitAppwall exit = Robolectric.buildActivity(ExitAppwall.class).setup().get();
        assertNull(shadowOf(exit).getNextStartedActivity());

        exit.findViewById(R.id.exit_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + exit.getPackageName(), shadowOf(exit).getNextStartedActivity().getDataString());
        // Rating from the dialog opens the store page without closing the screen; only yes
        // finishes it.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.exit_id).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(exit.isFinishing());

        // The home button still starts AboutApp after finish, because the activity is finishing
        // but not destroyed.
        assertOpens(AboutApp.class, click(exit, R.id.home_id));
    }

    @Test
    public void deleteDirEmptiesATreeAndFailsOnAMissingOne() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "tree");
        File leaf = new File(root, "a/b");
        // Builds tree/a/b/x.jpg and tree/y.jpg, so deleteDir must empty nested folders before
        // removing each one.
        assertTrue(leaf.mkdirs());
        assertTrue(new File(leaf, "x.jpg").createNewFile());
        assertTrue(new File(root, "y.jpg").createNewFile());
        assertTrue(ExitAppwall.deleteDir(root));
        assertFalse(root.exists());
        // A second call on the now missing folder returns false.
        assertFalse(ExitAppwall.deleteDir(root));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the start command runs; decodeFile needs java.io opened
    public void myCreationsListsNewestFirstAndATapOpensShare() throws Exception {
        // The screen lists files from this folder under Robolectric's temporary external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), Glob.folder_name);
        folder.mkdirs();
        // Widths 10 and 20 tell the two files apart once decoded, and the set times make Image2
        // the newer one.
        File older = save(folder, "Image1.jpg", 10, 1000000L);
        File newer = save(folder, "Image2.jpg", 20, 2000000L);

        MyCreationActivity creations = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        GridView grid = creations.findViewById(R.id.grid);
        assertEquals(2, grid.getAdapter().getCount());
        // The older file is at position 1, so the list is newest first; File.equals compares
        // paths.
        assertEquals(older, grid.getAdapter().getItem(1));
        // Tiles load their images off the main thread. This waits up to 100 × 20 ms, idling the
        // main looper so the posted results are applied, until both tiles have a drawable.
        for (int i = 0; i < 100 && (tile(grid, 0) == null || tile(grid, 1) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("newest tile shows its image", tile(grid, 0));
        assertNotNull(tile(grid, 1));
        // Clicks position 0, the newest file; the view and id arguments are unused placeholders.
        grid.performItemClick(null, 0, 0);
        assertEquals(newer.getAbsolutePath(), Glob._url);
        // Width 20 shows that the click decoded the newer file into Glob.saveBitmap.
        assertEquals(20, Glob.saveBitmap.getWidth());
        assertOpens(ShareActivity.class, shadowOf(creations).getNextStartedActivity());
    }

    private static Object tile(GridView grid, int position) {
        // getChildAt counts laid-out children, which match adapter positions here because the
        // freshly set up grid starts at its first item. Returns null until that tile's image has
        // loaded.
        return ((ImageView) grid.getChildAt(position)).getDrawable();
    }

    private static File save(File folder, String name, int width, long time) throws Exception {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Set after the try block has closed the stream, because writing would otherwise update
        // the modification time again.
        file.setLastModified(time);
        return file;
    }
}
