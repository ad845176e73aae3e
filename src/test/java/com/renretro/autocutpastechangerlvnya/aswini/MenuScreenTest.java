package com.renretro.autocutpastechangerlvnya.aswini;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.ExitAppwall;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.MenuScreen;
import com.renretro.autocutpastechangerlvnya.aswini.UI_Activities.PreviewScreens;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.AddBackgroundAct;
import com.renretro.autocutpastechangerlvnya.aswini.autobgchanger.EditEraserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

    private MenuScreen menu() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MenuScreen.class).setup().get();
    }

    /**
     * Static so ScreensTest can import it. Returns null when the click starts nothing, and each
     * call consumes one queued intent, so repeated clicks on one activity see their own intents in
     * order.
     */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares only the explicit component's class name, so an implicit intent with no component
     * fails here with a NullPointerException rather than an assertion.
     */
    static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void cutAsksForStorageThenPickedOrShotImageOpensEraser() {
        // The controller is kept because the camera half of the test needs saveInstanceState on
        // this same activity.
        ActivityController<MenuScreen> controller = Robolectric.buildActivity(MenuScreen.class).setup();
        MenuScreen menu = controller.get();
        shadowOf(menu).getNextStartedActivity(); // the start-up request for all three
        Intent ask = click(menu, R.id.btn_cut);
        // Building the activity runs its onCreate, which calls requestPermissions with that extra;
        // the shadow records the request for the assertion below.
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        asking.onRequestPermissionsResult(1, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());

        // The intent started for result wraps the real pick intent in EXTRA_INTENT, as
        // Intent.createChooser does, so the pick action and image type are read from inside it.
        IntentForResult chooser = shadowOf(menu).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // receiveResult matches the chooser intent to the request code the menu used and calls its
        // onActivityResult with the picked Uri as data.
        shadowOf(menu).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent eraser = shadowOf(menu).getNextStartedActivity();
        assertOpens(EditEraserActivity.class, eraser);
        assertEquals(picked, eraser.getData());

        // Android hands the camera's file Uri to the media provider (targetSdk < 30); an empty one here.
        Robolectric.setupContentProvider(NoMedia.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);
        menu.permissionCheckColorPicImage();
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The process dies while the camera is open, and the menu comes back from its saved state.
        Bundle saved = new Bundle();
        // Runs onSaveInstanceState into the bundle, which is the only way the camera target can
        // survive once the static field below is cleared.
        controller.saveInstanceState(saved);
        // Clearing the static simulates the lost process, so the restored menu can only find the
        // target file through its saved state.
        MenuScreen.selectedImageUri = null;
        MenuScreen back = Robolectric.buildActivity(MenuScreen.class).setup(saved).get();
        // The camera returns null data, as ACTION_IMAGE_CAPTURE does when it writes to a given
        // output, so the eraser's Uri must come from the restored state.
        shadowOf(back).receiveResult(camera.intent, Activity.RESULT_OK, null);
        eraser = shadowOf(back).getNextStartedActivity();
        assertOpens(EditEraserActivity.class, eraser);
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Auto Background Changer/.temp/temp.jpg")), eraser.getData());
    }

    /**
     * Every method answers empty: query and insert give null, call gives an empty Bundle, delete
     * and update give 0, and onCreate returns true so the provider is treated as started. It is
     * public and static so Robolectric can construct it by reflection.
     */
    public static class NoMedia extends ContentProvider {
        public boolean onCreate() { return true; }
        public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pasteMyPicsAndBackOpenTheirScreens() {
        MenuScreen menu = menu();
        // Each click consumes its own started intent, so the three clicks on the one menu are
        // checked in order.
        Intent paste = click(menu, R.id.btn_paste);
        assertOpens(AddBackgroundAct.class, paste);
        assertTrue(paste.getBooleanExtra("fromMain", false));
        assertOpens(MyCreationActivity.class, click(menu, R.id.btn_mypic));
        // Back both starts ExitAppwall and finishes the menu.
        assertOpens(ExitAppwall.class, click(menu, R.id.back));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void rateOpensTheStoreAndShareSendsTheLink() {
        MenuScreen menu = menu();
        // The rate button opens the store page built from the app's own package name.
        assertEquals("market://details?id=" + menu.getPackageName(), click(menu, R.id.rate).getDataString());
        // Share starts a chooser, and the ACTION_SEND intent is read from its EXTRA_INTENT.
        Intent send = click(menu, R.id.share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(menu.getString(R.string.app_name)));
    }

    @Test
    public void previewsSwipeThroughThreeImagesWithAToastAtEachEnd() {
        // The test expects three images. A right swipe (100 to 300) on the first image only
        // toasts; two left swipes reach preview3; a third left swipe toasts "No more Images"; a
        // right swipe then steps back to preview2.
        Intent intent = click(menu(), R.id.previews);
        assertOpens(PreviewScreens.class, intent);
        PreviewScreens previews = Robolectric.buildActivity(PreviewScreens.class, intent).setup().get();
        View img = previews.findViewById(R.id.img);
        assertEquals(R.drawable.preview1, shadowOf(img.getBackground()).getCreatedFromResId());
        swipe(previews, 100, 300);
        assertEquals(1, ShadowToast.shownToastCount());
        swipe(previews, 300, 100);
        swipe(previews, 300, 100);
        assertEquals(R.drawable.preview3, shadowOf(img.getBackground()).getCreatedFromResId());
        swipe(previews, 300, 100);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No more Images", ShadowToast.getTextOfLatestToast());
        swipe(previews, 100, 300);
        assertEquals(R.drawable.preview2, shadowOf(img.getBackground()).getCreatedFromResId());
    }

    /**
     * Sends only a DOWN and an UP 10 ms apart at y 200, with no MOVE between, through the
     * activity, so a swipe is judged from those two x positions alone.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 200, 0));
    }
}
